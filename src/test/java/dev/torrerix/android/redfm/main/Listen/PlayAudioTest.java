/*
 * Exercises audio playback end to end: starting, pausing and skipping clips from the Listen and
 * Podcasts rows, the category details screen and the Explore view-all sheet, plus the media
 * notification, audio focus and the noisy broadcast. Every test installs the audio decoder first,
 * then opens MainActivity as a guest and waits for the Listen rows. The player is read through the
 * static FragmentListen.exoPlayerView, so one view reflects playback started from any screen.
 * Notification tests build AudioService from the intent MainActivity started and replay the
 * intents its buttons send. Drawables are compared by the resource id they were created from.
 * Tests that change the catalogue or take the network down restart the shared backend in finally.
 */
package dev.torrerix.android.redfm.main.Listen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.os.SystemClock;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import backend.BackendServer;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import dev.torrerix.android.redfm.AppHost;
import dev.torrerix.android.redfm.AppTest;
import dev.torrerix.android.redfm.R;
import dev.torrerix.android.redfm.audioManager.AudioService;
import dev.torrerix.android.redfm.audioManager.Constants;
import dev.torrerix.android.redfm.main.MainActivity;
import dev.torrerix.android.redfm.shadows.ShadowRealTimeAudioTrack;
import dev.torrerix.android.redfm.utilities.CustomProgressLayout;

import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import rana.jatin.androiddevessentials.mediaPlayers.exo.ExoPlayerManager;

/**
 * Playing the station's audio from the Listen and Podcasts pages, the category details screen and
 * the "view all" sheet, and controlling it from the player and from the media notification.
 */
@Config(shadows = ShadowRealTimeAudioTrack.class)
public class PlayAudioTest extends AppTest {

    @Before
    public void giveTheDeviceItsAudio() {
        // Runs before every test; the decoder AppHost installs has to be in place before any clip
        // is played.
        AppHost.installAudioDecoder();
    }

    private static MainActivity openListen() {
        MainActivity main = AppHost.openMainAsGuest();
        // The Listen list exists only once the page's view is inflated, so the lookup can return
        // null at first; the wait ends when it has an adapter and at least one laid-out row.
        AppHost.waitUntil(() -> {
            RecyclerView rows = main.findViewById(R.id.listen_category_list_view);
            return rows != null && rows.getAdapter() != null && rows.getChildCount() > 0;
        });
        return main;
    }

