/*
 * Opens the main screen as a guest through AppHost against the class's backend replacement and
 * checks what happens around its pages. The share test reads the link request Branch still holds
 * in its queue, and the ad tests follow the banner view as other screens open over the pages. The
 * token test compares what the backend holds for the user before and after the messaging service
 * gets a new token. A test that needs another catalogue stops the shared static backend, starts
 * one with its own settings, and in finally puts a default one back so later tests and the class's
 * @AfterClass find a running server in the field.
 */
package dev.torrerix.android.redfm.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import backend.BackendServer;

import com.google.gson.JsonObject;

import dev.torrerix.android.redfm.AppHost;
import dev.torrerix.android.redfm.AppTest;
import dev.torrerix.android.redfm.R;
import dev.torrerix.android.redfm.fcm.MyFirebaseMessagingService;
import dev.torrerix.android.redfm.main.contest.FragmentContest;
import dev.torrerix.android.redfm.main.liveStreaming.LiveStreamingItemsDetailsActivity;
import dev.torrerix.android.redfm.signUpAndIn.SignInPreferences;

import java.time.Duration;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * What the main screen does around its pages: share links asked of Branch, the banner and the
 * interstitial ads as the server's flag says, and the device token reaching the backend.
 */
public class AroundThePagesTest extends AppTest {

    /** The device grants the app's normal permissions at install. */
    @Before
    public void installed() {
        // The Application is a new one for each test, so the grant is repeated before every test.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET);
    }

    @Test
    public void contestShareAsksBranchForALinkBuiltFromTheContest() throws Exception {
        MainActivity main = AppHost.openHome();
        main.findViewById(R.id.bottom_contest).performClick();
        // The pager changes page on the looper after the click, so the test waits until the shown
        // page is the contest fragment.
        AppHost.waitUntil(() -> AppHost.shownPage(main) instanceof FragmentContest);
        View row = firstRow(AppHost.shownPage(main).getView().findViewById(R.id.contest_list_view));
        assertEquals("Music Quiz", ((TextView) row.findViewById(R.id.contest_name_view)).getText().toString());

        row.findViewById(R.id.contest_share_button).performClick();
        // lastBranchLink answers the post body of the last create-link request in Branch's queue,
        // or null if there is none, in which case this line fails the test with a
        // NullPointerException.
        JSONObject link = AppHost.lastBranchLink(main).getJSONObject("data");
        assertEquals("Contest", link.getString("view"));
        assertEquals("Music Quiz", link.getString("contestTitle"));
        assertEquals("Answer five questions about this week's songs", link.getString("contestDesc"));
        assertEquals("http://backend.example/cms/images/contests/music_quiz_small.png", link.getString("contestImage"));
        assertEquals("Music Quiz", link.getString("$og_title"));
        // One 20 ms looper round lets any work the share posted run before the check that it
        // opened no activity.
        AppHost.waitUntil(() -> true);
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void adsOnShowTheBannerWhereThePagesAreAndNoAdLoads() {
        JsonObject catalogue = BackendServer.catalogue();
        // The flag is set on a fresh copy of the catalogue, and the backend is restarted with it,
        // so only this test sees ads on.
        catalogue.getAsJsonObject("settings").addProperty("mobileads", 1);
        backend.stop();
        backend = BackendServer.start(catalogue);
        try {
            MainActivity main = AppHost.openHome();
            View banner = main.findViewById(R.id.adView);
            View home = main.findViewById(R.id.rl_adView);
            assertTrue(banner.isShown());
            openFromDrawer(main, R.id.nav_explore);
            assertFalse(banner.isShown());
            main.onBackPressed();
            assertTrue(banner.isShown());

            openFromDrawer(main, R.id.nav_live_streaming);
            RecyclerView streams = main.findViewById(R.id.rv_livestream_category_items);
            firstRow(streams).findViewById(R.id.iv_livestream_category_profile).performClick();
            LiveStreamingItemsDetailsActivity stream = AppHost.next(main);
            // Main is paused and stopped as the device would do under the stream screen; the same
            // banner view is then found inside the stream's ad container, and after uncover it is
            // back in the home container.
            AppHost.cover(main);
            assertSame(stream.findViewById(R.id.adView_live_stream), banner.getParent());
            stream.finish();
            AppHost.uncover(main);
            assertSame(home, banner.getParent());
            main.onBackPressed();
            assertTrue(banner.isShown());

            RecyclerView rows = main.findViewById(R.id.listen_category_list_view);
            firstRow(rows).findViewById(R.id.iv_listen_category_play_pause).performClick();
            // Moves the device clock 91 seconds on while the clip plays, so delayed work in that
            // span comes due; the test then checks that no activity was started and the banner is
            // still shown.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(91));
            AppHost.waitUntil(() -> true);
            assertNull(shadowOf(main).getNextStartedActivity());
            assertTrue(banner.isShown());
        } finally {
            backend.stop();
            // AppHost.startBackend also sets the system properties again before starting the new
            // server.
            backend = AppHost.startBackend();
        }
    }

    @Test
    public void aNewDeviceTokenReachesTheBackend() {
        MainActivity main = AppHost.openHome();
        String userId = SignInPreferences.getUserId(main);
        // The token here is the one openSignIn delivered through FcmTokenHandBack before the guest
        // signed in.
        assertEquals("device-token-1", backend.deviceToken(userId));

        Robolectric.buildService(MyFirebaseMessagingService.class).create().get().onNewToken("device-token-2");
        // The service's report reaches the backend from another thread, so the test waits for it
        // under the same user id.
        AppHost.waitUntil(() -> "device-token-2".equals(backend.deviceToken(userId)));
        assertEquals("device-token-2", SignInPreferences.getdevicetoken(main));
    }

    @Test
    public void adsOffKeepTheBannerHiddenWhenAScreenOverThePagesCloses() {
        MainActivity main = AppHost.openHome();
        View banner = main.findViewById(R.id.adView);
        // With the default catalogue, whose ads flag this test leaves alone, the banner starts
        // GONE and must stay GONE after Explore closes.
        assertEquals(View.GONE, banner.getVisibility());

        openFromDrawer(main, R.id.nav_explore);
        main.onBackPressed();
        assertFalse(main.isViewVisible(R.id.fl_other_container));
        assertEquals(View.GONE, banner.getVisibility());
    }

    /** Opens the drawer from the bottom bar's "More" and taps the item. */
    private static void openFromDrawer(MainActivity main, int item) {
        main.findViewById(R.id.bottom_more).performClick();
        main.findViewById(item).performClick();
        // Runs a single 20 ms looper round so the screen the drawer item opens is in place before
        // the caller looks at it.
        AppHost.waitUntil(() -> true);
    }

    private static View firstRow(RecyclerView list) {
        // Rows are bound only after the backend's answer and a layout pass, so this waits until
        // position 0 has a view holder.
        AppHost.waitUntil(() -> list.getAdapter() != null && list.findViewHolderForAdapterPosition(0) != null);
        return list.findViewHolderForAdapterPosition(0).itemView;
    }
}
