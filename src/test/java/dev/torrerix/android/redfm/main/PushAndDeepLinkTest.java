/*
 * Drives the app's outside entry points end to end and checks where each one lands. A push is a
 * data message handed straight to the messaging service; a test then finds the notification it
 * posted, replays that notification's saved intent into the splash screen, and reads either the
 * intent the splash starts or the state of the main screen it opens. A link is a view intent for
 * the app's scheme, resolved through the package manager to the splash. Tests that use the Branch
 * shadow hand it the link's parameters after the splash is built and before its intro ends. Cold
 * cases let the intro video finish before routing; warm cases open the main screen first and close
 * it once the new one appears.
 */
package dev.torrerix.android.redfm.main;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.firebase.messaging.RemoteMessage;

import dev.torrerix.android.redfm.AppHost;
import dev.torrerix.android.redfm.AppTest;
import dev.torrerix.android.redfm.R;
import dev.torrerix.android.redfm.base.BaseAppController;
import dev.torrerix.android.redfm.fcm.MyFirebaseMessagingService;
import dev.torrerix.android.redfm.main.Listen.FragmentListen;
import dev.torrerix.android.redfm.shadows.ShadowBranch;
import dev.torrerix.android.redfm.shadows.ShadowRealTimeAudioTrack;
import dev.torrerix.android.redfm.signUpAndIn.ActivitySplashScreen;
import dev.torrerix.android.redfm.signUpAndIn.SignInPreferences;
import dev.torrerix.android.redfm.webServices.CitiesPojo;

import java.util.Arrays;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * Ways into the app from outside: a push message's notification and a Branch link, each opening
 * the content it names through the splash screen.
 */
@Config(shadows = ShadowRealTimeAudioTrack.class)
public class PushAndDeepLinkTest extends AppTest {

    /**
     * Runs before every test so the cases that play a clip can decode it and reach the audio track
     * shadow set on the class.
     */
    @Before
    public void giveTheDeviceItsAudio() {
        AppHost.installAudioDecoder();
    }

    /** A returning user with a city, the app not running. */
    private static void signedInWithCity() {
        Context context = RuntimeEnvironment.getApplication();
        // Sign-in status and city are written straight into preferences, so the splash treats the
        // device as a returning user and routes on instead of asking for a city.
        SignInPreferences.updateLoginStatus(context);
        CitiesPojo.Data city = new CitiesPojo().new Data();
        city.setCityid("1");
        city.setName("Delhi");
        city.setChannelId("101");
        SignInPreferences.updateCityPreferences(context, city);
    }

    /**
     * FCM delivers a data message to the app's messaging service; returns the notification it
     * posted with that text.
     */
    private static Notification push(String payload, String message) {
        // Only the message and an optional payload are sent; a null payload leaves the key out
        // entirely, which is how the no-payload case is built.
        RemoteMessage.Builder data = new RemoteMessage.Builder("sender@fcm.googleapis.com").addData("message", message);
        if (payload != null) {
            data.addData("payload", payload);
        }
        // A new service instance is created and run synchronously for every call, while
        // notifications from earlier pushes stay posted.
        Robolectric.buildService(MyFirebaseMessagingService.class).create().get().onMessageReceived(data.build());
        // Because older notifications remain, the match is by text, so every caller gives each
        // push a distinct message such as "Cold 0" and "Cold 1".
        for (Notification notification : shadowOf(notifications()).getAllNotifications()) {
            if (message.equals(notification.extras.getString(Notification.EXTRA_TEXT))) {
                return notification;
            }
        }
        throw new AssertionError("No notification " + message);
    }

