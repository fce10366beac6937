package dev.torrerix.android.redfm;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Context;
import android.content.Intent;
import android.media.MediaFormat;
import android.os.Looper;
import android.widget.Spinner;
import android.widget.VideoView;

import androidx.fragment.app.Fragment;
import androidx.test.platform.app.InstrumentationRegistry;

import backend.BackendServer;

import com.google.android.exoplayer2.mediacodec.MediaCodecUtil;
import com.google.firebase.messaging.FcmTokenHandBack;

import dev.torrerix.android.redfm.main.MainActivity;
import dev.torrerix.android.redfm.main.homeFragment.HomeFragment;
import dev.torrerix.android.redfm.signUpAndIn.ActivitySelectCity;
import dev.torrerix.android.redfm.signUpAndIn.ActivitySignIn;
import dev.torrerix.android.redfm.signUpAndIn.ActivitySplashScreen;

import io.branch.referral.ServerRequest;

import rana.jatin.androiddevessentials.mediaPlayers.exo.ExoPlayerManager;

import java.lang.reflect.Method;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.shadows.MediaCodecInfoBuilder;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowMediaCodecList;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/**
 * Plays the device's part for the tests and the start: launches the app as the launcher does,
 * lets the intro video end, opens each activity the app starts, and waits for the backend's
 * answers to reach the main thread.
 */
public final class AppHost {

    /**
     * How long a wait may take in real time. Under a full run, the re-layouts of a long list while a
     * clip plays on (categoryDetailsFromListen) took more than 30 s on a busy two-core machine.
     */
    private static final long TIMEOUT_MS = 60000;

    private static BackendServer backend;

    private AppHost() {
    }

    /**
     * Starts the backend replacement. The JVM first names its VM as a device's does, so that
     * libraries which look for it (Retrofit) deliver their callbacks on the main thread, and
     * twitter4j's configuration (read from twitter4j.* system properties) names Twitter's API and
     * OAuth URLs on an http host that the proxy setting brings to the backend's Twitter stand-in.
     */
    public static BackendServer startBackend() {
        System.setProperty("java.vm.name", "Dalvik");
        String twitter = "http://" + BackendServer.TWITTER_HOST + "/";
        System.setProperty("twitter4j.restBaseURL", twitter + "1.1/");
        System.setProperty("twitter4j.oauth.requestTokenURL", twitter + "oauth/request_token");
        System.setProperty("twitter4j.oauth.authorizationURL", twitter + "oauth/authorize");
        System.setProperty("twitter4j.oauth.accessTokenURL", twitter + "oauth/access_token");
        System.setProperty("twitter4j.oauth.authenticationURL", twitter + "oauth/authenticate");
        System.setProperty("twitter4j.oauth2.tokenURL", twitter + "oauth2/token");
        backend = BackendServer.start();
        return backend;
    }

    public static ActivitySplashScreen launch() {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        return Robolectric.buildActivity(ActivitySplashScreen.class, intent).setup().get();
    }

    /**
     * Launches the app as a new user does and goes on to the sign-in screen, with the device token
     * Firebase would have registered.
     */
    public static ActivitySignIn openSignIn() {
        ActivitySplashScreen splash = launch();
        endIntroVideo(splash);
        ActivitySignIn signIn = next(splash);
        FcmTokenHandBack.deliver(signIn, "device-token-1");
        return signIn;
    }

    /**
     * Goes the way a new user does, as a guest who keeps the first city offered, to the main
     * screen, and waits until it has loaded, as the user acts once it has.
     */
    public static MainActivity openMainAsGuest() {
        ActivitySignIn signIn = openSignIn();
        signIn.findViewById(R.id.skip_button).performClick();
        ActivitySelectCity city = next(signIn);
        Spinner cities = city.findViewById(R.id.SpinnerSelectCity);
        waitUntil(() -> cities.getAdapter() != null && cities.getAdapter().getCount() > 0);
        city.findViewById(R.id.NextButtonCitySelect).performClick();
        MainActivity main = next(city);
        settle();
        return main;
    }

    /** Bytes of sound the device's audio output has been given. */
    private static final AtomicLong soundOut = new AtomicLong();
    private static final ShadowAudioTrack.OnAudioDataWrittenListener speaker =
            (track, data, format) -> soundOut.addAndGet(data.length);

    /**
     * Gives the device its raw audio decoder, the one a device passes PCM through (the backend's
     * WAV tones are PCM), so that ExoPlayer really prepares and plays what it fetched, and its
     * speaker. ExoPlayer keeps the decoders it looked up before, so its lookup cache is emptied.
     */
    public static void installAudioDecoder() {
        soundOut.set(0);
        ShadowAudioTrack.removeAudioDataListener(speaker);
        ShadowAudioTrack.addAudioDataListener(speaker);
        String name = "c2.android.raw.decoder";
        MediaFormat format = new MediaFormat();
        format.setString(MediaFormat.KEY_MIME, MediaFormat.MIMETYPE_AUDIO_RAW);
        ShadowMediaCodecList.addCodec(MediaCodecInfoBuilder.newBuilder().setName(name)
                .setCapabilities(MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder()
                        .setMediaFormat(format).build())
                .build());
        ShadowMediaCodec.addDecoder(name, new ShadowMediaCodec.CodecConfig(64000, 64000, (in, out) -> out.put(in)));
        MediaCodecUtil.clearDecoderInfoCache();
    }

    /**
     * Waits until the device's speaker has had sound since the decoder was installed; playback
     * may have written a whole short tone before this is called.
     */
    public static void waitForSound() {
        waitUntil(() -> soundOut.get() > 0);
    }

