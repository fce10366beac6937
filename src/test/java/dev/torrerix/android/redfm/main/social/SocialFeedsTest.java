/*
 * Drives the Social screen end to end through the main activity. The backend serves the tweets,
 * the Twitter login and the like, retweet and reply records, while ShadowGraphRequest is answered
 * with the page posts built here. openSocial opens the screen from the drawer and answers each
 * Graph path before returning the list. The row helpers then read, tap and share single posts.
 * Twitter actions need a token, so a test taps once, logs in through logInOnTwitter, and taps
 * again.
 */
package dev.torrerix.android.redfm.main.social;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.AccessToken;
import com.facebook.FacebookActivity;

import dev.torrerix.android.redfm.AppHost;
import dev.torrerix.android.redfm.AppTest;
import dev.torrerix.android.redfm.R;
import dev.torrerix.android.redfm.main.MainActivity;
import dev.torrerix.android.redfm.shadows.ShadowGraphRequest;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

/**
 * The social feed: the station's and the city's tweets (from the backend's Twitter stand-in) and
 * Facebook page posts (answered as Graph would) in one list, its videos, the Twitter actions with
 * their login, and the share menu.
 */
@Config(shadows = ShadowGraphRequest.class)
public class SocialFeedsTest extends AppTest {

    /**
     * Graph id of the station's page; openSocial answers both the page itself and its posts under
     * it.
     */
    private static final String PAGE = "YOUR_FACEBOOK_PAGE_ID";
    private static final String CITY_PAGE = "radio.delhi";
    /**
     * Video sources given to the two video posts; the playback test registers both with
     * ShadowMediaPlayer so the shadow player can prepare them.
     */
    private static final String STUDIO_VIDEO = "https://scontent.xx.fbcdn.net/v/t42/studio.mp4";
    private static final String DANCE_VIDEO = "https://scontent.xx.fbcdn.net/v/t42/dance.mp4";
    /**
     * Status id the backend gives the morning tweet; favorites, retweets and reply targets are all
     * checked against it.
     */
    private static final long MORNING_TWEET = 1200000000000000101L;

    @Test
    public void feedShowsTweetsAndPagePostsWithPictures() throws Exception {
        RecyclerView feed = openSocial(AppHost.openMainAsGuest());

        RecyclerView.ViewHolder tweet = row(feed, "Morning show is live");
        assertEquals("The Station", text(tweet, R.id.tv_fb_userName));
        assertEquals("@YOUR_TWITTER_SCREEN_NAME", text(tweet, R.id.tv_userHandler));
        // Both the tweet's image and the author picture must finish loading into real bitmaps, not
        // just keep the app's redfm resource.
        waitForPicture(tweet.itemView.findViewById(R.id.cover));
        waitForPicture(tweet.itemView.findViewById(R.id.user_pic));
        RecyclerView.ViewHolder post = row(feed, "Our winter playlist");
        assertEquals("The Station", text(post, R.id.tv_fb_userName));
        // A Facebook post hides the like (fav) button, which only serves tweets.
        assertEquals(View.GONE, post.itemView.findViewById(R.id.ib_fav).getVisibility());
    }

    @Test
    public void feedMergesStationAndCityPostsOfBothNetworksNewestFirst() throws Exception {
        RecyclerView feed = openSocial(AppHost.openMainAsGuest());

        List<String> shown = new ArrayList<>();
        for (int i = 0; i < feed.getAdapter().getItemCount(); i++) {
            shown.add(text(row(feed, i), R.id.tv_fb_post).replaceAll(" https://t.co/\\w+", ""));
        }
        // Eight rows: the four posts answered by openSocial interleaved with the four tweets. The
        // Graph created_time values built in openSocial fix where the posts fall among the tweets.
        assertEquals(List.of("Live from the studio", "Morning show is live with the city's top ten",
                "Delhi dance night", "Delhi, traffic is slow on the ring road this morning",
                "Watch the studio jam from last night", "Our winter playlist",
                "Tickets for the winter concert open on Friday", "Thank you Delhi"), shown);
    }

    /** The device's media player can play the two Facebook videos (the host's part). */
    @Test
    public void feedVideoPlaysInTheMostVisibleRow() throws Exception {
        // MediaInfo(60000, 0) gives each source a 60-second duration and no preparation delay, so
        // playback starts as soon as the row asks for it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(STUDIO_VIDEO), new ShadowMediaPlayer.MediaInfo(60000, 0));
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(DANCE_VIDEO), new ShadowMediaPlayer.MediaInfo(60000, 0));
        RecyclerView feed = openSocial(AppHost.openMainAsGuest());

