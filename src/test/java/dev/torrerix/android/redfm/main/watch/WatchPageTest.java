/*
 * Drives the Watch page through the main activity, acting as the YouTube and Facebook player pages
 * whose scripts do not run under Robolectric. page() calls the JavaScript bridge objects the app
 * registered on each WebView, and lastScript() reads the last script the app evaluated there, so
 * each test reads as page event in, player command out. The category rows and clips come from the
 * backend, and openWatchReady sends the YouTube ready event first because the app issues no player
 * commands before it. Audio is driven through AudioService and ExoPlayerManager to check that
 * audio and video each pause the other.
 */
package dev.torrerix.android.redfm.main.watch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import dev.torrerix.android.redfm.AppHost;
import dev.torrerix.android.redfm.AppTest;
import dev.torrerix.android.redfm.R;
import dev.torrerix.android.redfm.audioManager.AudioService;
import dev.torrerix.android.redfm.audioManager.Constants;
import dev.torrerix.android.redfm.main.MainActivity;
import dev.torrerix.android.redfm.main.homeFragment.HomeFragment;
import dev.torrerix.android.redfm.main.search.SearchActivity;
import dev.torrerix.android.redfm.utilities.YouTubePlayerView;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import rana.jatin.androiddevessentials.RxEventBus.RxBus;
import rana.jatin.androiddevessentials.mediaPlayers.exo.ExoPlayerManager;
import rana.jatin.androiddevessentials.mediaPlayers.exo.models.AudioServiceAction;
import rana.jatin.androiddevessentials.mediaPlayers.exo.models.AudioServiceEvent;

/**
 * The Watch page: YouTube and Facebook videos played from it, full screen, "view all", subscribe,
 * share, a video from a notification, and video and audio taking turns. The players' pages do not
 * run here, so a test plays the page's part: it calls the JavaScript bridge the page's script
 * would call, and reads the script the app sent to the page.
 */
public class WatchPageTest extends AppTest {

    /**
     * Names of the JavaScript interfaces the app adds to the YouTube and Facebook WebViews; page()
     * looks objects up by these names.
     */
    private static final String YOUTUBE = "YouTubePlayerBridge";
    private static final String FACEBOOK = "FacebookPlayerBridge";

    /**
     * The device grants the normal permissions the manifest asks for at install.
     */
    @Before
    public void installed() {
        // Runs before every test because loading the players and clip images needs the Internet
        // permission.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET);
    }

    /**
     * Opens the main screen as a guest and goes to the Watch page from the bottom bar.
     */
    private static MainActivity openWatch() {
        return showWatch(AppHost.openMainAsGuest());
    }

    /**
     * Taps Watch in the bottom bar and waits for the category rows.
     */
    private static MainActivity showWatch(MainActivity main) {
        // The bottom bar is only tapped once the Watch layout exists, and the method returns only
        // when the category rows are laid out.
        AppHost.waitUntil(() -> main.findViewById(R.id.rv_sectioned_parent) != null);
        main.findViewById(R.id.bottom_watch).performClick();
        RecyclerView sections = main.findViewById(R.id.rv_sectioned_parent);
        AppHost.waitUntil(() -> sections.getAdapter() != null && sections.getChildCount() > 0);
        return main;
    }

    /**
     * Opens the Watch page and lets its YouTube player page finish loading.
     */
    private static MainActivity openWatchReady() {
        MainActivity main = openWatch();
        // Without the ready event the app skips player commands, so tests that expect loadVideo
        // start from here.
        page(youTubePage(main), YOUTUBE, "sendReady");
        return main;
    }

    private static WebView youTubePage(MainActivity main) {
        YouTubePlayerView view = main.findViewById(R.id.youtube_player_view);
        // The YouTube WebView is the first child of YouTubePlayerView.
        return (WebView) view.getChildAt(0);
    }

    private static WebView facebookPage(MainActivity main) {
        return main.findViewById(R.id.fbVideoPlayer);
    }

