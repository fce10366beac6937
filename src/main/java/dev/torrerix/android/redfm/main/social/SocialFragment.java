/*
 * Builds one social feed from Facebook page posts and Twitter timeline tweets, shows it in a
 * RecyclerView whose items can play video, and handles share, reply, favourite and retweet on its
 * items. Loading is a chain of asynchronous steps: the client Twitter timeline, then the client
 * Facebook page, then, if the stored profile ids differ from the client ids, a second Facebook
 * page and a second Twitter timeline. Each step appends SocialFeedsModel entries to the shared
 * socialFeedsModels list, and setSocialAdapter sorts that list and builds the adapter items. A
 * failed step replaces the loading view with an error view whose retry runs a step again, and a
 * ten-second timer shows the same error view if loading has not ended. Twitter write actions need
 * a user token stored in the "pref" preferences; without one, a click starts the OAuth flow in a
 * WebView dialog, which stores the token for later clicks.
 */
package dev.torrerix.android.redfm.main.social;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.CallbackManager;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;
import com.facebook.internal.ImageRequest;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.google.gson.Gson;
import com.squareup.picasso.Picasso;
import com.twitter.sdk.android.tweetcomposer.TweetComposer;

import dev.torrerix.android.redfm.R;
import dev.torrerix.android.redfm.base.BaseCacheManager;
import dev.torrerix.android.redfm.base.BaseCallBackManager;
import dev.torrerix.android.redfm.main.MainActivity;
import dev.torrerix.android.redfm.main.liveVideoTest.VideoRecyclerViewAdapter;
import dev.torrerix.android.redfm.main.liveVideoTest.holders.ImageViewHolder;
import dev.torrerix.android.redfm.main.liveVideoTest.items.BaseVideoItem;
import dev.torrerix.android.redfm.main.liveVideoTest.items.ItemFactory;
import dev.torrerix.android.redfm.main.liveVideoTest.video_player_manager.manager.PlayerItemChangeListener;
import dev.torrerix.android.redfm.main.liveVideoTest.video_player_manager.manager.SingleVideoPlayerManager;
import dev.torrerix.android.redfm.main.liveVideoTest.video_player_manager.manager.VideoPlayerManager;
import dev.torrerix.android.redfm.main.liveVideoTest.video_player_manager.meta.MetaData;
import dev.torrerix.android.redfm.main.liveVideoTest.visibility_utils.calculator.DefaultSingleItemCalculatorCallback;
import dev.torrerix.android.redfm.main.liveVideoTest.visibility_utils.calculator.ListItemsVisibilityCalculator;
import dev.torrerix.android.redfm.main.liveVideoTest.visibility_utils.calculator.SingleListViewItemActiveCalculator;
import dev.torrerix.android.redfm.main.liveVideoTest.visibility_utils.scroll_utils.ItemsPositionGetter;
import dev.torrerix.android.redfm.main.liveVideoTest.visibility_utils.scroll_utils.RecyclerViewItemPositionGetter;
import dev.torrerix.android.redfm.main.watch.FacebookPlayer;
import dev.torrerix.android.redfm.utilities.CustomProgressLayout;
import dev.torrerix.android.redfm.utilities.MyEditText;
import dev.torrerix.android.redfm.webServices.FacebookFeedsPojo;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONObject;

import twitter4j.MediaEntity;
import twitter4j.StatusUpdate;
import twitter4j.Twitter;
import twitter4j.TwitterException;
import twitter4j.auth.AccessToken;
import twitter4j.auth.RequestToken;

/**
 * Holds the feed lists, the single video player manager and all Twitter OAuth state. The inner
 * AsyncTask classes read and write these fields directly and call getActivity(), so they depend on
 * the fragment still being attached when they run.
 */
public class SocialFragment extends Fragment {
    CustomProgressLayout customProgressLayout;
    private final static String TAG = "Red_FM_SocialFrag";
    /**
     * This is a constant true. Besides gating stack traces, it sets the starting and success
     * values of the timeline tasks' result strings, which are "0" and "1" while it stays true.
     */
    private static final boolean SHOW_LOGS = true;
    RecyclerView rvSocialView;
    /**
     * Static, so the page name fetched by getFacebookUserProfileById outlives a fragment instance.
     * The feed builders copy whatever value it holds when their own response arrives.
     */
    public static String clientFacebookProfileName;
    /**
     * Adapter items built from socialFeedsModels. The same list instance is given to the
     * visibility calculator and to the adapter, so it is cleared and refilled in place, never
     * replaced.
     */
    private final ArrayList<BaseVideoItem> mList = new ArrayList<>();
    private VideoRecyclerViewAdapter videoRecyclerViewAdapter;
    /**
     * Overwritten by whichever timeline task ran last. Each task reads it only inside its own
     * doInBackground.
     */
    List<twitter4j.Status> twitterFeedList;
    /**
     * Shares mList with the adapter and picks which single item is active while the list scrolls.
     */
    private final ListItemsVisibilityCalculator mVideoVisibilityCalculator = new SingleListViewItemActiveCalculator(new DefaultSingleItemCalculatorCallback(), mList);
    /**
     * Single player shared by every video item that setSocialAdapter creates. Its item-change
     * callback does nothing, and onStop resets the player.
     */
    private final VideoPlayerManager<MetaData> mVideoPlayerManager = new SingleVideoPlayerManager(new PlayerItemChangeListener() {
        @Override
        public void onPlayerItemChanged(MetaData metaData) {

        }
    });
    private LinearLayoutManager mLayoutManager;
    private ItemsPositionGetter mItemsPositionGetter;
    ArrayList<SocialFeedsModel> socialFeedsModels = new ArrayList<>();
    /**
     * Last state reported by onScrollStateChanged. onScrolled passes it to the calculator.
     */
    private int mScrollState = RecyclerView.SCROLL_STATE_IDLE;
    /**
     * OAuth tokens carried between the two Twitter tasks: getTwitterRequestToken sets
     * requestTokenTwitter, and getTwitterAccessToken reads it together with oauth_verifier.
     */
    AccessToken accessTokenTwitter;
    RequestToken requestTokenTwitter;
    SharedPreferences pref;
    private WebView web;
    /**
     * Verifier read from the callback URL's query by the WebView client and consumed by
     * getTwitterAccessToken.
     */
    String oauth_verifier;
    String oauth_url;
    /**
     * Dialog hosting the authorisation WebView. The WebView client dismisses it when the callback
     * page or a denial page finishes loading.
     */
    private Dialog twitterAuthDialog;
    String twitterAccessToken;
    String twitterToken2;
    String twitterSecret2;
    String twitterSecret;
    String twitterUserName;
    /**
     * Read from the key "user_id" in onCreateView, and 0 when nothing is stored there.
     */
    long twitterUserId;
    /**
     * Assigned when the reply pop-up returns response 2 and read by replyToTweat.onPreExecute, so
     * it must be set before that task starts.
     */
    MyEditText popUpEditText;
    /**
     * ibReply and ibRetweat hold the clicked row's buttons so the reply and retweet tasks can
     * re-enable them in onPostExecute. Each new click overwrites the stored button.
     */
    ImageButton ibFav, ibReply, ibRetweat;
    /**
     * Last parsed Graph response; both Facebook feed methods overwrite it.
     */
    FacebookFeedsPojo facebookPojo;
    private FacebookPlayer fbVideoPlayer;
    private ProgressBar progress;
    private ImageView videoPlaceHolder;
    CallbackManager fbCallbackManager;
    /**
     * Last path segment of each stored profile link, filled by setSocialLinks. These are compared
     * with the client ids to decide whether the extra feeds are fetched.
     */
    String localFbId, localTwitterId, localInstaId;