        // Row 0 is the newest item, the studio post that carries a video, so it is the most
        // visible row when the list opens.
        RecyclerView.ViewHolder studio = feed.findViewHolderForAdapterPosition(0);
        AppHost.waitUntil(() -> playing(studio));
        // While the video plays, the cover image over it is hidden.
        assertEquals(View.INVISIBLE, studio.itemView.findViewById(R.id.cover).getVisibility());

        // Scrolls 40 pixels at a time until row 2, the dance video, is laid out with its top at or
        // above the list's top, which makes it the most visible row.
        while (feed.findViewHolderForAdapterPosition(2) == null || feed.findViewHolderForAdapterPosition(2).itemView.getTop() > 0) {
            feed.scrollBy(0, 40);
        }
        RecyclerView.ViewHolder dance = feed.findViewHolderForAdapterPosition(2);
        AppHost.waitUntil(() -> playing(dance));
        // Only one row plays at a time: the studio player stops and its cover comes back.
        assertFalse(playing(studio));
        assertEquals(View.VISIBLE, studio.itemView.findViewById(R.id.cover).getVisibility());
    }

    @Test
    public void likeWithoutTwitterTokenLogsInFirstThenLikesAndUnlikes() throws Exception {
        MainActivity main = AppHost.openMainAsGuest();
        RecyclerView feed = openSocial(main);
        RecyclerView.ViewHolder tweet = row(feed, "Morning show is live");

        // With no Twitter token, this first tap only starts the login and records no like.
        tap(tweet, R.id.ib_fav);
        logInOnTwitter(main, "tara_listens");
        // The like tapped before login was not carried out afterwards.
        assertTrue(backend.twitterFavorites("tara_listens").isEmpty());

        tap(tweet, R.id.ib_fav);
        AppHost.waitUntil(() -> backend.twitterFavorites("tara_listens").contains(MORNING_TWEET));
        assertEquals(R.drawable.ic_fav_blue, icon(tweet, R.id.ib_fav));
        tap(tweet, R.id.ib_fav);
        AppHost.waitUntil(() -> backend.twitterFavorites("tara_listens").isEmpty());
        assertEquals(R.drawable.ic_fav, icon(tweet, R.id.ib_fav));
    }

    @Test
    public void retweetAndReplyOnceLoggedIn() throws Exception {
        MainActivity main = AppHost.openMainAsGuest();
        RecyclerView feed = openSocial(main);
        RecyclerView.ViewHolder tweet = row(feed, "Morning show is live");
        tap(tweet, R.id.ib_retweat);
        logInOnTwitter(main, "kabir_listens");

        tap(tweet, R.id.ib_retweat);
        // The button is only checked once it is enabled again, because the request must finish
        // before its icon is final.
        AppHost.waitUntil(() -> backend.twitterRetweets("kabir_listens").contains(MORNING_TWEET)
                && tweet.itemView.findViewById(R.id.ib_retweat).isEnabled());
        assertEquals(R.drawable.ic_retweat_blue, icon(tweet, R.id.ib_retweat));

        tap(tweet, R.id.ib_reply);
        Dialog reply = latestDialog();
        ((EditText) reply.findViewById(R.id.et_pros_or_cons)).setText("Great show");
        reply.findViewById(R.id.tv_ok).performClick();
        AppHost.waitUntil(() -> !backend.twitterPosts("kabir_listens").isEmpty()
                && tweet.itemView.findViewById(R.id.ib_reply).isEnabled());
        Map<String, Object> posted = backend.twitterPosts("kabir_listens").get(0);
        // The app prefixes the reply with the tweet author's handle and posts it as a reply to the
        // tweet's status id.
        assertEquals("replying to @YOUR_TWITTER_SCREEN_NAME: Great show", posted.get("text"));
        assertEquals(MORNING_TWEET, posted.get("in_reply_to_status_id"));
        // Sending also closes the pop-up.
        assertFalse(reply.isShowing());
    }

    @Test
    public void shareMenuHandsTheTweetToTheChosenApp() throws Exception {
        MainActivity main = AppHost.openMainAsGuest();
        RecyclerView feed = openSocial(main);
        RecyclerView.ViewHolder tweet = row(feed, "Morning show is live");

        share(tweet, R.id.MenuItemEmail);
        // The email share is wrapped in a chooser, so the real intent is the chooser's
        // EXTRA_INTENT.
        Intent email = shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("message/rfc822", email.getType());
        // The subject is the row's text with the link cut off, keeping the space before it; the
        // link goes at the end of the body after the picture address.
        assertEquals("Morning show is live with the city's top ten ", email.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue(email.getStringExtra(Intent.EXTRA_TEXT).endsWith("/media/morning_show.jpg\nhttps://t.co/morning1"));

        share(tweet, R.id.MenuItemTwitterShare);
        Intent composer = shadowOf(main).getNextStartedActivity();
        // The composer URL percent-encodes the text's spaces as %20 and the whole link (":" as
        // %3A, "/" as %2F) in its url parameter.
        assertEquals("https://twitter.com/intent/tweet?text=Morning%20show%20is%20live%20with%20the%20city's%20top%20ten%20"
                + "&url=https%3A%2F%2Ft.co%2Fmorning1", composer.getDataString());

        share(tweet, R.id.whatsappaudio_listenmenu);
        // No WhatsApp package is installed on the test device, so the app shows a toast and starts
        // nothing.
        assertEquals("WhatsApp not Installed", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(main).getNextStartedActivity());

        share(tweet, R.id.MenuItemFacebookshare);
        assertEquals(FacebookActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // A post whose text has no link to cut uses its whole message as the subject.
        share(row(feed, "Tickets for the winter concert"), R.id.MenuItemEmail);
        Intent plain = shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Tickets for the winter concert open on Friday", plain.getStringExtra(Intent.EXTRA_SUBJECT));
    }

    /** Offline, a like and the timeline fail as requests do: the app goes on and Social shows its error view. */
    @Test
    public void offlineALikeAndTheTimelineFailWithoutEndingTheApp() throws Exception {
        MainActivity main = AppHost.openMainAsGuest();
        RecyclerView.ViewHolder tweet = row(openSocial(main), "Morning show is live");
        tap(tweet, R.id.ib_fav);
        logInOnTwitter(main, "tara_listens");

        // Stopping the backend makes both the like and the timeline request fail.
        backend.stop();
        try {
            tap(tweet, R.id.ib_fav);
            // Opening Social again makes a new request for the timeline, which must fail into the
            // error view.
            SocialFragment social = showSocial(main);
            AppHost.waitUntil(() -> social.customProgressLayout.isError());
            assertFalse(main.isFinishing());
        } finally {
            // Restarts the backend and stores it in the shared field even if an assertion fails,
            // so teardown and later tests find it running.
            backend = AppHost.startBackend();
        }
    }

    @Test
    public void replyPopUpCountsClearsAndCloses() throws Exception {
        MainActivity main = AppHost.openMainAsGuest();
        RecyclerView.ViewHolder tweet = row(openSocial(main), "Morning show is live");
        tap(tweet, R.id.ib_reply);
        logInOnTwitter(main, "meera_listens");
        tap(tweet, R.id.ib_reply);
        Dialog reply = latestDialog();
        assertEquals("* Enter your reply...", ((TextView) reply.findViewById(R.id.tv_pros_or_cons)).getText().toString());

        ((EditText) reply.findViewById(R.id.et_pros_or_cons)).setText("Nice");
        // The counter shows typed characters over a limit of 20: "Nice" is 4, so "4/20".
        assertEquals("4/20", ((TextView) reply.findViewById(R.id.tv_text_count)).getText().toString());
        reply.findViewById(R.id.tv_clear).performClick();
        assertEquals("", ((EditText) reply.findViewById(R.id.et_pros_or_cons)).getText().toString());
        assertEquals("0/20", ((TextView) reply.findViewById(R.id.tv_text_count)).getText().toString());
        // Closing with the button discards the text, so nothing is posted.
        reply.findViewById(R.id.ib_close_pop_up).performClick();
        AppHost.waitUntil(() -> !reply.isShowing());
        assertTrue(backend.twitterPosts("meera_listens").isEmpty());
    }

    /**
     * A guest who has logged in to neither network: the timelines are read with the app's bearer token and the pages
     * with the app's Facebook token. Once logged in to Twitter the feed is read as the user, so a
     * tweet they liked comes marked as liked and a tap takes the like back.
     */
    @Test
    public void withoutTokensTheFeedIsReadAsTheAppAndOnceLoggedInAsTheUser() throws Exception {
        MainActivity main = AppHost.openMainAsGuest();
        // Clearing the Facebook SDK's current token makes the page reads fall back to the app's
        // own token.
        AccessToken.setCurrentAccessToken(null);
        RecyclerView feed = openSocial(main);
        // Eight rows: the four page posts and the four tweets all load even with no user token.
        assertEquals(8, feed.getAdapter().getItemCount());
        tap(row(feed, "Morning show is live"), R.id.ib_fav);
        logInOnTwitter(main, "kabir_listens");
        tap(row(feed, "Morning show is live"), R.id.ib_fav);
        AppHost.waitUntil(() -> backend.twitterFavorites("kabir_listens").contains(MORNING_TWEET));

        // Reopening Social reads the feed again as the logged-in user, so the tweet comes back
        // already liked and this tap removes the like.
        tap(row(openSocial(main), "Morning show is live"), R.id.ib_fav);
        AppHost.waitUntil(() -> backend.twitterFavorites("kabir_listens").isEmpty());
    }

    /** Opens Social from the drawer, answers its Graph requests as Facebook would and waits for the feed. */
    private static RecyclerView openSocial(MainActivity main) throws JSONException {
        // The Graph answers below can only be given once Social is shown and its requests are
        // made.
        SocialFragment social = showSocial(main);
        answer("/" + PAGE, new JSONObject().put("id", PAGE).put("name", "The Station"));
        answer("/" + PAGE + "/posts", posts(
                post(PAGE + "_1", "Live from the studio", "2026-12-14T10:00:00+0000", "studio.jpg", STUDIO_VIDEO),
                post(PAGE + "_2", "Our winter playlist", "2026-12-11T09:00:00+0000", "playlist.jpg", null)));
        answer("/" + CITY_PAGE + "/posts", posts(
                post(CITY_PAGE + "_1", "Delhi dance night", "2026-12-13T20:00:00+0000", "dance.jpg", DANCE_VIDEO),
                post(CITY_PAGE + "_2", "Thank you Delhi", "2026-12-09T09:00:00+0000", null, null)));
        // rv_search_result is the id of the feed list inside the Social layout.
        RecyclerView feed = social.getView().findViewById(R.id.rv_search_result);
        // Returns only after the adapter is set and at least one row is laid out.
        AppHost.waitUntil(() -> feed.getAdapter() != null && feed.getChildCount() > 0);
        return feed;
    }

    /** Opens Social from the drawer and waits for its view. */
    private static SocialFragment showSocial(MainActivity main) {
        // Keeps the fragment shown before, so the wait below needs a new SocialFragment and not
        // one still shown from an earlier open.
        Fragment before = shownOver(main);
        main.findViewById(R.id.bottom_more).performClick();
        main.findViewById(R.id.nav_social).performClick();
        AppHost.waitUntil(() -> shownOver(main) instanceof SocialFragment && shownOver(main) != before
                && shownOver(main).getView() != null);
        return (SocialFragment) shownOver(main);
    }

    private static void answer(String path, JSONObject graphObject) {
        // Retries ShadowGraphRequest.answer until it returns true for this path.
        AppHost.waitUntil(() -> ShadowGraphRequest.answer(path, graphObject));
    }

    /**
     * Wraps the posts in a "data" array, the list shape the Graph answers above use.
     */
    private static JSONObject posts(JSONObject... posts) throws JSONException {
        JSONArray data = new JSONArray();
        for (JSONObject post : posts) {
            data.put(post);
        }
        return new JSONObject().put("data", data);
    }

    /**
     * Builds one Graph post: 2 likes that the viewer may give but has not, 0 comments, and
     * status_type "added_video" only when a video source is given, else "added_photos". For "Thank
     * you Delhi", picture and video are both null, so the post has neither full_picture nor
     * source.
     */
    private static JSONObject post(String id, String message, String created, String picture, String video) throws JSONException {
        JSONObject likes = new JSONObject().put("data", new JSONArray())
                .put("summary", new JSONObject().put("total_count", 2).put("can_like", true).put("has_liked", false));
        JSONObject post = new JSONObject().put("id", id).put("message", message).put("created_time", created)
                .put("status_type", video == null ? "added_photos" : "added_video").put("likes", likes)
                .put("comments", new JSONObject().put("data", new JSONArray()).put("summary", new JSONObject().put("total_count", 0)));
        if (picture != null) {
            post.put("full_picture", "https://scontent.xx.fbcdn.net/v/t39/" + picture);
        }
        return video == null ? post : post.put("source", video);
    }

    /** The row at the position, scrolled into view. */
    private static RecyclerView.ViewHolder row(RecyclerView feed, int position) {
        // A holder exists only once its row is laid out, so the method scrolls first and then
        // waits.
        feed.scrollToPosition(position);
        AppHost.waitUntil(() -> feed.findViewHolderForAdapterPosition(position) != null);
        return feed.findViewHolderForAdapterPosition(position);
    }

    /**
     * Scans every row from the top, scrolling each into view, and returns the first whose post
     * text starts with the given prefix; an AssertionError names the prefix when none does.
     */
    private static RecyclerView.ViewHolder row(RecyclerView feed, String postStart) {
        for (int i = 0; i < feed.getAdapter().getItemCount(); i++) {
            RecyclerView.ViewHolder row = row(feed, i);
            if (text(row, R.id.tv_fb_post).startsWith(postStart)) {
                return row;
            }
        }
        throw new AssertionError("No post " + postStart);
    }

    private static String text(RecyclerView.ViewHolder row, int id) {
        return ((TextView) row.itemView.findViewById(id)).getText().toString();
    }

    private static void tap(RecyclerView.ViewHolder row, int id) {
        row.itemView.findViewById(id).performClick();
    }

    private static int icon(RecyclerView.ViewHolder row, int id) {
        // Gives the drawable resource the button's current image was made from, so icon states
        // compare as resource ids.
        return shadowOf(((ImageButton) row.itemView.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    private static void waitForPicture(ImageView view) {
        // Ready once the image is a bitmap not made from the redfm resource.
        AppHost.waitUntil(() -> view.getDrawable() instanceof BitmapDrawable
                && shadowOf(view.getDrawable()).getCreatedFromResId() != R.drawable.redfm);
    }

    /** Whether the device's media player of the row's video is playing. */
    private static boolean playing(RecyclerView.ViewHolder row) {
        // The player view holds a wrapper in its mMediaPlayer field, which in turn holds the
        // MediaPlayer; a null wrapper means no video was prepared, which counts as not playing.
        Object wrapper = ReflectionHelpers.getField(row.itemView.findViewById(R.id.player), "mMediaPlayer");
        return wrapper != null && ((MediaPlayer) ReflectionHelpers.getField(wrapper, "mMediaPlayer")).isPlaying();
    }

    /** Opens the row's share menu and picks the item; the device grants apps the Internet at install. */
    private static void share(RecyclerView.ViewHolder row, int item) {
        // Granted before each share because sharing needs the Internet permission.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET);
        tap(row, R.id.ib_share);
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        // Calls the popup's item listener directly with the chosen item, as a tap on that menu
        // entry would.
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(item));
    }

    private static Dialog latestDialog() {
        // Waits for a dialog that is both created and showing, since the reply pop-up opens
        // asynchronously.
        AppHost.waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    /**
     * The Twitter login page the app opened: the device's browser engine sends its login form for
     * the account, follows Twitter's redirect to the app's callback and reports that page loaded.
     */
    private static void logInOnTwitter(MainActivity main, String screenName) throws IOException {
        // Waits until the login dialog's WebView has been asked to load the authorize page.
        AppHost.waitUntil(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.webv) != null
                && shadowOf((WebView) ShadowDialog.getLatestDialog().findViewById(R.id.webv)).getLastLoadedUrl() != null);
        WebView page = ShadowDialog.getLatestDialog().findViewById(R.id.webv);
        Uri authorize = Uri.parse(shadowOf(page).getLastLoadedUrl());
        // Posts the login form to the authorize address without its query; the request token is
        // sent in the form body instead.
        HttpURLConnection login = (HttpURLConnection) new URL(authorize.buildUpon().clearQuery().build().toString()).openConnection();
        // Redirects are not followed so the 302 and its Location, the app's callback address, can
        // be read.
        login.setInstanceFollowRedirects(false);
        login.setRequestMethod("POST");
        login.setDoOutput(true);
        try (OutputStream form = login.getOutputStream()) {
            form.write(("oauth_token=" + Uri.encode(authorize.getQueryParameter("oauth_token"))
                    + "&session%5Busername_or_email%5D=" + screenName).getBytes(StandardCharsets.UTF_8));
        }
        assertEquals(302, login.getResponseCode());
        // Reports the callback page as loaded to the app's WebViewClient, which is where the app
        // picks up the callback.
        shadowOf(page).getWebViewClient().onPageFinished(page, login.getHeaderField("Location"));
        // Login is complete once the app stores ACCESS_TOKEN in its "pref" preferences.
        AppHost.waitUntil(() -> main.getSharedPreferences("pref", 0).getString("ACCESS_TOKEN", null) != null);
    }

    private static Fragment shownOver(MainActivity main) {
        // Social and other drawer screens are shown in fl_other_container.
        return main.getSupportFragmentManager().findFragmentById(R.id.fl_other_container);
    }
}