    private static View row(Activity activity, int listId, int position) {
        RecyclerView list = activity.findViewById(listId);
        // Waits until the position is laid out, so a row below the fold is bound before its view
        // is returned.
        AppHost.waitUntil(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static void tap(View root, int id) {
        root.findViewById(id).performClick();
        // The condition is already true, so this returns as soon as AppHost.waitUntil has made one
        // pass after the click.
        AppHost.waitUntil(() -> true);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static int drawable(View root, int id) {
        // Reads the resource id the drawable was created from, so assertions compare R.drawable
        // constants instead of bitmaps.
        return shadowOf(((ImageView) root.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    private static View player() {
        // A static field, so the same player view is seen from the main screen, the details screen
        // and the sheet.
        return FragmentListen.exoPlayerView;
    }

    private static String playing() {
        return text(player(), R.id.exo_custom_title);
    }

    private static boolean playerShowsPause() {
        return player().findViewById(R.id.exo_custom_pause).getVisibility() == View.VISIBLE;
    }

    private static void waitUntilPlaying(String title) {
        AppHost.waitUntil(() -> title.equals(playing()));
    }

    /** Lets the device's clock run on for that long; a one-second clip would end meanwhile. */
    private static void letTimePass(long millis) {
        // The end time is fixed before waiting, so the clock runs on for exactly millis from the
        // moment of the call.
        long end = SystemClock.uptimeMillis() + millis;
        AppHost.waitUntil(() -> SystemClock.uptimeMillis() >= end);
    }

    private static ListenDetailsActivity openDetails(MainActivity main, int listId, int position) {
        tap(row(main, listId, position), R.id.ll_listen_category_name_title);
        // AppHost.next yields the activity main started, here the details screen.
        ListenDetailsActivity details = AppHost.next(main);
        // The first page of a category holds five clips.
        waitForClips(details, 5);
        return details;
    }

    private static RecyclerView clips(Activity details) {
        return details.findViewById(R.id.rv_more_pots_item_listen_details_activity);
    }

    private static void waitForClips(Activity details, int count) {
        AppHost.waitUntil(() -> clips(details).getAdapter().getItemCount() == count);
    }

    /**
     * The system creates the service MainActivity started, as a device does, and delivers its
     * start command.
     */
    private static ServiceController<AudioService> runAudioService(MainActivity main) {
        Intent started = null;
        // Keeps the last AudioService intent if several were started, matched by component class
        // name.
        for (Intent intent : shadowOf(main).getAllStartedServices()) {
            if (intent.getComponent() != null && intent.getComponent().getClassName().equals(AudioService.class.getName())) {
                started = intent;
            }
        }
        // MainActivity must have asked for the foreground start action before the service is
        // created from that intent.
        assertEquals(Constants.ACTION.STARTFOREGROUND_ACTION, started.getAction());
        // Creates the service and delivers the start command with start id 1; tapNotification
        // continues with id 2.
        ServiceController<AudioService> service = Robolectric.buildService(AudioService.class, started)
                .create().startCommand(0, 1);
        // The foreground notification is posted after the start command, so it is awaited.
        AppHost.waitUntil(() -> shadowOf(service.get()).getLastForegroundNotification() != null);
        return service;
    }

    /** What the notification's compact view shows, as the system draws it. */
    private static View notification(AudioService service) {
        // Inflates the notification's RemoteViews as the system would, so the test can read its
        // texts and icons.
        return shadowOf(service).getLastForegroundNotification().contentView
                .apply(RuntimeEnvironment.getApplication(), null);
    }

    /**
     * The user taps a button of the notification; the system hands the service the intent the
     * button's PendingIntent carries.
     */
    private static void tapNotification(ServiceController<AudioService> service, int buttonId) {
        notification(service.get()).findViewById(buttonId).performClick();
        List<Intent> started = shadowOf(RuntimeEnvironment.getApplication()).getAllStartedServices();
        // The last started service intent is the one the tapped button's PendingIntent sent.
        Intent intent = started.get(started.size() - 1);
        // Hands the intent to the same service instance, as the system delivers a new start
        // command to a running service.
        service.withIntent(intent).startCommand(0, 2);
        AppHost.waitUntil(() -> true);
    }

    /** Opens Explore and waits until its Must Listen "view all" link shows. */
    private static View mustListenViewAll(MainActivity main) {
        // The nav item opens Explore; the view-all link appears only after its Must Listen block
        // has loaded.
        main.findViewById(R.id.nav_explore).performClick();
        AppHost.waitUntil(() -> main.findViewById(R.id.tv_viewAllMustListenExplore) != null
                && main.findViewById(R.id.tv_viewAllMustListenExplore).isShown());
        return main.findViewById(R.id.tv_viewAllMustListenExplore);
    }

    /** Taps a "view all" link and waits for the sheet it opens. */
    private static Dialog openSheet(View viewAll) {
        viewAll.performClick();
        // The sheet is the latest dialog shown after the tap.
        AppHost.waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    /** The loading, error or content state of a screen's (or sheet's) progress layout. */
    private static CustomProgressLayout progress(View root, int id) {
        return root.findViewById(id);
    }

    private static AudioManager audio() {
        return (AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE);
    }

    private static AudioManager.OnAudioFocusChangeListener focusListener() {
        // The listener of the last focus request is the one the app registered, so calling it
        // simulates the system changing focus.
        return shadowOf(audio()).getLastAudioFocusRequest().listener;
    }

    @Test
    public void listenPlaysAndPausesACategory() {
        MainActivity main = openListen();

        // Tapping the first row's play button starts its first episode.
        tap(row(main, R.id.listen_category_list_view, 0), R.id.iv_listen_category_play_pause);
        assertEquals("Morning Show Episode 1", playing());
        assertTrue(playerShowsPause());
        AppHost.waitForSound();
        // A clip's tone lasts a second, so after it ends the next episode follows by itself.
        waitUntilPlaying("Morning Show Episode 2");
        View playingRow = row(main, R.id.listen_category_list_view, 0);
        // The row now titles the episode that plays and shows the pause icon.
        assertEquals("Morning Show Episode 2", text(playingRow, R.id.tv_listen_category_title_name));
        assertEquals(R.drawable.ic_pause_category, drawable(playingRow, R.id.iv_listen_category_play_pause));

        tap(playingRow, R.id.iv_listen_category_play_pause);
        assertFalse(playerShowsPause());
        assertEquals(R.drawable.ic_play_category,
                drawable(row(main, R.id.listen_category_list_view, 0), R.id.iv_listen_category_play_pause));
        // Two seconds would let a clip end, so the title still being Episode 2 shows the pause
        // held.
        letTimePass(2000);
        assertEquals("Morning Show Episode 2", playing());

        tap(row(main, R.id.listen_category_list_view, 0), R.id.iv_listen_category_play_pause);
        assertTrue(playerShowsPause());
        // Resuming from the row continues the queue, reaching Episode 3.
        waitUntilPlaying("Morning Show Episode 3");
    }

    @Test
    public void playerNextPreviousRepeatAndShuffle() {
        MainActivity main = openListen();
        tap(row(main, R.id.listen_category_list_view, 1), R.id.iv_listen_category_play_pause);
        assertEquals("Retro Hits Episode 1", playing());

        tap(player(), R.id.exo_custom_next);
        assertEquals("Retro Hits Episode 2", playing());
        tap(player(), R.id.exo_custom_prev);
        assertEquals("Retro Hits Episode 1", playing());

        tap(player(), R.id.exo_custom_repeat);
        assertTrue(player().findViewById(R.id.exo_custom_repeat).isActivated());
        // 2.5 seconds spans more than one clip, yet repeat keeps Episode 1 playing.
        letTimePass(2500);
        assertEquals("Retro Hits Episode 1", playing());
        // Repeat is switched off again so it does not affect the shuffle steps.
        tap(player(), R.id.exo_custom_repeat);

        tap(player(), R.id.exo_custom_shuffle);
        assertTrue(player().findViewById(R.id.exo_custom_shuffle).isActivated());
        // While shuffle is on the view-all link for the current category is drawn in dark gray.
        assertEquals(ContextCompat.getColor(main, android.R.color.darker_gray),
                FragmentListen.viewAllCurrentCategory.getCurrentTextColor());
        tap(player(), R.id.exo_custom_next);
        // A shuffled next may pick any episode, so only the title's shape is checked.
        assertTrue(playing().matches(".+ Episode \\d+"));
        tap(player(), R.id.exo_custom_shuffle);
        assertFalse(player().findViewById(R.id.exo_custom_shuffle).isActivated());
    }

    @Test
    public void playAudioPlaysWhatItIsGiven() {
        MainActivity main = openListen();

        // The arguments are title, description, picture URL, media URL and the source label.
        main.playAudio("Retro Hits Episode 3", "Songs from the old days, episode 3",
                "http://backend.example/cms/images/listen/retro_hits_03.png",
                "http://backend.example/cms/media/listen_retro_hits_03.mp3", "Search");

        assertEquals("Retro Hits Episode 3", playing());
        // The expanded player shows the given title and description as well as the compact one.
        assertEquals("Retro Hits Episode 3", text(main.getWindow().getDecorView(), R.id.title_track_audioplayer));
        assertEquals("Songs from the old days, episode 3", text(main.getWindow().getDecorView(), R.id.descriptiontrack));
        assertTrue(playerShowsPause());
        AppHost.waitForSound();
    }

    @Test
    public void serviceNotificationFollowsThePlayer() {
        MainActivity main = openListen();
        // The activity must have bound to the service through a connection class nested in
        // MainActivity.
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBoundServiceConnections().stream()
                .anyMatch(connection -> connection.getClass().getEnclosingClass() == MainActivity.class));
        ServiceController<AudioService> service = runAudioService(main);
        // Before anything plays the notification shows the station's name.
        assertEquals("Listen Red Fm", text(notification(service.get()), R.id.status_bar_track_name));

        tap(row(main, R.id.listen_category_list_view, 0), R.id.iv_listen_category_play_pause);
        // The notification is redrawn after the player changes, so its title is awaited.
        AppHost.waitUntil(() -> "Morning Show Episode 1".equals(text(notification(service.get()), R.id.status_bar_track_name)));
        assertEquals(R.drawable.pause_red, drawable(notification(service.get()), R.id.status_bar_play));

        tap(player(), R.id.exo_custom_pause);
        // Pausing in the app turns the notification's button into the play icon.
        AppHost.waitUntil(() -> drawable(notification(service.get()), R.id.status_bar_play) == R.drawable.play_red);
    }

    @Test
    public void notificationButtonsDriveThePlayer() {
        MainActivity main = openListen();
        ServiceController<AudioService> service = runAudioService(main);
        tap(row(main, R.id.listen_category_list_view, 2), R.id.iv_listen_category_play_pause);
        assertEquals("Comedy Corner Episode 1", playing());

        // Each notification tap is turned into a start command the service passes to the player.
        tapNotification(service, R.id.status_bar_next);
        assertEquals("Comedy Corner Episode 2", playing());
        tapNotification(service, R.id.status_bar_prev);
        assertEquals("Comedy Corner Episode 1", playing());
        // The same play button pauses and then resumes.
        tapNotification(service, R.id.status_bar_play);
        assertFalse(playerShowsPause());
        tapNotification(service, R.id.status_bar_play);
        assertTrue(playerShowsPause());

        // Collapse stops the service and removes its foreground state.
        tapNotification(service, R.id.status_bar_collapse);
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
        assertTrue(shadowOf(service.get()).isForegroundStopped());
    }

    @Test
    public void focusLossPausesAndGainResumes() {
        MainActivity main = openListen();
        runAudioService(main);
        tap(row(main, R.id.listen_category_list_view, 0), R.id.iv_listen_category_play_pause);

        // A transient loss pauses; the following gain resumes.
        focusListener().onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT);
        AppHost.waitUntil(() -> !playerShowsPause());
        focusListener().onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
        AppHost.waitUntil(() -> playerShowsPause());
    }

    @Test
    public void focusGainResumesOnlyWhatTheLossPaused() {
        MainActivity main = openListen();
        runAudioService(main);
        tap(row(main, R.id.listen_category_list_view, 0), R.id.iv_listen_category_play_pause);
        // The user pauses before focus is lost.
        tap(player(), R.id.exo_custom_pause);

        focusListener().onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS);
        focusListener().onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
        // Gain must not resume a clip the loss did not pause; half a second gives it time to act
        // if it wrongly did.
        letTimePass(500);
        assertFalse(playerShowsPause());
    }

    @Test
    public void unpluggingHeadphonesPauses() {
        MainActivity main = openListen();
        ServiceController<AudioService> service = runAudioService(main);
        tap(row(main, R.id.listen_category_list_view, 0), R.id.iv_listen_category_play_pause);

        // The system sends this broadcast when headphones are unplugged; the player pauses and the
        // notification follows.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(AudioManager.ACTION_AUDIO_BECOMING_NOISY));
        AppHost.waitUntil(() -> !playerShowsPause());
        AppHost.waitUntil(() -> drawable(notification(service.get()), R.id.status_bar_play) == R.drawable.play_red);
    }

    @Test
    public void categoryDetailsFromListen() {
        MainActivity main = openListen();
        ListenDetailsActivity details = openDetails(main, R.id.listen_category_list_view, 0);

        assertEquals("Morning Show", text(details.getWindow().getDecorView(), R.id.tv_category_name_listen_details_activity));
        // The header shows the category's total of 12 episodes although only five are loaded.
        assertEquals("12 Episodes", text(details.getWindow().getDecorView(), R.id.tv_category_total_episode_listen_activity));
        assertEquals("Wake-up chat and requests", text(details.getWindow().getDecorView(), R.id.tv_category_description_listen_details_activity));
        ImageView picture = row(details, R.id.rv_more_pots_item_listen_details_activity, 0).findViewById(R.id.iv_listen_more_item_thumbnail);
        // The thumbnail starts as the placeholder and is replaced by a loaded bitmap.
        AppHost.waitUntil(() -> picture.getDrawable() instanceof BitmapDrawable
                && shadowOf(picture.getDrawable()).getCreatedFromResId() != R.drawable.place_holder_half);
        View loadMore = details.findViewById(R.id.btn_load_more_listen_details_activity);
        tap(details.getWindow().getDecorView(), R.id.btn_load_more_listen_details_activity);
        // Pages of five take the list from 5 to 10 and then to 12, after which load more is
        // hidden.
        waitForClips(details, 10);
        tap(details.getWindow().getDecorView(), R.id.btn_load_more_listen_details_activity);
        waitForClips(details, 12);
        assertEquals(View.GONE, loadMore.getVisibility());

        // Position 7 is the eighth clip, Episode 8.
        tap(row(details, R.id.rv_more_pots_item_listen_details_activity, 7), R.id.iv_listen_more_item_play_pause);
        assertEquals("Morning Show Episode 8", playing());
        assertEquals(R.drawable.ic_pause, drawable(row(details, R.id.rv_more_pots_item_listen_details_activity, 7),
                R.id.iv_listen_more_item_play_pause));
        // Tapping the playing clip's button again pauses it.
        tap(row(details, R.id.rv_more_pots_item_listen_details_activity, 7), R.id.iv_listen_more_item_play_pause);
        assertFalse(playerShowsPause());
        // Next continues from the paused clip to Episode 9.
        tap(player(), R.id.exo_custom_next);
        assertEquals("Morning Show Episode 9", playing());
        AppHost.waitForSound();

        tap(row(details, R.id.rv_more_pots_item_listen_details_activity, 7), R.id.iv_listen_more_item_share);
        letTimePass(1000);
        // Sharing here starts no activity within a second.
        assertNull(shadowOf(details).peekNextStartedActivity());
    }

    @Test
    public void viewAllOfThePlayingCategoryOpensItsDetails() {
        MainActivity main = openListen();
        tap(row(main, R.id.listen_category_list_view, 2), R.id.iv_listen_category_play_pause);

        // The view-all link on the Listen page opens the details of the category that plays.
        FragmentListen.viewAllCurrentCategory.performClick();
        ListenDetailsActivity details = AppHost.next(main);
        waitForClips(details, 5);
        assertEquals("Comedy Corner", text(details.getWindow().getDecorView(), R.id.tv_category_name_listen_details_activity));
        // Comedy Corner Episode 1 plays, so its clip shows the pause icon.
        assertEquals(R.drawable.ic_pause, drawable(row(details, R.id.rv_more_pots_item_listen_details_activity, 0),
                R.id.iv_listen_more_item_play_pause));
    }

    @Test
    public void likeAndUnlikeAreKeptByTheBackend() {
        MainActivity main = openListen();
        ListenDetailsActivity details = openDetails(main, R.id.listen_category_list_view, 1);

        // After a like the button shows ic_dislike; reopening the screen shows that state read
        // back from the backend.
        tap(row(details, R.id.rv_more_pots_item_listen_details_activity, 2), R.id.iv_listen_more_item_like);
        AppHost.waitUntil(() -> drawable(row(details, R.id.rv_more_pots_item_listen_details_activity, 2),
                R.id.iv_listen_more_item_like) == R.drawable.ic_dislike);
        details.finish();
        ListenDetailsActivity again = openDetails(main, R.id.listen_category_list_view, 1);
        assertEquals(R.drawable.ic_dislike, drawable(row(again, R.id.rv_more_pots_item_listen_details_activity, 2),
                R.id.iv_listen_more_item_like));

        // Tapping again removes the like, and a third, fresh screen shows ic_like.
        tap(row(again, R.id.rv_more_pots_item_listen_details_activity, 2), R.id.iv_listen_more_item_like);
        AppHost.waitUntil(() -> drawable(row(again, R.id.rv_more_pots_item_listen_details_activity, 2),
                R.id.iv_listen_more_item_like) == R.drawable.ic_like);
        again.finish();
        ListenDetailsActivity third = openDetails(main, R.id.listen_category_list_view, 1);
        assertEquals(R.drawable.ic_like, drawable(row(third, R.id.rv_more_pots_item_listen_details_activity, 2),
                R.id.iv_listen_more_item_like));
    }

    @Test
    public void subscribeTogglesAndTheListenPageFollows() {
        MainActivity main = openListen();
        ListenDetailsActivity details = openDetails(main, R.id.listen_category_list_view, 3);
        View bell = details.findViewById(R.id.iv_category_subscribe_listen_details_activity);

        bell.performClick();
        // The bell turns active on the details screen and the Listen row follows.
        AppHost.waitUntil(() -> drawable(details.getWindow().getDecorView(),
                R.id.iv_category_subscribe_listen_details_activity) == R.drawable.subscribe_active);
        AppHost.waitUntil(() -> drawable(row(main, R.id.listen_category_list_view, 3),
                R.id.iv_listen_category_subscribe_bell) == R.drawable.subscribe_active);
        details.finish();

        // Reloading the Listen list keeps the subscription, since it is read from the backend.
        main.updateCitySpinner();
        AppHost.waitUntil(() -> drawable(row(main, R.id.listen_category_list_view, 3),
                R.id.iv_listen_category_subscribe_bell) == R.drawable.subscribe_active);

        ListenDetailsActivity again = openDetails(main, R.id.listen_category_list_view, 3);
        again.findViewById(R.id.iv_category_subscribe_listen_details_activity).performClick();
        AppHost.waitUntil(() -> drawable(again.getWindow().getDecorView(),
                R.id.iv_category_subscribe_listen_details_activity) == R.drawable.subscribe_disactive);
        AppHost.waitUntil(() -> drawable(row(main, R.id.listen_category_list_view, 3),
                R.id.iv_listen_category_subscribe_bell) == R.drawable.subscribe_disactive);
    }

    @Test
    public void lastClipLoadsTheNextPageAndPlaysOn() {
        MainActivity main = openListen();
        ListenDetailsActivity details = openDetails(main, R.id.listen_category_list_view, 0);

        // Position 4 is the last clip of the first page.
        tap(row(details, R.id.rv_more_pots_item_listen_details_activity, 4), R.id.iv_listen_more_item_play_pause);
        assertEquals("Morning Show Episode 5", playing());
        // When it ends the next page is fetched, 5 to 10 clips, and Episode 6 plays on.
        waitForClips(details, 10);
        waitUntilPlaying("Morning Show Episode 6");
    }

    @Test
    public void podcastsPlayACategoryAndOpenItsDetails() {
        MainActivity main = openListen();
        main.findViewById(R.id.bottom_podcasts).performClick();
        RecyclerView rows = main.findViewById(R.id.originals_listen_category_list_view);
        AppHost.waitUntil(() -> rows.getAdapter() != null && rows.getChildCount() > 0);

        tap(row(main, R.id.originals_listen_category_list_view, 0), R.id.iv_listen_category_play_pause);
        assertEquals("City Stories Episode 1", playing());
        AppHost.waitForSound();

        ListenDetailsActivity details = openDetails(main, R.id.originals_listen_category_list_view, 1);
        // The details screen carries the Podcasts heading when opened from that page.
        assertEquals("Podcasts", text(details.getWindow().getDecorView(), R.id.tv_category_title));
        assertEquals("Tech Talk", text(details.getWindow().getDecorView(), R.id.tv_category_name_listen_details_activity));
        tap(details.getWindow().getDecorView(), R.id.btn_load_more_listen_details_activity);
        // Tech Talk's second page adds a single clip, giving 6.
        waitForClips(details, 6);
        tap(row(details, R.id.rv_more_pots_item_listen_details_activity, 5), R.id.iv_listen_more_item_play_pause);
        assertEquals("Tech Talk Episode 6", playing());
    }

    @Test
    public void viewAllSheetPagesAndATapPlays() {
        JsonObject catalogue = BackendServer.catalogue();
        JsonArray mustListen = catalogue.getAsJsonObject("explore").getAsJsonObject("mustListen").getAsJsonArray("clips");
        // Clears the eighth Must Listen clip's picture.
        mustListen.get(7).getAsJsonObject().addProperty("postimage", "");
        backend.stop();
        backend = BackendServer.start(catalogue);
        try {
            MainActivity main = openListen();
            Dialog sheet = openSheet(mustListenViewAll(main));
            GridView grid = sheet.findViewById(R.id.gridview_photo);
            AppHost.waitUntil(() -> grid.getAdapter().getCount() >= 5);
            // Selecting the last cell makes the grid fetch its next page, up to 8 clips.
            grid.setSelection(grid.getAdapter().getCount() - 1);
            AppHost.waitUntil(() -> grid.getAdapter().getCount() == 8);

            // The last clip has no picture: its cell, one that showed a picture before it was
            // scrolled off, shows the placeholder.
            grid.setSelection(0);
            // Waits until the top cells show real pictures, so a cell later reused for the last
            // clip held a picture before.
            AppHost.waitUntil(() -> grid.getFirstVisiblePosition() == 0 && grid.getChildCount() >= 4
                    && drawable(grid.getChildAt(2), R.id.iv_starInterview_photo) != R.drawable.place_holder_small
                    && drawable(grid.getChildAt(3), R.id.iv_starInterview_photo) != R.drawable.place_holder_small);
            // Scrolls twice by the third cell's top offset until position 7 is on screen.
            int row = grid.getChildAt(2).getTop();
            grid.scrollListBy(row);
            grid.scrollListBy(row);
            AppHost.waitUntil(() -> grid.getLastVisiblePosition() == 7);
            // Child views are indexed from the first visible position, so position 7 is found by
            // subtracting it.
            View last = grid.getChildAt(7 - grid.getFirstVisiblePosition());
            assertEquals(R.drawable.place_holder_small, drawable(last, R.id.iv_starInterview_photo));

            // Position 6 is Red Carpet Classics; playing it closes the sheet and hides the
            // other-content container.
            grid.performItemClick(grid.getChildAt(0), 6, 6);
            AppHost.waitUntil(() -> "Red Carpet Classics".equals(playing()));
            assertFalse(sheet.isShowing());
            assertFalse(main.isViewVisible(R.id.fl_other_container));
            AppHost.waitForSound();
        } finally {
            backend.stop();
            backend = AppHost.startBackend();
        }
    }

    @Test
    public void viewAllSheetRetryAfterAFailedPageShowsTheGrid() {
        MainActivity main = openListen();
        View viewAll = mustListenViewAll(main);
        backend.stop();
        Dialog sheet;
        try {
            sheet = openSheet(viewAll);
            // With the server down the sheet's first page fails and its progress layout shows the
            // error state.
            AppHost.waitUntil(() -> progress(sheet.getWindow().getDecorView(), R.id.customProgressLayout).isError());
        } finally {
            backend = AppHost.startBackend();
        }

        // Tapping the error layout retries; the first page of five arrives and the content state
        // returns.
        tap(sheet.getWindow().getDecorView(), R.id.errorStateRelativeLayout);
        GridView grid = sheet.findViewById(R.id.gridview_photo);
        AppHost.waitUntil(() -> grid.getAdapter().getCount() == 5);
        assertTrue(progress(sheet.getWindow().getDecorView(), R.id.customProgressLayout).isContent());
    }

    @Test
    public void omnyEventsAreBuiltFromWhatPlays() {
        MainActivity main = openListen();
        // Clears earlier logs so the first event read is this test's Start.
        ShadowLog.clear();

        tap(row(main, R.id.listen_category_list_view, 0), R.id.iv_listen_category_play_pause);
        tap(player(), R.id.exo_custom_pause);

        AppHost.waitUntil(() -> ShadowToast.getLatestToast() != null);
        // The toast shows a request URL on the omny.fm traffic host.
        assertTrue(ShadowToast.getTextOfLatestToast().contains("traffic.omny.fm"));
        List<ShadowLog.LogItem> events = ShadowLog.getLogsForTag("analytis");
        // The first event is a Start and the last a Stop, each for clip 1001.
        assertTrue(events.get(0).msg.contains("\"ClipId\":\"1001\""));
        assertTrue(events.get(0).msg.contains("\"Type\":\"Start\""));
        assertTrue(events.get(events.size() - 1).msg.contains("\"ClipId\":\"1001\""));
        assertTrue(events.get(events.size() - 1).msg.contains("\"Type\":\"Stop\""));
    }

    @Test
    public void aCategoryWithoutClipsIsListedWhileAnotherPlays() {
        JsonObject catalogue = BackendServer.catalogue();
        // Empties the fourth Listen category's clips.
        catalogue.getAsJsonArray("listen").get(3).getAsJsonObject().add("clips", new JsonArray());
        backend.stop();
        backend = BackendServer.start(catalogue);
        try {
            MainActivity main = openListen();
            assertEquals("0 Episodes", text(row(main, R.id.listen_category_list_view, 3), R.id.tv_listen_category_episode));

            tap(row(main, R.id.listen_category_list_view, 0), R.id.iv_listen_category_play_pause);
            assertEquals("Morning Show Episode 1", playing());
            // The empty category keeps its play icon while another category plays.
            assertEquals(R.drawable.ic_play_category,
                    drawable(row(main, R.id.listen_category_list_view, 3), R.id.iv_listen_category_play_pause));
        } finally {
            backend.stop();
            backend = AppHost.startBackend();
        }
    }

    @Test
    public void viewAllWhileTheListenListFailedToLoadStaysOnThePage() {
        MainActivity main = openListen();
        main.findViewById(R.id.bottom_podcasts).performClick();
        View podcast = row(main, R.id.originals_listen_category_list_view, 0);
        // The Listen page's view is kept after switching to Podcasts.
        View listen = AppHost.home(main).adapter.fragmentListen.getView();
        backend.stop();
        try {
            // Reloading with the server down leaves the Listen list in its error state.
            main.updateCitySpinner();
            AppHost.waitUntil(() -> progress(listen, R.id.customProgressLayoutListen).isError());
            tap(podcast, R.id.iv_listen_category_play_pause);

            FragmentListen.viewAllCurrentCategory.performClick();
            AppHost.waitUntil(() -> true);
            // With no Listen categories loaded, view all starts no details screen.
            assertNull(shadowOf(main).peekNextStartedActivity());
        } finally {
            backend = AppHost.startBackend();
        }
    }

    @Test
    public void lastClipWithTheNetworkDownShowsTheErrorAndItsRetryLoadsOn() {
        MainActivity main = openListen();
        View listen = AppHost.home(main).adapter.fragmentListen.getView();
        tap(row(main, R.id.listen_category_list_view, 1), R.id.iv_listen_category_play_pause);
        backend.stop();
        try {
            // From Episode 1, previous moves to Episode 5, the last clip of the loaded page, and
            // the next page's fetch fails.
            tap(player(), R.id.exo_custom_prev);
            assertEquals("Retro Hits Episode 5", playing());
            AppHost.waitUntil(() -> progress(listen, R.id.customProgressLayoutListen).isError());
        } finally {
            backend = AppHost.startBackend();
        }

        // Retrying from the error layout loads the page and enables next again.
        tap(listen, R.id.errorStateRelativeLayout);
        AppHost.waitUntil(() -> player().findViewById(R.id.exo_custom_next).isEnabled());
        assertTrue(progress(listen, R.id.customProgressLayoutListen).isContent());
    }

    @Test
    public void detailsWithTheNetworkDownShowTheErrorAndTheirRetryLoadsOn() {
        MainActivity main = openListen();
        backend.stop();
        ListenDetailsActivity details;
        try {
            // Opening details with the server down gives the error state; retrying loads the first
            // five clips.
            tap(row(main, R.id.listen_category_list_view, 0), R.id.ll_listen_category_name_title);
            details = AppHost.next(main);
            AppHost.waitUntil(() -> progress(details.getWindow().getDecorView(), R.id.cpl_listen_details_activity).isError());
        } finally {
            backend = AppHost.startBackend();
        }
        View screen = details.getWindow().getDecorView();
        tap(screen, R.id.errorStateRelativeLayout);
        waitForClips(details, 5);
        assertTrue(progress(screen, R.id.cpl_listen_details_activity).isContent());

        backend.stop();
        try {
            // Playing the last loaded clip offline makes the next-page fetch fail; the retry then
            // loads 10.
            tap(row(details, R.id.rv_more_pots_item_listen_details_activity, 4), R.id.iv_listen_more_item_play_pause);
            assertEquals("Morning Show Episode 5", playing());
            AppHost.waitUntil(() -> progress(screen, R.id.cpl_listen_details_activity).isError());
        } finally {
            backend = AppHost.startBackend();
        }
        tap(screen, R.id.errorStateRelativeLayout);
        waitForClips(details, 10);
        assertTrue(progress(screen, R.id.cpl_listen_details_activity).isContent());
    }

    @Test
    public void detailsOfAnotherCategoryShareTheirClipAndGiveThePlayerBack() throws Exception {
        // Sharing builds a Branch link once the INTERNET permission is granted.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET);
        MainActivity main = openListen();
        tap(row(main, R.id.listen_category_list_view, 1), R.id.iv_listen_category_play_pause);
        ListenDetailsActivity details = openDetails(main, R.id.listen_category_list_view, 0);

        tap(row(details, R.id.rv_more_pots_item_listen_details_activity, 0), R.id.iv_listen_more_item_share);
        // The link's data names the shared clip and its category.
        JSONObject link = AppHost.lastBranchLink(details).getJSONObject("data");
        assertEquals("Morning Show Episode 1", link.getString("selectedListenTitle"));
        assertEquals("11", link.getString("selectedCategory"));

        AppHost.close(details);
        // After the details screen closes, previous acts on the Retro Hits queue that played
        // before, going to Episode 5.
        tap(player(), R.id.exo_custom_prev);
        assertEquals("Retro Hits Episode 5", playing());
        AppHost.waitUntil(() -> player().findViewById(R.id.exo_custom_next).isEnabled());
    }

    @Test
    public void focusGainRestoresOnlyTheVolumeDuckingLowered() {
        MainActivity main = openListen();
        runAudioService(main);
        audio().setStreamVolume(AudioManager.STREAM_MUSIC, 10, 0);

        focusListener().onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK);
        // Ducking from volume 10 lowers it to 4, and gain restores 10.
        AppHost.waitUntil(() -> audio().getStreamVolume(AudioManager.STREAM_MUSIC) == 4);
        focusListener().onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
        AppHost.waitUntil(() -> audio().getStreamVolume(AudioManager.STREAM_MUSIC) == 10);

        // A non-ducking loss leaves the volume alone, so gain must keep the 8 the user set.
        audio().setStreamVolume(AudioManager.STREAM_MUSIC, 8, 0);
        focusListener().onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT);
        focusListener().onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
        letTimePass(500);
        assertEquals(8, audio().getStreamVolume(AudioManager.STREAM_MUSIC));
    }

    @Test
    public void focusGainAfterTheAppClosedPlaysNothing() {
        MainActivity main = openListen();
        ServiceController<AudioService> service = runAudioService(main);
        tap(row(main, R.id.listen_category_list_view, 0), R.id.iv_listen_category_play_pause);
        focusListener().onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT);
        AppHost.waitUntil(() -> drawable(notification(service.get()), R.id.status_bar_play) == R.drawable.play_red);

        // The user closes the app; the system delivers the unbind of its last client.
        AppHost.close(main);
        // The unbind is delivered after the activity closes, as for the service's last client.
        service.unbind();
        AppHost.waitUntil(() -> true);

        focusListener().onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
        letTimePass(500);
        // Gain then plays nothing, and the notification keeps the play icon.
        assertFalse(ExoPlayerManager.getInstance().isPlaying());
        assertEquals(R.drawable.play_red, drawable(notification(service.get()), R.id.status_bar_play));
    }
}