    private static NotificationManager notifications() {
        return (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /** The user taps the notification: the system starts the activity its intent names. */
    private static ActivitySplashScreen tap(Notification notification) {
        // The saved intent is what the PendingIntent would start; asserting its component makes
        // sure every tap goes through the splash screen.
        Intent intent = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(ActivitySplashScreen.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(ActivitySplashScreen.class, intent).setup().get();
    }

    /** A Branch link is opened: the system starts the activity whose filter takes the app's scheme. */
    private static ActivitySplashScreen openLink() {
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("redfm://open")).addCategory(Intent.CATEGORY_BROWSABLE);
        // Flags of 0 resolve the way a browser's intent would; with no matching filter,
        // resolveActivity returns null and reading activityInfo throws.
        ActivityInfo target = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(link, 0).activityInfo;
        assertEquals(ActivitySplashScreen.class.getName(), target.name);
        // Setting the class makes the intent explicit to the resolved activity, so the activity
        // built is the one the filter picked.
        return Robolectric.buildActivity(ActivitySplashScreen.class, link.setClassName(target.packageName, target.name)).setup().get();
    }

    /** The intent the splash opens the main screen with, once it has routed. */
    private static Intent routed(ActivitySplashScreen splash) {
        // The splash may route only after background work finishes, so this polls with peek, which
        // leaves the intent in place, and then consumes it once with get.
        AppHost.waitUntil(() -> shadowOf(splash).peekNextStartedActivity() != null);
        return shadowOf(splash).getNextStartedActivity();
    }

    /** The notification is tapped while the app is closed; the intro video plays to its end. */
    private static Intent tappedCold(String payload, String message) {
        // Cold path: no main screen is open, and the splash routes only after the intro video has
        // ended.
        ActivitySplashScreen splash = tap(push(payload, message));
        AppHost.endIntroVideo(splash);
        return routed(splash);
    }

    private static String[] extras(Intent intent, String... names) {
        // Absent extras come back as null entries, so expected arrays can put null where an extra
        // must not be set.
        String[] values = new String[names.length];
        for (int i = 0; i < names.length; i++) {
            values[i] = intent.getStringExtra(names[i]);
        }
        return values;
    }

    private static String playing() {
        // Reads the title from the static player view of FragmentListen; callers first check that
        // exoPlayerView is not null, because it stays null until the page has been built.
        return ((TextView) FragmentListen.exoPlayerView.findViewById(R.id.exo_custom_title)).getText().toString();
    }

    private static String shown(Activity main, int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    /** The screen shown over the pages, else the page the user is on. */
    private static String screen(MainActivity main) {
        Fragment over = main.getSupportFragmentManager().findFragmentById(R.id.fl_other_container);
        // An overlay fragment counts only while its container is visible; otherwise the static
        // page name kept by BaseAppController is used, for example "Listen" or "Watch".
        if (over != null && main.isViewVisible(R.id.fl_other_container)) {
            return over.getClass().getSimpleName();
        }
        return BaseAppController.activityStatus;
    }

    private static boolean showsMessage(String text) {
        // Every dialog shown during the test is scanned, not only the latest, and it must still be
        // showing with exactly this text.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            TextView message = dialog.findViewById(android.R.id.message);
            if (dialog.isShowing() && message != null && text.contentEquals(message.getText())) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void pushedClipPlaysOnListenWhenTheAppIsClosed() {
        signedInWithCity();
        // The payload names an audio clip with its category; the next lines also pin the
        // notification's title and the channel it was posted on.
        Notification notification = push("{\"type\":\"audio\",\"clipid\":\"1002\",\"categoryid\":\"11\"}", "New on Morning Show");
        assertEquals("Red FM", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Messages", notifications().getNotificationChannel(notification.getChannelId()).getName());

        ActivitySplashScreen splash = tap(notification);
        AppHost.endIntroVideo(splash);
        MainActivity main = AppHost.next(splash);

        // The player may be built before the pushed clip is loaded, so this waits for both the
        // view and the expected title before checking for sound.
        AppHost.waitUntil(() -> FragmentListen.exoPlayerView != null && "Morning Show Episode 2".equals(playing()));
        AppHost.waitForSound();
        assertEquals("Listen", screen(main));
    }

    @Test
    public void pushedVideoIsCuedOnWatchWhileTheAppRuns() {
        // Warm path: the main screen is already open as a guest, so no intro video has to end, and
        // the old main screen is closed once the new one appears.
        MainActivity running = AppHost.openMainAsGuest();
        ActivitySplashScreen splash = tap(push("{\"type\":\"video\",\"clipid\":\"3302\"}", "Watch the show prep"));
        MainActivity main = AppHost.next(splash);
        AppHost.close(running);

        AppHost.waitUntil(() -> main.findViewById(R.id.titleofvideo) != null && "Show Prep".equals(shown(main, R.id.titleofvideo)));
        assertEquals("Watch", screen(main));
    }

    @Test
    @Config(shadows = {ShadowBranch.class, ShadowRealTimeAudioTrack.class})
    public void branchLinkPlaysItsClipOnListen() throws Exception {
        signedInWithCity();
        ActivitySplashScreen splash = openLink();
        // The parameters reach the shadow after the splash exists and before its intro ends; they
        // carry the title, description, image and MP3 that the player then shows.
        ShadowBranch.openedByLink(new JSONObject().put("+clicked_branch_link", true).put("view", "Listen")
                .put("selectedListenTitle", "Shared Morning Show").put("selectedListenDesc", "A friend shared it")
                .put("selectedListenImage", "http://backend.example/cms/images/listen/morning_show_01.png")
                .put("selectedMP3", "http://backend.example/cms/media/listen_morning_show_01.mp3"));
        AppHost.endIntroVideo(splash);
        AppHost.next(splash);

        AppHost.waitUntil(() -> FragmentListen.exoPlayerView != null && "Shared Morning Show".equals(playing()));
        AppHost.waitForSound();
    }

    @Test
    @Config(shadows = {ShadowBranch.class, ShadowRealTimeAudioTrack.class})
    public void branchLinkViewsOpenTheirScreens() throws Exception {
        MainActivity running = AppHost.openMainAsGuest();
        // Parallel arrays hold the view name sent in the link and the screen name expected from
        // screen(); "RedMike" lands on FragmentRedMic.
        String[] views = {"Watch", "RedMike", "Explore", "Contest"};
        String[] screens = {"Watch", "FragmentRedMic", "FragmentExplore", "Contest"};
        for (int i = 0; i < views.length; i++) {
            ActivitySplashScreen splash = openLink();
            ShadowBranch.openedByLink(new JSONObject().put("+clicked_branch_link", true).put("view", views[i]));
            MainActivity main = AppHost.next(splash);
            // Each round closes the previous main screen and keeps the new one, so only one stays
            // open into the next round.
            AppHost.close(running);
            running = main;
            // media_type follows the view's position, i + 2: Watch 2, RedMike 3, Explore 4,
            // Contest 5; source "2" marks a route that came from a link.
            assertArrayEquals(new String[]{String.valueOf(i + 2), "2"}, extras(main.getIntent(), "media_type", "source"));
            // The screen name is copied into a local variable so the lambda below can capture it.
            String screen = screens[i];
            AppHost.waitUntil(() -> screen.equals(screen(main)));
        }
    }

    @Test
    public void payloadTypesHandOnTheirClipWhenTheAppIsClosed() {
        signedInWithCity();
        // Each row holds a payload and the expected TYPE, CLIP_ID and CATEGORY_ID. "Audio" comes
        // out as "audio", a video with no category gives "" rather than null, and a contest
        // carries neither id.
        String[][] cases = {
                {"{\"type\":\"Audio\",\"clipid\":\"1002\",\"categoryid\":\"11\"}", "audio", "1002", "11"},
                {"{\"type\":\"originals\",\"clipid\":\"2001\",\"categoryid\":\"21\"}", "originals", "2001", "21"},
                {"{\"type\":\"live\",\"clipid\":\"7101\",\"categoryid\":\"71\"}", "live", "7101", "71"},
                {"{\"type\":\"video\",\"clipid\":\"3302\"}", "video", "3302", ""},
                {"{\"type\":\"contest\"}", "contest", null, null}};
        for (int i = 0; i < cases.length; i++) {
            Intent intent = tappedCold(cases[i][0], "Cold " + i);
            // Every payload push is routed with source "1", whichever type it names.
            assertArrayEquals(new String[]{cases[i][1], cases[i][2], cases[i][3], "1"},
                    extras(intent, "TYPE", "CLIP_ID", "CATEGORY_ID", "source"));
        }
    }

    @Test
    public void payloadClipsAreFetchedWhileTheAppRuns() {
        AppHost.openMainAsGuest();
        // Each row holds a payload and the expected TYPE, media_type, title and source. A video
        // gets no TYPE and media_type "2", live and contest get no title, and the unknown clip
        // 9999 leaves all four extras unset.
        String[][] cases = {
                {"{\"type\":\"audio\",\"clipid\":\"1002\",\"categoryid\":\"11\"}", "audio", "1", "Morning Show Episode 2", "1"},
                {"{\"type\":\"originals\",\"clipid\":\"2001\",\"categoryid\":\"21\"}", "originals", "1", "City Stories Episode 1", "1"},
                {"{\"type\":\"video\",\"clipid\":\"3302\"}", null, "2", "Show Prep", "1"},
                {"{\"type\":\"live\",\"clipid\":\"7101\",\"categoryid\":\"71\"}", "live", "1", null, "1"},
                {"{\"type\":\"contest\"}", "contest", "5", null, "1"},
                {"{\"type\":\"audio\",\"clipid\":\"9999\",\"categoryid\":\"11\"}", null, null, null, null}};
        for (int i = 0; i < cases.length; i++) {
            // The main screen is already running, so the tapped splash routes without waiting for
            // an intro video.
            Intent intent = routed(tap(push(cases[i][0], "Warm " + i)));
            // copyOfRange(1, 5) drops the payload column and keeps the four expected extras.
            assertArrayEquals(Arrays.copyOfRange(cases[i], 1, 5), extras(intent, "TYPE", "media_type", "title", "source"));
        }
    }

    @Test
    public void unreadablePayloadOpensTheAppWithTheMessage() {
        signedInWithCity();
        // Cases are text that is not JSON, an unknown type, audio with no clip id, and no payload
        // at all; each falls back to source "10" with the message and no TYPE.
        String[] payloads = {"not json", "{\"type\":\"quiz\"}", "{\"type\":\"audio\"}", null};
        for (int i = 0; i < payloads.length; i++) {
            Intent intent = tappedCold(payloads[i], "Hello " + i);
            assertArrayEquals(new String[]{"10", "Hello " + i, null}, extras(intent, "source", "notification_message", "TYPE"));
        }
        // After the cold rounds, the app is opened from its launcher so that the next push arrives
        // while the main screen runs.
        ActivitySplashScreen launcher = AppHost.launch();
        AppHost.endIntroVideo(launcher);
        MainActivity running = AppHost.next(launcher);
        MainActivity main = AppHost.next(tap(push(null, "Tune in at six")));
        AppHost.close(running);
        assertEquals("10", main.getIntent().getStringExtra("source"));
        // With the app running, the message reaches the user as a dialog on the new main screen.
        AppHost.waitUntil(() -> showsMessage("Tune in at six"));
    }
}
