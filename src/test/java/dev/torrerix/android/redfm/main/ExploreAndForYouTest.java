/*
 * Opens Explore and For You from the drawer of the main screen, reached as a guest, and checks
 * what each banner, row, sheet and category opens, and how bell changes show on the Listen, Watch
 * and Podcasts lists. Helpers wait with AppHost.waitUntil, which runs the looper 20 ms at a time
 * while other threads answer, until a list, slider or dialog holds what the step needs. tap and
 * idle instead run only the main-looper work already due, without moving the clock on. Playback is
 * checked with the audio decoder and speaker AppHost installs before each test, together with the
 * real-time audio track shadow this class is configured with. A test that needs another catalogue
 * restarts the shared backend with it and puts a default one back in finally.
 */
package dev.torrerix.android.redfm.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import backend.BackendServer;

import com.daimajia.slider.library.SliderLayout;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import dev.torrerix.android.redfm.AppHost;
import dev.torrerix.android.redfm.AppTest;
import dev.torrerix.android.redfm.R;
import dev.torrerix.android.redfm.main.Listen.FragmentListen;
import dev.torrerix.android.redfm.main.liveStreaming.LiveStreamingItemsDetailsActivity;
import dev.torrerix.android.redfm.main.other.FragmentRedMic;
import dev.torrerix.android.redfm.shadows.ShadowRealTimeAudioTrack;
import dev.torrerix.android.redfm.utilities.YouTubePlayerView;

import java.lang.reflect.Method;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * Explore and For You, opened from the drawer: the banner slider, the Must listen and Must watch
 * rows and their "view all" sheets, sharing a banner; the subscribed and recommended categories,
 * what a tap on each kind opens, and the bell, whose changes the Listen, Watch and Podcasts pages
 * learn of.
 */
@Config(shadows = ShadowRealTimeAudioTrack.class)
public class ExploreAndForYouTest extends AppTest {

