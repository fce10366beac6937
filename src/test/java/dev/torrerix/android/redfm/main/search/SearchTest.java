/*
 * Robolectric tests that drive the search flow against a local backend server. Each test opens
 * MainActivity as a guest through AppHost, reaches either SearchActivity or the full-results
 * FragmentSearch, and reads the views those screens fill from the server's answers. The private
 * helpers wrap the shared steps: typing, waiting for a progress layout to leave its loading state,
 * picking rows and clips out of RecyclerViews, and idling the main looper so posted work runs
 * before an assertion. Tests that need other data edit a copy of the catalogue and restart the
 * inherited backend field with it. They restore the default backend through AppHost.startBackend
 * in a finally block, so later tests see the usual data.
 */
package dev.torrerix.android.redfm.main.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import backend.BackendServer;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import dev.torrerix.android.redfm.AppHost;
import dev.torrerix.android.redfm.AppTest;
import dev.torrerix.android.redfm.R;
import dev.torrerix.android.redfm.audioManager.AudioService;
import dev.torrerix.android.redfm.audioManager.Constants;
import dev.torrerix.android.redfm.main.other.FragmentWebView;
import dev.torrerix.android.redfm.main.Listen.FragmentListen;
import dev.torrerix.android.redfm.main.MainActivity;
import dev.torrerix.android.redfm.utilities.CustomProgressLayout;
import dev.torrerix.android.redfm.webServices.ListenDataPojo;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * The search screen opened from MainActivity's toolbar: results as the user types, "view all"
 * sheets that page through a category, a picked clip played on the Listen or Watch page, and the
 * older results screen.
 */
public class SearchTest extends AppTest {

    /**
     * Runs before each test, so every test that ends up playing a clip starts with the audio
     * decoder AppHost installs.
     */
    @Before
    public void giveTheDeviceItsAudio() {
        AppHost.installAudioDecoder();
    }

    /** Opens the main screen as a guest and taps the toolbar's search button. */
    private static SearchActivity openSearch(MainActivity main) {
        // Waits for the main screen's sectioned list before tapping, so the click lands on a
        // laid-out screen. AppHost.next then returns the activity that the click started.
        AppHost.waitUntil(() -> main.findViewById(R.id.rv_sectioned_parent) != null);
        main.searchbutton.performClick();
        return AppHost.next(main);
    }

    private static void type(Activity search, String text) {
        ((EditText) search.findViewById(R.id.searchView)).setText(text);
    }