    /**
     * The player's page calls the app's JavaScript interface, as its script would.
     */
    private static void page(WebView page, String bridge, String method, Object... args) {
        // Finds the first declared method with the given name and argument count, makes it
        // accessible, and invokes it with the arguments as given, so an int such as a YouTube
        // state is passed boxed. The main looper is then run so work the bridge posted is done
        // before the test checks anything. Reflection failures become AssertionErrors, and a
        // missing method fails with its name.
        Object target = shadowOf(page).getJavascriptInterface(bridge);
        for (Method candidate : target.getClass().getDeclaredMethods()) {
            if (candidate.getName().equals(method) && candidate.getParameterCount() == args.length) {
                try {
                    candidate.setAccessible(true);
                    candidate.invoke(target, args);
                } catch (ReflectiveOperationException e) {
                    throw new AssertionError(e);
                }
                idle();
                return;
            }
        }
        throw new AssertionError("No bridge method " + method);
    }

    private static String lastScript(WebView page) {
        // Null until the app has evaluated any script on the page.
        return shadowOf(page).getLastEvaluatedJavascript();
    }

    private static void idle() {
        // Runs every task queued on the main looper.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static View row(MainActivity main, int category) {
        RecyclerView sections = main.findViewById(R.id.rv_sectioned_parent);
        // Category rows are the parent list's positions; each holds its own horizontal list of
        // clips.
        return sections.findViewHolderForAdapterPosition(category).itemView;
    }

    /**
     * The clip at position in a category's row, scrolled into view.
     */
    private static View clip(MainActivity main, int category, int position) {
        RecyclerView clips = row(main, category).findViewById(R.id.rv_section);
        clips.scrollToPosition(position);
        AppHost.waitUntil(() -> clips.findViewHolderForAdapterPosition(position) != null);
        // Scrolls the category's inner list and waits for the clip's holder to be laid out.
        return clips.findViewHolderForAdapterPosition(position).itemView;
    }

    private static void tap(View view) {
        view.performClick();
        idle();
    }

