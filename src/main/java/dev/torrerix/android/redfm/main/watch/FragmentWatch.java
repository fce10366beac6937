/*
 * Runs the video screen: it loads the watch feed (a latest list and a list of categories), builds
 * the category list, picks a first video and plays it. A URL containing "facebook" goes to the
 * web-based FacebookPlayer card; any other URL goes to the YouTubePlayerView card. The fragment
 * works with the app's audio player (ExoPlayerManager): starting a video pauses audio, and audio
 * PLAY or RESUME events arriving over RxBus pause the video. State is shared through fields such
 * as isFirstRun, isFirstVideo, mode and the static timer, self, youTubePlayerView and
 * lastImageUrl. onViewCreated must run CreateViews, setViews, findViews and getWatch in that
 * order.
 */
package dev.torrerix.android.redfm.main.watch;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.core.widget.NestedScrollView;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import dev.torrerix.android.redfm.R;
import dev.torrerix.android.redfm.base.BaseCallBackManager;
import dev.torrerix.android.redfm.main.MainActivity;
import dev.torrerix.android.redfm.main.common.WatchGridBottomsheetFragment;
import dev.torrerix.android.redfm.signUpAndIn.SignInPreferences;
import dev.torrerix.android.redfm.utilities.AbstractYouTubeListener;
import dev.torrerix.android.redfm.utilities.CustomProgressLayout;
import dev.torrerix.android.redfm.utilities.DeepLinkingPreferences;
import dev.torrerix.android.redfm.utilities.LogUtil;
import dev.torrerix.android.redfm.utilities.Util;
import dev.torrerix.android.redfm.utilities.Utils;
import dev.torrerix.android.redfm.utilities.YouTubeHelper;
import dev.torrerix.android.redfm.utilities.YouTubePlayer;
import dev.torrerix.android.redfm.utilities.YouTubePlayerView;
import dev.torrerix.android.redfm.webServices.ExplorePojo;
import dev.torrerix.android.redfm.webServices.ForYouPojo;
import dev.torrerix.android.redfm.webServices.RetrofitApis;
import dev.torrerix.android.redfm.webServices.ServiceGenerator;
import dev.torrerix.android.redfm.webServices.SubscriptionPojo;
import dev.torrerix.android.redfm.webServices.VideoPayLoad;
import dev.torrerix.android.redfm.webServices.WatchPojo;
import dev.torrerix.android.redfm.webServices.pojo.YouTubePlayerStatus;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.Timer;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rana.jatin.androiddevessentials.RxEventBus.RxBus;
import rana.jatin.androiddevessentials.mediaPlayers.exo.ExoPlayerManager;
import rana.jatin.androiddevessentials.mediaPlayers.exo.models.AudioServiceAction;
import rana.jatin.androiddevessentials.mediaPlayers.exo.models.AudioServiceEvent;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FragmentWatch extends Fragment {
    private final String TAG = "Red_FM_WatchFragment";
    /**
     * Bound in onCreateView. It receives all Facebook playback commands (play, pause, seek,
     * unmute) and reports back through the listener set up in initWebView.
     */
    FacebookPlayer fbVideoPlayer;
    /**
     * Set only by enterFullScreen and exitFullScreen. The fullscreen button reads it to decide
     * which of the two to call.
     */
    public boolean isFullScreen = false;
    public TextView shareVideo;
    public ImageButton buttonSharevideo;
    /**
     * Playback position in seconds, parsed from the string that FacebookPlayer passes to
     * getCurrentPosition.
     */
    float videoSeconds = 0;
    TextView videoDuration, videoCurrentTime;
    SeekBar seekBar;
    /**
     * True from onStartTrackingTouch until onStopTrackingTouch, so it marks the span of a user
     * drag on the seek bar.
     */
    boolean seekBarTouchStarted = false;
    int newSeekBarProgress = -1;
    private ImageView btnPlay, fullscreenButton;
    /**
     * Play-button state for the Facebook player. 0 means the icon shows play and a click calls
     * play(); 1 means a click calls pause(). Set to 1 only in onStartPlaying and back to 0 on
     * pause, finish, error and resetFbPlayerControls.
     */
    private int mode = 0;
    private boolean isPlaying = false;
    private LinearLayout videoblock;
    private RecyclerView cat1;
    private TextView trend, titleofvideo;
    private TextView watchtitle;
    private ProgressBar progress;
    private NestedScrollView watch;
    private CardView fb;
    private YouTubePlayerView yd;

    private Boolean clicksmall = true;
    private Boolean clickbig = false;
    private PopupWindow popupWindow;
    private String watchTitle, watchDescription, watchImageUrl, watchMediaUrl;
    private FrameLayout sharelinear;
    /**
     * Category rows and latest clips from the last getWatch response. Both stay null until a
     * response arrives, and are set back to null when the response has neither success "1" nor
     * "0". handleFirstRun and playTopVideo dereference both of them.
     */
    private ArrayList<WatchPojo.CategoryDetail> catArrayList = null;
    private ArrayList<WatchPojo.Latest> latestArrayList = null;
    private MainActivity activity;
    private WachCategoryAdapter adapter;
    private VideoEnabledWebView webView;
    /**
     * Replaced by each handleOnFragmentInteractionListener call, and set to null at its end unless
     * a matching category caused an early return.
     */
    private Bundle bundle = new Bundle();
    /**
     * True on creation and after refresh. While it is set, the first automatically chosen video is
     * cued or paused instead of played, and its analytics event is held back. onReady,
     * onStartPlaying and the case 3 path clear it.
     */
    private boolean isFirstRun = true;
    private int position;

    private TextView emptyMessageView;
    /**
     * Paired with isFirstRun in playVideo, and cleared once an analytics event has been sent, so
     * each load logs the automatically chosen first video at most once.
     */
    private boolean isFirstVideo = true;
    private CustomProgressLayout customProgressLayout;
    private String userId;
    private RecyclerView rvSectionedParent;
    private CardView youtube;
    private ImageView videoPlaceHolder;
    private int currentWatchVideo;
    private VideoEnabledWebChromeClient webChromeClient;
    /**
     * The YouTube id for the next onReady. It is kept in a field because the listener is created
     * only once and reused, so it must read the current id rather than the one present when it was
     * built.
     */
    private String videotoPlay;
    /**
     * Set when onReady cues the first-run video; onYouTubeStatus clears it on the next status
     * event.
     */
    private boolean isFirstYouTubeVideo;
    /**
     * Built lazily on the first YouTube play and passed to every later initialize call.
     */
    private YouTubePlayer.YouTubeListener youTubeListener;

    /**
     * Static, so one seek timer is shared across instances. playVideo, onPause and the Facebook
     * onPaused callback cancel it; setSeekTimer replaces it.
     */
    static private Timer timer;
    /**
     * Set in onViewCreated. The Facebook callbacks reach the player through it as
     * self.fbVideoPlayer.
     */
    public static FragmentWatch self = null;
    /**
     * Static and reassigned from each inflated layout, so it always points to the most recently
     * created view.
     */
    public static YouTubePlayerView youTubePlayerView;
    private boolean isDeepLinkOrNotification;
    private static int seekTime;
    /**
     * Static, so the share button reflects the video played last by any instance. It starts empty,
     * which makes the first share take the YouTube branch.
     */
    private static String lastImageUrl = "";

    /**
     * Caches the host as MainActivity. A host of any other type makes the cast throw
     * ClassCastException.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = (MainActivity) getActivity();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The audio subscription starts before any view exists. stopMedia null-checks both
        // players, so an early event is harmless.
        subscribeAudioService();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Registered here and unregistered in onDestroyView, so each view lifetime has exactly one
        // registration; the EventBus library rejects registering the same subscriber twice.
        EventBus.getDefault().register(this);
        View view = inflater.inflate(R.layout.fragment_watch, container, false);
        fbVideoPlayer = view.findViewById(R.id.fbVideoPlayer);
        btnPlay = view.findViewById(R.id.btn_play);
        videoCurrentTime = view.findViewById(R.id.video_current_time);
        seekBar = view.findViewById(R.id.seek_bar);
        videoDuration = view.findViewById(R.id.video_duration);
        fullscreenButton = view.findViewById(R.id.fullscreen_button);
        progress = view.findViewById(R.id.progress);
        videoPlaceHolder = view.findViewById(R.id.videoPlaceHolder);
        youtube = view.findViewById(R.id.youtube_cardview);
        fb = view.findViewById(R.id.fb_cardview);
        btnPlay = view.findViewById(R.id.btn_play);
        customProgressLayout = view.findViewById(R.id.customProgressLayoutWatch);
        titleofvideo = view.findViewById(R.id.titleofvideo);
        emptyMessageView = view.findViewById(R.id.empty_message_view);
        // Hidden until setWatchAdapters decides whether both lists are empty.
        emptyMessageView.setVisibility(View.GONE);
        watch = view.findViewById(R.id.scrollwatch);
        trend = view.findViewById(R.id.trending);
        watchtitle = view.findViewById(R.id.watch_title);
        youTubePlayerView = view.findViewById(R.id.youtube_player_view);
        sharelinear = view.findViewById(R.id.sharelinear);
        buttonSharevideo = view.findViewById(R.id.sharevideobutton);
        shareVideo = view.findViewById(R.id.share_video);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        self = this;
        userId = SignInPreferences.getUserId(activity);
        CreateViews();
        setViews();
        findViews();
        getWatch();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Listens on RxBus key 0 with this fragment as owner and casts every object to
     * AudioServiceEvent. PLAY and RESUME pause both video players so audio and video never sound
     * together. PAUSE, NEXT, PREV and any other action leave the video alone.
     */
    private void subscribeAudioService() {
        RxBus.getInstance().subscribe(0, this, new Consumer<Object>() {
            @Override
            public void accept(Object object) throws Exception {
                AudioServiceEvent exoServiceEvent = (AudioServiceEvent) object;
                if (exoServiceEvent.getAction() == AudioServiceAction.PLAY) {
                    stopMedia();
                } else if (exoServiceEvent.getAction() == AudioServiceAction.PAUSE || exoServiceEvent.getAction() == AudioServiceAction.NEXT || exoServiceEvent.getAction() == AudioServiceAction.PREV) {
                    // nothing to do for these actions
                } else if (exoServiceEvent.getAction() == AudioServiceAction.RESUME) {
                    stopMedia();
                }
            }
        });
    }

    /**
     * Resets both first-run flags, so the video chosen after the reload is again cued rather than
     * played and is not logged twice. The empty message is hidden until the new response decides.
     * stopMedia runs right away; the fetch is asynchronous, so the pause happens before the new
     * response arrives.
     */
    public void refresh() {
        LogUtil.i("Red_FM_FragmentWatch", "refresh");
        isFirstRun = true;
        isFirstVideo = true;
        emptyMessageView.setVisibility(View.GONE);
        getWatch();
        stopMedia();
    }

    /**
     * Wires the Facebook player controls. The seek bar works in whole seconds because getDuration
     * sets its max to the rounded duration.
     */
    private void findViews() {
        btnPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (fbVideoPlayer != null) {
                    // mode is the only state consulted. The icon and mode change later, in the
                    // onStartPlaying or onPaused callback, not here.
                    if (mode == 0) {
                        fbVideoPlayer.play();
                    } else {
                        fbVideoPlayer.pause();
                    }
                }
            }
        });

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                seekBarTouchStarted = true;
            }

            // Seeks only when the drag ends. Example: for a duration of "125.6" the max is 126, so
            // releasing at the midpoint passes 63 to seek.
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                fbVideoPlayer.seek(seekBar.getProgress());
                seekBarTouchStarted = false;
            }
        });

        // Always passes playerType 1, so this button resizes only the Facebook card.
        fullscreenButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isFullScreen) {
                    exitFullScreen(1);
                } else {
                    enterFullScreen(1);
                }
            }
        });

        fbVideoPlayer.unmute();

    }

    /**
     * mediaName is parsed as an integer; a non-numeric value throws NumberFormatException, which
     * the catch logs. Values other than 1, 3 and 4 do nothing. Any exception, including a missing
     * list or a null catArrayList, is logged and bundle is then set to null.
     */
    public void handleOnFragmentInteractionListener(String mediaName, Object dataObject) {
        try {
            bundle = (Bundle) dataObject;
            ArrayList<ExplorePojo.Recommended> list = null;
            if (bundle != null) {
                switch (Integer.valueOf(mediaName)) {
                    // The clip at "position" in "videoclip" is played, with its title used as both
                    // title and description and its URL used as both image and video URL.
                    case 1: // explore clip
                        list = (ArrayList<ExplorePojo.Recommended>) bundle.getSerializable("videoclip");
                        position = bundle.getInt("position");
                        ArrayList<String> videos = new ArrayList<>();
                        videos.add(list.get(position).getVideo());
                        videos.add(list.get(position).getVideotitle());
                        playVideo(videos.get(1), videos.get(1), videos.get(0), videos.get(0), "Explore Top Watch");
                        break;
                    // Sets isFirstRun to false first, so playVideo logs analytics and the player
                    // does not treat this clip as the automatic first video. The case then runs on
                    // into case 4 with the same bundle.
                    case 3: // watch subscribe
                        WatchPojo.CatData catData = (WatchPojo.CatData) bundle.getSerializable("WATCH_DATA");
                        bundle.getString("CATEGORY_NAME");
                        isFirstRun = false;
                        playVideo(catData.getVideotitle(), "", catData.getVideo(), catData.getVideo(), "Must Watch");
                        // falls through to update the subscription state
                    case 4: // watch unsubscribe
                        // Finds the category whose id matches "CATEGORY_UNSUBSCRIBE" and stores
                        // "SUBSCRIBED" (0 when absent). Only the first match is updated, and the
                        // early return skips the bundle reset below.
                        ForYouPojo.ForYouCategory changedCategory = (ForYouPojo.ForYouCategory) bundle.getSerializable("CATEGORY_UNSUBSCRIBE");
                        int state = bundle.getInt("SUBSCRIBED", 0);
                        for (WatchPojo.CategoryDetail category : catArrayList) {
                            String categoryId = category.getCategoryid();
                            if (categoryId.equals(changedCategory.getCategory_id())) {
                                category.setSubscribed(state);
                                if (adapter != null) {
                                    adapter.notifyDataSetChanged();
                                }
                                return;
                            }
                        }
                        break;
                }
            }
        } catch (Exception ex) {
            LogUtil.i(TAG, ex.toString());
        }
        bundle = null;
    }

    /**
     * Does nothing while fl_other_container is visible. Otherwise it hides ads, the lists, the
     * bottom bar and the toolbar, locks the drawer closed, requests landscape, and stretches the
     * chosen card to full width. playerType 1 is the Facebook card; any other value is the YouTube
     * card.
     */
    public void enterFullScreen(int playerType) {
        if (activity.isViewVisible(R.id.fl_other_container)) {
            return;
        }

        activity.setAdVisibility(false);
        activity.setHomeFragmentSwipe(false);
        activity.drawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        isFullScreen = true;
        MainActivity.self.hide();
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

        watchtitle.setVisibility(View.GONE);
        titleofvideo.setVisibility(View.GONE);
        trend.setVisibility(View.GONE);
        cat1.setVisibility(View.GONE);
        rvSectionedParent.setVisibility(View.GONE);
        activity.bottombar.setVisibility(View.GONE);
        MainActivity.self.toolbar.setVisibility(View.GONE);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int width = displayMetrics.widthPixels;
        int height = displayMetrics.heightPixels;
        // The card height is the shorter screen side, whichever way the metrics are currently
        // oriented. Example: metrics of 1080 by 2340 give minHeight 1080, and so do 2340 by 1080.
        int minHeight = height;

        if (height > width) {
            minHeight = width;
        }

        if (playerType == 1) {
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    minHeight);
            fb.setLayoutParams(params);
            // A radius of 0 removes the rounded corners that exitFullScreen restores at 20dp.
            fb.setRadius(0);
            FrameLayout.LayoutParams playerParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, minHeight);
            fbVideoPlayer.setLayoutParams(playerParams);
        } else {
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    minHeight);
            youtube.setLayoutParams(params);
            youtube.setRadius(0);
            FrameLayout.LayoutParams playerParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, minHeight);
            youTubePlayerView.setLayoutParams(playerParams);
        }
    }

    /**
     * Restores the portrait layout for one card: 200dp high, 10dp side margins, 50dp top margin
     * and 20dp corner radius. It also re-shows ads, the toolbar and the bottom bar, unlocks the
     * drawer and requests portrait even when the screen was not fullscreen. Like enterFullScreen,
     * it returns early while fl_other_container is visible.
     */
    public void exitFullScreen(int playerType) {
        if (activity.isViewVisible(R.id.fl_other_container)) {
            return;
        }

        activity.setAdVisibility(true);
        activity.setHomeFragmentSwipe(false);
        activity.drawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
        isFullScreen = false;
        MainActivity.self.show();
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        MainActivity.self.toolbar.setVisibility(View.VISIBLE);
        int cardHeight;
        if (playerType == 1) {
            cardHeight = (int) getResources().getDimension(R.dimen.two_hundred_dp);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, cardHeight);
            params.setMargins(getResources().getDimensionPixelOffset(R.dimen.ten_dp), getResources().getDimensionPixelOffset(R.dimen.fifty_dp), getResources().getDimensionPixelOffset(R.dimen.ten_dp), 0);
            fb.setLayoutParams(params);
            fb.setRadius(getResources().getDimension(R.dimen.twenty_dp));
            FrameLayout.LayoutParams playerParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            fbVideoPlayer.setLayoutParams(playerParams);
        } else {
            cardHeight = (int) getResources().getDimension(R.dimen.two_hundred_dp);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, cardHeight);
            params.setMargins(getResources().getDimensionPixelOffset(R.dimen.ten_dp), getResources().getDimensionPixelOffset(R.dimen.fifty_dp), getResources().getDimensionPixelOffset(R.dimen.ten_dp), 0);
            youtube.setLayoutParams(params);
            youtube.setRadius(getResources().getDimension(R.dimen.twenty_dp));
            FrameLayout.LayoutParams playerParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            youTubePlayerView.setLayoutParams(playerParams);
        }

        // After exiting, the title and sectioned list are shown while watchtitle, trend and cat1
        // stay hidden. The scroll position returns to the top.
        watchtitle.setVisibility(View.GONE);
        titleofvideo.setVisibility(View.VISIBLE);
        trend.setVisibility(View.GONE);
        cat1.setVisibility(View.GONE);
        rvSectionedParent.setVisibility(View.VISIBLE);
        activity.bottombar.setVisibility(View.VISIBLE);

        watch.smoothScrollTo(0, 0);
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Resets both cards because either one may have been fullscreen. This also forces portrait
     * orientation on every resume.
     */
    @Override
    public void onResume() {
        super.onResume();
        exitFullScreen(1);
        exitFullScreen(2);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Both lists are stored under fixed keys; a null list is stored as null.
        outState.putSerializable("latestArrayList", latestArrayList);
        outState.putSerializable("cat1ArrayList", catArrayList);
    }

    /**
     * Calls exitFullScreen for both player types, so each card is restored no matter which one was
     * enlarged.
     */
    public void onBackPressed() {
        exitFullScreen(1);
        exitFullScreen(2);
    }

    /**
     * Pauses both players and cancels the seek timer so it stops ticking while the fragment is
     * hidden, then resets both cards to the portrait layout.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (fbVideoPlayer != null) {
            fbVideoPlayer.pause();
        }

        if (youTubePlayerView != null) {
            youTubePlayerView.pauseVideo();
        }

        if (timer != null) {
            timer.cancel();
            timer.purge();
        }
        exitFullScreen(1);
        exitFullScreen(2);
    }

    /**
     * Sets up the share button and looks up the two category lists. They are found through the
     * activity's view hierarchy, not the fragment's view.
     */
    private void CreateViews() {
        buttonSharevideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            try {
                DeepLinkingPreferences preferences = DeepLinkingPreferences.getInstance(activity);
                final String videoId;
                String linkSource;
                // lastImageUrl holds whatever playVideo received as its image URL, and callers pass
                // the video URL there. A "facebook" substring picks the Facebook id parser;
                // anything else is parsed as YouTube. The field is static, so it reflects the last
                // video played by any instance.
                if (lastImageUrl.contains("facebook")) {
                    videoId = new Util(activity).getFbVideoId(lastImageUrl);
                    linkSource = "facebook";
                } else {
                    videoId = new YouTubeHelper().extractVideoIdFromUrl(lastImageUrl);
                    linkSource = "youtube";
                }
                // Request type 2 with the current title, thumbnail URL, video URL, source and
                // parsed id. Sharing happens only in the callback, after the deep link exists.
                preferences.getDeepLink(2, watchTitle, "", watchImageUrl, lastImageUrl, linkSource, videoId, new DeepLinkingPreferences.DeepLinkCallback() {
                    @Override
                    public void onLinkCreate(String deepLink) {
                        String shareText;
                        try {
                            LogUtil.i(TAG, "watch notification share title :" + watchTitle + " \nwatch images url :" + watchImageUrl + " \nwatch video link :" + lastImageUrl + " \nvideoId :" + videoId);
                            Intent shareIntent = new Intent();
                            // The shared text is the title, a line break and the deep link; the
                            // subject is the title alone.
                            shareText = watchTitle + "\n" + deepLink;
                            shareIntent.setAction(Intent.ACTION_SEND);
                            shareIntent.putExtra(Intent.EXTRA_SUBJECT, watchTitle);
                            shareIntent.putExtra(Intent.EXTRA_TEXT, shareText);
                            shareIntent.setType("text/plain");
                            startActivity(shareIntent);
                        } catch (Exception ex) {
                            LogUtil.d(TAG, "Share Exception :: "+ex.getMessage());
                            Toast.makeText(activity, ex.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            } catch (Exception e) {

            }
            }
        });

        // Nested scrolling is turned off on both lists so the surrounding NestedScrollView does
        // the scrolling.
        cat1 = activity.findViewById(R.id.rv_Category1);
        cat1.setNestedScrollingEnabled(false);
        rvSectionedParent = activity.findViewById(R.id.rv_sectioned_parent);
        rvSectionedParent.setNestedScrollingEnabled(false);
    }

    /**
     * Needs cat1 and rvSectionedParent, which CreateViews looks up, so it must run after it.
     */
    public void setViews() {
        LinearLayoutManager horizontalLayoutManager = new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false);
        cat1.setLayoutManager(horizontalLayoutManager);
        LinearLayoutManager verticalLayoutManager = new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false);
        rvSectionedParent.setLayoutManager(verticalLayoutManager);
    }

    /**
     * Shows the loader and requests "getWatchData" for the user with flag "1". On success "1" the
     * two lists are stored and displayed. On "0" the server's message is shown with a retry. A
     * null body or any other code clears both lists before display. Each retry button calls
     * getWatch again and reloads from scratch.
     */
    private void getWatch() {
        customProgressLayout.showLoading();
        RetrofitApis service = ServiceGenerator.createService(RetrofitApis.class);
        LogUtil.d("Red_FM_FragmentWatch", "getWatch :: getWatchData, " + userId + ", 1, " + SignInPreferences.getSelectedCity(activity));
        service.getWatch("getWatchData", userId, "1").enqueue(new Callback<WatchPojo>() {
            @Override
            public void onResponse(Call<WatchPojo> call, Response<WatchPojo> response) {
                try {
                    final WatchPojo pojo = response.body();
                    // A null getSuccess() throws here, and any exception raised while building the
                    // adapters or choosing the first video also lands in the catch, which shows
                    // the error view.
                    if (pojo != null && pojo.getSuccess().equals("1")) {
                        latestArrayList = response.body().getData();
                        catArrayList = response.body().getCategoryDetails();
                        LogUtil.d(TAG, "Categories size :: " + catArrayList.size());
                        setWatchAdapters();
                    } else if (pojo != null && pojo.getSuccess().equals("0")) {
                        customProgressLayout.showEmpty("Watch", pojo.getMessage(), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                getWatch();
                            }
                        });
                    } else {
                        LogUtil.d(TAG, "Categories are empty");
                        latestArrayList = null;
                        catArrayList = null;
                        setWatchAdapters();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    LogUtil.d("Red_FM_FragmentWatch", "getWatch :: Exception");
                    customProgressLayout.showError(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            getWatch();
                        }
                    });
                }
            }

            @Override
            public void onFailure(Call<WatchPojo> call, Throwable t) {
                customProgressLayout.showError(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        getWatch();
                    }
                });
                LogUtil.i("response", " EXCEPTOIN THROWN RETORFIT : " + t);
            }
        });
    }

    /**
     * Linear search by category id. It returns false while the list is null or when nothing
     * matches.
     */
    public boolean isWatchCategory(String categoryId) {
        if (catArrayList == null) {
            return false;
        }
        for (WatchPojo.CategoryDetail categoryDetail : catArrayList) {
            if (categoryDetail.getCategoryid().equals(categoryId)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Pauses whichever video players exist and leaves the audio player untouched.
     */
    public void stopMedia() {
        if (fbVideoPlayer != null) {
            fbVideoPlayer.pause();
        }

        if (youTubePlayerView != null) {
            youTubePlayerView.pauseVideo();
        }
    }

    /**
     * Pauses audio first, then starts both video players, whichever card is currently visible.
     */
    public void startMedia() {
        if (ExoPlayerManager.getInstance().isPlaying()) {
            ExoPlayerManager.getInstance().pausePlayer();
        }
        if (fbVideoPlayer != null) {
            fbVideoPlayer.play();
        }
        if (youTubePlayerView != null) {
            youTubePlayerView.playVideo();
        }
    }

    /**
     * With a pending deep link or notification on MainActivity.self, type "video" fetches the clip
     * by clipId, while a deep link title with mediaType "2" plays the linked URL directly. The &&
     * inside the parentheses binds before ||, so either case alone passes the check. Clearing
     * isDeepLinkOrNotification makes later loads take the default branch. That branch requires
     * both lists to be non-null.
     */
    public void handleFirstRun() {
        if (MainActivity.self.isDeepLinkOrNotification && (MainActivity.self.type != null && MainActivity.self.type.equals("video")
                || MainActivity.self.deepLinkTitle != null && MainActivity.self.mediaType.equals("2"))) {
            customProgressLayout.setVisibility(View.VISIBLE);
            if (MainActivity.self.type != null && MainActivity.self.type.equals("video")) {
                getVideoPayload(MainActivity.self.clipId);
                MainActivity.self.isDeepLinkOrNotification = false;
            } else if (MainActivity.self.deepLinkTitle != null && MainActivity.self.mediaType.equals("2")) {
                customProgressLayout.showContent();
                LogUtil.i(TAG, "watch deep link Notification : ");
                playVideo(MainActivity.self.deepLinkTitle, MainActivity.self.deepLinkTitle, MainActivity.self.deepLinkMediaUrl, MainActivity.self.deepLinkMediaUrl, getString(R.string.google_analytics_notification_branch));
                MainActivity.self.isDeepLinkOrNotification = false;
            }
        } else {
            customProgressLayout.showContent();
            // If latest is empty but categories exist, the first clip of the first category plays
            // under that category's title, so that category needs at least one clip. Otherwise the
            // first latest clip plays. When both are empty, nothing plays.
            if (latestArrayList.isEmpty() && !catArrayList.isEmpty()) {
                String videoTitle = catArrayList.get(0).getCatData().get(0).getVideotitle();
                String videoUrl = catArrayList.get(0).getCatData().get(0).getVideo();
                playVideo(videoTitle, videoTitle, videoUrl, videoUrl, catArrayList.get(0).getCatTitle());
            } else if (!latestArrayList.isEmpty()) {
                String videoTitle = latestArrayList.get(0).getVideotitle();
                String videoUrl = latestArrayList.get(0).getVideo();
                playVideo(videoTitle, videoTitle, videoUrl, videoUrl, getString(R.string.top_watch_category_name));
            }
        }
    }

    /**
     * Requests "pushNotificationData" for the given id with type "video". A success value of 1
     * plays the returned clip. A different value, a null body, a parse exception or a network
     * failure all fall back to playTopVideo.
     */
    private void getVideoPayload(String deepLinkId) {
        if (customProgressLayout != null) {
            customProgressLayout.showLoading();
        }
        RetrofitApis service = ServiceGenerator.createService(RetrofitApis.class);
        service.getVideoPayload("pushNotificationData", deepLinkId, "video").enqueue(new Callback<VideoPayLoad>() {
            @Override
            public void onResponse(Call<VideoPayLoad> call, Response<VideoPayLoad> response) {
                customProgressLayout.showContent();
                try {
                    VideoPayLoad videoPayload = response.body();
                    if (videoPayload != null && videoPayload.getSuccess()==1) {
                        VideoPayLoad.Payload payload = videoPayload.getPayload();
                        playVideo(payload.getTitledesc(), payload.getTitledesc(), payload.getVideoUrl(), payload.getVideoUrl(), getString(R.string.google_analytics_notification_branch));
                    } else {
                        playTopVideo();
                    }
                } catch (Exception exception) {
                    playTopVideo();
                }
            }

            @Override
            public void onFailure(Call<VideoPayLoad> call, Throwable t) {
                if (customProgressLayout != null) {
                    customProgressLayout.showContent();
                }
                playTopVideo();
            }
        });
    }

    /**
     * Uses the same selection rules as the default branch of handleFirstRun and has the same need
     * for non-null lists and a non-empty first category.
     */
    private void playTopVideo() {
        customProgressLayout.showContent();
        if (latestArrayList.isEmpty() && !catArrayList.isEmpty()) {
            String videoTitle = catArrayList.get(0).getCatData().get(0).getVideotitle();
            String videoUrl = catArrayList.get(0).getCatData().get(0).getVideo();
            playVideo(videoTitle, videoTitle, videoUrl, videoUrl, catArrayList.get(0).getCatTitle());
        } else if (!latestArrayList.isEmpty()) {
            String videoTitle = latestArrayList.get(0).getVideotitle();
            String videoUrl = latestArrayList.get(0).getVideo();
            playVideo(videoTitle, videoTitle, videoUrl, videoUrl, getString(R.string.top_watch_category_name));
        }
    }

    /**
     * When there are categories, it builds the adapter with handlers for subscribe, category and
     * clip taps. Otherwise it installs an adapter with no data and shows the empty message only if
     * latest is also empty. It then picks the first video and pauses whatever was already playing.
     */
    public void setWatchAdapters() {
        if (catArrayList != null && catArrayList.size() > 0) {
            customProgressLayout.setVisibility(View.VISIBLE);
            emptyMessageView.setVisibility(View.GONE);
            adapter = new WachCategoryAdapter(activity, catArrayList, new OnWatchAdapterListener() {
                @Override
                public void onSubscribe(WatchPojo.CategoryDetail category) {
                    subscribeCategory(category);
                }

                @Override
                public void onWatchCategorySelected(WatchPojo.CategoryDetail category) {
                    // The bottom sheet is keyed by the category id of the first clip, so a
                    // category without clips opens nothing. A clip picked in the sheet plays with
                    // an empty description under this category's title.
                    if (!category.getCatData().isEmpty()) {
                        WatchGridBottomsheetFragment watchGrid = WatchGridBottomsheetFragment.getFragmentInstance(category.getCatData().get(0).getCategoryid(), category.getCatTitle());
                        watchGrid.setBaseCallBackManager(new BaseCallBackManager() {
                            @Override
                            public void onCallback(View view, int position, Object object) {
                                WatchPojo.CatData catData = (WatchPojo.CatData) object;
                                playVideo(catData.getVideotitle(), "", catData.getVideo(), catData.getVideo(), category.getCatTitle());
                            }
                        });
                        watchGrid.show(getChildFragmentManager(), watchGrid.getTag());
                    }
                }

                @Override
                public void onWatchClipSelected(WatchPojo.CatData catData, String categoryTitle) {
                    playVideo(catData.getVideotitle(), "", catData.getVideo(), catData.getVideo(), categoryTitle);
                }
            });
            rvSectionedParent.setAdapter(adapter);
        } else {
            if (latestArrayList == null || latestArrayList.isEmpty()) {
                customProgressLayout.setVisibility(View.GONE);
                emptyMessageView.setVisibility(View.VISIBLE);
            } else {
                customProgressLayout.setVisibility(View.VISIBLE);
                emptyMessageView.setVisibility(View.GONE);
            }

            adapter = new WachCategoryAdapter(activity, null, null);

            rvSectionedParent.setAdapter(adapter);
        }
        handleFirstRun();
        stopMedia();
    }

    /**
     * Every caller passes the video URL as imageUrl, and that value becomes lastImageUrl for
     * sharing. The method cancels the seek timer, pauses audio, records the title, sends
     * analytics, derives a thumbnail and then routes the URL to the Facebook or YouTube card.
     */
    public void playVideo(String videoTitle, String description, String imageUrl, String videoUrl, String categoryTitle) {
        customProgressLayout.setVisibility(View.VISIBLE);
        emptyMessageView.setVisibility(View.GONE);
        if (timer != null) {
            timer.cancel();
            timer.purge();
        }
        if (ExoPlayerManager.getInstance().isPlaying()) {
            ExoPlayerManager.getInstance().pausePlayer();
        }

        LogUtil.d(TAG, " Try to Play video title " + videoTitle + " desciption " + description + " image url " + imageUrl + " media url " + videoUrl);
        watchTitle = videoTitle;
        watchDescription = description;
        lastImageUrl = imageUrl;

        LogUtil.e(TAG, "Category title :: " + categoryTitle);

        // Logs unless both first-run flags are set. Example: after a load, the automatic pick has
        // true and true and is skipped; once onReady clears isFirstRun, the next user pick gives
        // true and false, so it is logged and isFirstVideo becomes false.
        if ( ! (isFirstRun && isFirstVideo)) {
            isFirstVideo = false;
            if (MainActivity.firebaseAnalytics != null) {
                Bundle bundle = new Bundle();
                bundle.putString(getString(R.string.google_analytic_city), SignInPreferences.getSelectedCity(activity));
                bundle.putString(getString(R.string.google_analytic_event), TextUtils.isEmpty(videoTitle) ? "No Title" : videoTitle);
                bundle.putString(getString(R.string.google_analytic_category), TextUtils.isEmpty(categoryTitle) ? getString(R.string.top_watch_category_name) : categoryTitle);
                MainActivity.firebaseAnalytics.logEvent("RedFM_Mobileapp", bundle);
            }
        }

        // The thumbnail comes from the parsed video id and feeds the share deep link. A URL
        // containing "facebook" uses the Graph picture endpoint; anything else uses the YouTube
        // image path.
        if (videoUrl.contains("facebook")) {
            watchImageUrl = "https://graph.facebook.com/" + new Util(activity).getFbVideoId(videoUrl) + "/picture";
        } else {
             watchImageUrl = "http://img.youtube.com/vi/" + (new YouTubeHelper().extractVideoIdFromUrl(videoUrl)) + "/0.jpg";
        }

        watchMediaUrl = videoUrl;
        titleofvideo.setText(watchTitle);
        watch.smoothScrollTo(0, 0);
        if (watchMediaUrl.contains("facebook")) {
            youtube.setVisibility(View.GONE);
            fb.setVisibility(View.VISIBLE);
            LogUtil.d(TAG, "Facebook player");
            String[] urlString = watchMediaUrl.split("\\?");
            if (urlString.length > 1) {
                if (urlString[1].startsWith("hc_ref")) {
                    watchMediaUrl = urlString[0];
                } else {
                    urlString[1] = urlString[1].replace("href=", "");
                    urlString[1] = urlString[1].replace("%3A%2F%2F", "://");
                    urlString[1] = urlString[1].replace("%2F", "/");
                    urlString[1] = urlString[1].replace("%2F", "/");
                    watchMediaUrl = urlString[1].split("&")[0];
                }
            }
            LogUtil.i(TAG, "Final URL : " + watchMediaUrl);
            // Loading the Facebook player also pauses YouTube, and the card is reset to its
            // portrait size.
            initWebView();
            exitFullScreen(1);
        } else {
            if (fbVideoPlayer != null) {
                fbVideoPlayer.pause();
            }
            LogUtil.d(TAG, "Youtube player");
            fb.setVisibility(View.GONE);
            youtube.setVisibility(View.VISIBLE);
            // The YouTube view leaves its own fullscreen before a new id is loaded.
            youTubePlayerView.exitFullScreen();
            videotoPlay = (new YouTubeHelper().extractVideoIdFromUrl(watchMediaUrl));
            if (youTubeListener == null) {
                youTubeListener = new AbstractYouTubeListener() {
                    @Override
                    public void onReady() {
                        if (isFirstRun) {
                            isFirstYouTubeVideo = true;
                            youTubePlayerView.cueVideo(videotoPlay, 0);
                            isFirstRun = false;
                        } else if ( ! activity.isWatch()) {
                            youTubePlayerView.cueVideo(videotoPlay, 0);
                        } else {
                            youTubePlayerView.loadVideo(videotoPlay, 0);
                        }
                    }

                    @Override
                    public void onStateChange(int stateId) {
                        super.onStateChange(stateId);
                        // On state 1 a pending first-video analytics event is sent. Then the video
                        // is paused if the watch tab is hidden, or the audio player is paused if
                        // it is visible. The titles in this event are captured from the playVideo
                        // call that created the listener.
                        if (stateId == 1) {
                            if (isFirstVideo) {
                                isFirstVideo = false;
                                if (MainActivity.firebaseAnalytics != null) {
                                    Bundle bundle = new Bundle();
                                    bundle.putString(getString(R.string.google_analytic_city), SignInPreferences.getSelectedCity(activity));
                                    bundle.putString(getString(R.string.google_analytic_event), TextUtils.isEmpty(videoTitle) ? "No Title" : videoTitle);
                                    bundle.putString(getString(R.string.google_analytic_category), TextUtils.isEmpty(categoryTitle) ? getString(R.string.top_watch_category_name) : categoryTitle);
                                    MainActivity.firebaseAnalytics.logEvent("RedFM_Mobileapp", bundle);
                                }
                            }
                            if (! activity.isWatch() && youTubePlayerView != null) {
                                youTubePlayerView.pauseVideo();
                            } else {
                                if (ExoPlayerManager.getInstance().isPlaying()) {
                                    ExoPlayerManager.getInstance().pausePlayer();
                                }
                            }
                        }
                    }
                };
            }
            // The same listener object is passed on every YouTube play, and it reads the current
            // id from videotoPlay.
            youTubePlayerView.initialize(youTubeListener, true);
        }
    }

    /**
     * Pauses YouTube, clears the Facebook controls and configures the web player to autoplay
     * without captions or text, using the placeholder image and progress bar. It then initializes
     * the player with the app id and the normalized URL. Each UI update in the callbacks is posted
     * to the main looper so it runs on the UI thread whichever thread the player calls back on.
     */
    public void initWebView() {
        if (youTubePlayerView != null) {
            youTubePlayerView.pauseVideo();
        }
        resetFbPlayerControls();
        fbVideoPlayer.setAutoPlay(true);
        fbVideoPlayer.setShowCaptions(false);
        fbVideoPlayer.setShowText(false);
        fbVideoPlayer.setThumbnail(videoPlaceHolder);
        fbVideoPlayer.setProgressBar(progress);

        LogUtil.d(TAG, "Facebook player initialization");
        fbVideoPlayer.initialize(getString(R.string.facebook_app_id), watchMediaUrl, new FacebookPlayer.FacebookListener() {
            @Override
            public void onStartBuffering() {
                LogUtil.d(TAG, "Facebook player onStartBuffering");
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {

                    }
                });
            }

            @Override
            public void onFinishBuffering() {
                LogUtil.d(TAG, "Facebook player onFinishBuffering");
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                    }
                });
            }

            @Override
            public void onStartPlaying() {
                LogUtil.d(TAG, "Facebook player onStartPlaying");
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        LogUtil.d(TAG, "Facebook player onStartPlaying 2");
                        self.fbVideoPlayer.hideProgress();
                        progress.setVisibility(View.GONE);
                        // While the watch tab is hidden, or on first run, playback is stopped as
                        // soon as it starts and isFirstRun is cleared, so only a later play
                        // reaches the code below.
                        if (fbVideoPlayer != null && ( ! activity.isWatch() || isFirstRun)) {
                            fbVideoPlayer.pause();
                            isFirstRun = false;
                            return;
                        }
                        if (ExoPlayerManager.getInstance().isPlaying()) {
                            ExoPlayerManager.getInstance().pausePlayer();
                        }
                        // Real playback unmutes, switches the icon to pause, sets mode to 1 and
                        // starts the per-second seek timer.
                        self.fbVideoPlayer.unmute();
                        btnPlay.setImageResource(R.drawable.pause);
                        mode = 1;
                        setSeekTimer();
                    }
                });
            }

            @Override
            public void onFinishPlaying() {
                LogUtil.d(TAG, "Facebook player onFinishPlaying");
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        btnPlay.setImageResource(R.drawable.play);
                        mode = 0;
                        // The card returns to portrait size when the clip ends.
                        exitFullScreen(1);
                    }
                });
            }

            @Override
            public void onPaused() {
                LogUtil.d(TAG, "Facebook player onPaused");
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        LogUtil.d(TAG, "Facebook player onPaused 2");
                        btnPlay.setImageResource(R.drawable.play);
                        mode = 0;
                        // Cancels the seek timer so position updates stop while the player is
                        // paused.
                        if (timer != null) {
                            timer.cancel();
                            timer.purge();
                        }
                    }
                });
            }

            @Override
            public void onError() {
                LogUtil.d(TAG, "Facebook player onError");
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        btnPlay.setImageResource(R.drawable.play);
                        mode = 0;
                    }
                });
            }

            // Runs directly on the callback thread without posting. The log prints the previous
            // value because it comes before the assignment.
            @Override
            public void getCurrentPosition(String pos) {
                LogUtil.d(TAG, "On getCurrentPosition : " + videoSeconds);
                videoSeconds = Float.parseFloat(pos);
            }

            @Override
            public void getDuration(String dur) {
                LogUtil.d(TAG, "On getDuration : " + dur);
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        // The duration string is rounded to whole seconds and becomes the seek
                        // bar's max. Example: "95.4" gives 95.
                        int time = Math.round(Float.parseFloat(dur));
                        seekBar.setMax(time);

                        videoDuration.setText(Utils.formatTime(time));
                    }
                });
            }
        });
        fbVideoPlayer.setAutoPlayerHeight(activity);
    }

    /**
     * A cancelled Timer cannot schedule again, so a new one is created on every start.
     * GetVideoTimer first runs after one second and then every second.
     */
    public void setSeekTimer() {
        timer = new Timer();
        timer.schedule(new GetVideoTimer(), 1000, 1000);
    }

    /**
     * Puts the Facebook controls back to a stopped state (play icon, mode 0, zero times and an
     * empty seek bar) before a new URL loads.
     */
    public void resetFbPlayerControls() {
        mode = 0;
        btnPlay.setImageResource(R.drawable.play);
        videoDuration.setText("0:00");
        videoCurrentTime.setText("00:00");
        seekBar.setProgress(0);
    }

    /**
     * Sends "userSubscription" for the category with the fixed values 2 and 0. On success 1 the
     * category takes the server's subscribed value, an analytics event is sent and the list is
     * redrawn. A null body throws and shows the error view, like a network failure. Its retry
     * resends the same category.
     */
    private void subscribeCategory(final WatchPojo.CategoryDetail category) {
        RetrofitApis service = ServiceGenerator.createService(RetrofitApis.class);
        service.subscribeToCategory("userSubscription", userId, category.getCategoryid(), 2, 0).enqueue(new Callback<SubscriptionPojo>() {
            @Override
            public void onResponse(Call<SubscriptionPojo> call, Response<SubscriptionPojo> response) {
                try {
                    SubscriptionPojo pojo = response.body();
                    if (pojo.getSuccess() == 1) {
                        LogUtil.d("Red_FM", "subscribeCategory success");
                        final SubscriptionPojo.Data data = pojo.getData();
                        category.setSubscribed(data.getSubscribed());

                        if (MainActivity.firebaseAnalytics != null) {
                            Bundle bundle = new Bundle();
                            bundle.putString(getString(R.string.google_analytic_city), SignInPreferences.getSelectedCity(activity));
                            bundle.putString(getString(R.string.google_analytic_event), getString(R.string.google_analytics_subscribe));
                            bundle.putString(getString(R.string.google_analytic_category), category.getCatTitle());
                            MainActivity.firebaseAnalytics.logEvent("RedFM_Mobileapp", bundle);
                        }

                        adapter.notifyDataSetChanged();
                    } else {
                        LogUtil.d("Red_FM", "subscribeCategory failed");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    customProgressLayout.showError(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            subscribeCategory(category);
                        }
                    });
                    LogUtil.i("response", " XCEPTOIN THROWN RETORFIT getListen :" + "catch (Exception ExoEventBus) " + e);
                }
            }

            @Override
            public void onFailure(Call<SubscriptionPojo> call, Throwable t) {
                customProgressLayout.showError(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        subscribeCategory(category);
                    }
                });
                LogUtil.i("response", " XCEPTOIN THROWN RETORFIT getListen onFailure: " + t);
            }
        });
    }

    /**
     * Delivered on the main thread through EventBus. Only the first status after a first-run cue
     * clears isFirstYouTubeVideo; later events pass through without effect.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onYouTubeStatus(YouTubePlayerStatus youTubePlayerStatus) {
        if (isFirstYouTubeVideo) {
            isFirstYouTubeVideo = false;

            if (youTubePlayerStatus != null) {
                youTubePlayerStatus.getPlayerStatus();
            }
        }
    }

}