    /**
     * The intro video reaches its end, as the device's media player would report.
     */
    public static void endIntroVideo(Activity splash) {
        VideoView video = splash.findViewById(R.id.fullScreenVideoView);
        shadowOf(video).getOnCompletionListener().onCompletion(null);
    }

    /**
     * Waits until the activity starts another one, then creates, starts and resumes it.
     */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T next(Activity from) {
        waitUntil(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull(intent.getComponent());
        try {
            Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Runs the main looper until the condition holds, as answers arrive from other threads. The
     * device's clock moves on with the real one meanwhile, so delayed work comes due.
     */
    public static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + TIMEOUT_MS;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.getAsBoolean()) {
                return;
            }
            nextRound(end, 20, "Timed out waiting for the app");
        }
    }

    /** Fails a wait that has gone past its end, else lets other threads work for a while. */
    private static void nextRound(long end, long sleepMillis, String timedOut) {
        if (System.currentTimeMillis() > end) {
            throw new AssertionError(timedOut);
        }
        try {
            Thread.sleep(sleepMillis);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Waits until the app has loaded what it asked for: the backend has answered everything and
     * nothing has come to the main looper from another thread for ten rounds of waitUntil's step.
     */
    private static void settle() {
        quiet(10, Duration.ofMillis(20), () -> { });
    }

    /**
     * Ends the app's work with the test, as its process's end would: the answers it still waits
     * for come in while the test's screens are there, its player is released and its timers (the
     * sliders', the video seek bar's) are cancelled. It returns once the backend has answered
     * everything and nothing has come to the main looper from another thread for two seconds of
     * device time (the delay libraries' own loopers wait on, such as Picasso's batches and
     * retries), so nothing the test started reaches the next one's.
     */
    public static void endWork() {
        ExoPlayerManager.getInstance().releasePlayer();
        quiet(20, Duration.ofMillis(100), AppHost::cancelTimers);
    }

    private static void quiet(int rounds, Duration step, Runnable eachRound) {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        long end = System.currentTimeMillis() + TIMEOUT_MS;
        for (int quietRounds = 0; quietRounds < rounds; ) {
            eachRound.run();
            quietRounds = backend.answeredAll() && looper.isIdle() ? quietRounds + 1 : 0;
            looper.idleFor(step);
            nextRound(end, 10, "The app's work did not end");
        }
    }

    /** Cancels every java.util.Timer that is running, as Timer.cancel does from its own thread. */
    private static void cancelTimers() {
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread.getClass().getName().equals("java.util.TimerThread")) {
                Object queue = ReflectionHelpers.getField(thread, "queue");
                synchronized (queue) {
                    ReflectionHelpers.setField(thread, "newTasksMayBeScheduled", false);
                    ReflectionHelpers.callInstanceMethod(queue, "clear");
                    queue.notify();
                }
            }
        }
    }

    /**
     * The latest link the app asked Branch for, waiting in Branch's queue for its server.
     */
    public static JSONObject lastBranchLink(Context context) throws ReflectiveOperationException {
        Class<?> queueClass = Class.forName("io.branch.referral.ServerRequestQueue");
        Method getInstance = queueClass.getMethod("getInstance", Context.class);
        Method getSize = queueClass.getMethod("getSize");
        Method peekAt = queueClass.getDeclaredMethod("peekAt", int.class);
        getInstance.setAccessible(true);
        getSize.setAccessible(true);
        peekAt.setAccessible(true);
        Object queue = getInstance.invoke(null, context);
        JSONObject link = null;
        for (int i = 0; i < (int) getSize.invoke(queue); i++) {
            ServerRequest request = (ServerRequest) peekAt.invoke(queue, i);
            if (request.getClass().getSimpleName().equals("ServerRequestCreateUrl")) {
                link = request.getPost();
            }
        }
        return link;
    }

    /** The device's part when a screen of the app opens over the activity: it pauses and stops. */
    public static void cover(Activity activity) {
        ReflectionHelpers.callInstanceMethod(Activity.class, activity, "performPause");
        ReflectionHelpers.callInstanceMethod(Activity.class, activity, "performStop",
                ClassParameter.from(boolean.class, false), ClassParameter.from(String.class, "covered"));
    }

    /** The device's part when the screen over the activity closes: it restarts and resumes. */
    public static void uncover(Activity activity) {
        ReflectionHelpers.callInstanceMethod(Activity.class, activity, "performRestart",
                ClassParameter.from(boolean.class, true));
        ReflectionHelpers.callInstanceMethod(Activity.class, activity, "performResume",
                ClassParameter.from(boolean.class, false), ClassParameter.from(String.class, "uncovered"));
    }

    /** As FLAG_ACTIVITY_CLEAR_TOP does, the system closes the main screen a new one replaces. */
    public static void close(Activity replaced) {
        Instrumentation system = InstrumentationRegistry.getInstrumentation();
        replaced.finish();
        system.callActivityOnPause(replaced);
        system.callActivityOnStop(replaced);
        system.callActivityOnDestroy(replaced);
    }

    /** Goes the way a new guest does to the main screen and waits for its pager. */
    public static MainActivity openHome() {
        MainActivity main = openMainAsGuest();
        waitUntil(() -> home(main) != null);
        return main;
    }

    public static HomeFragment home(MainActivity main) {
        return (HomeFragment) main.getSupportFragmentManager().findFragmentById(R.id.fl_home_container);
    }

    /** The page the pager shows. */
    public static Fragment shownPage(MainActivity main) {
        HomeFragment home = home(main);
        return home.adapter.getItem(home.viewPager.getCurrentItem());
    }
}