    /**
     * Reads the stored Twitter credentials and profile links, finds the views, then starts
     * loading. The progress layout must be found before refresh, because
     * twitterUserTimeLIne.onPreExecute and handleLoadTime use it at once. rvSocialView is used
     * only later, by setSocialAdapter, after the asynchronous steps finish.
     */
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {


        View rootView = inflater.inflate(R.layout.social_main, null);
        // The private "pref" file holds the Twitter token and secret that getTwitterAccessToken
        // writes and hasTwitterAccesstoken reads.
        pref = getActivity().getSharedPreferences("pref", Context.MODE_PRIVATE);
        twitterAccessToken = pref.getString("ACCESS_TOKEN", null);
        twitterSecret = pref.getString("ACCESS_TOKEN_SECRET", null);
        // The client screen name comes from a string resource, not from the stored token.
        // replyToTweat and the client timeline both use it.
        twitterUserName = this.getString(R.string.client_twitter_id);
        twitterUserId = pref.getLong("user_id", 0);
        // Must run before refresh, because the feed chain compares localFbId and localTwitterId
        // with the client ids.
        setSocialLinks();
        customProgressLayout = (CustomProgressLayout) rootView.findViewById(R.id.customProgressLayoutSocial);

        rvSocialView = (RecyclerView) rootView.findViewById(R.id.rv_search_result);
        // Both lists are cleared here and again in refresh, so a recreated view never keeps items
        // from an earlier load.
        socialFeedsModels.clear();
        mList.clear();
        refresh();
        return rootView;
    }

    /**
     * Keeps only the text after the last slash of each stored profile link; for example, a stored
     * "pages/name/123" gives "123". An exception leaves the ids not yet assigned unset and is
     * ignored, so a later id can stay null.
     */
    public void setSocialLinks() {
        try {
            SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
            // A stored value with no slash splits into one element, so the whole value is kept as
            // the id.
            String[] facebookFullId = sharedPreferences.getString("facebookId", "").split("/");
            localFbId = facebookFullId[facebookFullId.length - 1];

            String[] twitterFullId = sharedPreferences.getString("twitterId", "").split("/");
            localTwitterId = twitterFullId[twitterFullId.length - 1];
            String[] istaFullId = sharedPreferences.getString("instaId", "").split("/");
            localInstaId = istaFullId[istaFullId.length - 1];
        } catch (Exception e) {

        }
    }

    /**
     * Clears the collected feeds and starts a new load. The page-name requests run alongside the
     * feed chain, which begins with the client Twitter timeline.
     */
    public void refresh() {
        socialFeedsModels.clear();
        mList.clear();
        // Both calls request the client page node and differ only in the user id placed in the
        // access token, so both store the same page name.
        getFacebookUserProfileById(getString(R.string.client_fb_id));
        getFacebookUserProfileById(localFbId);
        // First link of the chain. On success it calls getFbFeedById, which goes on to the
        // optional local feeds and finally setSocialAdapter.
        new twitterUserTimeLIne().execute();
        // execute has already run onPreExecute synchronously, so the loading state is showing
        // before this timer is armed.
        handleLoadTime();
    }