    /** The category names a result list shows, once the answer has arrived. */
    private static List<String> rows(Activity search, int listId) {
        // Children are the laid-out row views, not adapter items, so only rows that are on screen
        // are read.
        RecyclerView list = search.findViewById(listId);
        // Idling first lets a posted adapter update lay out its rows, so the names reflect the
        // latest answer; a cleared list gives an empty result that tests compare with List.of().
        shadowOf(Looper.getMainLooper()).idle();
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(text(list.getChildAt(i), R.id.search_category_header_name));
        }
        return names;
    }

    private static CustomProgressLayout progress(Activity search) {
        return search.findViewById(R.id.customProgressLayout);
    }

    /** Types a keyword and waits for its answer. */
    private static void search(Activity search, String keyword) {
        type(search, keyword);
        // Typing alone only starts the request; this wait ends once the layout has left its
        // loading state.
        AppHost.waitUntil(() -> !progress(search).isLoading());
    }

    private static View row(Activity search, int listId, int position) {
        RecyclerView list = search.findViewById(listId);
        // Position 0 needs at least one laid-out child, so the wait holds until the answer's rows
        // are drawn.
        AppHost.waitUntil(() -> list.getChildCount() > position);
        return list.getChildAt(position);
    }

    private static View clip(View row, int position) {
        RecyclerView clips = row.findViewById(R.id.search_category_recycler_view);
        AppHost.waitUntil(() -> clips.getChildCount() > position);
        return clips.getChildAt(position);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The search screen hands its result back to MainActivity, as the system does. */
    private static void returnTo(MainActivity main, SearchActivity search) {
        // The result code and data the search screen set are handed to MainActivity through its
        // shadow's receiveResult, matched against an intent naming SearchActivity. The idle then
        // runs whatever MainActivity posts in response.
        assertTrue(search.isFinishing());
        Intent started = new Intent(main, SearchActivity.class);
        shadowOf(main).receiveResult(started, shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The keyboard's search key, as the soft keyboard sends it. */
    private static void pressSearchKey(Activity search) {
        ((EditText) search.findViewById(R.id.searchView)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // onEditorAction with IME_ACTION_SEARCH reaches the field's editor-action handling as the
        // keyboard would; idling lets any message it shows appear.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Opens the full results screen from the drawer ("More" in the bottom bar) and waits for the
     * answer to the query it searches: the stored "query", "red" when none is stored.
     */
    private static FragmentSearch openFullResults(MainActivity main) {
        // The bottom bar's "More" opens the drawer, whose results item puts FragmentSearch into
        // fl_other_container; the idle commits that change so findFragmentById finds the fragment.
        main.findViewById(R.id.bottom_more).performClick();
        main.findViewById(R.id.nav_search_results).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        FragmentSearch results = (FragmentSearch) main.getSupportFragmentManager().findFragmentById(R.id.fl_other_container);
        CustomProgressLayout progress = main.findViewById(R.id.customProgressLayoutSearch);
        AppHost.waitUntil(() -> !progress.isLoading());
        return results;
    }

    /** Drops, at any depth, the entries whose title or description holds the word. */
    private static void dropMatches(JsonElement element, String word) {
        // Recurses through objects and arrays and leaves primitives and nulls as they are. Removal
        // goes through the array's own iterator, so the array changes in place without skipping
        // the next item; a removed item is not searched further, while a kept one is.
        if (element.isJsonObject()) {
            for (Map.Entry<String, JsonElement> field : element.getAsJsonObject().entrySet()) {
                dropMatches(field.getValue(), word);
            }
        } else if (element.isJsonArray()) {
            Iterator<JsonElement> items = element.getAsJsonArray().iterator();
            while (items.hasNext()) {
                JsonElement item = items.next();
                if (mentions(item, word)) {
                    items.remove();
                } else {
                    dropMatches(item, word);
                }
            }
        }
    }

    /**
     * Only objects can match. Any of the four fields that is a primitive and contains the word
     * after lower-casing counts: with word "red", the title "Red Hot Hits" becomes "red hot hits"
     * and matches. The word itself is not lower-cased, so callers pass it in lower case.
     */
    private static boolean mentions(JsonElement item, String word) {
        if (!item.isJsonObject()) {
            return false;
        }
        for (String name : new String[] {"clip_title", "description", "videotitle", "title"}) {
            JsonElement value = item.getAsJsonObject().get(name);
            if (value != null && value.isJsonPrimitive() && value.getAsString().toLowerCase(Locale.ROOT).contains(word)) {
                return true;
            }
        }
        return false;
    }

    private static View firstItem(RecyclerView list) {
        AppHost.waitUntil(() -> list.getChildCount() > 0);
        return list.getChildAt(0);
    }

    /** The text view under root that shows this text. */
    private static TextView findText(View root, String shown) {
        // Depth-first in child order, returning the first TextView whose text equals the given
        // text exactly, or null when none does.
        if (root instanceof TextView && ((TextView) root).getText().toString().equals(shown)) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) root).getChildAt(i), shown);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** What a tap on this view reaches: the view itself or its nearest clickable parent. */
    private static View clickable(View view) {
        // Climbs parent by parent until one is clickable; it relies on such a parent existing,
        // since reaching a parent that is not a View would fail the cast.
        while (!view.isClickable()) {
            view = (View) view.getParent();
        }
        return view;
    }

    /** Taps "view all" of the first category in the list and returns the sheet it opens. */
    private static Dialog viewAll(Activity search, int listId) {
        // ShadowDialog.getLatestDialog gives the most recently shown dialog, so this relies on the
        // sheet being the last dialog shown once the looper is idle.
        row(search, listId, 0).findViewById(R.id.search_category_header_viewAll).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowDialog.getLatestDialog();
    }

    /** Lets the device's clock run on for that long, answers arriving meanwhile. */
    private static void letTimePass(long millis) {
        // The deadline comes from SystemClock.uptimeMillis, which Robolectric drives, so the wait
        // ends once AppHost.waitUntil has let that clock pass it.
        long end = SystemClock.uptimeMillis() + millis;
        AppHost.waitUntil(() -> SystemClock.uptimeMillis() >= end);
    }

    /** Scrolls the sheet's grid to its end page after page; past the last one it stays as it is. */
    private static void assertAllPaged(Dialog sheet, int... counts) {
        GridView grid = sheet.findViewById(R.id.gridview_photo);
        // For each expected count, the helper waits until the adapter holds that many clips and
        // selects the last one to reach the grid's end. For counts 5 and 8, it waits for 5,
        // selects index 4, waits for 8 and selects index 7.
        for (int count : counts) {
            AppHost.waitUntil(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == count);
            grid.setSelection(count - 1);
        }
        // A second after the last page, the count must still equal the final expected value and
        // the progress layout must show content.
        letTimePass(1000);
        assertEquals(counts[counts.length - 1], grid.getAdapter().getCount());
        assertTrue(((CustomProgressLayout) sheet.findViewById(R.id.customProgressLayout)).isContent());
        // Dismissing the sheet leaves the search screen on top for the next keyword in the same
        // test.
        sheet.dismiss();
    }

    private static String playing() {
        // exoPlayerView is a static field of FragmentListen, so the player's title can be read
        // without locating the fragment.
        return text(FragmentListen.exoPlayerView, R.id.exo_custom_title);
    }

    @Test
    public void typingFourCharactersShowsAudioAndVideoCategories() {
        SearchActivity search = openSearch(AppHost.openMainAsGuest());

        // "Show" has four characters, enough to start a search; the audio and video lists each
        // answer with one category.
        search(search, "Show");
        assertEquals(List.of("Morning Show"), rows(search, R.id.searchAudioView));
        assertEquals(List.of("Behind the Mic"), rows(search, R.id.searchVideoView));
        assertEquals("Show Prep", text(clip(row(search, R.id.searchVideoView, 0), 0), R.id.mym));

        // The cancel icon clears both the field and the two result lists.
        search.findViewById(R.id.cancelImage).performClick();
        assertEquals("", text(search.getWindow().getDecorView(), R.id.searchView));
        assertEquals(List.of(), rows(search, R.id.searchAudioView));
        assertEquals(List.of(), rows(search, R.id.searchVideoView));

        search.findViewById(R.id.backButton).performClick();
        assertTrue(search.isFinishing());
    }

    @Test
    public void viewAllPagesThroughTheCategoryAndATapPlaysIt() {
        MainActivity main = AppHost.openMainAsGuest();
        SearchActivity search = openSearch(main);
        search(search, "Comedy");

        // The sheet's title is the first audio category's name, and its grid pages as it is
        // scrolled.
        Dialog sheet = viewAll(search, R.id.searchAudioView);
        assertEquals("Comedy Corner", text(sheet.findViewById(android.R.id.content), R.id.tv_title));
        GridView grid = sheet.findViewById(R.id.gridview_photo);
        // Each selection of the last loaded clip brings in the next page: 5, then 10, then 12, so
        // the third page holds the last two clips.
        AppHost.waitUntil(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 5);
        grid.setSelection(4);
        AppHost.waitUntil(() -> grid.getAdapter().getCount() == 10);
        grid.setSelection(9);
        AppHost.waitUntil(() -> grid.getAdapter().getCount() == 12);

        // Position 10 is scrolled into view first, because getChildAt indexes only the visible
        // cells; subtracting the first visible position turns the adapter position into a child
        // index. Position 10 is the eleventh clip, hence "Episode 11".
        grid.setSelection(10);
        shadowOf(Looper.getMainLooper()).idle();
        grid.performItemClick(grid.getChildAt(10 - grid.getFirstVisiblePosition()), 10, 10);
        returnTo(main, search);
        AppHost.waitUntil(() -> "Comedy Corner Episode 11".equals(playing()));
    }

    @Test
    public void aTappedClipPlaysOnTheListenPage() {
        MainActivity main = AppHost.openMainAsGuest();
        SearchActivity search = openSearch(main);
        search(search, "Retro");

        // Index 1 is the second clip of the first audio row, so "Retro Hits Episode 2" should
        // play.
        clip(row(search, R.id.searchAudioView, 0), 1).findViewById(R.id.tv_Title).performClick();
        returnTo(main, search);
        AppHost.waitUntil(() -> "Retro Hits Episode 2".equals(playing()));
        // A visible pause button means playback is running, and isWatch being false means it runs
        // on the Listen page rather than Watch.
        assertEquals(View.VISIBLE, FragmentListen.exoPlayerView.findViewById(R.id.exo_custom_pause).getVisibility());
        assertFalse(main.isWatch());
    }

    @Test
    public void fullResultsPlayOnListenAndWatch() {
        MainActivity main = AppHost.openMainAsGuest();
        FragmentSearch results = openFullResults(main);
        // With no stored query, the full results come from the keyword "red", and each of the four
        // lists starts with a matching clip.
        assertTrue(main.isViewVisible(R.id.fl_other_container));
        assertEquals("Red Carpet Talk with Tara", text(firstItem(results.searchstar), R.id.tv_Title));
        assertEquals("Red Alert Pranks", text(firstItem(results.searchcomedy), R.id.tv_Title));
        assertEquals("Red Hot Hits", text(firstItem(results.searchbestoftoday), R.id.tv_Title));
        assertEquals("Red Carpet Interviews", text(firstItem(results.searchvideos), R.id.mym));

        // An audio item closes the results container and plays on the Listen page.
        firstItem(results.searchcomedy).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(main.isViewVisible(R.id.fl_other_container));
        AppHost.waitUntil(() -> "Red Alert Pranks".equals(playing()));

        // The results are opened a second time, because the first tap closed them; a video item
        // switches the main screen to Watch and shows its title there.
        FragmentSearch again = openFullResults(main);
        firstItem(again.searchvideos).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.isWatch());
        assertEquals("Red Carpet Interviews", text(main.getWindow().getDecorView(), R.id.titleofvideo));
    }

    @Test
    public void bajaateRahoOpensItsPageInTheApp() {
        MainActivity main = AppHost.openMainAsGuest();
        FragmentSearch results = openFullResults(main);
        assertTrue(results.sliderBajaate.isShown());

        // The banner slider's read-more button opens FragmentWebView in the same container, and
        // that web view loads the banner's large image.
        View slide = results.sliderBajaate.findViewById(R.id.bannerbuttonReadMore);
        assertEquals("Red Rhythm Sessions", text(results.sliderBajaate, R.id.bannerdisc));
        slide.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.fl_other_container) instanceof FragmentWebView);
        WebView page = main.findViewById(R.id.termsweb);
        assertEquals("http://backend.example/cms/images/bajaate/red_rhythm_sessions_large.png", shadowOf(page).getLastLoadedUrl());
    }

    @Test
    public void anEmptyFullResultSendsTheUserBackToSearch() {
        JsonObject catalogue = BackendServer.catalogue();
        // With every entry mentioning "red" removed, the default query finds nothing, and the
        // restarted server serves this reduced catalogue.
        dropMatches(catalogue, "red");
        backend.stop();
        backend = BackendServer.start(catalogue);
        try {
            MainActivity main = AppHost.openMainAsGuest();
            openFullResults(main);
            CustomProgressLayout progress = main.findViewById(R.id.customProgressLayoutSearch);
            assertTrue(progress.isEmpty());

            // In the empty state, the message text itself may not take clicks, so the tap goes to
            // its nearest clickable parent, which starts a new search screen.
            TextView retry = findText(progress, "Uh Oh, We found nothing...");
            assertTrue(retry.isShown());
            clickable(retry).performClick();
            SearchActivity again = AppHost.next(main);
            assertFalse(again.isFinishing());
        } finally {
            backend.stop();
            backend = AppHost.startBackend();
        }
    }

    /** The sheet's grid scrolled down cell row by cell row: a reused cell of a clip without a picture shows the placeholder. */
    @Test
    public void aClipWithoutAPictureShowsThePlaceholderInAReusedCell() {
        JsonObject catalogue = BackendServer.catalogue();
        // The third listen category's clips at indices 10 and 11, which are the last two of a
        // twelve-clip sheet paged five at a time, lose their picture.
        JsonArray clips = catalogue.getAsJsonArray("listen").get(2).getAsJsonObject().getAsJsonArray("clips");
        clips.get(10).getAsJsonObject().addProperty("postimage", "");
        clips.get(11).getAsJsonObject().addProperty("postimage", "");
        backend.stop();
        backend = BackendServer.start(catalogue);
        try {
            SearchActivity search = openSearch(AppHost.openMainAsGuest());
            search(search, "Comedy");
            GridView grid = viewAll(search, R.id.searchAudioView).findViewById(R.id.gridview_photo);
            AppHost.waitUntil(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 5);
            // The grid is scrolled 100 pixels at a time until position 11 is on screen. Before
            // each step the helper waits until the visible cells show the right picture and at
            // least one clip lies beyond the last visible one.
            while (grid.getLastVisiblePosition() < 11) {
                // Cells scrolled off the top are reused for lower rows, so a cell that held a
                // picture must switch to the placeholder when it is bound to a clip without one.
                AppHost.waitUntil(() -> picturesShown(grid) && grid.getCount() > grid.getLastVisiblePosition() + 1);
                grid.scrollListBy(100);
            }
            assertTrue(picturesShown(grid));
        } finally {
            backend.stop();
            backend = AppHost.startBackend();
        }
    }

    /** Whether each cell of the grid shows its clip's picture, or the placeholder if the clip has none. */
    private static boolean picturesShown(GridView grid) {
        for (int i = 0; i < grid.getChildCount(); i++) {
            // Child i of the grid shows the item at the first visible position plus i.
            ListenDataPojo.ListenClip clip = (ListenDataPojo.ListenClip) grid.getItemAtPosition(grid.getFirstVisiblePosition() + i);
            ImageView picture = grid.getChildAt(i).findViewById(R.id.iv_starInterview_photo);
            // A clip with an empty postimage must show a drawable created from place_holder_small,
            // and a clip with a picture must not; any mismatch fails the check.
            if (clip.getPostimage().isEmpty() != (shadowOf(picture.getDrawable()).getCreatedFromResId() == R.drawable.place_holder_small)) {
                return false;
            }
        }
        return true;
    }

    @Test
    public void closingTheAudioNotificationClosesTheSearch() {
        MainActivity main = AppHost.openMainAsGuest();
        SearchActivity search = openSearch(main);
        // The stop-foreground action is the one the audio notification's close control sends to
        // AudioService.
        Intent close = new Intent(RuntimeEnvironment.getApplication(), AudioService.class)
                .setAction(Constants.ACTION.STOPFOREGROUND_ACTION);

        // Starting the service with that intent finishes the search screen but leaves MainActivity
        // running.
        Robolectric.buildService(AudioService.class, close).create().startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(search.isFinishing());
        assertFalse(main.isFinishing());
    }

    @Test
    public void fewerThanFourCharactersDoNotSearch() {
        SearchActivity search = openSearch(AppHost.openMainAsGuest());

        // Three characters start no request, so the progress layout never enters its loading
        // state.
        type(search, "Sho");
        assertFalse(progress(search).isLoading());
        // The search key with a short keyword shows a message instead of searching, and the screen
        // stays open with empty lists.
        pressSearchKey(search);
        assertTrue(findText(search.getWindow().getDecorView(), "Search text should be more than 3 characters").isShown());
        assertFalse(search.isFinishing());
        assertEquals(List.of(), rows(search, R.id.searchAudioView));
        assertEquals(List.of(), rows(search, R.id.searchVideoView));
    }

    @Test
    public void aKeywordWithoutMatchesShowsNoCategories() {
        SearchActivity search = openSearch(AppHost.openMainAsGuest());

        // A keyword with no matches still ends in the content state, with both lists empty.
        search(search, "Zzzz");
        assertTrue(progress(search).isContent());
        assertEquals(List.of(), rows(search, R.id.searchAudioView));
        assertEquals(List.of(), rows(search, R.id.searchVideoView));
    }

    @Test
    public void sheetsStopPagingAtTheEndOfTheMatches() {
        SearchActivity search = openSearch(AppHost.openMainAsGuest());
        // The single audio match for "Cricket" fills one page of five, after which the sheet asks
        // for no more.
        search(search, "Cricket");
        assertEquals(List.of("Cricket Chat"), rows(search, R.id.searchAudioView));
        assertAllPaged(viewAll(search, R.id.searchAudioView), 5);

        // The "Studio" video sheet loads five and then eight, and stops there.
        search(search, "Studio");
        assertEquals("Studio Sessions", rows(search, R.id.searchVideoView).get(0));
        assertAllPaged(viewAll(search, R.id.searchVideoView), 5, 8);
    }
}