    /**
     * The device grants the normal permissions the manifest asks for at install, and has its
     * audio decoder and speaker.
     */
    @Before
    public void installed() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET);
        // Installing again for each test sets the sound counter back to zero, so waitForSound only
        // counts bytes this test's playback wrote.
        AppHost.installAudioDecoder();
    }

    /** Opens the main screen as a guest, its pages loaded. */
    private static MainActivity openMain() {
        MainActivity main = AppHost.openMainAsGuest();
        // Both the Listen rows and the Watch sections must have children, because later checks
        // read the bells on rows of these lists.
        AppHost.waitUntil(() -> {
            RecyclerView rows = main.findViewById(R.id.listen_category_list_view);
            RecyclerView watch = main.findViewById(R.id.rv_sectioned_parent);
            return rows != null && rows.getChildCount() > 0 && watch != null && watch.getChildCount() > 0;
        });
        return main;
    }

    /** "More" in the bottom bar opens the drawer, and the drawer item its screen. */
    private static void openFromDrawer(MainActivity main, int item) {
        // Each tap idles the looper, so the drawer is open before the item is looked up and
        // clicked.
        tap(main.findViewById(R.id.bottom_more));
        tap(main.findViewById(item));
    }

    private static MainActivity openExplore() {
        MainActivity main = openMain();
        openExplore(main);
        return main;
    }

    /** Opens Explore from the drawer and waits for its banners. */
    private static void openExplore(MainActivity main) {
        openFromDrawer(main, R.id.nav_explore);
        SliderLayout slider = main.findViewById(R.id.slider_top);
        // The slider's pager gets its first child only once the banners from the backend have been
        // laid out.
        AppHost.waitUntil(() -> ((ViewGroup) slider.findViewById(R.id.daimajia_slider_viewpager)).getChildCount() > 0);
    }

    private static MainActivity openForYou(MainActivity main) {
        openFromDrawer(main, R.id.nav_for_you);
        AppHost.waitUntil(() -> {
            RecyclerView recommended = main.findViewById(R.id.rv_for_you_recommended_list);
            return recommended != null && recommended.getChildCount() > 0;
        });
        return main;
    }

    private static void tap(View view) {
        view.performClick();
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static int image(View root, int id) {
        return shadowOf(((ImageView) root.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    /**
     * The user swipes the slider to the banner with that title and taps its picture. The slider
     * moves on by itself meanwhile, so the swipe is repeated until the banner is both current and
     * laid out.
     */
    private static void tapBanner(MainActivity main, String title) {
        SliderLayout slider = main.findViewById(R.id.slider_top);
        AppHost.waitUntil(() -> showBanner(slider, title) != null);
        showBanner(slider, title).findViewById(R.id.daimajia_slider_image).performClick();
        idle();
    }

    /** Moves the slider to the banner and answers its slide on screen, if laid out yet. */
    private static View showBanner(SliderLayout slider, String title) {
        // At most ten moves, so a title that is not among the banners ends the loop instead of
        // spinning forever; the result is then null and waitUntil runs another round.
        for (int i = 0; i < 10 && !title.equals(slider.getCurrentSlider().getDescription()); i++) {
            slider.moveNextPosition(false);
        }
        ViewGroup pager = slider.findViewById(R.id.daimajia_slider_viewpager);
        // The current banner may not be a child of the pager until the next layout, so the slides
        // on screen are matched by their shown title.
        for (int i = 0; i < pager.getChildCount(); i++) {
            View slide = pager.getChildAt(i);
            if (title.equals(text(slide, R.id.slidetextexplore))) {
                return slide;
            }
        }
        return null;
    }

    private static View item(MainActivity main, int listId, int position) {
        RecyclerView list = main.findViewById(listId);
        // RecyclerView binds only rows near the visible ones, so the list is scrolled first and
        // the test waits for the layout that binds the row.
        list.scrollToPosition(position);
        AppHost.waitUntil(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String playing() {
        // Reads the title shown in the Listen page's player controls, held by a static field of
        // FragmentListen.
        return text(FragmentListen.exoPlayerView, R.id.exo_custom_title);
    }

    /** The YouTube player's page reports it is ready, as its script would. */
    private static String youTubeReady(MainActivity main) throws ReflectiveOperationException {
        // The player view's first child is its WebView, and the bridge it registered is called by
        // reflection as the page's script would call it.
        WebView page = (WebView) ((YouTubePlayerView) main.findViewById(R.id.youtube_player_view)).getChildAt(0);
        Object bridge = shadowOf(page).getJavascriptInterface("YouTubePlayerBridge");
        Method ready = bridge.getClass().getDeclaredMethod("sendReady");
        ready.setAccessible(true);
        ready.invoke(bridge);
        idle();
        // The answer is the last script the app evaluated in that page, which the tests compare
        // with the cue call for the expected video id.
        return shadowOf(page).getLastEvaluatedJavascript();
    }

    private static Dialog openedSheet() {
        // Sheets and confirmations open on the looper after a click, so this waits until the
        // newest dialog exists and shows.
        AppHost.waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    /** Scrolls a "view all" sheet's grid to its end until it holds that many clips. */
    private static GridView pageThrough(Dialog sheet, int count) {
        GridView grid = sheet.findViewById(R.id.gridview_photo);
        // Each round selects the last item, which brings the end of the grid into view; the wait
        // ends only when the adapter holds exactly count clips. For example, with count 8 the grid
        // is scrolled to its end again each round until 8 clips are there, and a grid that ends
        // with more than 8 runs into the timeout.
        AppHost.waitUntil(() -> {
            if (grid.getAdapter() != null && grid.getAdapter().getCount() > 0) {
                grid.setSelection(grid.getAdapter().getCount() - 1);
            }
            return grid.getAdapter() != null && grid.getAdapter().getCount() == count;
        });
        return grid;
    }

    private static void tapInGrid(GridView grid, int position) {
        // Brings the position into view first; the child index is the position minus the first
        // visible one, for example position 6 with first visible 4 gives child 2.
        grid.setSelection(position);
        idle();
        grid.performItemClick(grid.getChildAt(position - grid.getFirstVisiblePosition()), position,
                grid.getAdapter().getItemId(position));
        idle();
    }

    /** The row of the For You list with that category name. */
    private static View category(MainActivity main, int listId, String name) {
        RecyclerView list = main.findViewById(listId);
        AppHost.waitUntil(() -> list.getAdapter() != null && list.getChildCount() > 0);
        // Goes through every adapter position, scrolling each into view, and answers null when no
        // row carries the name.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            View row = item(main, listId, i);
            if (name.equals(text(row, R.id.foryou_category_name))) {
                return row;
            }
        }
        return null;
    }

    private static boolean listed(MainActivity main, int listId, String name) {
        RecyclerView list = main.findViewById(listId);
        // A list inside a hidden section counts as not listed, even if its adapter still holds the
        // row.
        return ((View) list.getParent()).getVisibility() == View.VISIBLE && category(main, listId, name) != null;
    }

    @Test
    public void videoBannerPlaysOnTheWatchPage() throws Exception {
        MainActivity main = openExplore();

        // A video banner switches the main screen to the Watch page with the banner's clip.
        tapBanner(main, "Studio Sessions Live");
        assertTrue(main.isWatch());
        assertEquals("Acoustic Set", text(main.getWindow().getDecorView(), R.id.titleofvideo));
        // Once the player reports ready, the app cues the banner's video id at 0.0 seconds.
        assertEquals("cueVideo(\"fKm-r5kJP1V\",0.0)", youTubeReady(main));
    }

    @Test
    public void audioBannerPlaysOnTheListenPage() {
        MainActivity main = openExplore();

        tapBanner(main, "Morning Show Special");
        AppHost.waitUntil(() -> "Morning Show Special".equals(playing()));
        // The audio banner plays in place: no screen stays open over the pages, and the speaker
        // must get sound.
        assertFalse(main.isViewVisible(R.id.fl_other_container));
        AppHost.waitForSound();
    }

    @Test
    public void redMikeBannersOpenRedMic() {
        MainActivity main = openExplore();

        tapBanner(main, "Red Mike");
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.fl_other_container) instanceof FragmentRedMic);
        assertTrue(main.isViewVisible(R.id.fl_other_container));

        // Explore is opened again, since the first tap left the Red Mic screen in the other
        // container.
        openExplore(main);
        tapBanner(main, "Delhi Voices");
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.fl_other_container) instanceof FragmentRedMic);
    }

    @Test
    public void mustListenAndMustWatchRowsPlayWhatIsTapped() {
        MainActivity main = openExplore();

        // Position 2 of the Must listen row; the titles come from the backend's catalogue.
        tap(item(main, R.id.popularaudio, 2));
        AppHost.waitUntil(() -> "Road Trip Mix".equals(playing()));
        assertFalse(main.isViewVisible(R.id.fl_other_container));
        AppHost.waitForSound();

        openExplore(main);
        tap(item(main, R.id.popularvideos, 1));
        assertTrue(main.isWatch());
        assertEquals("Behind the Scenes", text(main.getWindow().getDecorView(), R.id.titleofvideo));
    }

    @Test
    public void mustWatchViewAllPagesAndATapPlays() {
        MainActivity main = openExplore();

        tap(main.findViewById(R.id.tv_viewAllMustWatchExplore));
        Dialog sheet = openedSheet();
        assertEquals("Must Watch", text(sheet.getWindow().getDecorView(), R.id.tv_title));
        // Paging stops at 8 clips, and position 6 is then tapped in the grid.
        GridView grid = pageThrough(sheet, 8);

        tapInGrid(grid, 6);
        // A tap in the sheet closes it before the clip plays on the Watch page.
        assertFalse(sheet.isShowing());
        assertTrue(main.isWatch());
        assertEquals("Studio Pranks", text(main.getWindow().getDecorView(), R.id.titleofvideo));
    }

    @Test
    public void mustListenViewAllPagesOnAfterAClipOfTheRowPlayed() {
        MainActivity main = openExplore();
        // A clip of the row plays first, and the view-all sheet must still page through all 8
        // clips afterwards.
        tap(item(main, R.id.popularaudio, 2));
        AppHost.waitUntil(() -> "Road Trip Mix".equals(playing()));
        openExplore(main);

        tap(main.findViewById(R.id.tv_viewAllMustListenExplore));
        pageThrough(openedSheet(), 8);
    }

    @Test
    public void shareAsksBranchForALinkToTheBannerShown() throws Exception {
        MainActivity main = openExplore();
        SliderLayout slider = main.findViewById(R.id.slider_top);

        // Share shares the banner the slider shows at that moment, so the slider is first brought
        // to the wanted banner.
        AppHost.waitUntil(() -> showBanner(slider, "Studio Sessions Live") != null);
        tap(main.findViewById(R.id.share_view));
        JSONObject video = AppHost.lastBranchLink(main).getJSONObject("data");
        assertEquals("Watch", video.getString("view"));
        assertEquals("youtube", video.getString("videoTypePlaying"));
        assertEquals("fKm-r5kJP1V", video.getString("youtubeid"));

        AppHost.waitUntil(() -> showBanner(slider, "Delhi Voices") != null);
        tap(main.findViewById(R.id.share_view));
        JSONObject redMike = AppHost.lastBranchLink(main).getJSONObject("data");
        assertEquals("RedMike", redMike.getString("view"));
        assertEquals("Delhi Voices", redMike.getString("$og_title"));
        // Neither share opened an activity; the links only wait in Branch's queue.
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void shareWithNoBannerLeavesExploreAsItIs() {
        JsonObject catalogue = BackendServer.catalogue();
        // With no banners and no campaigns the slider stays empty, so the test waits for the Must
        // listen row instead of the slider.
        catalogue.getAsJsonObject("explore").add("banners", new JsonArray());
        catalogue.getAsJsonObject("redMike").add("campaigns", new JsonArray());
        backend.stop();
        backend = BackendServer.start(catalogue);
        try {
            MainActivity main = openMain();
            openFromDrawer(main, R.id.nav_explore);
            AppHost.waitUntil(() -> ((RecyclerView) main.findViewById(R.id.popularaudio)).getChildCount() > 0);

            tap(main.findViewById(R.id.share_view));

            // Sharing with no banner must leave Explore on screen, with its Must listen row still
            // shown.
            assertTrue(main.findViewById(R.id.popularaudio).isShown());
            assertNull(shadowOf(main).getNextStartedActivity());
        } finally {
            backend.stop();
            backend = AppHost.startBackend();
        }
    }

    @Test
    public void forYouShowsTheRecommendationsWhenNothingIsSubscribedAndNoContestRuns() {
        JsonObject catalogue = BackendServer.catalogue();
        // With no contests and the default catalogue's subscriptions, For You has only
        // recommendations to show.
        catalogue.add("contests", new JsonArray());
        backend.stop();
        backend = BackendServer.start(catalogue);
        try {
            MainActivity main = openForYou(openMain());

            assertTrue(main.findViewById(R.id.rv_for_you_recommended_list).isShown());
            assertTrue(listed(main, R.id.rv_for_you_recommended_list, "Retro Hits"));
        } finally {
            backend.stop();
            backend = AppHost.startBackend();
        }
    }

    @Test
    public void forYouListsAndOpensEachKindOfCategory() {
        MainActivity main = openForYou(openMain());
        // With the default catalogue both the subscribed and the contest sections start hidden.
        assertFalse(main.findViewById(R.id.ll_subscribed).isShown());
        assertFalse(main.findViewById(R.id.ll_contest).isShown());

        tap(category(main, R.id.rv_for_you_recommended_list, "Morning Show").findViewById(R.id.foryou_category_name));
        Dialog listen = openedSheet();
        assertEquals("Morning Show", text(listen.getWindow().getDecorView(), R.id.tv_title));
        // The category sheet pages to 5 clips, and the clip at position 1 plays on the Listen
        // page.
        tapInGrid(pageThrough(listen, 5), 1);
        AppHost.waitUntil(() -> "Morning Show Episode 2".equals(playing()));
        assertFalse(main.isViewVisible(R.id.fl_other_container));

        openForYou(main);
        tap(category(main, R.id.rv_for_you_recommended_list, "Studio Sessions").findViewById(R.id.foryou_category_name));
        Dialog watch = openedSheet();
        tapInGrid(pageThrough(watch, 5), 1);
        assertTrue(main.isWatch());
        assertEquals("Duet Night", text(main.getWindow().getDecorView(), R.id.titleofvideo));

        openForYou(main);
        tap(category(main, R.id.rv_for_you_recommended_list, "Delhi Live").findViewById(R.id.foryou_category_name));
        // The live category starts its activity at once, so the intent is taken here and the
        // activity built from it, instead of waiting with AppHost.next.
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(LiveStreamingItemsDetailsActivity.class.getName(), started.getComponent().getClassName());
        LiveStreamingItemsDetailsActivity details = Robolectric.buildActivity(LiveStreamingItemsDetailsActivity.class, started)
                .setup().get();
        assertEquals("Delhi Live", text(details.getWindow().getDecorView(), R.id.tv_livestream_details_title));
    }

    @Test
    public void bellSubscribesARecommendedCategoryAndTheListenPageFollows() {
        MainActivity main = openForYou(openMain());

        // A bell on a recommended category subscribes at once, with no confirmation dialog.
        tap(category(main, R.id.rv_for_you_recommended_list, "Retro Hits").findViewById(R.id.foryou_category_unsubscribe));
        AppHost.waitUntil(() -> listed(main, R.id.rv_for_you_subscribed_list, "Retro Hits"));
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(R.drawable.unsubscribe, image(category(main, R.id.rv_for_you_subscribed_list, "Retro Hits"),
                R.id.foryou_category_unsubscribe));
        // The category moves from the recommended list to the subscribed one.
        assertNull(category(main, R.id.rv_for_you_recommended_list, "Retro Hits"));
        // Row 1 of the Listen list shows its bell as active.
        assertEquals(R.drawable.subscribe_active, image(item(main, R.id.listen_category_list_view, 1),
                R.id.iv_listen_category_subscribe_bell));

        // Going back and opening For You again loads it anew, and the subscription must still be
        // there.
        main.onBackPressed();
        openForYou(main);
        assertTrue(listed(main, R.id.rv_for_you_subscribed_list, "Retro Hits"));
    }

    @Test
    public void eachKindOfSubscriptionReachesItsOwnPage() {
        MainActivity main = openForYou(openMain());

        tap(category(main, R.id.rv_for_you_recommended_list, "Studio Sessions").findViewById(R.id.foryou_category_unsubscribe));
        AppHost.waitUntil(() -> listed(main, R.id.rv_for_you_subscribed_list, "Studio Sessions"));
        tap(category(main, R.id.rv_for_you_recommended_list, "City Stories").findViewById(R.id.foryou_category_unsubscribe));
        AppHost.waitUntil(() -> listed(main, R.id.rv_for_you_subscribed_list, "City Stories"));

        // The subscribed Watch category is the first section, whose header shows unsubscribe; the
        // second header still offers subscribe.
        assertEquals(R.drawable.unsubscribe, image(item(main, R.id.rv_sectioned_parent, 0), R.id.watch_category_header_subscribe));
        assertEquals(R.drawable.subscribe, image(item(main, R.id.rv_sectioned_parent, 1), R.id.watch_category_header_subscribe));
        // The second subscription shows on the first row of the originals list, while the Listen
        // list's first row stays inactive.
        assertEquals(R.drawable.subscribe_active, image(item(main, R.id.originals_listen_category_list_view, 0),
                R.id.iv_listen_category_subscribe_bell));
        assertEquals(R.drawable.subscribe_disactive, image(item(main, R.id.listen_category_list_view, 0),
                R.id.iv_listen_category_subscribe_bell));
    }

    @Test
    public void unsubscribingAsksFirstAndOnlyTheConfirmationUnsubscribes() {
        MainActivity main = openForYou(openMain());
        tap(category(main, R.id.rv_for_you_recommended_list, "Studio Sessions").findViewById(R.id.foryou_category_unsubscribe));
        AppHost.waitUntil(() -> listed(main, R.id.rv_for_you_subscribed_list, "Studio Sessions"));

        tap(category(main, R.id.rv_for_you_subscribed_list, "Studio Sessions").findViewById(R.id.foryou_category_unsubscribe));
        // Unsubscribing asks first, naming the category in the dialog.
        Dialog ask = ShadowDialog.getLatestDialog();
        assertEquals("Do you want to unsubscribe Studio Sessions?", text(ask.getWindow().getDecorView(), R.id.tv_details));
        // The first action only closes the dialog; reopening For You shows the category still
        // subscribed.
        tap(ask.findViewById(R.id.tv_action1));
        assertFalse(ask.isShowing());
        main.onBackPressed();
        openForYou(main);
        assertTrue(listed(main, R.id.rv_for_you_subscribed_list, "Studio Sessions"));

        tap(category(main, R.id.rv_for_you_subscribed_list, "Studio Sessions").findViewById(R.id.foryou_category_unsubscribe));
        // The second action confirms, and the test waits until the category leaves the subscribed
        // list and the first Watch header offers subscribe again.
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.tv_action2));
        AppHost.waitUntil(() -> !listed(main, R.id.rv_for_you_subscribed_list, "Studio Sessions"));
        AppHost.waitUntil(() -> image(item(main, R.id.rv_sectioned_parent, 0), R.id.watch_category_header_subscribe)
                == R.drawable.subscribe);
        assertTrue(main.findViewById(R.id.rv_for_you_recommended_list).isShown());
        main.onBackPressed();
        openForYou(main);
        // After a reload the category is back among the recommendations and no longer subscribed.
        assertTrue(listed(main, R.id.rv_for_you_recommended_list, "Studio Sessions"));
        assertFalse(listed(main, R.id.rv_for_you_subscribed_list, "Studio Sessions"));
    }
}
