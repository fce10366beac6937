/*
 * Robolectric tests drive the main screen through the bottom bar's drawer. They check what the
 * streams, events and shows screens display, what the shared player plays and which intents the
 * screens start. The helpers chain together: openMain lands on a loaded Listen page,
 * openFromDrawer taps through the drawer, and item or titles wait for a list to bind before
 * reading its rows. Tests that need other data stop the inherited backend and start one on an
 * edited catalogue. In a finally block they put back the one AppHost.startBackend gives, so later
 * tests see the default catalogue. The player singleton and FragmentListen's static player view
 * are shared across screens, and several assertions read them.
 */
package dev.torrerix.android.redfm.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Parcel;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import backend.BackendServer;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import dev.torrerix.android.redfm.AppHost;
import dev.torrerix.android.redfm.AppTest;
import dev.torrerix.android.redfm.R;
import dev.torrerix.android.redfm.main.Listen.FragmentListen;
import dev.torrerix.android.redfm.main.homeFragment.HomeFragment;
import dev.torrerix.android.redfm.main.liveStreaming.LiveStreamingItemsDetailsActivity;
import dev.torrerix.android.redfm.main.other.BookTicketWebViewFragment;
import dev.torrerix.android.redfm.main.other.FragmentBookTicket;
import dev.torrerix.android.redfm.main.rjAndShows.RjsShowDetailsActivity;
import dev.torrerix.android.redfm.shadows.ShadowRealTimeAudioTrack;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.util.ReflectionHelpers;

import rana.jatin.androiddevessentials.mediaPlayers.exo.ExoPlayerManager;

/**
 * The screens the drawer opens for the station's live side: the live radio streams, the Red Live
 * events with their details and booking page, and the RJs & Shows profiles. Images decode as on a
 * device (native graphics): Fresco decodes into bitmaps it reuses, which Robolectric's legacy
 * decoder does not.
 */