    /**
     * Checks the loading state once, 10000 ms after the call. The Handler uses the looper of the
     * calling thread, which is the main thread when called from refresh.
     */
    public void handleLoadTime() {
        new Handler().postDelayed(new Runnable() {
            public void run() {
                if (customProgressLayout.isLoading()) {
                    customProgressLayout.showError(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Retry replaces the whole fragment with a new instance, which reruns
                            // onCreateView and the full chain rather than a single step.
                            MainActivity.self.reLoadFragment(new SocialFragment());
                        }
                    });
                }
            }
        }, 10000);
    }

    /**
     * True only when the Facebook SDK holds a current user token.
     */
    public boolean isLoggedIn() {
        com.facebook.AccessToken accessToken = com.facebook.AccessToken.getCurrentAccessToken();
        return accessToken != null;
    }

    /**
     * True only when both the token and its secret are stored; if either is missing, Twitter
     * actions go to the OAuth flow. The timeline tasks also call this from their background
     * threads to choose between app-only and user authentication.
     */
    public Boolean hasTwitterAccesstoken() {
        String access = pref.getString("ACCESS_TOKEN", null);
        String secret = pref.getString("ACCESS_TOKEN_SECRET", null);
        if (access != null && secret != null) {
            return true;
        } else return false;
    }

    /**
     * Final step of the load chain: caches the collected feeds, shows the content, sorts newest
     * first, and wraps each model in an adapter item. An exception while building items ends the
     * loop silently, so only the items built before it are shown.
     */
    public void setSocialAdapter() {
        BaseCacheManager.getInstance().setSocialFeedsPojo(socialFeedsModels);
        if (customProgressLayout.isLoading()) {
            customProgressLayout.showContent();
        }
        // Sorting happens before items are built, so mList follows the same newest-first order as
        // socialFeedsModels. handleClickEvents relies on this when it indexes socialFeedsModels
        // with a clicked position.
        Collections.sort(socialFeedsModels, new OutcomeAscComparator());
        try {
            for (int i = 0; i < socialFeedsModels.size(); i++) {
                // View type 3 is chosen only for a non-empty video source that lacks ".mp3" and
                // contains the Facebook CDN prefix; every other case, including no video, gets
                // type 2. For example, an ".mp4" source under that prefix gives 3, and an ".mp3"
                // file under it gives 2.
                if (socialFeedsModels.get(i).getPostVideo() != null && !socialFeedsModels.get(i).getPostVideo().isEmpty()) {
                    if (socialFeedsModels.get(i).getPostVideo().contains(".mp3")) {
                        mList.add(ItemFactory.createDirectVideoItem(getActivity(), 2, mVideoPlayerManager, Picasso.with(getActivity()), socialFeedsModels.get(i), new BaseCallBackManager() {
                            @Override
                            public void onCallback(View view, int position, Object object) {
                                handleClickEvents(view, position, object);
                            }
                        }));
                    } else {
                        if (socialFeedsModels.get(i).getPostVideo().contains("https://scontent.xx.fbcdn.net")) {
                            mList.add(ItemFactory.createDirectVideoItem(getActivity(), 3, mVideoPlayerManager, Picasso.with(getActivity()), socialFeedsModels.get(i), new BaseCallBackManager() {
                                @Override
                                public void onCallback(View view, int position, Object object) {
                                    handleClickEvents(view, position, object);
                                }
                            }));
                        } else {
                            mList.add(ItemFactory.createDirectVideoItem(getActivity(), 2, mVideoPlayerManager, Picasso.with(getActivity()), socialFeedsModels.get(i), new BaseCallBackManager() {
                                @Override
                                public void onCallback(View view, int position, Object object) {
                                    handleClickEvents(view, position, object);
                                }
                            }));
                        }
                    }
                } else {
                    mList.add(ItemFactory.createDirectVideoItem(getActivity(), 2, mVideoPlayerManager, Picasso.with(getActivity()), socialFeedsModels.get(i), new BaseCallBackManager() {
                        @Override
                        public void onCallback(View view, int position, Object object) {
                            handleClickEvents(view, position, object);
                        }
                    }));
                }
            }
        } catch (Exception e) {

        }


        // The layout manager, adapter and scroll listener are created anew on every call.
        mLayoutManager = new LinearLayoutManager(getActivity());
        rvSocialView.setLayoutManager(mLayoutManager);
        videoRecyclerViewAdapter = new VideoRecyclerViewAdapter(mVideoPlayerManager, getActivity(), mList);
        rvSocialView.setAdapter(videoRecyclerViewAdapter);

        // When scrolling stops, the listener asks the calculator for the active item among the
        // visible positions. During scrolling it passes the first visible position and the visible
        // count.
        rvSocialView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                mScrollState = newState;
                if (newState == RecyclerView.SCROLL_STATE_IDLE && !mList.isEmpty()) {
                    // Skipped for an empty list, since there is no item to activate.
                    mVideoVisibilityCalculator.onScrollStateIdle(mItemsPositionGetter, mLayoutManager.findFirstVisibleItemPosition(), mLayoutManager.findLastVisibleItemPosition());
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (!mList.isEmpty()) {
                    try {
                        // The visible count is last minus first plus one; for example, first 4 and
                        // last 6 give 3 items. Calculator exceptions here are ignored so scrolling
                        // continues.
                        mVideoVisibilityCalculator.onScroll(mItemsPositionGetter, mLayoutManager.findFirstVisibleItemPosition(), mLayoutManager.findLastVisibleItemPosition() - mLayoutManager.findFirstVisibleItemPosition() + 1, mScrollState);
                    } catch (Exception e) {

                    }
                }
            }
        });
        // Assigned after the listener is attached. The listener reads it only when a scroll event
        // arrives, which is after this method returns.
        mItemsPositionGetter = new RecyclerViewItemPositionGetter(mLayoutManager, rvSocialView);
    }


    /**
     * Dispatches item button clicks by view id: pos indexes socialFeedsModels and object is the
     * row's ImageViewHolder. Each Twitter action first checks for a stored user token; without one
     * it starts the OAuth flow, and the clicked action is not performed.
     */
    public void handleClickEvents(View view, int pos, Object object) {
        switch (view.getId()) {
            case R.id.ib_share:
                if (socialFeedsModels.get(pos).getFeedType() == 2) {
                    // The URL is cut out of the stored title itself, so the change persists on
                    // later shares. A tweet without media has an empty URL.
                    if (socialFeedsModels.get(pos).getPostTitle().contains(socialFeedsModels.get(pos).getUrl())) {
                        socialFeedsModels.get(pos).setPostTitle(socialFeedsModels.get(pos).getPostTitle().replace(socialFeedsModels.get(pos).getUrl(), ""));
                    }
                    // Both branches share the same fields; only the Twitter branch edits the title
                    // first.
                    share(view, socialFeedsModels.get(pos).getPostTitle(), socialFeedsModels.get(pos).getPostDesription(), socialFeedsModels.get(pos).getPostImage(), socialFeedsModels.get(pos).getUrl());
                } else {
                    share(view, socialFeedsModels.get(pos).getPostTitle(), socialFeedsModels.get(pos).getPostDesription(), socialFeedsModels.get(pos).getPostImage(), socialFeedsModels.get(pos).getUrl());
                }
                break;
            case R.id.ib_reply:
                if (hasTwitterAccesstoken()) {
                    ibReply = ((ImageViewHolder) object).ibReply;
                    // Long.valueOf needs a numeric post id, which the Twitter timelines supply by
                    // storing the status id. The pop-up's send response then starts replyToTweat.
                    shoReplyPopUp("* Enter your reply...", Long.valueOf(socialFeedsModels.get(pos).getPostId()));
                } else {
                    new getTwitterRequestToken().execute();
                }
                break;
            case R.id.ib_fav:
                if (hasTwitterAccesstoken()) {

                    Log.d(TAG, socialFeedsModels.get(pos).getFavorited().toString());

                    // The icon and the model flag change at once, before the request is sent. A
                    // failed request is only logged, so the icon is not set back.
                    if (!socialFeedsModels.get(pos).getFavorited()) {
                        ((ImageViewHolder) object).ibFav.setImageResource(R.drawable.ic_fav_blue);
                        socialFeedsModels.get(pos).setFavorited(true);
                        new favTweat().execute(Long.valueOf(socialFeedsModels.get(pos).getPostId()));
                    } else {
                        ((ImageViewHolder) object).ibFav.setImageResource(R.drawable.ic_fav);
                        socialFeedsModels.get(pos).setFavorited(false);
                        new unFavTweat().execute(Long.valueOf(socialFeedsModels.get(pos).getPostId()));
                    }

                } else {
                    new getTwitterRequestToken().execute();
                }
                break;


            case R.id.ib_retweat:
                if (hasTwitterAccesstoken()) {
                    ibRetweat = ((ImageViewHolder) object).ibRetweat;
                    // Retweet works one way only. An item already marked retweeted ignores the
                    // click, and the button stays disabled until reTweat finishes.
                    if (!socialFeedsModels.get(pos).getRetweeted()) {
                        ((ImageViewHolder) object).ibRetweat.setImageResource(R.drawable.ic_retweat_blue);
                        ((ImageViewHolder) object).ibRetweat.setEnabled(false);
                        socialFeedsModels.get(pos).setRetweeted(true);
                        new reTweat().execute(Long.valueOf(socialFeedsModels.get(pos).getPostId()));
                    }
                } else {
                    new getTwitterRequestToken().execute();
                }
                break;
        }
    }

    /**
     * Orders by post date with right compared to left, which puts later dates first; for example,
     * an older post A and a newer post B sort as B, A.
     */
    public class OutcomeAscComparator implements Comparator<SocialFeedsModel> {

        public int compare(SocialFeedsModel left, SocialFeedsModel right) {
            return right.getPostDate().compareTo(left.getPostDate());
        }
    }


    @Override
    public void onResume() {
        super.onResume();

        // recalculate the active item once the list has been laid out again
        if (!mList.isEmpty()) {
            rvSocialView.post(new Runnable() {
                @Override
                public void run() {
                    mVideoVisibilityCalculator.onScrollStateIdle(mItemsPositionGetter, mLayoutManager.findFirstVisibleItemPosition(), mLayoutManager.findLastVisibleItemPosition());
                }
            });
        }
    }


    @Override
    public void onStop() {
        super.onStop();

        // we have to stop any playback in onStop
        mVideoPlayerManager.resetMediaPlayer();
    }

    /**
     * Shows the reply pop-up. The listener goes into a static field of PopUpGenerator, so it
     * replaces any earlier listener and captures tweetId for the send response.
     */
    public void shoReplyPopUp(String title, final long tweetId) {
        PopUpGenerator popUpGenerator = new PopUpGenerator();
        PopUpGenerator.optionResponseListener = new OptionResponseListener() {
            @Override
            public void onResponsePosition(int response) {

            }

            @Override
            public void onResponseViewPosition(View view, int response) {
                // Response 2 hands over the pop-up's edit text, which replyToTweat reads in
                // onPreExecute, and disables reply until that task finishes.
                if (response == 2) {
                    popUpEditText = (MyEditText) view.findViewById(R.id.et_pros_or_cons);
                    ibReply.setEnabled(false);
                    new replyToTweat().execute(tweetId);

                }
            }

            @Override
            public void onResponseViewPositionData(View view, int response, ArrayList<String> data) {

            }

        };
        Bundle bundle = new Bundle();
        bundle.putString("popUpTag", "custom_reply_pop_up");
        bundle.putString("title", title);
        bundle.putString("details", "false");
        popUpGenerator.setArguments(bundle);
        // Shown through the activity's framework fragment manager, not through this fragment's
        // child manager.
        popUpGenerator.show(getActivity().getFragmentManager(), getClass().getSimpleName());
    }


    /**
     * Builds an access token from the long-lived app token resource and the given user id, then
     * asynchronously requests the client page node, not userID's node. The response's "name" goes
     * to clientFacebookProfileName; a failed or nameless response is ignored and the previous name
     * stays.
     */
    public void getFacebookUserProfileById(String userID) {
        com.facebook.AccessToken accessToken = new com.facebook.AccessToken(getString(R.string.fb_long_live_app_access_token),
                getString(R.string.facebook_app_id), userID, null, null,
                null, null, null, null, null);

        GraphRequest request = new GraphRequest(accessToken, "/" + getString(R.string.client_fb_id), null, HttpMethod.GET,
                new GraphRequest.Callback() {
                    @Override
                    public void onCompleted(GraphResponse response) {
                        Log.d("FbUserProfileById", response.toString());
                        try {
                            clientFacebookProfileName = response.getJSONObject().getString("name");
                        } catch (Exception e) {

                        }
                    }
                });
        request.executeAsync();
    }

    /**
     * Fetches up to ten posts of the client page, maps each one to a type 1 SocialFeedsModel,
     * appends them, then picks the next step of the chain. Any exception during parsing or mapping
     * shows the error view, whose retry calls this method again.
     */
    public void getFbFeedById() {
        Bundle params = new Bundle();
        params.putString("fields", "message,created_time,id,full_picture,status_type,source,comments.summary(true),likes.summary(true)");
        params.putString("limit", "10");
        com.facebook.AccessToken accessToken = new com.facebook.AccessToken(getString(R.string.fb_long_live_app_access_token),
                getString(R.string.facebook_app_id), getString(R.string.client_fb_id), null, null,
                null, null, null, null, null);

        // The edge is the page's "/posts" list, and the requested fields include the comments and
        // likes summaries.
        GraphRequest request = new GraphRequest(accessToken, "/" + getString(R.string.client_fb_id) + "/posts", params, HttpMethod.GET,
                new GraphRequest.Callback() {
                    @Override
                    public void onCompleted(GraphResponse graphResponse) {
                        try {
                            // The JSON is converted to text twice on its way to Gson. When the
                            // response has no JSON object, String.valueOf yields "null", the
                            // JSONObject constructor throws, and the catch shows the error view.
                            JSONObject jsonObject = new JSONObject(String.valueOf(graphResponse.getJSONObject()));
                            Gson gson = new Gson();
                            facebookPojo = gson.fromJson(jsonObject.toString(), FacebookFeedsPojo.class);
                            for (int i = 0; i < facebookPojo.getData().size(); i++) {
                                SocialFeedsModel feed = new SocialFeedsModel();
                                feed.setFeedType(1);
                                feed.setPageImage("https//");
                                // Copies the page name only if getFacebookUserProfileById has
                                // completed by now; otherwise it uses the value from an earlier
                                // load, or null.
                                feed.setPageName(clientFacebookProfileName);
                                feed.setPageDescription("");
                                feed.setPostId(facebookPojo.getData().get(i).getId());
                                feed.setPostTitle(facebookPojo.getData().get(i).getMessage());
                                feed.setRetweeted(false);
                                // The liked state comes from the likes summary. A post whose likes
                                // block is missing throws here and sends the whole response to the
                                // error view.
                                feed.setFavorited(facebookPojo.getData().get(i).getLikes().getSummary().getHasLiked());
                                feed.setPostDate(facebookPojo.getData().get(i).getCreatedTime());
                                feed.setUrl("https://www.facebook.com/" + facebookPojo.getData().get(i).getId());

                                // A video source is recorded only for posts that have a full
                                // picture. Posts without a picture get type "empty", an empty
                                // image and no video value.
                                if (facebookPojo.getData().get(i).getFullPicture() != null && !facebookPojo.getData().get(i).getFullPicture().isEmpty()) {
                                    feed.setPostImage(facebookPojo.getData().get(i).getFullPicture());
                                    if (facebookPojo.getData().get(i).getSource() != null && !facebookPojo.getData().get(i).getSource().isEmpty()) {
                                        feed.setPostVideo(facebookPojo.getData().get(i).getSource());
                                    } else {
                                        feed.setPostVideo("");
                                    }
                                    feed.setPostType(facebookPojo.getData().get(i).getStatusType());
                                } else {
                                    feed.setPostType("empty");
                                    feed.setPostImage("");
                                }
                                // Posts without a message are dropped.
                                if (feed.getPostTitle() != null)
                                    socialFeedsModels.add(feed);
                            }

                            // Chain decision: a stored Facebook id that differs from the client id
                            // fetches that page next; otherwise a differing stored Twitter id
                            // fetches that timeline; otherwise the adapter is built now. The
                            // comparisons ignore case, and a null localFbId throws here and leads
                            // to the error view.
                            if (!localFbId.equalsIgnoreCase(getString(R.string.client_fb_id))) {
                                getLocalFbFeedById();
                            } else {
                                if (!localTwitterId.equalsIgnoreCase(getString(R.string.client_twitter_id))) {
                                    new twitterLocalUserTimeLIne().execute();
                                } else
                                    setSocialAdapter();
                            }

                        } catch (Exception e) {
                            if (SHOW_LOGS) e.printStackTrace();
                            customProgressLayout.showError(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    getFbFeedById();
                                }
                            });
                        }
                    }
                });
        request.executeAsync();
    }


    /**
     * Uses the same mapping as getFbFeedById for the stored page localFbId, with three
     * differences: the liked flag is always false, and posts without a picture get neither an
     * empty image nor a video value. Afterwards only the Twitter decision remains.
     */
    public void getLocalFbFeedById() {
        Bundle params = new Bundle();
        params.putString("fields", "message,created_time,id,full_picture,status_type,source,comments.summary(true),likes.summary(true)");
        params.putString("limit", "10");
        com.facebook.AccessToken accessToken = new com.facebook.AccessToken(getString(R.string.fb_long_live_app_access_token),
                getString(R.string.facebook_app_id), localFbId, null, null,
                null, null, null, null, null);

        GraphRequest request = new GraphRequest(accessToken, "/" + localFbId + "/posts", params, HttpMethod.GET,
                new GraphRequest.Callback() {
                    @Override
                    public void onCompleted(GraphResponse graphResponse) {
                        try {
                            JSONObject jsonObject = new JSONObject(String.valueOf(graphResponse.getJSONObject()));
                            Gson gson = new Gson();
                            facebookPojo = gson.fromJson(jsonObject.toString(), FacebookFeedsPojo.class);
                            // Reads the first post before the loop, so a response with no posts
                            // throws here and shows the error view.
                            Log.d("fb profile picture url ", String.valueOf(facebookPojo.getData().get(0).getFullPicture()));
                            for (int i = 0; i < facebookPojo.getData().size(); i++) {
                                SocialFeedsModel feed = new SocialFeedsModel();
                                feed.setFeedType(1);
                                feed.setPageImage("https//");
                                feed.setPageName(clientFacebookProfileName);
                                feed.setPageDescription("");
                                feed.setPostId(facebookPojo.getData().get(i).getId());
                                feed.setPostTitle(facebookPojo.getData().get(i).getMessage());
                                feed.setRetweeted(false);
                                feed.setFavorited(false);
                                feed.setPostDate(facebookPojo.getData().get(i).getCreatedTime());
                                feed.setUrl("https://www.facebook.com/" + facebookPojo.getData().get(i).getId());

                                if (facebookPojo.getData().get(i).getFullPicture() != null && !facebookPojo.getData().get(i).getFullPicture().isEmpty()) {
                                    feed.setPostImage(facebookPojo.getData().get(i).getFullPicture());
                                    if (facebookPojo.getData().get(i).getSource() != null && !facebookPojo.getData().get(i).getSource().isEmpty()) {
                                        feed.setPostVideo(facebookPojo.getData().get(i).getSource());
                                    }
                                    feed.setPostType(facebookPojo.getData().get(i).getStatusType());
                                } else {
                                    feed.setPostType("empty");
                                }
                                if (feed.getPostTitle() != null)
                                    socialFeedsModels.add(feed);
                            }

                            if (!localTwitterId.equalsIgnoreCase(getString(R.string.client_twitter_id))) {
                                new twitterLocalUserTimeLIne().execute();
                            } else
                                setSocialAdapter();


                        } catch (Exception e) {
                            if (SHOW_LOGS) e.printStackTrace();
                            // Its retry calls getFbFeedById, restarting from the client page
                            // rather than this page.
                            customProgressLayout.showError(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    getFbFeedById();
                                }
                            });
                        }
                    }
                });
        request.executeAsync();
    }

    /**
     * Runs only while the SDK has a current user token, and checks it again in the callback
     * because the token can change before the response arrives.
     */
    public void getFbProfileByMe() {
        if (com.facebook.AccessToken.getCurrentAccessToken() != null) {
            GraphRequest.executeBatchAsync(
                    GraphRequest.newMeRequest(
                            com.facebook.AccessToken.getCurrentAccessToken(),
                            new GraphRequest.GraphJSONObjectCallback() {
                                @Override
                                public void onCompleted(JSONObject object, GraphResponse response) {
                                    if (com.facebook.AccessToken.getCurrentAccessToken() != null && object != null) {
                                        ImageRequest.getProfilePictureUri(object.optString("id"), 500, 500).toString();
                                        Log.i("fb profile", object.toString() + " response " + response.toString());
                                    }
                                }
                            }
                    )
            );
        }
    }

    /**
     * Shows a pop-up menu of share targets for one feed item. Depending on the chosen item, it
     * builds a Facebook share dialog, an email chooser, a WhatsApp chooser or a tweet composer
     * from the given title, description, image and link.
     */
    public void share(View v, final String title, final String description, final String imageUrl, final String link) {
        PopupMenu popupMenu = new PopupMenu(getActivity(), v);

        // force the popup menu to show its item icons
        try {
            // Finds the private "mPopup" field by name and calls its setForceShowIcon(true) by
            // reflection. If the field or the method is absent, the exception is printed and the
            // menu shows without icons.
            Field[] fields = popupMenu.getClass().getDeclaredFields();
            for (Field field : fields) {
                if ("mPopup".equals(field.getName())) {
                    field.setAccessible(true);
                    Object menuPopupHelper = field.get(popupMenu);
                    Class<?> classPopupHelper = Class.forName(menuPopupHelper
                            .getClass().getName());
                    Method setForceIcons = classPopupHelper.getMethod(
                            "setForceShowIcon", boolean.class);
                    setForceIcons.invoke(menuPopupHelper, true);
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        popupMenu.getMenuInflater().inflate(R.menu.social_options, popupMenu.getMenu());
        popupMenu.show();
        // The listener is set right after show on the same thread, so it is in place before any
        // tap can be delivered.
        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                if (item.getItemId() == R.id.MenuItemFacebookshare) {
                    ShareLinkContent content = null;
                    content = new ShareLinkContent.Builder()
                            .setContentUrl(Uri.parse(link))
                            .setContentTitle(title)
                            .setContentDescription(description)
                            .setImageUrl(Uri.parse(imageUrl))
                            .build();
                    ShareDialog dialog = new ShareDialog(getActivity());
                    dialog.show(content);
                } else if (item.getItemId() == R.id.MenuItemEmail) {
                    Intent intent = new Intent(Intent.ACTION_SEND);
                    intent.setType("text/plain");
                    // The second setType replaces the first, so the intent's MIME type is
                    // message/rfc822.
                    intent.setType("message/rfc822");
                    intent.putExtra(Intent.EXTRA_SUBJECT, title);
                    // The body is the description, two spaces, the image URL, a newline, then the
                    // link.
                    intent.putExtra(Intent.EXTRA_TEXT, description + "  " + imageUrl + "\n" + link);
                    Intent chooser = Intent.createChooser(intent, null);
                    startActivity(chooser);
                } else if (item.getItemId() == R.id.whatsappaudio_listenmenu) {
                    PackageManager pm = getActivity().getPackageManager();
                    try {

                        Intent waIntent = new Intent(Intent.ACTION_SEND);
                        waIntent.setType("text/plain");
                        String text = title + "\n" + link;
                        // Throws NameNotFoundException when WhatsApp is not installed, which skips
                        // the chooser and shows the toast.
                        pm.getPackageInfo("com.whatsapp", PackageManager.GET_META_DATA);
                        // setPackage limits the chooser to that one app.
                        waIntent.setPackage("com.whatsapp");
                        waIntent.putExtra(Intent.EXTRA_TEXT, text);
                        startActivity(Intent.createChooser(waIntent, "Share with"));

                    } catch (PackageManager.NameNotFoundException e) {
                        Toast.makeText(getActivity(), "WhatsApp not Installed", Toast.LENGTH_SHORT).show();
                    }
                } else if (item.getItemId() == R.id.MenuItemTwitterShare) {
                    try {
                        // An empty or malformed link makes the URL constructor throw; the
                        // exception is only logged and no composer opens.
                        URL url = new URL(link);
                        TweetComposer.Builder builder = new TweetComposer.Builder(getActivity())
                                .text(title)
                                .url(url);
                        final Intent intent = builder.createIntent();
                        startActivity(intent);
                    } catch (Exception e) {
                        if (SHOW_LOGS) e.printStackTrace();
                    }
                }
                // Returns false for every item, including the handled ones.
                return false;
            }
        });
    }

    /**
     * Sets the player's options, progress bar and thumbnail first, then initializes it with the
     * app id and video id, and sizes it to the activity last.
     */
    public void initWebView(final FacebookPlayer fbVideoPlayer, ProgressBar progresss, ImageView videoPlaceHolder, String videoId, int pos) {


        fbVideoPlayer.setAutoPlay(true);
        fbVideoPlayer.setShowCaptions(false);
        fbVideoPlayer.setShowText(false);
        fbVideoPlayer.setProgressBar(progresss);
        fbVideoPlayer.setThumbnail(videoPlaceHolder);
        fbVideoPlayer.initialize(getString(R.string.facebook_app_id), videoId, new FacebookPlayer.FacebookListener() {

            @Override
            public void onStartBuffering() {

            }

            @Override
            public void onFinishBuffering() {

            }

            @Override
            public void onStartPlaying() {
                // Posted to the main looper so that unmute and getDuration run on the UI thread,
                // whichever thread delivers the callback.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    public void run() {
                        fbVideoPlayer.unmute();
                        fbVideoPlayer.getDuration();
                    }
                });
            }

            @Override
            public void onPaused() {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    public void run() {

                    }
                });
            }

            @Override
            public void onFinishPlaying() {


                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    public void run() {

                    }
                });
            }

            @Override
            public void getCurrentPosition(String position) {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    public void run() {

                    }
                });
            }

            @Override
            public void getDuration(String duration) {

                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    public void run() {

                    }
                });
            }

            @Override
            public void onError() {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    public void run() {

                    }
                });
            }
        });
        fbVideoPlayer.setAutoPlayerHeight(getActivity());
    }


    //to get request token for twitter
    public class getTwitterRequestToken extends AsyncTask<String, String, String> {

        /**
         * Gets a request token for the callback URL resource and keeps it in requestTokenTwitter
         * for the access-token step. On TwitterException the field oauth_url keeps its previous
         * value, which is null before the first success.
         */
        @Override
        protected String doInBackground(String... strings) {
            try {
                MyTwitterFactory tFactory = new MyTwitterFactory(getActivity());
                Twitter mTwitter = tFactory.twitterInstance();
                requestTokenTwitter = mTwitter.getOAuthRequestToken(getString(R.string.twitter_callback_url));
                oauth_url = requestTokenTwitter.getAuthorizationURL();

            } catch (TwitterException e) {
                e.printStackTrace();
            }
            return oauth_url;
        }

        @Override
        protected void onPostExecute(String oauth_url) {
            try {
                // A null URL means no request token was obtained, so the network-error toast is
                // shown instead of the dialog.
                if (oauth_url != null) {
                    Log.e("URL", oauth_url);
                    twitterAuthDialog = new Dialog(getActivity());
                    twitterAuthDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    twitterAuthDialog.setContentView(R.layout.auth_dialog);

                    web = (WebView) twitterAuthDialog.findViewById(R.id.webv);
                    // JavaScript is enabled for the authorisation page.
                    web.getSettings().setJavaScriptEnabled(true);
                    web.loadUrl(oauth_url);
                    web.setWebViewClient(new WebViewClient() {
                        // Prevents the exchange from running twice when more than one finished
                        // page carries the verifier.
                        boolean authComplete = false;

                        @Override
                        public void onPageStarted(WebView view, String url, Bitmap favicon) {
                            super.onPageStarted(view, url, favicon);
                        }

                        @Override
                        public void onPageFinished(WebView view, String url) {
                            super.onPageFinished(view, url);

                            // A URL containing "oauth_verifier" marks the callback: the verifier
                            // is stored, the dialog is closed and the access-token exchange
                            // starts. A URL containing "denied" closes the dialog with a toast,
                            // and any other page leaves the dialog open.
                            if (url.contains("oauth_verifier") && authComplete == false) {
                                authComplete = true;
                                Log.e("Url", url);
                                Uri uri = Uri.parse(url);
                                oauth_verifier = uri.getQueryParameter("oauth_verifier");
                                twitterAuthDialog.dismiss();
                                new getTwitterAccessToken().execute();

                            } else if (url.contains("denied")) {
                                twitterAuthDialog.dismiss();
                                Toast.makeText(getActivity(), "Sorry !, Permission Denied", Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                    twitterAuthDialog.show();
                    // The back key can close the dialog without finishing authorisation, and then
                    // no token is stored.
                    twitterAuthDialog.setCancelable(true);

                } else {
                    Toast.makeText(getActivity(), "Sorry !, Network Error or Invalid Credentials", Toast.LENGTH_SHORT).show();

                }
            } catch (Exception e) {
                if (SHOW_LOGS) e.printStackTrace();
            }
        }
    }


    //to get access token for twitter
    public class getTwitterAccessToken extends AsyncTask<String, String, Boolean> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        /**
         * Exchanges the stored request token and verifier for a user token, then writes the token,
         * secret, user id and screen name to "pref", after which hasTwitterAccesstoken returns
         * true. It returns true even when the exchange throws, and onPostExecute does nothing with
         * the result, so the clicked action is not retried.
         */
        @Override
        protected Boolean doInBackground(String... args) {
            try {
                MyTwitterFactory tFactory = new MyTwitterFactory(getActivity());
                accessTokenTwitter = tFactory.twitterInstance().getOAuthAccessToken(requestTokenTwitter, oauth_verifier);
                SharedPreferences.Editor edit = pref.edit();
                edit.putString("ACCESS_TOKEN", accessTokenTwitter.getToken());
                edit.putString("ACCESS_TOKEN_SECRET", accessTokenTwitter.getTokenSecret());
                edit.putLong("twitter_user_id", accessTokenTwitter.getUserId());
                edit.putString("twitter_user_name", accessTokenTwitter.getScreenName());
                // apply writes asynchronously, but the in-memory preferences reflect the new
                // values at once.
                edit.apply();
                Log.d("accessToken details", "user " + accessTokenTwitter.getScreenName());
            } catch (Exception e) {
                if (SHOW_LOGS) e.printStackTrace();
            }
            return true;
        }

        @Override
        protected void onPostExecute(Boolean response) {
            if (response) {
            }
        }
    }

    /**
     * Removes the favourite on the given tweet id. Only the first argument is used, and errors are
     * only logged.
     */
    public class unFavTweat extends AsyncTask<Long, Void, String> {
        @Override
        protected String doInBackground(Long... tweet) {
            if (tweet.length > 0) {
                MyTwitterFactory tFactory = new MyTwitterFactory(getActivity());
                try {
                    tFactory.twitterInstance().destroyFavorite(tweet[0]);
                } catch (Exception e) {
                    if (SHOW_LOGS) e.printStackTrace();
                }

            }
            return null;
        }

        @Override
        protected void onPostExecute(String response) {
            super.onPostExecute(response);
        }

    }

    /**
     * Adds a favourite on the given tweet id. Only the first argument is used, and errors are only
     * logged.
     */
    public class favTweat extends AsyncTask<Long, Void, String> {
        @Override
        protected String doInBackground(Long... tweet) {
            if (tweet.length > 0) {
                MyTwitterFactory tFactory = new MyTwitterFactory(getActivity());
                try {
                    tFactory.twitterInstance().createFavorite(tweet[0]);
                } catch (Exception e) {
                    if (SHOW_LOGS) e.printStackTrace();
                }

            }
            return null;
        }

        @Override
        protected void onPostExecute(String response) {
            super.onPostExecute(response);
        }

    }

    /**
     * Posts the reply text as a status answering the given tweet. The text is read from
     * popUpEditText in onPreExecute, on the UI thread, because doInBackground runs off it.
     */
    public class replyToTweat extends AsyncTask<Long, Void, String> {
        String reply;

        @Override
        protected String doInBackground(Long... tweet) {
            if (tweet.length > 0) {
                MyTwitterFactory tFactory = new MyTwitterFactory(getActivity());
                // For example, screen name "abc" and reply "hi" give "replying to @abc: hi".
                String status = "replying" + " " + "to" + " @" + twitterUserName + ": " + reply;
                StatusUpdate statusUpdate = new StatusUpdate(status);

                statusUpdate.setInReplyToStatusId(tweet[0]);
                try {
                    // A TwitterException is dropped without logging; onPostExecute still runs and
                    // re-enables the button.
                    tFactory.twitterInstance().updateStatus(statusUpdate);
                } catch (TwitterException e) {
                }
            }
            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            reply = popUpEditText.getText().toString();
        }

        @Override
        protected void onPostExecute(String response) {
            super.onPostExecute(response);
            // ibReply is the button stored at the last reply click, so a reply started in the
            // meantime changes which button gets enabled here.
            ibReply.setEnabled(true);
        }

    }

    /**
     * Retweets the given id and logs any error. onPostExecute re-enables ibRetweat whatever the
     * outcome, but the model is already marked retweeted, so a second click sends nothing.
     */
    private class reTweat extends AsyncTask<Long, Void, String> {
        @Override
        protected void onProgressUpdate(Void... values) {
            super.onProgressUpdate(values);
        }

        @Override
        protected String doInBackground(Long... tweet) {
            if (tweet.length > 0) {
                MyTwitterFactory tFactory = new MyTwitterFactory(getActivity());
                try {
                    tFactory.twitterInstance().retweetStatus(tweet[0]);
                } catch (TwitterException e) {
                    if (SHOW_LOGS) e.printStackTrace();
                }
            }
            return "";
        }

        @Override
        protected void onPostExecute(String response) {
            ibRetweat.setEnabled(true);
        }
    }

    /**
     * Loads the timeline of localTwitterId with the same mapping as twitterUserTimeLIne, except
     * that no video value is set and the page description is the local id. On success it builds
     * the adapter; on failure it shows an error view whose retry runs only this task.
     */
    private class twitterLocalUserTimeLIne extends AsyncTask<Void, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onProgressUpdate(Void... values) {
            super.onProgressUpdate(values);
        }

        @Override
        protected String doInBackground(Void... params) {
            Twitter mTwitter;
            // With SHOW_LOGS true this starts as "0" and becomes "1" only after the whole timeline
            // is mapped.
            String response = SHOW_LOGS ? "0" : "1";
            try {
                MyTwitterFactory tFactory = new MyTwitterFactory(getActivity());
                // Without a stored user token, an app-only instance is used and getOAuth2Token
                // fetches its bearer token before the timeline call; with a token, the user
                // instance is used.
                if (!hasTwitterAccesstoken()) {
                    mTwitter = tFactory.appOnlyOauthTwitterInstance();
                    mTwitter.getOAuth2Token();
                } else
                    mTwitter = tFactory.twitterInstance();
                try {
                    twitterFeedList = mTwitter.getUserTimeline(localTwitterId);

                    for (int i = 0; i < twitterFeedList.size(); i++) {
                        SocialFeedsModel feed = new SocialFeedsModel();
                        feed.setFeedType(2);
                        feed.setPageImage(twitterFeedList.get(i).getUser().getBiggerProfileImageURL());
                        feed.setPageName(twitterFeedList.get(i).getUser().getName());
                        feed.setPageDescription(localTwitterId);
                        feed.setPostId(String.valueOf(twitterFeedList.get(i).getId()));
                        feed.setPostTitle(twitterFeedList.get(i).getText());
                        feed.setRetweeted(twitterFeedList.get(i).isRetweeted());
                        feed.setFavorited(twitterFeedList.get(i).isFavorited());
                        feed.setPostDate(twitterFeedList.get(i).getCreatedAt());
                        // Uses the same first-media rule as the client timeline task.
                        MediaEntity[] media = twitterFeedList.get(i).getMediaEntities();
                        if (media.length > 0) {
                            feed.setPostImage(media[0].getMediaURL());
                            feed.setPostType(media[0].getType());
                            feed.setUrl(media[0].getURL());
                        } else {
                            feed.setPostImage("");
                            feed.setPostType("empty");
                            feed.setUrl("");
                        }
                        socialFeedsModels.add(feed);
                    }

                    for (twitter4j.Status status : twitterFeedList) {

                    }
                    response = SHOW_LOGS ? "1" : "0";

                } catch (TwitterException e) {
                    // A failed request is only logged and leaves the result at its starting value,
                    // which leads to the error view.
                    if (SHOW_LOGS) e.printStackTrace();
                }
            } catch (Exception e) {
                // Other exceptions, such as a failed bearer-token request, are logged and also
                // leave the failure value.
                Log.e("twitter exception ", e.toString());
            }
            return response;
        }

        @Override
        protected void onPostExecute(String response) {
            // Only "1" counts as success; the comparison ignores case.
            if (response.equalsIgnoreCase("1")) {
                setSocialAdapter();

            } else {
                customProgressLayout.showError(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        new twitterLocalUserTimeLIne().execute();
                    }
                });
            }
        }

    }


    /**
     * First step of the load chain: shows loading, fetches the client timeline and appends type 2
     * models. On success it continues to getFbFeedById; on failure the error view's retry runs
     * this task again.
     */
    private class twitterUserTimeLIne extends AsyncTask<Void, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Runs on the main thread inside execute, so loading is already showing when
            // handleLoadTime arms its timer.
            customProgressLayout.showLoading();
        }

        @Override
        protected void onProgressUpdate(Void... values) {
            super.onProgressUpdate(values);
        }

        @Override
        protected String doInBackground(Void... params) {
            Twitter mTwitter;
            String response = SHOW_LOGS ? "0" : "1";
            try {
                MyTwitterFactory tFactory = new MyTwitterFactory(getActivity());
                if (!hasTwitterAccesstoken()) {
                    mTwitter = tFactory.appOnlyOauthTwitterInstance();
                    mTwitter.getOAuth2Token();
                } else
                    mTwitter = tFactory.twitterInstance();
                try {
                    // Timeline of the client account named by the string resource.
                    twitterFeedList = mTwitter.getUserTimeline(getString(R.string.client_twitter_id));

                    for (int i = 0; i < twitterFeedList.size(); i++) {
                        SocialFeedsModel feed = new SocialFeedsModel();
                        feed.setFeedType(2);
                        feed.setPageImage(twitterFeedList.get(i).getUser().getBiggerProfileImageURL());
                        feed.setPageName(twitterFeedList.get(i).getUser().getName());
                        // The page description is the client screen name, the same resource value
                        // as the id requested above.
                        feed.setPageDescription(twitterUserName);
                        feed.setPostId(String.valueOf(twitterFeedList.get(i).getId()));
                        feed.setPostTitle(twitterFeedList.get(i).getText());
                        feed.setRetweeted(twitterFeedList.get(i).isRetweeted());
                        feed.setFavorited(twitterFeedList.get(i).isFavorited());
                        feed.setPostDate(twitterFeedList.get(i).getCreatedAt());
                        feed.setPostVideo("");
                        // Only the first media entity is used for image, type and URL. Without
                        // media the image and URL are empty.
                        MediaEntity[] media = twitterFeedList.get(i).getMediaEntities();
                        if (media.length > 0) {
                            feed.setPostImage(media[0].getMediaURL());
                            feed.setPostType(media[0].getType());
                            feed.setUrl(media[0].getURL());
                        } else {
                            feed.setPostImage("");
                            feed.setPostType("empty");
                            feed.setUrl("");
                        }
                        socialFeedsModels.add(feed);
                    }

                    for (twitter4j.Status status : twitterFeedList) {


                    }

                    response = SHOW_LOGS ? "1" : "0";

                } catch (TwitterException e) {
                    // A failed request is only logged and leaves the result at its starting value,
                    // which leads to the error view.
                    if (SHOW_LOGS) e.printStackTrace();
                }
            } catch (Exception e) {
                Log.e("twitter exception ", e.toString());
            }
            return response;
        }

        @Override
        protected void onPostExecute(String response) {
            if (response.equalsIgnoreCase("1")) {
                // Continues the chain with the client Facebook page, which decides whether the
                // local feeds follow.
                getFbFeedById();

            } else {
                customProgressLayout.showError(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        new twitterUserTimeLIne().execute();
                    }
                });
            }
        }
    }


}