    private static String text(MainActivity main, int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    private static int image(View parent, int id) {
        // Resource id the ImageView's drawable was created from, so play and subscribe icons
        // compare as ids.
        return shadowOf(((ImageView) parent.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    private static View listenPage(MainActivity main) {
        HomeFragment home = (HomeFragment) main.getSupportFragmentManager().findFragmentById(R.id.fl_home_container);
        // The Listen page lives inside the home fragment's pager adapter.
        return home.adapter.fragmentListen.getView();
    }

    /**
     * Plays a Facebook clip of the first category, its page loaded and the video started.
     */
    private static WebView playFacebookClip(MainActivity main) {
        WebView page = facebookPage(main);
        // Clip 3 of the first category is the Facebook clip, so the Facebook player is the one
        // used.
        tap(clip(main, 0, 3));
        page(page, FACEBOOK, "onReady");
        page(page, FACEBOOK, "onStartPlaying");
        return page;
    }

    /**
     * The play button of the audio notification is tapped: the system hands its intent to the
     * audio service.
     */
    private static void tapNotificationPlay() {
        // Started the way the notification's button would start it, with the play action;
        // startCommand gets flags 0 and start id 1.
        Intent play = new Intent(RuntimeEnvironment.getApplication(), AudioService.class)
                .setAction(Constants.ACTION.PLAY_ACTION);
        Robolectric.buildService(AudioService.class, play).create().startCommand(0, 1);
        idle();
    }

    @Test
    public void youTubeClipPlaysInTheWatchPage() {
        MainActivity main = openWatch();
        WebView page = youTubePage(main);
        // Before the ready event, the page the app loaded already includes the YouTube iframe API
        // script.
        assertTrue(shadowOf(page).getLastLoadDataWithBaseURL().data.contains("https://www.youtube.com/iframe_api"));

        page(page, YOUTUBE, "sendReady");
        // On ready, the first clip is only cued at position 0.0, not started, and its title is
        // shown.
        assertEquals("cueVideo(\"pTyGJMuHbEL\",0.0)", lastScript(page));
        assertEquals("Studio Tour", text(main, R.id.titleofvideo));

        tap(clip(main, 0, 1));
        // A tap once ready uses loadVideo, which starts playback, instead of cueVideo.
        assertEquals("loadVideo(\"rT_1FJors-6\",0.0)", lastScript(page));
        assertEquals("Duet Night", text(main, R.id.titleofvideo));
        assertTrue(main.findViewById(R.id.youtube_cardview).isShown());
        assertFalse(main.findViewById(R.id.fb_cardview).isShown());
        ImageView thumbnail = clip(main, 0, 1).findViewById(R.id.iv_video);
        // The thumbnail counts as loaded only when it is a decoded bitmap 64 pixels wide.
        AppHost.waitUntil(() -> thumbnail.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) thumbnail.getDrawable()).getBitmap().getWidth() == 64);
    }

    @Test
    public void facebookClipPlaysWithTheAppsControls() {
        MainActivity main = openWatchReady();
        WebView page = facebookPage(main);

        tap(clip(main, 0, 3));
        // The Facebook page is loaded as data containing the clip's video address and the app's
        // Facebook app id.
        String loaded = shadowOf(page).getLastLoadDataWithBaseURL().data;
        assertTrue(loaded.contains("https://www.facebook.com/studiosessions/videos/500215625542034/"));
        assertTrue(loaded.contains(main.getString(R.string.facebook_app_id)));
        assertTrue(main.findViewById(R.id.fb_cardview).isShown());
        assertEquals("Band Rehearsal", text(main, R.id.titleofvideo));

        page(page, FACEBOOK, "onReady");
        page(page, FACEBOOK, "onStartPlaying");
        page(page, FACEBOOK, "onDuration", "125.6");
        assertEquals(R.drawable.pause, image(main.getWindow().getDecorView(), R.id.btn_play));
        // The 125.6-second duration rounds to 126 seconds, shown as 2:06.
        assertEquals("2:06", text(main, R.id.video_duration));
        assertFalse(main.findViewById(R.id.progress).isShown());

        // While playing, the app polls the page with sendPosition(), and the page replies through
        // onPosition.
        AppHost.waitUntil(() -> "sendPosition()".equals(lastScript(page)));
        page(page, FACEBOOK, "onPosition", "42.3");
        AppHost.waitUntil(() -> "0:42".equals(text(main, R.id.video_current_time)));
        SeekBar seekBar = main.findViewById(R.id.seek_bar);
        // Position 42.3 shows as 0:42, and the seek bar counts whole seconds, so its progress is
        // 42.
        assertEquals(42, seekBar.getProgress());

        SeekBar.OnSeekBarChangeListener drag = shadowOf(seekBar).getOnSeekBarChangeListener();
        drag.onStartTrackingTouch(seekBar);
        seekBar.setProgress(90);
        drag.onStopTrackingTouch(seekBar);
        // Progress changed during a drag is only sent once the drag ends, as a seek to that
        // second.
        assertEquals("player.seek(90)", lastScript(page));

        main.findViewById(R.id.btn_play).performClick();
        // The play button sends a pause to the page, but its icon only turns to play once the page
        // reports onPaused.
        assertEquals("player.pause()", lastScript(page));
        page(page, FACEBOOK, "onPaused");
        assertEquals(R.drawable.play, image(main.getWindow().getDecorView(), R.id.btn_play));
        main.findViewById(R.id.btn_play).performClick();
        assertEquals("player.play()", lastScript(page));
    }

    @Test
    public void fullScreenTakesTheWindowAndBackReturns() {
        MainActivity main = openWatchReady();
        playFacebookClip(main);

        tap(main.findViewById(R.id.fullscreen_button));
        // Full screen turns the activity to landscape, hides the toolbar and bottom bar, locks the
        // drawer closed and sets FLAG_FULLSCREEN on the window.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, main.getRequestedOrientation());
        assertFalse(main.toolbar.isShown());
        assertFalse(main.bottombar.isShown());
        assertEquals(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, main.drawer.getDrawerLockMode(GravityCompat.START));
        assertTrue((main.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);

        // Back first leaves full screen instead of finishing the activity, and restores each of
        // those settings.
        main.onBackPressed();
        idle();
        assertFalse(main.isFinishing());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, main.getRequestedOrientation());
        assertTrue(main.toolbar.isShown());
        assertTrue(main.bottombar.isShown());
        assertEquals(DrawerLayout.LOCK_MODE_UNLOCKED, main.drawer.getDrawerLockMode(GravityCompat.START));
        assertEquals(0, main.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN);
        assertTrue(main.findViewById(R.id.rv_sectioned_parent).isShown());
    }

    @Test
    public void viewAllPagesAsTheUserScrollsAndATapPlays() {
        MainActivity main = openWatchReady();

        tap(row(main, 0).findViewById(R.id.tv_viewAll));
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertEquals("Studio Sessions", ((TextView) sheet.findViewById(R.id.tv_title)).getText().toString());
        GridView grid = sheet.findViewById(R.id.gridview_photo);
        // The sheet's grid first loads a page of at least five clips; selecting the last one loads
        // more until there are eight.
        AppHost.waitUntil(() -> grid.getAdapter() != null && grid.getAdapter().getCount() >= 5);
        grid.setSelection(grid.getAdapter().getCount() - 1);
        AppHost.waitUntil(() -> grid.getAdapter().getCount() == 8);

        grid.setSelection(6);
        idle();
        // A grid child index is the adapter position minus the first visible position, so position
        // 6 with position 3 first visible is child 3.
        View encore = grid.getChildAt(6 - grid.getFirstVisiblePosition());
        grid.performItemClick(encore, 6, grid.getAdapter().getItemId(6));
        idle();
        // Picking a clip closes the sheet and loads that clip in the YouTube player.
        assertFalse(sheet.isShowing());
        assertEquals("Folk Hour", text(main, R.id.titleofvideo));
        assertEquals("loadVideo(\"dTKWTddB_Xh\",0.0)", lastScript(youTubePage(main)));
    }

    @Test
    public void subscriptionIsKeptByTheBackend() {
        MainActivity main = openWatchReady();

        tap(row(main, 1).findViewById(R.id.watch_category_header_subscribe));
        // The icon turns to unsubscribe once the backend has recorded the subscription.
        AppHost.waitUntil(() -> image(row(main, 1), R.id.watch_category_header_subscribe) == R.drawable.unsubscribe);

        AppHost.close(main);
        // A new activity reads subscriptions from the backend: category 1 stays subscribed and
        // category 0 stays not subscribed.
        MainActivity again = showWatch(Robolectric.buildActivity(MainActivity.class).setup().get());
        assertEquals(R.drawable.unsubscribe, image(row(again, 1), R.id.watch_category_header_subscribe));
        assertEquals(R.drawable.subscribe, image(row(again, 0), R.id.watch_category_header_subscribe));
    }

    @Test
    public void shareAsksBranchForALinkToThePlayingVideo() throws Exception {
        MainActivity main = openWatchReady();
        tap(clip(main, 0, 1));

        tap(main.findViewById(R.id.sharevideobutton));
        // AppHost.lastBranchLink returns the link request the app made; its data names the Watch
        // view, the player type, the YouTube id and the title.
        JSONObject link = AppHost.lastBranchLink(main).getJSONObject("data");
        assertEquals("Watch", link.getString("view"));
        assertEquals("youtube", link.getString("videoTypePlaying"));
        assertEquals("rT_1FJors-6", link.getString("youtubeid"));
        assertEquals("Duet Night", link.getString("titledesc"));
        // Sharing asks for a link and starts no activity at once.
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void videoNotificationOpensOnItsVideo() {
        // The guest session is opened and closed first, so the notification opens a fresh
        // activity.
        AppHost.close(AppHost.openMainAsGuest());
        Intent notification = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra("TYPE", "video").putExtra("CLIP_ID", "3302").putExtra("CATEGORY_ID", "")
                .putExtra("source", "1");
        MainActivity main = showWatch(Robolectric.buildActivity(MainActivity.class, notification).setup().get());
        // The title shown is the notification's clip, not the first clip of the page.
        AppHost.waitUntil(() -> "Show Prep".equals(text(main, R.id.titleofvideo)));

        page(youTubePage(main), YOUTUBE, "sendReady");
        // After ready, the notification's clip is cued rather than the page's first clip.
        assertEquals("cueVideo(\"5suKcNd8Zra\",0.0)", lastScript(youTubePage(main)));
    }

    @Test
    public void startingAVideoPausesTheAudio() {
        MainActivity main = AppHost.openMainAsGuest();
        AppHost.waitUntil(() -> main.findViewById(R.id.rv_sectioned_parent) != null);
        TextView listenTitle = listenPage(main).findViewById(R.id.top_track_title);
        // The Listen page has its track once the title text is filled, so play can start.
        AppHost.waitUntil(() -> listenTitle.getText().length() > 0);
        tap(listenPage(main).findViewById(R.id.exo_custom_play));
        assertTrue(ExoPlayerManager.getInstance().isPlaying());

        showWatch(main);
        page(youTubePage(main), YOUTUBE, "sendReady");
        // Clicked without running the looper, so the audio must already be paused by the click
        // itself.
        clip(main, 0, 1).performClick();
        assertFalse(ExoPlayerManager.getInstance().isPlaying());
    }

    @Test
    public void audioStartingPausesTheVideo() {
        MainActivity main = openWatchReady();
        WebView page = youTubePage(main);
        tap(clip(main, 0, 1));
        // YouTube state 1 is "playing", which makes this the video the audio must pause.
        page(page, YOUTUBE, "sendStateChange", 1);

        tapNotificationPlay();
        assertTrue(ExoPlayerManager.getInstance().isPlaying());
        // Audio starting from the notification makes the app send pauseVideo() to the YouTube
        // page.
        assertEquals("pauseVideo()", lastScript(page));
    }

    @Test
    public void mainActivityPlaysTheVideoItIsGiven() {
        MainActivity main = openWatchReady();
        tap(main.findViewById(R.id.bottom_listen));

        // Search runs in its own activity; its result is passed back to the main activity below,
        // as the system would.
        tap(main.searchbutton);
        Intent searching = shadowOf(main).getNextStartedActivity();
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class, searching).setup().get();
        ((EditText) search.findViewById(R.id.searchView)).setText("Piano");
        RecyclerView results = search.findViewById(R.id.searchVideoView);
        AppHost.waitUntil(() -> results.getChildCount() > 0);
        RecyclerView clips = results.getChildAt(0).findViewById(R.id.search_category_recycler_view);
        AppHost.waitUntil(() -> clips.getChildCount() > 0);
        tap(clips.getChildAt(0));
        // Gives the main activity the search activity's result code and intent for the request
        // that started it.
        shadowOf(main).receiveResult(searching, shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());
        idle();

        // The result switches back to Watch and loads the chosen clip with loadVideo.
        assertTrue(main.isWatch());
        assertEquals("Solo Piano", text(main, R.id.titleofvideo));
        assertEquals("loadVideo(\"VO-HbkQfyy-\",0.0)", lastScript(youTubePage(main)));
    }

    @Test
    public void commandsBeforeThePlayersAreReadyAreSkippedAndTheLastChoiceIsCued() {
        MainActivity main = openWatch();
        WebView page = youTubePage(main);
        tap(clip(main, 0, 1));
        tap(clip(main, 0, 2));
        // Before ready, neither player receives any script for the taps.
        assertNull(lastScript(page));
        assertNull(lastScript(facebookPage(main)));

        page(page, YOUTUBE, "sendReady");
        // Ready cues only the last choice, clip 2, not the earlier clip 1.
        assertEquals("cueVideo(\"ILi8IHn5kxs\",0.0)", lastScript(page));
        assertEquals("Unplugged", text(main, R.id.titleofvideo));
    }

    @Test
    public void everyChoiceOnceReadyLoadsItsVideo() {
        MainActivity main = openWatchReady();
        WebView page = youTubePage(main);

        tap(clip(main, 1, 0));
        assertEquals("loadVideo(\"S1voQG6yyzy\",0.0)", lastScript(page));
        tap(clip(main, 2, 0));
        assertEquals("loadVideo(\"dZ-tDDj8hYs\",0.0)", lastScript(page));
        tap(clip(main, 1, 0));
        // Choosing a clip again after another one loads it again; nothing skips a repeated choice.
        assertEquals("loadVideo(\"S1voQG6yyzy\",0.0)", lastScript(page));
    }

    @Test
    public void onlyThePlayingStatePausesTheAudio() {
        MainActivity main = openWatchReady();
        WebView page = youTubePage(main);
        tap(clip(main, 0, 1));
        tapNotificationPlay();
        List<AudioServiceAction> audio = new ArrayList<>();
        // Records every audio action sent on the RxBus from here on, under subscriber tag 0.
        RxBus.getInstance().subscribe(0, audio, event -> audio.add(((AudioServiceEvent) event).getAction()));

        // States 3 (buffering) and 2 (paused) do not pause the audio; only state 1 (playing) does.
        page(page, YOUTUBE, "sendStateChange", 3);
        page(page, YOUTUBE, "sendStateChange", 2);
        assertFalse(audio.contains(AudioServiceAction.PAUSE));
        page(page, YOUTUBE, "sendStateChange", 1);
        assertTrue(audio.contains(AudioServiceAction.PAUSE));
        // Unregistered so the list does not keep collecting events after this test.
        RxBus.getInstance().unregister(audio);
    }

    @Test
    public void aVideoStartingOffTheWatchPageIsPausedAtOnce() {
        MainActivity main = openWatchReady();
        WebView page = facebookPage(main);
        tap(clip(main, 0, 3));
        page(page, FACEBOOK, "onReady");

        tap(main.findViewById(R.id.bottom_listen));
        assertFalse(main.isWatch());
        // Playback that starts while another page is shown is paused at once, and the button shows
        // play.
        page(page, FACEBOOK, "onStartPlaying");
        assertEquals("player.pause()", lastScript(page));
        assertEquals(R.drawable.play, image(main.getWindow().getDecorView(), R.id.btn_play));
    }

    @Test
    public void fullScreenIsLeftByItsButtonAndWhenTheVideoEnds() {
        MainActivity main = openWatchReady();
        WebView page = playFacebookClip(main);
        View fullScreen = main.findViewById(R.id.fullscreen_button);

        tap(fullScreen);
        // A second tap of the same button leaves full screen and restores portrait and the bars.
        tap(fullScreen);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, main.getRequestedOrientation());
        assertTrue(main.toolbar.isShown());
        assertTrue(main.bottombar.isShown());

        tap(fullScreen);
        // The video ending also leaves full screen and resets the button to play.
        page(page, FACEBOOK, "onFinishPlaying");
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, main.getRequestedOrientation());
        assertTrue(main.bottombar.isShown());
        assertEquals(DrawerLayout.LOCK_MODE_UNLOCKED, main.drawer.getDrawerLockMode(GravityCompat.START));
        assertEquals(R.drawable.play, image(main.getWindow().getDecorView(), R.id.btn_play));
    }

    @Test
    public void videoLinksWithoutAKnownClipFallBackOrPlayTheirOwnUrl() {
        AppHost.close(AppHost.openMainAsGuest());
        Intent unknown = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra("TYPE", "video").putExtra("CLIP_ID", "9999").putExtra("CATEGORY_ID", "");
        MainActivity fallback = showWatch(Robolectric.buildActivity(MainActivity.class, unknown).setup().get());
        // A clip id the backend doesn't know falls back to the page's first clip.
        AppHost.waitUntil(() -> "Studio Tour".equals(text(fallback, R.id.titleofvideo)));

        Intent deepLink = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra("title", "Shared Clip").putExtra("media_type", "2")
                .putExtra("media_url", "https://www.facebook.com/radiostudio/videos/302399450690599/");
        AppHost.close(fallback);
        MainActivity linked = showWatch(Robolectric.buildActivity(MainActivity.class, deepLink).setup().get());
        AppHost.waitUntil(() -> "Shared Clip".equals(text(linked, R.id.titleofvideo)));
        assertTrue(shadowOf(facebookPage(linked)).getLastLoadDataWithBaseURL().data
                .contains("https://www.facebook.com/radiostudio/videos/302399450690599/"));
    }
}