@Config(shadows = ShadowRealTimeAudioTrack.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LiveEventsAndShowsTest extends AppTest {

    /**
     * The device grants the normal permissions the manifest asks for at install, and has its raw
     * audio decoder.
     */
    @Before
    public void installed() {
        // Runs before each test and ahead of openMain, so the grant is in place before the first
        // activity is built.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET);
        AppHost.installAudioDecoder();
    }

    /** Goes the way a new guest does to the main screen and waits until the Listen page has loaded. */
    private static MainActivity openMain() {
        MainActivity main = AppHost.openMainAsGuest();
        // The null check comes first because exoPlayerView is a static field that stays null until
        // the Listen page sets it. The title check then waits for the default catalogue's track,
        // so a test on a catalogue without that track cannot use this helper.
        AppHost.waitUntil(() -> FragmentListen.exoPlayerView != null
                && "Delhi Late Night Mix".equals(text(FragmentListen.exoPlayerView, R.id.exo_custom_title)));
        return main;
    }

    /** Opens the drawer from the bottom bar's "More" and taps the item. */
    private static void openFromDrawer(MainActivity main, int item) {
        // The second lookup happens only after the first tap has waited, so it finds the drawer's
        // item once the drawer is open; item is a drawer id such as R.id.nav_live_streaming.
        tap(main.findViewById(R.id.bottom_more));
        tap(main.findViewById(item));
    }

    private static void tap(View view) {
        view.performClick();
        // The condition is already true, so the wait ends at waitUntil's first check; any pending
        // work run before that comes from waitUntil itself.
        AppHost.waitUntil(() -> true);
    }

    private static String text(View root, int id) {
        // Throws ClassCastException if the id is not a TextView, and NullPointerException if root
        // holds no view with that id.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static int image(View root, int id) {
        // Reads the drawable resource the ImageView's drawable was created from, through
        // Robolectric's drawable shadow, so tests compare R.drawable ids rather than bitmaps.
        return shadowOf(((ImageView) root.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    /** The list's item at that position once it is laid out, scrolled into view. */
    private static View item(RecyclerView list, int position) {
        // The adapter must exist and hold more than position items before scrolling is asked for;
        // for example, position 9 needs a count of at least 10.
        AppHost.waitUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > position);
        list.scrollToPosition(position);
        // scrollToPosition only requests a layout, and the holder appears once that layout has
        // run, which is why a second wait is needed.
        AppHost.waitUntil(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static List<String> titles(RecyclerView list, int textId) {
        // At least one item must be bound first; otherwise the loop would read a count of zero and
        // return an empty list.
        AppHost.waitUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        List<String> titles = new ArrayList<>();
        // Each row goes through item, which scrolls it into view, so lists longer than the screen
        // are read in full, in adapter order.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            titles.add(text(item(list, i), textId));
        }
        return titles;
    }

    private static Fragment shownOverPages(MainActivity main) {
        // fl_other_container holds screens shown over the bottom-bar pages, such as event details
        // and the booking web view; the result is null when none is there.
        return main.getSupportFragmentManager().findFragmentById(R.id.fl_other_container);
    }

    private static RecyclerView liveStreams(MainActivity main) {
        return main.findViewById(R.id.rv_livestream_category_items);
    }

    /**
     * Taps the stream in the grid. The system hands the details screen its own copy of the intent,
     * as a device does through a Parcel, so what the screen changes is not the list's item.
     */
    private static LiveStreamingItemsDetailsActivity openStream(MainActivity main, int position) {
        tap(item(liveStreams(main), position).findViewById(R.id.iv_livestream_category_profile));
        // getNextStartedActivity pops the intent MainActivity started on the tap, and it is null
        // if the tap started nothing.
        Intent sent = shadowOf(main).getNextStartedActivity();
        // Writing the intent out and reading it back, with the data position reset to the start in
        // between, gives a separate Intent rebuilt from bytes; the parcel is recycled once it has
        // been read.
        Parcel parcel = Parcel.obtain();
        sent.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Intent delivered = Intent.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        // setup runs create, start and resume, so the details screen is laid out before the tests
        // read its views.
        return Robolectric.buildActivity(LiveStreamingItemsDetailsActivity.class, delivered).setup().get();
    }

    private static View page(Activity activity) {
        // The decor view is the root of the window, so ids are found anywhere in its view tree.
        return activity.getWindow().getDecorView();
    }

    /** The Listen page shows its error view; the user taps it to try again. */
    private static void retryListen(MainActivity main) {
        // The Listen page is reached through the home fragment's pager adapter field rather than
        // through the fragment manager.
        HomeFragment home = (HomeFragment) main.getSupportFragmentManager().findFragmentById(R.id.fl_home_container);
        View listen = home.adapter.fragmentListen.getView();
        // The error view is in the tree only while the Listen page is in its error state, so the
        // wait holds until the failed load has been shown.
        AppHost.waitUntil(() -> listen.findViewById(R.id.errorStateRelativeLayout) != null);
        tap(listen.findViewById(R.id.errorStateRelativeLayout));
    }

    /** What the player of the Listen page shows as playing. */
    private static String playing() {
        return text(FragmentListen.exoPlayerView, R.id.exo_custom_title);
    }

    /** Taps the event and waits until its details show over the pages. */
    private static FragmentBookTicket openEvent(MainActivity main, View event) {
        tap(event);
        // Three checks: the fragment there is a FragmentBookTicket, its view has been created, and
        // isShown is true, so it and all its ancestors are visible.
        AppHost.waitUntil(() -> shownOverPages(main) instanceof FragmentBookTicket
                && shownOverPages(main).getView() != null && shownOverPages(main).getView().isShown());
        return (FragmentBookTicket) shownOverPages(main);
    }

    private static String eventImage(String path) {
        // Event image URLs in the test catalogue are this prefix followed by a path such as
        // events/monsoon_jam.png.
        return "http://backend.example/cms/images/" + path;
    }

    /** Waits until Fresco has fetched and decoded the image into its memory cache. */
    private static void waitForFrescoImage(String url) {
        // Checks the bitmap memory cache, so the wait ends only after both the fetch and the
        // decode have finished, not merely after a request began.
        AppHost.waitUntil(() -> Fresco.getImagePipeline().isInBitmapMemoryCache(Uri.parse(url)));
    }

    /**
     * The device has a web browser and none of the Twitter, Instagram or Facebook apps; starting
     * an activity nothing handles fails, as on a device.
     */
    private static void deviceWithABrowserOnly() {
        ShadowPackageManager device = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        // The browser activity is registered with a VIEW filter for http and https in the DEFAULT
        // and BROWSABLE categories, so web links resolve to it.
        ComponentName browser = new ComponentName("com.android.browser", "com.android.browser.Browser");
        device.addActivityIfNotPresent(browser);
        IntentFilter web = new IntentFilter(Intent.ACTION_VIEW);
        web.addCategory(Intent.CATEGORY_DEFAULT);
        web.addCategory(Intent.CATEGORY_BROWSABLE);
        web.addDataScheme("http");
        web.addDataScheme("https");
        device.addIntentFilterForActivity(browser, web);
        // With checkActivities on, startActivity throws ActivityNotFoundException for an intent no
        // registered activity resolves, so an intent aimed at an app fails the test instead of
        // being recorded.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
    }

    /**
     * Opens the first of the three streams, toggles play and pause while checking both the
     * button's drawable and the shared player, then shares the stream.
     */
    @Test
    public void liveStreamPlaysPausesAndShares() throws Exception {
        MainActivity main = openMain();
        openFromDrawer(main, R.id.nav_live_streaming);
        AppHost.waitUntil(() -> liveStreams(main).getAdapter() != null);
        assertEquals(3, liveStreams(main).getAdapter().getItemCount());

        LiveStreamingItemsDetailsActivity stream = openStream(main, 0);
        assertEquals("Delhi Live", text(page(stream), R.id.tv_livestream_details_title));
        assertEquals(R.drawable.play_red, image(page(stream), R.id.iv_livestream_details_play));

        tap(stream.findViewById(R.id.iv_livestream_details_play));
        assertEquals(R.drawable.pause_red, image(page(stream), R.id.iv_livestream_details_play));
        assertEquals("Delhi Live", playing());
        AppHost.waitForSound();

        tap(stream.findViewById(R.id.iv_livestream_details_play));
        assertEquals(R.drawable.play_red, image(page(stream), R.id.iv_livestream_details_play));
        // The pause is checked on the player singleton as well as on the icon, so an icon that
        // flips without stopping playback fails.
        assertFalse(ExoPlayerManager.getInstance().isPlaying());

        tap(stream.findViewById(R.id.iv_livestream_share));
        // The shared link's data carries what the Listen page needs to pick this stream: the view
        // name, the title and the MP3 URL.
        JSONObject link = AppHost.lastBranchLink(stream).getJSONObject("data");
        assertEquals("Listen", link.getString("view"));
        assertEquals("Delhi Live", link.getString("selectedListenTitle"));
        assertEquals("http://backend.example/cms/media/live_delhi.mp3", link.getString("selectedMP3"));
        // Sharing starts no activity, so the details screen's next started intent is null.
        assertNull(shadowOf(stream).getNextStartedActivity());
    }

    /**
     * Starts on a catalogue with no stations, so the Listen page has no track to load. openMain is
     * not used because it waits for a Listen track that never comes.
     */
    @Test
    public void liveStreamPlaysBeforeAndAfterThePlayerHasATrack() {
        JsonObject noStations = BackendServer.catalogue();
        noStations.add("stations", new JsonArray());
        backend.stop();
        backend = BackendServer.start(noStations);
        // The player as a new process has it: nothing played yet.
        ReflectionHelpers.setField(ExoPlayerManager.getInstance(), "currentPlaylist", null);
        try {
            MainActivity main = AppHost.openMainAsGuest();
            openFromDrawer(main, R.id.nav_live_streaming);
            LiveStreamingItemsDetailsActivity stream = openStream(main, 0);

            // First play, made while the player holds no playlist.
            tap(stream.findViewById(R.id.iv_livestream_details_play));
            assertEquals(R.drawable.pause_red, image(page(stream), R.id.iv_livestream_details_play));
            assertEquals("Delhi Live", playing());
            AppHost.waitForSound();

            // Switching back to the default backend and retrying makes the Listen page play its
            // own track, so the second tap must replace a track already in the player.
            backend.stop();
            backend = AppHost.startBackend();
            retryListen(main);
            AppHost.waitUntil(() -> "Delhi Late Night Mix".equals(playing()));
            tap(stream.findViewById(R.id.iv_livestream_details_play));
            assertEquals(R.drawable.pause_red, image(page(stream), R.id.iv_livestream_details_play));
            assertEquals("Delhi Live", playing());
            AppHost.waitForSound();
        } finally {
            // Runs even when an assertion fails, so the next test starts on the default backend.
            backend.stop();
            backend = AppHost.startBackend();
        }
    }

    /**
     * Sets like and bell on stream 1, then reads them on a fresh details screen built from a
     * parcelled copy of the intent. The state must therefore have reached the list's item or the
     * backend, not just the previous screen's intent.
     */
    @Test
    public void likeAndSubscriptionStayInStepWithTheListAndTheBackend() {
        MainActivity main = openMain();
        openFromDrawer(main, R.id.nav_live_streaming);
        LiveStreamingItemsDetailsActivity stream = openStream(main, 1);
        assertEquals("Mumbai Live", text(page(stream), R.id.tv_livestream_details_title));

        tap(stream.findViewById(R.id.iv_livestream_details_like));
        // A liked stream shows ic_dislike and a subscribed one shows subscribe_active; waitUntil
        // lets the icon change after the tap returns.
        AppHost.waitUntil(() -> image(page(stream), R.id.iv_livestream_details_like) == R.drawable.ic_dislike);
        tap(stream.findViewById(R.id.iv_livestream_details_bell));
        AppHost.waitUntil(() -> image(page(stream), R.id.iv_livestream_details_bell) == R.drawable.subscribe_active);
        stream.onBackPressed();

        LiveStreamingItemsDetailsActivity again = openStream(main, 1);
        assertEquals(R.drawable.ic_dislike, image(page(again), R.id.iv_livestream_details_like));
        assertEquals(R.drawable.subscribe_active, image(page(again), R.id.iv_livestream_details_bell));
        tap(again.findViewById(R.id.iv_livestream_details_like));
        AppHost.waitUntil(() -> image(page(again), R.id.iv_livestream_details_like) == R.drawable.ic_like);
        again.onBackPressed();

        // Leaving and reopening the streams page from the drawer reloads the list. The third
        // screen must then show the unlike and the subscription as kept, while stream 0, never
        // subscribed, keeps subscribe_disactive.
        main.onBackPressed();
        openFromDrawer(main, R.id.nav_live_streaming);
        LiveStreamingItemsDetailsActivity reloaded = openStream(main, 1);
        assertEquals(R.drawable.ic_like, image(page(reloaded), R.id.iv_livestream_details_like));
        assertEquals(R.drawable.subscribe_active, image(page(reloaded), R.id.iv_livestream_details_bell));
        assertEquals(R.drawable.subscribe_disactive, image(page(openStream(main, 0)), R.id.iv_livestream_details_bell));
    }

    /**
     * Reads the current event, then the upcoming and past lists in adapter order, and opens the
     * first past event from the View all sheet.
     */
    @Test
    public void redLiveListsEventsAndBooksFromThePastEventsSheet() {
        MainActivity main = openMain();
        openFromDrawer(main, R.id.nav_red_live);
        AppHost.waitUntil(() -> main.findViewById(R.id.eventitle) != null
                && "City Music Fest".equals(text(page(main), R.id.eventitle)));
        assertEquals(Arrays.asList("Indie Night Live", "Comedy Evening", "Retro Dance Party"),
                titles(main.findViewById(R.id.rv_upcoming_events), R.id.tv_Title));
        assertEquals(Arrays.asList("Monsoon Jam", "Stand-up Saturday", "Rock the Campus", "Acoustic Sundown",
                "New Year Bash"), titles(main.findViewById(R.id.rv_pastevents), R.id.tv_Title));

        tap(main.findViewById(R.id.tv_viewAllPastEvent));
        // View all shows the past events in a dialog, and getLatestDialog returns the most
        // recently shown one.
        Dialog sheet = ShadowDialog.getLatestDialog();
        GridView grid = sheet.findViewById(R.id.gridview_photo);
        AppHost.waitUntil(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 5);
        assertEquals("Past Events", ((TextView) sheet.findViewById(R.id.tv_title)).getText().toString());
        // getView with a null convertView inflates and binds a new row for position 0, Monsoon
        // Jam, without waiting for the grid to lay it out.
        View monsoonJam = grid.getAdapter().getView(0, null, grid);
        FragmentBookTicket event = openEvent(main, monsoonJam.findViewById(R.id.iv_starInterview_photo));
        // Opening the event is expected to close the sheet.
        AppHost.waitUntil(() -> !sheet.isShowing());

        assertEquals("Monsoon Jam", text(event.getView(), R.id.shownametxt));
        assertEquals("with - The Rain Check", text(event.getView(), R.id.showrjstxt));
        assertEquals("Lake View Lawns, Hyderabad", text(event.getView(), R.id.showdaystxt));
        waitForFrescoImage(eventImage("events/monsoon_jam.png"));
        Button book = event.getView().findViewById(R.id.button2);
        // For this past event the button reads View Photos, and tapping it loads the event's
        // gallery image URL in the web view.
        assertEquals("View Photos", book.getText().toString());

        tap(book);
        AppHost.waitUntil(() -> shownOverPages(main) instanceof BookTicketWebViewFragment);
        WebView page = main.findViewById(R.id.termsweb);
        assertEquals("http://backend.example/cms/images/events/monsoon_jam_gallery.png",
                shadowOf(page).getLastLoadedUrl());
    }

    /**
     * Opens an event from each of the three places in turn: the current event banner, the upcoming
     * list and the past list. Red Live is reopened from the drawer after each back press.
     */
    @Test
    public void everyEventOpensItsDetailsWithItsBookingButton() {
        MainActivity main = openMain();
        openFromDrawer(main, R.id.nav_red_live);
        AppHost.waitUntil(() -> main.findViewById(R.id.eventitle) != null
                && "City Music Fest".equals(text(page(main), R.id.eventitle)));

        FragmentBookTicket current = openEvent(main, main.findViewById(R.id.eventimage));
        assertEquals("City Music Fest", text(current.getView(), R.id.shownametxt));
        assertEquals("Book Now", ((Button) current.getView().findViewById(R.id.button2)).getText().toString());
        waitForFrescoImage(eventImage("events/city_music_fest.png"));

        main.onBackPressed();
        openFromDrawer(main, R.id.nav_red_live);
        // Position 1 of the upcoming list is Comedy Evening, whose button loads its tickets image
        // URL.
        FragmentBookTicket upcoming = openEvent(main, item(main.findViewById(R.id.rv_upcoming_events), 1));
        assertEquals("Comedy Evening", text(upcoming.getView(), R.id.shownametxt));
        tap(upcoming.getView().findViewById(R.id.button2));
        AppHost.waitUntil(() -> shownOverPages(main) instanceof BookTicketWebViewFragment);
        assertEquals("http://backend.example/cms/images/events/comedy_evening_tickets.png",
                shadowOf((WebView) main.findViewById(R.id.termsweb)).getLastLoadedUrl());

        main.onBackPressed();
        openFromDrawer(main, R.id.nav_red_live);
        FragmentBookTicket past = openEvent(main, item(main.findViewById(R.id.rv_pastevents), 1));
        assertEquals("Stand-up Saturday", text(past.getView(), R.id.shownametxt));
        // Stand-up Saturday, opened from the past list, keeps its booking button hidden.
        assertFalse(past.getView().findViewById(R.id.button2).isShown());
    }

    /**
     * Moves event 0 to start 24 hours later, so no event is on now. The wait targets the upcoming
     * list's adapter because this state has no current event title to wait for.
     */
    @Test
    public void redLiveSaysSoWhenNoEventIsOnNow() {
        JsonObject catalogue = BackendServer.catalogue();
        // City Music Fest, the event on now, starts tomorrow instead.
        catalogue.getAsJsonArray("events").get(0).getAsJsonObject().addProperty("startsInHours", 24);
        backend.stop();
        backend = BackendServer.start(catalogue);
        try {
            MainActivity main = openMain();
            openFromDrawer(main, R.id.nav_red_live);
            AppHost.waitUntil(() -> main.findViewById(R.id.rv_upcoming_events) != null
                    && ((RecyclerView) main.findViewById(R.id.rv_upcoming_events)).getAdapter() != null);

            // isShown requires the view and all its ancestors to be visible, so the no-event view
            // must be on screen and the event title must not.
            assertTrue(main.findViewById(R.id.nocurrenteventview).isShown());
            assertFalse(main.findViewById(R.id.eventitle).isShown());
        } finally {
            backend.stop();
            backend = AppHost.startBackend();
        }
    }

    /**
     * The grid binds the rows it scrolls off to the shows it scrolls in: five shows without an RJ,
     * then five with RJ Anya and no picture or description of their own.
     */
    @Test
    public void showRowsBoundAgainShowTheirOwnShowAndOpenItsDetails() {
        // Builds ten shows from the catalogue's shows, which the later wait for 10 items takes to
        // be five. Positions 0–4 are copies with an empty rjs array; positions 5–9 are copies
        // whose rjs holds id 1 and which lose showimage and showprofile.
        JsonObject catalogue = BackendServer.catalogue();
        JsonArray shows = new JsonArray();
        for (JsonElement show : catalogue.getAsJsonArray("shows")) {
            JsonObject withoutRj = show.getAsJsonObject().deepCopy();
            withoutRj.add("rjs", new JsonArray());
            shows.add(withoutRj);
        }
        for (JsonElement show : catalogue.getAsJsonArray("shows")) {
            JsonObject withAnya = show.getAsJsonObject().deepCopy();
            withAnya.add("rjs", new JsonArray());
            withAnya.getAsJsonArray("rjs").add("1");
            withAnya.remove("showimage");
            withAnya.remove("showprofile");
            shows.add(withAnya);
        }
        catalogue.add("shows", shows);
        backend.stop();
        backend = BackendServer.start(catalogue);
        try {
            MainActivity main = openMain();
            openFromDrawer(main, R.id.nav_rjs_shows);
            RecyclerView grid = main.findViewById(R.id.rv_rjs_show);
            AppHost.waitUntil(() -> grid.getAdapter().getItemCount() == 10);

            // Scrolling 100 pixels at a time, with a wait after each step, makes the grid reuse
            // rows that held the first five shows for the last five, which is the rebinding under
            // test.
            while (grid.canScrollVertically(1)) {
                grid.scrollBy(0, 100);
                AppHost.waitUntil(() -> true);
            }
            // Waiting until the backend has answered every request lets late responses for earlier
            // shows arrive before the rows are checked.
            AppHost.waitUntil(backend::answeredAll);
            for (int i = 5; i < 10; i++) {
                // Only rows still attached are checked; positions scrolled off return null.
                RecyclerView.ViewHolder row = grid.findViewHolderForAdapterPosition(i);
                if (row != null) {
                    assertEquals("RJ Anya", text(row.itemView, R.id.tv_rjs_name));
                    assertTrue(row.itemView.findViewById(R.id.tv_rjs_name).isShown());
                    // RJ Anya's name shows and the image is the placeholder, so nothing from the
                    // RJ-less show the row held before is left on it.
                    assertEquals(R.drawable.place_holder_large, image(row.itemView, R.id.iv_rjs_shows));
                }
            }
            // item scrolls back to position 9 if needed before its image is tapped.
            tap(item(grid, 9).findViewById(R.id.iv_rjs_shows));
            RjsShowDetailsActivity details = AppHost.next(main);
            assertEquals("Night Request Line", text(page(details), R.id.tv_rjs_details_show_name_title));
            assertEquals("RJ Anya", text(page(details), R.id.tv_rjs_details_rjs_name_title));
        } finally {
            backend.stop();
            backend = AppHost.startBackend();
        }
    }

    @Test
    public void showOpensItsRjProfileWithTheirSocialLinks() {
        // Runs on a device that has only a browser, so each social link must be a web intent the
        // browser resolves; an intent aimed at one of those apps would throw.
        deviceWithABrowserOnly();
        MainActivity main = openMain();
        openFromDrawer(main, R.id.nav_rjs_shows);
        RecyclerView shows = main.findViewById(R.id.rv_rjs_show);
        assertEquals(Arrays.asList("Morning Show", "Retro Hits", "Comedy Corner", "Evening Drive",
                "Night Request Line"), titles(shows, R.id.tv_rjs_show_name));

        tap(item(shows, 0).findViewById(R.id.iv_rjs_shows));
        RjsShowDetailsActivity profile = AppHost.next(main);
        View page = profile.getWindow().getDecorView();
        assertEquals("RJ Anya", text(page, R.id.tv_rjs_details_rjs_name_title));
        assertEquals("Morning Show", text(page, R.id.tv_rjs_details_show_name_title));
        assertEquals("07:00 AM-11:00 AM", text(page, R.id.tv_rjs_details_show_time));

        tap(profile.findViewById(R.id.iv_rjs_details_twitter));
        assertEquals(Uri.parse("https://twitter.com/rj_anya"), shadowOf(profile).getNextStartedActivity().getData());
        tap(profile.findViewById(R.id.iv_rjs_details_instagram));
        Intent instagram = shadowOf(profile).getNextStartedActivity();
        assertEquals(Uri.parse("https://www.instagram.com/rj_anya"), instagram.getData());
        // A null package means the intent is not tied to one app, which is what lets it resolve to
        // the browser.
        assertNull(instagram.getPackage());
        tap(profile.findViewById(R.id.iv_rjs_details_facebook));
        assertEquals(Uri.parse("https://www.facebook.com/rj.anya"),
                shadowOf(profile).getNextStartedActivity().getData());
    }
}
