/*
 * Drives the Listen tab: each refresh clears shared playback state, loads the latest clips for the
 * user's city into the shared ExoPlayerManager, then loads the categorised catalogue, builds a
 * shuffle list from every clip and shows the categories in a two-column grid. Player events arrive
 * through an RxBus subscription and update the header, the category adapter and two analytics
 * sinks; clip-level start and stop events share the sessionId and seqNumber fields. The playing
 * category, its held clips and the next page to fetch live in the AudioSongInfoHolder singleton.
 * Every selection path rewrites that holder before it hands a new list to the player, and the
 * last-song callback reads it to append the next page.
 */
package dev.torrerix.android.redfm.main.Listen;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.squareup.picasso.Picasso;

import dev.torrerix.android.redfm.R;
import dev.torrerix.android.redfm.base.BaseAppController;
import dev.torrerix.android.redfm.base.BaseCallBackManager;
import dev.torrerix.android.redfm.base.BaseFragment;
import dev.torrerix.android.redfm.main.MainActivity;
import dev.torrerix.android.redfm.main.common.ListenGridBottomSheetFragment;
import dev.torrerix.android.redfm.signUpAndIn.SignInPreferences;
import dev.torrerix.android.redfm.utilities.AudioSongInfoHolder;
import dev.torrerix.android.redfm.utilities.CustomProgressLayout;
import dev.torrerix.android.redfm.utilities.DeepLinkingPreferences;
import dev.torrerix.android.redfm.utilities.LogUtil;
import dev.torrerix.android.redfm.utilities.Utils;
import dev.torrerix.android.redfm.webServices.AudioPayLoad;
import dev.torrerix.android.redfm.webServices.ExploreAudioPojo;
import dev.torrerix.android.redfm.webServices.ForYouListenPojo;
import dev.torrerix.android.redfm.webServices.ForYouPojo;
import dev.torrerix.android.redfm.webServices.ListenDataPojo;
import dev.torrerix.android.redfm.webServices.RetrofitApis;
import dev.torrerix.android.redfm.webServices.ServiceGenerator;
import dev.torrerix.android.redfm.webServices.SubscriptionPojo;
import dev.torrerix.android.redfm.webServices.model.AnalyticsList;
import dev.torrerix.android.redfm.webServices.model.AnalyticsModel;
import dev.torrerix.android.redfm.webServices.ominy_api.APIClient;
import dev.torrerix.android.redfm.webServices.pojo.RetainExoPlayerView;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import org.greenrobot.eventbus.EventBus;

import rana.jatin.androiddevessentials.RxEventBus.RxBus;
import rana.jatin.androiddevessentials.mediaPlayers.exo.CustomExoPlayerView;
import rana.jatin.androiddevessentials.mediaPlayers.exo.CustomPlaybackControlView;
import rana.jatin.androiddevessentials.mediaPlayers.exo.ExoPlayerManager;
import rana.jatin.androiddevessentials.mediaPlayers.exo.OnPlayingLastSongListener;
import rana.jatin.androiddevessentials.mediaPlayers.exo.Playlist;
import rana.jatin.androiddevessentials.mediaPlayers.exo.models.AudioServiceAction;
import rana.jatin.androiddevessentials.mediaPlayers.exo.models.AudioServiceEvent;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;

/**
 * Fragment that owns the shared player view and the category list. It is also the callback target
 * for the player's last-song, shuffle, next/previous and repeat notices, for subscription changes
 * reported back by ListenDetailsActivity, and for category taps in the adapter.
 */
public class FragmentListen extends BaseFragment implements OnPlayingLastSongListener,
        ListenDetailsActivity.OnUpdateListenCategoryListFromListenDetails,
        ListenCategoryAdapterNew.OnCategoryItemClickListener {
    /**
     * Groups the start and stop analytics events of one playback; a PLAY event replaces it with a
     * random UUID, and PAUSE and RESUME reuse it.
     */
    String sessionId = "";
    private static final String TAG = "Red_FM_ListenFragment";
    /**
     * Static, so every instance and other classes see the same player view. initUI reassigns it on
     * each inflation, and setUserVisibleHint and onResume detach it from whatever parent holds it
     * and add it back to this fragment's audio container.
     */
    public static CustomExoPlayerView exoPlayerView;
    /**
     * Static so its colour can be changed from the selection paths: the accent colour when a
     * category is picked from the bottom sheet or from search, and grey when shuffle starts.
     */
    public static TextView viewAllCurrentCategory;
    private TextView top_track_title;
    private CustomProgressLayout customProgressLayout;
    private MainActivity activity;
    private ListenCategoryAdapterNew adapter;
    private RecyclerView categoryListView;
    private LinearLayout audioPlayerLinearLayout;
    private TextView trackTitle, trackdes;
    private ImageView trackImage;
    private String userId;
    private boolean dataAvailable;
    /**
     * Categories from the last successful listenData response; null until that arrives and again
     * after clearAllListenData, which is why the view-all click and isListenCategory check for
     * null.
     */
    private ListenDataPojo.ListenCategory[] listenCategories;
    private NestedScrollView nestedScrollView;
    private int mPage;

    private boolean isCurrentCategory;
    private String categoryId, categoryTitle;
    /**
     * True from each refresh until the first PLAY or RESUME event; RESUME uses it to send the
     * Firebase play event once when no PLAY came first.
     */
    private boolean isFirstRun = true;
    public static boolean isCategoryPlaying;
    /**
     * Details of the track shown in the header, stored by updateUi and read by the share button
     * when it builds its link.
     */
    private String listenTitle, listenDescription, listenImageUrl, listenMediaUrl;
    /**
     * Sequence number for clip analytics events, starting at 1; PLAY, NEXT and PREV post-increment
     * it, PAUSE and RESUME send it unchanged. Example: PLAY sends 1, PAUSE sends 2, RESUME sends
     * 2, NEXT sends 2, and the following PLAY sends 3.
     */
    int seqNumber = 1;
    ImageView cityLogoImage;
    /**
     * Reused holder for the single event each analytics request carries; sendOmnyAnalytics clears
     * it before adding the new event.
     */
    ArrayList<AnalyticsList> analyticsListArrayList;

    /**
     * Returns the media URL cut before its last '?', dropping a query such as the '?stitched=0'
     * that getListenTopFiveTracks appends; for example 'clip.mp3?stitched=0' becomes 'clip.mp3'.
     * Null or empty input gives null.
     */
    public static String removeLastStitched(String listenMediaUrl) {
        if (listenMediaUrl == null || listenMediaUrl.length() == 0) {
            return null;
        }
        int index = listenMediaUrl.lastIndexOf("?");
        return listenMediaUrl.substring(0, index);
    }



    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast ties this fragment to MainActivity; attaching it to any other activity throws
        // ClassCastException. The reference is used later for preferences, deep-link fields and as
        // the Picasso and adapter context.
        activity = (MainActivity) getActivity();
    }

    /* *
     * Called to have the fragment instantiate its user interface view.
     * */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_listen, container, false);
        initUI(view);

        analyticsListArrayList = new ArrayList<>();
        // Binds the singleton player to the view that initUI has just assigned, so initUI must run
        // first, and registers this fragment for the last-song, shuffle, next/previous and repeat
        // callbacks.
        ExoPlayerManager.getInstance().createExoPlayer(activity, exoPlayerView);
        ExoPlayerManager.getInstance().setOnPlayingLastSongListener(this);

         // Looks up the city logo inside the activity's toolbar, so the activity layout must
         // contain both ids.
         cityLogoImage = (ImageView)((Toolbar)getActivity().findViewById(R.id.tToolbar)).findViewById(R.id.city_logo);

        return view;
    }

    /**
     * Initiate XML ID
     */
    public void initUI(View view) {
        customProgressLayout = (CustomProgressLayout) view.findViewById(R.id.customProgressLayoutListen);
        exoPlayerView = (CustomExoPlayerView) view.findViewById(R.id.exo_player);
        nestedScrollView = (NestedScrollView) view.findViewById(R.id.nestedScrollView);
        top_track_title = (TextView) view.findViewById(R.id.top_track_title);
        // Selecting the TextView is what allows a marquee-style title to scroll.
        top_track_title.setSelected(true);
        ImageButton button_share = (ImageButton) view.findViewById(R.id.button_share);
        TextView share_Track = (TextView) view.findViewById(R.id.share_track);
        // Builds a deep link for the track last stored by updateUi, then offers the title and link
        // through a plain-text ACTION_SEND intent; any failure while starting that activity is
        // only logged.
        button_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String feedType = "1";
                // The category id passed is the holder's current one, which is null or empty when
                // a top track, a shuffled item or a deep-link clip is playing.
                DeepLinkingPreferences.getInstance(activity).getDeepLink(Integer.parseInt(feedType), listenTitle, listenDescription, listenImageUrl, listenMediaUrl, "", AudioSongInfoHolder.getInstance().getCurrentListenCategoryId(), new DeepLinkingPreferences.DeepLinkCallback() {
                    @Override
                    public void onLinkCreate(String url) {
                        try {
                            LogUtil.d(TAG, "listenTitle : " + listenTitle + " listenImageUrl :" + listenImageUrl);
                            Intent shareIntent = new Intent();
                            String message = listenTitle + "\n" + url;
                            shareIntent.setAction(Intent.ACTION_SEND);
                            shareIntent.putExtra(Intent.EXTRA_SUBJECT, listenTitle);
                            shareIntent.putExtra(Intent.EXTRA_TEXT, message);
                            shareIntent.setType("text/plain");
                            startActivity(shareIntent);
                        } catch (Exception e) {
                            LogUtil.e(TAG, "Share Exception :: " + e.getMessage());
                        }

                    }
                });
            }
        });

        trackImage = (ImageView) view.findViewById(R.id.iv_track_audioplayer);
        LogUtil.d(TAG, "Listen height " + trackImage.getHeight() + " and width " + trackImage.getWidth());
        // Clears any earlier artwork; the size logged just above is normally 0 because the view
        // has not been laid out yet during onCreateView.
        trackImage.setImageBitmap(null);
        trackTitle = (TextView) view.findViewById(R.id.title_track_audioplayer);
        trackdes = (TextView) view.findViewById(R.id.descriptiontrack);


        viewAllCurrentCategory = view.findViewById(R.id.view_all_current_category);
        // Opens the detail screen for the category now playing, found by id in listenCategories.
        // Nothing happens while no category id is held (after shuffle or a deep-link clip) or
        // before the categories load. A match also registers this fragment to receive subscription
        // updates from that screen.
        viewAllCurrentCategory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!TextUtils.isEmpty(AudioSongInfoHolder.getInstance().getCurrentListenCategoryId()) && listenCategories != null) {
                    for (ListenDataPojo.ListenCategory category :
                            listenCategories) {
                        if (category.getCategory_id().equals(AudioSongInfoHolder.getInstance().getCurrentListenCategoryId())) {
                            ListenDetailsActivity.setInstanceToOnUpdateListenCategoryListFromListenDetails(FragmentListen.this);
                            Intent intent = ListenDetailsActivity.getStartIntent(activity);
                            intent.putExtra("category", category);
                            intent.putExtra("Title", "Listen");
                            startActivity(intent);
                        }
                    }
                }
            }
        });
        categoryListView = (RecyclerView) view.findViewById(R.id.listen_category_list_view);
        // Nested scrolling is off so the list scrolls with the surrounding NestedScrollView rather
        // than on its own.
        categoryListView.setNestedScrollingEnabled(false);
        audioPlayerLinearLayout = (LinearLayout) view.findViewById(R.id.audio_linear);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // When the tab becomes visible, moves the shared player view out of whichever parent holds
        // it into this fragment's audio container; if that container does not exist yet, the view
        // is only detached.
        if (isVisibleToUser) {
            if (exoPlayerView != null && exoPlayerView.getParent() != null) {
                ((ViewGroup) exoPlayerView.getParent()).removeView(exoPlayerView);
                if (audioPlayerLinearLayout != null) {
                    audioPlayerLinearLayout.addView(exoPlayerView);
                }
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Subscribes to player events once for each fragment creation, before the view exists.
        subscribeAudioService();
    }

    private void subscribeAudioService() {
        // Every event is cast to AudioServiceEvent and dispatched on its action; anything else
        // posted to this subscription throws ClassCastException inside accept.
        RxBus.getInstance().subscribe(0, this, new Consumer<Object>() {
            @Override
            public void accept(Object event) throws Exception {

                AudioServiceEvent serviceEvent = (AudioServiceEvent) event;
                // INIT only refreshes the header from the player's current item.
                if (serviceEvent.getAction() == AudioServiceAction.INIT) {

                    Playlist playlist = ExoPlayerManager.getInstance().getCurrentPlaylist();
                    if (playlist != null) {
                        updateUi(playlist.getTitle(), playlist.getDescription(), playlist.getThumbnail(), playlist.getUri());
                    }
                } else if (serviceEvent.getAction() == AudioServiceAction.PLAY) {


                    // PLAY marks the first run as over, so the RESUME branch will not send a
                    // second Firebase play event for the same start.
                    isFirstRun = false;
                    Playlist playlist = ExoPlayerManager.getInstance().getCurrentPlaylist();
                    if (playlist != null) {
                        updateUi(playlist.getTitle(), playlist.getDescription(), playlist.getThumbnail(), playlist.getUri());
                        sendAudioEventToAnalytics(playlist);
                        if (adapter != null) {
                            // Highlights the playing title within its category in the list.
                            adapter.setCurrentSongOverList(playlist.getCategoryName(), playlist.getTitle());
                        }

                        try {
                            // positionDuration is a static string kept by the control view;
                            // positionTime expects it as 'mm:ss', and a parse error lands in the
                            // catch and only skips this analytics event.
                            String pos = CustomPlaybackControlView.positionDuration;

                            long timestamp = timeStamp();
                            double position = positionTime(pos);
                            // Each PLAY opens a new analytics session: a fresh UUID becomes the
                            // shared sessionId, and a Start event is sent at the current position
                            // with the current sequence number, which is then incremented.
                            sessionId = UUID.randomUUID().toString();

                            sendOmnyAnalytics(playlist.getId(), sessionId,
                                    "Start", position,
                                    seqNumber++, timestamp);
                        } catch (Exception e) {
                            Log.d(TAG, e.getMessage());
                        }


                    }
                    // Scrolls back up so the header with the player is visible after a new track
                    // starts; this runs even when the player reports no current item.
                    nestedScrollView.smoothScrollTo(0, 0);

                } else if (serviceEvent.getAction() == AudioServiceAction.PAUSE) {
                    // PAUSE resets the adapter's play/pause state and sends a Stop event under the
                    // session opened by PLAY, without advancing seqNumber.
                    if (adapter != null)
                        adapter.setPlayPauseButton(true, false);

                    try {
                        String pos = CustomPlaybackControlView.positionDuration;
                        long timestamp = timeStamp();
                        double position = positionTime(pos);
                        Playlist playlist = ExoPlayerManager.getInstance().getCurrentPlaylist();
                        if (playlist != null) {
                            String id = playlist.getId();
                            sendOmnyAnalytics(id, sessionId, "Stop", position, seqNumber, timestamp);
                        }
                    } catch (Exception e) {
                        Log.d(TAG, e.getMessage());
                    }
                    LogUtil.v(TAG, "Pause button press");
                } else if (serviceEvent.getAction() == AudioServiceAction.NEXT) {
                    try {
                        // NEXT and PREV send a Stop event for the item the player reports as
                        // current. The id they send is generated locally and shadows the sessionId
                        // field, which stays unchanged. seqNumber is then advanced.
                        String pos = CustomPlaybackControlView.positionDuration;
                        long timestamp = timeStamp();
                        double position = positionTime(pos);

                        String sessionId = UUID.randomUUID().toString();

                        Playlist playlist = ExoPlayerManager.getInstance().getCurrentPlaylist();
                        if (playlist != null) {
                            String id = playlist.getId();
                            sendOmnyAnalytics(id, sessionId, "Stop", position, seqNumber++, timestamp);
                        }
                    } catch (Exception e) {
                        Log.d(TAG, e.getMessage());
                    }
                } else if (serviceEvent.getAction() == AudioServiceAction.PREV) {
                    try {
                        String pos = CustomPlaybackControlView.positionDuration;
                        long timestamp = timeStamp();
                        double position = positionTime(pos);


                        String sessionId = UUID.randomUUID().toString();

                        Playlist playlist = ExoPlayerManager.getInstance().getCurrentPlaylist();
                        if (playlist != null) {
                            String id = playlist.getId();
                            sendOmnyAnalytics(id, sessionId, "Stop", position, seqNumber++, timestamp);
                        }
                    } catch (Exception e) {
                        Log.d(TAG, e.getMessage());
                    }
                } else if (serviceEvent.getAction() == AudioServiceAction.RESUME) {
                    try {
                        // RESUME sends a Start event under the existing sessionId and the
                        // unchanged seqNumber, the same number the preceding PAUSE used for its
                        // Stop.
                        String endTime = CustomPlaybackControlView.trackDuration;
                        String pos = CustomPlaybackControlView.positionDuration;
                        long timestamp = timeStamp();
                        double position = positionTime(pos);
                        Playlist playlist = ExoPlayerManager.getInstance().getCurrentPlaylist();
                        Gson gson = new Gson();
                        String jsonnew = gson.toJson(playlist);
                        if (playlist != null) {
                            String id = playlist.getId();


                            sendOmnyAnalytics(id, sessionId,
                                    "Start", position,
                                    seqNumber, timestamp);
                        }
                    } catch (Exception e) {
                        Log.d(TAG, e.getMessage());
                    }


                    LogUtil.v(TAG, " Play button press");
                    // Utils.isFirstTime chooses between setting the adapter's button state and
                    // restarting the interstitial loader. The loader restarts only when ads are
                    // enabled for the user, the Listen screen is the active one and no game is in
                    // progress. Exceptions from these checks are swallowed.
                    if (Utils.isFirstTime) {
                        if (adapter != null)
                            adapter.setPlayPauseButton(false, true);
                    }
                    if (!Utils.isFirstTime) {
                        try {
                            if (SignInPreferences.getAdsStatus(activity) && BaseAppController.activityStatus.equals("Listen")) {
                                if (activity != null && !MainActivity.gameIsInProgress) {
                                    MainActivity.resumeInterstitialLoading(90000);
                                }
                            }
                        } catch (Exception e) {
                        }
                    }

                    if (isFirstRun) {
                        Playlist playlist = ExoPlayerManager.getInstance().getCurrentPlaylist();
                        Gson gson = new Gson();
                        String json = gson.toJson(playlist);
                        Log.d("sss1", json);
                        sendAudioEventToAnalytics(playlist);
                        isFirstRun = false;
                    }

                } else if (serviceEvent.getAction() == AudioServiceAction.RESET) {
                } else {
                }
            }
        });
    }


    /**
     * Builds a request body holding exactly one event and posts it asynchronously through
     * APIClient. The result is only logged, and a network failure shows its message as a Toast
     * while the fragment still has a context.
     */
    private void sendOmnyAnalytics(String clipId, String sessionId, String type, double position, int seqNumber, long timestamp) {
        analyticsListArrayList.clear();

        AnalyticsModel analyticsModel = new AnalyticsModel();
        analyticsModel.setSource("MobileApp");
        analyticsModel.setCompleted(true);

        AnalyticsList analyticsList = new AnalyticsList();
        analyticsList.setOrganizationId("YOUR_OMNY_ORGANIZATION_ID");
        analyticsList.setClipId(clipId);
        analyticsList.setSessionId(sessionId);
        analyticsList.setType(type);
        analyticsList.setPosition(position);
        analyticsList.setSeqNumber(seqNumber);
        analyticsList.setTimestamp(timestamp);

        analyticsListArrayList.add(analyticsList);


        analyticsModel.setEvents(analyticsListArrayList);


        Log.d("analytis", new Gson().toJson(analyticsModel));
        Call<JsonElement> call = APIClient.getClient().sendAnalyticsData("application/json", analyticsModel);

        call.enqueue(new Callback<JsonElement>() {
            @Override
            public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                try {
                    if (response.isSuccessful()) {
                        if (response.body() != null) {

                            JsonElement body = response.body();

                            Log.d(TAG, " Response  :-" + response.body());
                            Log.d(TAG, " Response  :-" + response.message());
                            if (body != null) {
                                // The body is read as a JSON object with a boolean 'Enabled'
                                // member; any other shape throws and ends in the catch below,
                                // which only logs.
                                if (body.getAsJsonObject().get("Enabled").getAsBoolean()) {
                                    Log.d(TAG, "Success");
                                } else {
                                    Log.d(TAG, "No Data");

                                }

                            } else {
                                Log.d(TAG, "Data null");

                            }
                        } else {
                            Log.d(TAG, "Body null");


                        }
                    } else {
                        Log.d(TAG, "Response null");

                    }
                } catch (Exception e) {
                    Log.d(TAG, "getUserCatch: " + e.getMessage());
                }
            }

            @Override
            public void onFailure(Call<JsonElement> call, Throwable t) {
                if (getContext() != null) {
                    Toast.makeText(getContext(), t.getMessage(), Toast.LENGTH_SHORT).show();
                }
                System.out.println("dd0 onFailure " + t.getMessage());
            }
        });


    }

    /**
     * Returns Unix time in whole seconds, truncated; for example 1,700,000,000,999 ms gives
     * 1,700,000,000.
     */
    private long timeStamp() {

        Calendar calendar = Calendar.getInstance();
        long millis = calendar.getTimeInMillis();

        return millis / 1000;
    }

    /**
     * Converts an 'mm:ss' string to seconds as a double: the first two characters are minutes and
     * everything after the third character is seconds. Example: '03:25' gives 3*60+25 = 205 s,
     * which becomes 205000 ms and then 205.0. Malformed strings throw NumberFormatException or
     * StringIndexOutOfBoundsException, and every caller catches these.
     */
    private double positionTime(String pos) {

        return TimeUnit.SECONDS.toMillis((Integer.parseInt(pos.substring(0, 2)) * 60L) +
                Integer.parseInt(pos.substring(3))) / 1000.0;
    }


    @Override
    public void onViewCreated(final View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The user id is read before refresh because getListen and the paging requests send it.
        userId = SignInPreferences.getUserId(activity);
        LogUtil.v(TAG, " userid :-" + userId);
        refresh();
    }

    /**
     * Full reload: shared state is cleared first, so stale categories and clips cannot mix with
     * the new responses; then the request chain starts with the top tracks.
     */
    public void refresh() {
        clearAllListenData();
        getListenTopFiveTracks();
    }

    /**
     * Resets everything shared with the player: the first-run flag, the category title and list,
     * the holder's current category, its held clips and page (back to 1), and the player itself.
     */
    private void clearAllListenData() {
        isFirstRun = true;
        categoryTitle = null;
        listenCategories = null;
        AudioSongInfoHolder.getInstance().setCurrentListenCategoryId(null);
        AudioSongInfoHolder.getInstance().getListenClips().clear();
        AudioSongInfoHolder.getInstance().setPageCount(1);
        ExoPlayerManager.getInstance().resetPlayer();
    }

    /**
     * @param value 3 -> Play the clips of the chosen category.
     *              4 -> Update the subscription state of a category.
     */
    public void handleOnFragmentInteractionListener(String value, Object o) {
        // value is parsed as an int, so a non-numeric value throws; like any other exception here,
        // that is only logged.
        try {
            Bundle bundleData = (Bundle) o;
            // A null bundle takes the logging branch; an object of any other type throws
            // ClassCastException at the cast and is logged by the catch.
            if (bundleData != null) {
                switch (Integer.valueOf(value)) {

                    // Case 3 copies the chosen category's page, id, title and clips from the
                    // bundle into the holder. It then replaces the player list and starts at
                    // LISTEN_POSITION.
                    case 3:
                        AudioSongInfoHolder.getInstance().setPageCount(bundleData.getInt("PAGE_COUNT"));
                        AudioSongInfoHolder.getInstance().setCurrentListenCategoryId(bundleData.getString("LISTEN_CATEGORY_ID"));
                        categoryTitle = bundleData.getString("LISTEN_CATEGORY_TITLE");
                        int position = bundleData.getInt("LISTEN_POSITION");
                        ArrayList<ListenDataPojo.ListenClip> listenClips = new ArrayList<>();
                        // The clips are copied into a new list before the holder's list is
                        // cleared, so the clear cannot empty them even if the bundle and the
                        // holder share one list.
                        listenClips.addAll((ArrayList<ListenDataPojo.ListenClip>) bundleData.getSerializable("LISTEN_CATEGORY_CLIPS"));
                        AudioSongInfoHolder.getInstance().getListenClips().clear();
                        AudioSongInfoHolder.getInstance().getListenClips().addAll(listenClips);
                        ArrayList<Playlist> playlists = clipsToPlaylist(AudioSongInfoHolder.getInstance().getListenClips(), categoryTitle);
                        ExoPlayerManager.getInstance().updatePlayList(playlists, true, position);
                        nestedScrollView.smoothScrollTo(0, 0);
                        break;


                    // Case 4 finds the loaded category whose id matches the bundled ForYou
                    // category and stores the SUBSCRIBED value on it, 0 when that key is absent.
                    // It stops at the first match.
                    case 4:
                        ForYouPojo.ForYouCategory unsubscribeCategory = (ForYouPojo.ForYouCategory) bundleData.getSerializable("CATEGORY_UNSUBSCRIBE");
                        int unsubscribe = bundleData.getInt("SUBSCRIBED", 0);
                        for (ListenDataPojo.ListenCategory category :
                                listenCategories) {
                            if (category.getCategory_id().equals(unsubscribeCategory.getCategory_id())) {
                                category.setSubscribed(unsubscribe);
                                if (adapter != null) {
                                    adapter.notifyDataSetChanged();
                                }
                                break;
                            }
                        }

                        break;

                    default:

                        break;
                }
            } else {
                LogUtil.e(TAG, "SHOULD NEVER CALLED");
            }
        } catch (Exception e) {
            LogUtil.e(TAG, "Exception in handleOnFragmentInteractionListener :: " + e.getMessage());
        }

    }

    /* *
     * Get Top Five listen tracks
     */
    private void getListenTopFiveTracks() {
        // The loading view stays up until setDataOnListen, getListen or an error handler replaces
        // it.
        customProgressLayout.showLoading();
        final String cityId = SignInPreferences.getCityChannelId(activity);
        Log.d(TAG, "CityID: " + cityId);
        final String API_BASE_URL = "http://backend.example/cms/webservices/v11/";
        LogUtil.v(TAG, " API_BASE_URL :-" + API_BASE_URL);
        Log.d(TAG, " API_BASE_URL :-" + API_BASE_URL);
        // This request builds its own Retrofit client, base URL and Gson converter instead of
        // using ServiceGenerator.
        final OkHttpClient.Builder httpClient = new OkHttpClient.Builder();
        Retrofit.Builder builder = new Retrofit.Builder()
                .baseUrl(API_BASE_URL)
                .addConverterFactory(GsonConverterFactory.create());
        LogUtil.v(TAG, " TopFiveTracks Response 1:-");
        Log.d(TAG, " TopFiveTracks Response 1:-");
        Retrofit retrofit = builder
                .client(httpClient.build())
                .build();
        TopFiveInterface service = retrofit.create(TopFiveInterface.class);
        Log.d(TAG, " TopFiveTracks Response 2:-");

        // Form-posts the method name and the city id from sign-in preferences, so the top tracks
        // follow the user's chosen city.
        Call<JsonElement> call = service.getTopFiveListen_new("getLatestPodcastEpisodes", cityId);
        call.enqueue(new Callback<JsonElement>() {

            @Override
            public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {

                // Expects {data: {clips: [...]}}. Each clip needs clip_title and high_mp3, while
                // clipid and postimage are optional, and a missing or non-string description
                // becomes fixed fallback text. Any other parse error abandons the whole list and
                // shows the retry view, and getListen is not called.
                ArrayList<TopTrackModel> topTracksList = new ArrayList<>();
                try {
                    JsonElement data = response.body();

                    if (data != null) {
                        JsonObject dataElement = data.getAsJsonObject().get("data").getAsJsonObject();
                        TopTrackModel topTrackModel;
                        Log.d(TAG, " JSON Body :-" + dataElement.toString());


                        Gson gson = new Gson();
                        String json = gson.toJson(dataElement);
                        Log.d("dd0", json);
                        JsonArray jsonArray = dataElement.get("clips").getAsJsonArray();
                        Log.d("dd2", gson.toJson(jsonArray));
                        Log.d(TAG, " TopFiveTracks Response testing 1 :-");
                        for (int i = 0; i < jsonArray.size(); i++) {
                            topTrackModel = new TopTrackModel();
                            JsonObject object = jsonArray.get(i).getAsJsonObject();
                            json = gson.toJson(object);
                            Log.d("dd1", json);
                            topTrackModel.setListenTitle(object.get("clip_title").getAsString());
                            if (object.get("clipid") != null) {
                                topTrackModel.setId(object.get("clipid").getAsString());
                            }
                            try {
                                topTrackModel.setListenDescription(object.get("description").getAsString());
                            } catch (Exception e) {
                                topTrackModel.setListenDescription("#RED FM");
                            }
                            // '?stitched=0' is appended to every media URL; removeLastStitched
                            // strips it again.
                            topTrackModel.setListenMediaUrl(object.get("high_mp3").getAsString() + "?stitched=0");
                            try {
                                if (object.get("postimage").getAsString() != null) {
                                    topTrackModel.setListenImageUrl(object.get("postimage").getAsString());
                                }
                            } catch (Exception e) {
                            }

                            topTracksList.add(topTrackModel);
                            Log.d(TAG, " TopTrackModels Response :-" + topTracksList);
                            Log.d(TAG, " TopTrackModels Size :-" + topTracksList.size());
                            Log.d(TAG, " TopFiveTracks Response testing 2 :-");
                        }
                        // With a body present, the top tracks go to the player first and the
                        // category request follows; with no body, such as on an HTTP error, only
                        // the category request runs.
                        setDataOnListen(topTracksList);
                        getListen();

                    } else {
                        getListen();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.d(TAG, "Catch: " + e.toString());
                    customProgressLayout.showError(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            LogUtil.v(TAG, " TopFiveTracks Response testing 3 :-");
                            getListenTopFiveTracks();
                        }
                    });
                }
            }

            @Override
            public void onFailure(Call<JsonElement> call, Throwable t) {
                Log.d(TAG, "getListenTopFiveTracks EXCEPTOIN THROWN RETORFIT : " + t.getMessage());
                customProgressLayout.showError(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        LogUtil.v(TAG, " TopFiveTracks Response testing 4 :-");
                        getListenTopFiveTracks();
                    }
                });
            }
        });
    }


    /**
     * Set Top track and latest listen to list.
     */
    private void setDataOnListen(ArrayList<TopTrackModel> topTracksList) {
        // Registers the top tracks as the player's top list, then decides what to play. A deep
        // link or notification of type audio or originals fetches that clip's payload; one
        // carrying a title with mediaType '1' is played directly; otherwise the top tracks become
        // the current playlist. Both deep-link branches clear the flag so a later refresh does not
        // replay the link.
        LogUtil.v(TAG, " TopFiveTracks Response testing 6 :-");
        ArrayList<Playlist> playlists = topTrackModelToPlaylist(topTracksList);
        ExoPlayerManager.getInstance().setTopPlayList(playlists);
        // The outer test is the OR of the two inner tests joined to the flag, so when it passes
        // exactly one inner branch runs.
        if (activity.isDeepLinkOrNotification && ((activity.type != null && (activity.type.equals("audio") || activity.type.equals("originals"))) || (activity.deepLinkTitle != null && activity.mediaType.equals("1")))) {
            if (activity.type != null && (activity.type.equals("audio") || activity.type.equals("originals"))) {
                getAudioPayload(activity.clipId, activity.categoryID, activity.type, topTracksList);
                activity.isDeepLinkOrNotification = false;
            } else if (activity.deepLinkTitle != null && activity.mediaType.equals("1")) {
                customProgressLayout.showContent();
                Playlist notificationPlaylist = new Playlist("", activity.deepLinkTitle, activity.deepLinkDescription, activity.deepLinkImageUrl, activity.deepLinkMediaUrl, getString(R.string.google_analytics_notification_branch));
                ExoPlayerManager.getInstance().updatePlayList1(notificationPlaylist);
                activity.isDeepLinkOrNotification = false;
            }
        } else {
            LogUtil.v(TAG, " TopFiveTracks Response testing 7 :-");
            customProgressLayout.showContent();
            // Passes false here, unlike the true passed on the paths where the user picks a clip.
            ExoPlayerManager.getInstance().updatePlayList(playlists, false, 0);
        }
    }

    /**
     * Loads the categorised catalogue for the user. On success '1' the categories are stored, the
     * first category is loaded into the player only if the player's list is empty, every clip
     * feeds the shuffle list, and the grid adapter is built, in that order. '0' shows the server
     * message with a retry. A null body or any other success value leaves only the content view
     * that onResponse shows first.
     */
    private void getListen() {
        Log.d(TAG, " TopFiveTracks Response testing 5 :-");
        Log.d(TAG, " getListen  :-1");
        Log.d(TAG, " getListen  :- " + userId);

        RetrofitApis backendapi = ServiceGenerator.createService(RetrofitApis.class);
        Call<ListenDataPojo> call = backendapi.getListenData("listenData", userId);
        call.enqueue(new Callback<ListenDataPojo>() {
            @Override
            public void onResponse(Call<ListenDataPojo> call, Response<ListenDataPojo> response) {
                customProgressLayout.showContent();
                try {
                    ListenDataPojo listenData = response.body();
                    Log.d(TAG, " Response  :-" + listenData);

                    if (listenData != null) {
                        Log.d(TAG, "pojo not null");
                        String success = listenData.getSuccess();
                        if (success != null) {
                            if (success.equals("1")) {
                                Log.d(TAG, "getListen1: " + listenData.getMessage());
                                listenCategories = listenData.getData();
                                setDataOnListen();
                                createShufflePlayList(listenCategories);
                                setRecyclerAdapters(listenCategories);
                            } else if (success.equals("0")) {
                                Log.d(TAG, "getListen0: " + listenData.getMessage());
                                customProgressLayout.showEmpty("Listen", listenData.getMessage(), new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        getListen();
                                    }
                                });
                            }
                        }
                    }
                } catch (Exception e) {

                    Log.d(TAG, "getListenCatch: " + e.getMessage());
                    e.printStackTrace();
                    customProgressLayout.showError(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            getListen();
                        }
                    });
                    Log.d("Red_FM_ListenFragment", " XCEPTOIN THROWN RETORFIT getListen :catch (Exception ExoEventBus) " + e);
                }
            }

            @Override
            public void onFailure(Call<ListenDataPojo> call, Throwable t) {

                customProgressLayout.showError(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        getListen();
                    }
                });
                Log.d(TAG, " XCEPTOIN THROWN RETORFIT getListen onFailure: " + t.getMessage());
                Log.d(TAG, " getListen  :-1");
            }
        });

    }

    /**
     * Flattens the clips of all categories, in category order, into one list for the player's
     * shuffle mode; each item keeps its own category's name.
     */
    private void createShufflePlayList(ListenDataPojo.ListenCategory[] listenCategories) {
        ArrayList<Playlist> playlists = new ArrayList<>();
        for (ListenDataPojo.ListenCategory category : listenCategories) {
            playlists.addAll(categoryToPlaylist(category));
        }
        ExoPlayerManager.getInstance().setShufflePlayList(playlists);
    }

    /**
     * Load the first category's clips into the player when the playlist is empty.
     */
    private void setDataOnListen() {
        // Setting page 1 means the first last-song fetch for this category asks the server for
        // page 1, and updateMoreClips then clears the player list before adding the result.
        if (ExoPlayerManager.getInstance().getPlayListSize() == 0) {
            if (listenCategories != null && listenCategories.length > 0) {
                ListenDataPojo.ListenCategory category = listenCategories[0];
                categoryTitle = category.getCategory_name();
                AudioSongInfoHolder.getInstance().setCurrentListenCategoryId(category.getCategory_id());
                AudioSongInfoHolder.getInstance().setPageCount(1);
                AudioSongInfoHolder.getInstance().getListenClips().clear();
                AudioSongInfoHolder.getInstance().getListenClips().addAll(category.getClips());
                ArrayList<Playlist> playlists = clipsToPlaylist(category.getClips(), categoryTitle);
                ExoPlayerManager.getInstance().updatePlayList(playlists, false, 0);
                nestedScrollView.smoothScrollTo(0, 0);
            }
        }


    }

    /**
     * Fetches the clip named by a deep link or notification. When success is 1, it plays the clip
     * as a one-item list labelled with the notification analytics category. Parse errors are
     * ignored, and both the response and the failure paths hide the loading view.
     */
    private void getAudioPayload(String clipId, String section, String category_type, final ArrayList<TopTrackModel> topTracksList) {
        if (customProgressLayout != null) {
            customProgressLayout.showLoading();
        }
        RetrofitApis backendapi = ServiceGenerator.createService(RetrofitApis.class);
        Call<AudioPayLoad> call = backendapi.getAudioPayload("pushNotificationData", clipId, category_type, section);
        call.enqueue(new Callback<AudioPayLoad>() {
            @Override
            public void onResponse(Call<AudioPayLoad> call, Response<AudioPayLoad> response) {
                if (customProgressLayout != null) {
                    customProgressLayout.showContent();
                }
                try {
                    AudioPayLoad body = response.body();
                    if (body != null && body.getSuccess() == 1) {
                        AudioPayLoad.Payload payload = body.getPayload();
                        Playlist notificationPlaylist = new Playlist("", payload.getSelectedListenTitle(), payload.getSelectedListenDesc(), payload.getSelectedListenImage(), payload.getSelectedMP3(), getString(R.string.google_analytics_notification_branch));
                        ExoPlayerManager.getInstance().updatePlayList1(notificationPlaylist);
                    }
                } catch (Exception e) {
                }

            }

            @Override
            public void onFailure(Call<AudioPayLoad> call, Throwable t) {
                if (customProgressLayout != null) {
                    customProgressLayout.showContent();
                }
            }
        });
    }

    /**
     * Replaces the current playlist with the top tracks and starts from the first one, passing
     * true like the other user-started plays.
     */
    private void playTopTracks(ArrayList<TopTrackModel> topTracksList) {
        ArrayList<Playlist> playlists = topTrackModelToPlaylist(topTracksList);
        ExoPlayerManager.getInstance().updatePlayList(playlists, true, 0);
    }


    /**
     * Update UI on any new player event call back.
     */
    public void updateUi(String listenTitle, String listenDescription, String listenImageUrl, String listenMediaUrl) {

        // Any exception in updating the header is only logged.
        try {
            this.listenTitle = listenTitle;
            this.listenDescription = listenDescription;
            this.listenImageUrl = listenImageUrl;
            this.listenMediaUrl = listenMediaUrl;

            trackImage.setVisibility(View.VISIBLE);
            top_track_title.setText(listenTitle);


            // Artwork falls back from the track's image, to the last tapped category's image in
            // Utils.categoryImage, to the placeholder. A URL must be longer than one character to
            // count, and Picasso shows the placeholder while loading and on error.
            if (listenImageUrl != null && listenImageUrl.length() > 1) {
                Picasso.with(activity)
                        .load(listenImageUrl)
                        .placeholder(R.drawable.place_holder_large)
                        .error(R.drawable.place_holder_large)
                        .into(trackImage);
            } else if (Utils.categoryImage != null && Utils.categoryImage.length() > 1) {
                Picasso.with(activity)
                        .load(Utils.categoryImage)
                        .placeholder(R.drawable.place_holder_large)
                        .error(R.drawable.place_holder_large)
                        .into(trackImage);
            } else {
                trackImage.setImageResource(R.drawable.place_holder_large);
            }

            LogUtil.d(TAG, "Listen height update " + trackImage.getHeight() + " and width update " + trackImage.getWidth());
            trackTitle.setText(listenTitle);

            trackdes.setText(listenDescription);

        } catch (Exception e) {
            LogUtil.d("Exception ", e.toString());
        }

    }

    /**
     * Set Recycler Adapters
     */
    public void setRecyclerAdapters(final ListenDataPojo.ListenCategory[] categories) {
        // Builds the category adapter with two callbacks: view-all opens the bottom sheet for that
        // category, and subscribe sends a request for the category at that index of the array
        // passed here.
        adapter = new ListenCategoryAdapterNew(activity, this, "Listen", categories, new OnSelectClipInViewAll() {
            @Override
            public void onSelectCategory(ListenDataPojo.ListenCategory category) {
                selectViewAllCategoryData(category.getCategory_id(), category.getCategory_name());
            }

            @Override
            public void onSubscribeCategory(int categoryPosition) {
                // categoryPosition indexes the categories array captured by this call, so the
                // adapter must report positions in that same array.
                subscribeCategory(categories[categoryPosition]);
            }
        }, new OnSelectClipUnderCategory() {
            @Override
            public void onSelectClipUnderCategory(ListenDataPojo.ListenCategory category, int position) {
                // Tapping a clip turns off shuffle and repeat and remembers the category image for
                // updateUi. Within the category already playing, the player jumps to that index of
                // the current list. Otherwise the holder is rewritten for the new category at page
                // 1, and the player list is cleared and refilled, starting at the tapped clip.
                exoPlayerView.disableShuffleAndRepeat();
                Utils.categoryImage = category.getCategory_image();

                LogUtil.d(TAG, "onSelectClipUnderCategory :: " + category.getCategory_id() + ", :: " + category.getCategory_name());
                if (category.getCategory_id().equals(AudioSongInfoHolder.getInstance().getCurrentListenCategoryId())) {
                    ExoPlayerManager.getInstance().playFromPlaylist(position);
                    if (nestedScrollView != null) {
                        nestedScrollView.scrollTo(0, 0);
                    }
                } else {
                    exoPlayerView.enableNext(true);
                    categoryTitle = category.getCategory_name();
                    AudioSongInfoHolder.getInstance().setCurrentListenCategoryId(category.getCategory_id());
                    AudioSongInfoHolder.getInstance().setPageCount(1);
                    AudioSongInfoHolder.getInstance().getListenClips().clear();
                    AudioSongInfoHolder.getInstance().getListenClips().addAll(category.getClips());
                    ArrayList<Playlist> playlists = clipsToPlaylist(category.getClips(), categoryTitle);
                    ExoPlayerManager.getInstance().clearPlaylist();
                    ExoPlayerManager.getInstance().addToPlayList(playlists, true, position);
                    nestedScrollView.smoothScrollTo(0, 0);
                }

                try {
                    // Same interstitial restart rule as the RESUME event.
                    if (SignInPreferences.getAdsStatus(activity) && BaseAppController.activityStatus.equals("Listen")) {
                        if (activity != null && !MainActivity.gameIsInProgress) {
                            MainActivity.resumeInterstitialLoading(90000);
                        }
                    }
                } catch (Exception e) {
                }

            }
        });
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(activity);
        categoryListView.setLayoutManager(mLayoutManager);
        categoryListView.setAdapter(adapter);
        // The grid manager set after the adapter replaces the linear one, so the list shows two
        // columns.
        categoryListView.setLayoutManager(new GridLayoutManager(activity, 2));
        // dpToPx(0) is 0, so with this call the decoration adds no space around items.
        categoryListView.addItemDecoration(new GridSpacingItemDecoration(2, dpToPx(0), true));
        adapter.setOnCategoryItemClickListener(this);
    }

    /**
     * Splits spacing between columns so each cell in a row gets the same total horizontal inset.
     * With includeEdge and spanCount 2, spacing 10: column 0 gets left 10 and right 5, column 1
     * gets left 5 and right 10, every item gets bottom 10, and the first row also gets top 10.
     * Integer division rounds down, so spacing 9 gives column 0 a right inset of 4 and column 1 a
     * left inset of 5.
     */
    private class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {

        private int spanCount;
        private int spacing;
        private boolean includeEdge;

        public GridSpacingItemDecoration(int spanCount, int spacing, boolean includeEdge) {
            this.spanCount = spanCount;
            this.spacing = spacing;
            this.includeEdge = includeEdge;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            int position = parent.getChildAdapterPosition(view); // item position
            int column = position % spanCount; // item column

            if (includeEdge) {
                outRect.left = spacing - column * spacing / spanCount; // spacing - column * ((1f / spanCount) * spacing)
                outRect.right = (column + 1) * spacing / spanCount; // (column + 1) * ((1f / spanCount) * spacing)

                if (position < spanCount) { // top edge
                    outRect.top = spacing;
                }
                outRect.bottom = spacing; // item bottom
            } else {
                // Without edges the outer sides get nothing: with spanCount 2 and spacing 10,
                // column 0 gets left 0 and right 5, column 1 gets left 5 and right 0, and only
                // rows after the first get top 10.
                outRect.left = column * spacing / spanCount; // column * ((1f / spanCount) * spacing)
                outRect.right = spacing - (column + 1) * spacing / spanCount; // spacing - (column + 1) * ((1f /    spanCount) * spacing)
                if (position >= spanCount) {
                    outRect.top = spacing; // item top
                }
            }
        }
    }


    /**
     * Shows the category's bottom sheet. Its callback reports the tapped index and, for another
     * category, a bundle with page, id, title and clips. For the playing category the player list
     * is rebuilt from the held clips and starts at that index. For another category, the holder's
     * page, id and clips are first overwritten from the bundle.
     */
    private void selectViewAllCategoryData(final String categoryId, final String categoryTitle) {
        LogUtil.d(TAG, "selectViewAllCategoryData :: " + categoryId);
        ListenGridBottomSheetFragment fragmentInstance = ListenGridBottomSheetFragment.getFragmentInstance(categoryId, categoryTitle);
        fragmentInstance.setBaseCallBackManager(new BaseCallBackManager() {
            @Override
            public void onCallback(View view, int position, Object data) {
                exoPlayerView.disableShuffleAndRepeat();
                if (categoryId.equals(AudioSongInfoHolder.getInstance().getCurrentListenCategoryId())) {
                    ExoPlayerManager.getInstance().clearPlaylist();
                    ArrayList<Playlist> playlists = clipsToPlaylist(AudioSongInfoHolder.getInstance().getListenClips(), categoryTitle);
                    ExoPlayerManager.getInstance().addToPlayList(playlists, true, position);
                    if (nestedScrollView != null) {
                        nestedScrollView.scrollTo(0, 0);
                    }
                } else {
                    Bundle bundleData = (Bundle) data;

                    AudioSongInfoHolder.getInstance().setPageCount(bundleData.getInt("PAGE_COUNT"));
                    AudioSongInfoHolder.getInstance().setCurrentListenCategoryId(bundleData.getString("LISTEN_CATEGORY_ID"));
                    // The qualified name is needed because the parameter categoryTitle shadows the
                    // field.
                    FragmentListen.this.categoryTitle = bundleData.getString("LISTEN_CATEGORY_TITLE");
                    ArrayList<ListenDataPojo.ListenClip> listenClips = (ArrayList<ListenDataPojo.ListenClip>) bundleData.getSerializable("LISTEN_CATEGORY_CLIPS");
                    AudioSongInfoHolder.getInstance().getListenClips().clear();
                    AudioSongInfoHolder.getInstance().getListenClips().addAll(listenClips);
                    viewAllCurrentCategory.setTextColor(ContextCompat.getColor(activity, R.color.colorAccent));
                    ArrayList<Playlist> playlists = clipsToPlaylist(AudioSongInfoHolder.getInstance().getListenClips(), FragmentListen.this.categoryTitle);
                    ExoPlayerManager.getInstance().updatePlayList(playlists, true, position);
                    nestedScrollView.smoothScrollTo(0, 0);
                }
            }
        });
        fragmentInstance.show(getFragmentManager(), fragmentInstance.getTag());
    }

    /**
     * Linear search by id over the loaded categories; returns false before they load or after a
     * refresh clears them.
     */
    public boolean isListenCategory(String category_id) {
        if (listenCategories == null) return false;

        for (ListenDataPojo.ListenCategory category : listenCategories) {
            if (category.getCategory_id().equals(category_id)) {
                return true;
            }
        }

        return false;
    }


    @Override
    public void onPlayingLastSong() {
        // When the player reaches the last item of a category-based list, next is disabled and the
        // next page is requested from the Listen or ForYou endpoint, chosen by which list knows
        // the id. The response handler enables next again; a network failure shows a retry view
        // instead. With an empty id, as after shuffle or a deep-link clip, nothing is fetched.
        if (!TextUtils.isEmpty(AudioSongInfoHolder.getInstance().getCurrentListenCategoryId())) {
            exoPlayerView.enableNext(false);
            String currentId = AudioSongInfoHolder.getInstance().getCurrentListenCategoryId();
            if (isListenCategory(currentId)) {
                getListenMoreClips();
            } else if (activity.isForYouListenCategory(currentId)) {
                getMoreForYouClips();
            }
        }
    }

    @Override
    public void onShuffleStart() {
        // Shuffle plays across categories, so the current category id is cleared, which stops
        // last-song paging and makes the view-all link do nothing. The link is greyed to match.
        viewAllCurrentCategory.setTextColor(ContextCompat.getColor(activity, android.R.color.darker_gray));
        AudioSongInfoHolder.getInstance().setCurrentListenCategoryId("");
        AudioSongInfoHolder.getInstance().setPageCount(1);
        AudioSongInfoHolder.getInstance().getListenClips().clear();
    }

    @Override
    public void onNextOrPrevious() {
        // Manual next or previous turns shuffle and repeat off in the player view.
        exoPlayerView.disableShuffleAndRepeat();
    }

    @Override
    public void onRepeat() {
        // A repeat is reported to Firebase as a new play of the current item.
        sendAudioEventToAnalytics(ExoPlayerManager.getInstance().getCurrentPlaylist());
    }

    /**
     * Requests the page named by the holder for the current category. The title is captured at
     * call time, so the new items keep that title even if the field changes before the response.
     * On success the first page replaces both the held clips and the player list, and later pages
     * append. The page counter then advances by one, so a category set to page 1 fetches page 1,
     * then 2, and so on. Only data[0] of the response is used.
     */
    private void getListenMoreClips() {
        RetrofitApis backendapi = ServiceGenerator.createService(RetrofitApis.class);

        final String category_id = AudioSongInfoHolder.getInstance().getCurrentListenCategoryId();
        final String categoryTitle = FragmentListen.this.categoryTitle;
        LogUtil.d(TAG, "Request ::" + "\nmethod = listenData" + "\nuserid = " + userId + "\nsection = " + category_id + "\npage = " + AudioSongInfoHolder.getInstance().getPageCount());

        Call<ListenDataPojo> call = backendapi.getListenDataAll("listenData", userId, category_id,
                String.valueOf(AudioSongInfoHolder.getInstance().getPageCount()));
        call.enqueue(new Callback<ListenDataPojo>() {
            @Override
            public void onResponse(Call<ListenDataPojo> call, Response<ListenDataPojo> response) {
                exoPlayerView.enableNext(true);
                customProgressLayout.showContent();
                final ListenDataPojo pojo = response.body();
                try {

                    // A null body makes this line throw; the catch only logs, so next stays
                    // enabled and the list is left unchanged.
                    if (pojo.getSuccess().equalsIgnoreCase("1") && activity != null) {
                        ArrayList<ListenDataPojo.ListenClip> allClips = pojo.getData()[0].getClips();
                        // The page is read here and again in updateMoreClips before the increment
                        // below, so both treat the first page as a replacement.
                        if (AudioSongInfoHolder.getInstance().getPageCount() == 1) {
                            AudioSongInfoHolder.getInstance().getListenClips().clear();
                        }
                        AudioSongInfoHolder.getInstance().getListenClips().addAll(allClips);

                        updateMoreClips(allClips, categoryTitle);

                        AudioSongInfoHolder.getInstance().setPageCount(AudioSongInfoHolder.getInstance().getPageCount() + 1);
                    } else {
                        LogUtil.i(TAG, "");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    LogUtil.i(TAG, " XCEPTOIN THROWN RETORFIT getListen :catch (Exception ExoEventBus) " + e);
                }

            }

            @Override
            public void onFailure(Call<ListenDataPojo> call, Throwable t) {

                customProgressLayout.showError(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        getListenMoreClips();
                    }
                });
                LogUtil.i("response", " XCEPTOIN THROWN RETORFIT getListen onFailure: " + t);

            }
        });

    }

    /**
     * Converts density-independent pixels to whole pixels for this screen, rounding to nearest;
     * for example 8 dp at density 2.625 gives 21.
     */
    private int dpToPx(int dp) {
        Resources r = getResources();
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, r.getDisplayMetrics()));
    }

    /**
     * Applies the same paging rule as getListenMoreClips against the ForYou endpoint, sending '1'
     * and the page as an int. The new items are labelled with categoryId, and a parse failure also
     * shows a retry view.
     */
    private void getMoreForYouClips() {
        final String categoryId = AudioSongInfoHolder.getInstance().getCurrentListenCategoryId();
        final int pageCount = AudioSongInfoHolder.getInstance().getPageCount();

        LogUtil.d(TAG, "ForYou Request ::" + "\nmethod = " + "forYou" + "\nuserid = " + userId + "\nsection = " + categoryId + "\npage = " +
                "" + pageCount + "" + "" + "\ncategory_type = " + 1);
        RetrofitApis backendapi = ServiceGenerator.createService(RetrofitApis.class);
        Call<ForYouListenPojo> call = backendapi.getForYouListenDetails("forYou",
                userId, categoryId, "1", pageCount);
        call.enqueue(new Callback<ForYouListenPojo>() {
            @Override
            public void onResponse(Call<ForYouListenPojo> call, Response<ForYouListenPojo> response) {
                exoPlayerView.enableNext(true);
                customProgressLayout.showContent();
                try {
                    ForYouListenPojo pojo = response.body();
                    if (pojo.getSuccess() == 1 && activity != null) {

                        ArrayList<ListenDataPojo.ListenClip> allClips = pojo.getData().get(0).getClips();
                        if (AudioSongInfoHolder.getInstance().getPageCount() == 1) {
                            AudioSongInfoHolder.getInstance().getListenClips().clear();
                        }
                        AudioSongInfoHolder.getInstance().getListenClips().addAll(allClips);

                        updateMoreClips(allClips, categoryId);

                        AudioSongInfoHolder.getInstance().setPageCount(AudioSongInfoHolder.getInstance().getPageCount() + 1);
                    } else {
                        LogUtil.i(TAG, "");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    customProgressLayout.showError(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            getMoreForYouClips();
                        }
                    });
                    LogUtil.e(TAG, " XCEPTOIN THROWN RETORFIT getForYou :catch (Exception ExoEventBus) " + e);
                }
            }

            @Override
            public void onFailure(Call<ForYouListenPojo> call, Throwable t) {
                customProgressLayout.showError(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        getMoreForYouClips();
                    }
                });
                LogUtil.e(TAG, " XCEPTOIN THROWN RETORFIT getForYou onFailure: " + t);
            }
        });

    }

    /**
     * Applies the same paging rule to the originals endpoint, keyed by the holder's category id
     * and page.
     */
    private void getMoreExploreClips() {
        int pageIndex = AudioSongInfoHolder.getInstance().getPageCount();
        String category_id = AudioSongInfoHolder.getInstance().getCurrentListenCategoryId();
        LogUtil.d(TAG, "Request ::" + "\nmethod = " + "originalsData" + "\nuserid = " + userId + "\nsection = " + category_id + "\npage = " +
                "" + pageIndex);
        RetrofitApis backendapi = ServiceGenerator.createService(RetrofitApis.class);
        Call<ExploreAudioPojo> call = backendapi.getExploreAudioAll("originalsData", userId, category_id, pageIndex);
        call.enqueue(new Callback<ExploreAudioPojo>() {
            @Override
            public void onResponse(Call<ExploreAudioPojo> call, Response<ExploreAudioPojo> response) {
                exoPlayerView.enableNext(true);
                customProgressLayout.showContent();
                try {
                    ExploreAudioPojo pojo = response.body();
                    if (pojo.getSuccess() == 1 && activity != null) {
                        ArrayList<ListenDataPojo.ListenClip> allClips = pojo.getData().get(0).getClips();
                        if (AudioSongInfoHolder.getInstance().getPageCount() == 1) {
                            AudioSongInfoHolder.getInstance().getListenClips().clear();
                        }
                        AudioSongInfoHolder.getInstance().getListenClips().addAll(allClips);
                        updateMoreClips(allClips, category_id);
                        AudioSongInfoHolder.getInstance().setPageCount(AudioSongInfoHolder.getInstance().getPageCount() + 1);
                    } else {
                        LogUtil.d(TAG, "");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    LogUtil.d(TAG, "Response :: Success :: Exception - " + e.getMessage());
                    customProgressLayout.showError(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            getMoreExploreClips();
                        }
                    });
                }
            }

            @Override
            public void onFailure(Call<ExploreAudioPojo> call, Throwable t) {
                t.printStackTrace();
                customProgressLayout.showError(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        getMoreExploreClips();
                    }
                });
            }
        });
    }

    /**
     * Sends a subscription request for the category, stores the subscribed state the server
     * returns on that same object, then redraws the adapter. The tap handler passes the element of
     * the adapter's own array, so the grid shows the new state. Both a parse error and a network
     * failure show a retry view that resends the same request.
     */
    private void subscribeCategory(final ListenDataPojo.ListenCategory category) {
        LogUtil.d(TAG, "UserSubscription Request ::" + "\nmethod = " + "userSubscription" + "\nuserid = " + userId + "\nforyou = " + "" + 0 + "" + "\ncategory_type = " + 1 + "\ncategory_id = " + category.getCategory_id());
        RetrofitApis backendapi = ServiceGenerator.createService(RetrofitApis.class);
        Call<SubscriptionPojo> call = backendapi.subscribeToCategory("userSubscription", userId, category.getCategory_id(), 1, 0);
        call.enqueue(new Callback<SubscriptionPojo>() {
            @Override
            public void onResponse(Call<SubscriptionPojo> call, Response<SubscriptionPojo> response) {
                try {

                    SubscriptionPojo pojo = response.body();
                    if (pojo.getSuccess() == 1) {
                        LogUtil.d("Red_FM", "subscribeCategory success");
                        SubscriptionPojo.Data data = pojo.getData();
                        category.setSubscribed(data.getSubscribed());
                        // only a new subscription is logged to Firebase
                        if (data.getSubscribed() == 1 && MainActivity.firebaseAnalytics != null) {
                            Bundle bundle = new Bundle();
                            bundle.putString(getString(R.string.google_analytic_city), SignInPreferences.getSelectedCity(activity));
                            bundle.putString(getString(R.string.google_analytic_event), getString(R.string.google_analytics_subscribe));
                            bundle.putString(getString(R.string.google_analytic_category), category.getCategory_name());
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
                    LogUtil.i("response", " XCEPTOIN THROWN RETORFIT getListen :catch (Exception ExoEventBus) " + e);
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
     * Converts the fetched clips. While the holder still reads page 1 (callers increment it only
     * afterwards), the player list is cleared first; otherwise the items are appended, with false
     * passed as on the other load paths.
     */
    private void updateMoreClips(ArrayList<ListenDataPojo.ListenClip> allClips, String categoryName) {
        ArrayList<Playlist> playlists = clipsToPlaylist(allClips, categoryName);
        if (AudioSongInfoHolder.getInstance().getPageCount() == 1) {
            ExoPlayerManager.getInstance().clearPlaylist();
        }
        ExoPlayerManager.getInstance().addToPlayList(playlists, false, 0);
    }

    /**
     * Plays a search result at once as a one-item list, then sets the holder to its category at
     * page 1 and requests that page. By the page-1 rule, that response replaces the list with the
     * category's first page.
     */
    public void playSearchClips(ListenDataPojo.ListenClip item, String category_id, String category_name) {
        exoPlayerView.disableShuffleAndRepeat();
        this.categoryTitle = category_name;
        AudioSongInfoHolder.getInstance().setCurrentListenCategoryId(category_id);
        AudioSongInfoHolder.getInstance().getListenClips().clear();
        AudioSongInfoHolder.getInstance().setPageCount(1);
        Playlist playlist = new Playlist(item.getClipid(), item.getClip_title(), item.getDescription(), item.getPostimage(), item.getHigh_mp3(), category_name);
        ExoPlayerManager.getInstance().updatePlayList(playlist);
        ExoPlayerManager.getInstance().resetCurrentTrack();
        viewAllCurrentCategory.setTextColor(ContextCompat.getColor(activity, R.color.colorAccent));
        getListenMoreClips();

    }

    /**
     * Plays a single linked clip with no category. The empty id turns off view-all and last-song
     * paging, and page 1 with no held clips matches a fresh state.
     */
    public void playDeepLinkAndNotificationClip(String title, String description, String image, String media_url, String category_name) {
        exoPlayerView.disableShuffleAndRepeat();
        Playlist playlist = new Playlist("", title, description, image, media_url, category_name);
        AudioSongInfoHolder.getInstance().setCurrentListenCategoryId("");
        AudioSongInfoHolder.getInstance().getListenClips().clear();
        AudioSongInfoHolder.getInstance().setPageCount(1);
        ExoPlayerManager.getInstance().updatePlayList(playlist);
    }

    /**
     * Labels top tracks with the top-listen analytics string, so sendAudioEventToAnalytics reports
     * them under that category.
     */
    private ArrayList<Playlist> topTrackModelToPlaylist(ArrayList<TopTrackModel> topTracksList) {
        ArrayList<Playlist> playlists = new ArrayList<>();
        for (TopTrackModel topTrackModel : topTracksList) {
            Playlist item = new Playlist(topTrackModel.getId(), topTrackModel.getListenTitle(), topTrackModel.getListenDescription(), topTrackModel.getListenImageUrl(), topTrackModel.getListenMediaUrl(), getString(R.string.google_analytics_top_listen));
            playlists.add(item);
        }
        return playlists;
    }

    /**
     * Works like clipsToPlaylist but takes the category name from the category itself; used to
     * build the shuffle list.
     */
    private ArrayList<Playlist> categoryToPlaylist(ListenDataPojo.ListenCategory listenCategory) {
        ArrayList<Playlist> listenClipArrayList = new ArrayList<>();
        ArrayList<ListenDataPojo.ListenClip> listenClips = listenCategory.getClips();
        for (ListenDataPojo.ListenClip listenClip : listenClips) {
            Playlist item = new Playlist(listenClip.getClipid(), listenClip.getClip_title(), listenClip.getDescription(), listenClip.getPostimage(), listenClip.getHigh_mp3(), listenCategory.getCategory_name());
            listenClipArrayList.add(item);
        }
        return listenClipArrayList;

    }

    /**
     * Converts clips in order, using the supplied title as every item's category; the clip's id,
     * title, description, image and high_mp3 fill the Playlist arguments in that order.
     */
    private ArrayList<Playlist> clipsToPlaylist(ArrayList<ListenDataPojo.ListenClip> clips, String categoryTitle) {
        ArrayList<Playlist> listenClipArrayList = new ArrayList<>();
        for (ListenDataPojo.ListenClip listenClip : clips) {
            Playlist item = new Playlist(listenClip.getClipid(), listenClip.getClip_title(), listenClip.getDescription(), listenClip.getPostimage(), listenClip.getHigh_mp3(), categoryTitle);
            listenClipArrayList.add(item);
        }
        return listenClipArrayList;
    }


    /**
     * Logs one Firebase event per play. A missing category falls back to the top-listen label and
     * a missing title to 'No Title'. For category 'Live' the event slot holds the live string and
     * the title fills the category slot. Nothing is sent while firebaseAnalytics is null, and any
     * exception is dropped.
     */
    private void sendAudioEventToAnalytics(Playlist playlist) {
        if (playlist != null) {
            try {
                String category = playlist.getCategoryName();
                if (TextUtils.isEmpty(category)) {
                    category = getString(R.string.google_analytics_top_listen);

                }
                String title = playlist.getTitle();
                if (TextUtils.isEmpty(title)) {
                    title = "No Title";
                }
                if (category.equals("Live")) {
                    if (MainActivity.firebaseAnalytics != null) {
                        Bundle bundle = new Bundle();
                        bundle.putString(getString(R.string.google_analytic_city), SignInPreferences.getSelectedCity(activity));
                        bundle.putString(getString(R.string.google_analytic_event), getString(R.string.google_analytic_live));
                        bundle.putString(getString(R.string.google_analytic_category), title);
                        MainActivity.firebaseAnalytics.logEvent("RedFM_Mobileapp", bundle);
                    }
                } else {
                    if (MainActivity.firebaseAnalytics != null) {
                        Bundle bundle = new Bundle();
                        bundle.putString(getString(R.string.google_analytic_city), SignInPreferences.getSelectedCity(activity));
                        bundle.putString(getString(R.string.google_analytic_event), title);// Audio title
                        bundle.putString(getString(R.string.google_analytic_category), category);// Category title
                        MainActivity.firebaseAnalytics.logEvent("RedFM_Mobileapp", bundle);
                    }
                }
                LogUtil.v(TAG," Song title " + title + " Song category " + category);
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Retrofit endpoints for the top-track request; getListenTopFiveTracks calls the form POST.
     */
    public interface TopFiveInterface {
        @FormUrlEncoded
        @POST("index.php")
        Call<JsonElement> getTopFiveListen_new(@Field("method") String method,
                                               @Field("cityid") String cityid);

        /**
         * The GET variant asks for five items with child channels included.
         */
        @GET("audio_clips?include_child_channels=1&page[items]=5")
        Call<JsonElement> getTopFiveListen();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reclaims the shared player view only while BaseAppController reports the Listen screen
        // as active; the null check on activityStatus comes before the comparison.
        if (exoPlayerView != null) {
            if (exoPlayerView.getParent() != null && BaseAppController.activityStatus != null && BaseAppController.activityStatus.equals("Listen")) {
                ((ViewGroup) exoPlayerView.getParent()).removeView(exoPlayerView);
                audioPlayerLinearLayout.addView(exoPlayerView);
            }
        }
    }

    @Override
    public void onUpdateCategoryList(ListenDataPojo.ListenCategory category) {
        LogUtil.v(TAG, " update category list called.");
        for (ListenDataPojo.ListenCategory listenCategory : listenCategories)
            if (listenCategory.getCategory_name().equals(category.getCategory_name())) {
                listenCategory.setSubscribed(category.getSubscribed());
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            }
    }

    @Override
    public void onCategoryItemClicked(View view, int position, ListenDataPojo.ListenCategory[] listenCategory) {
        try {

            // Hands the shared player view to the detail screen as a sticky EventBus event, which
            // a subscriber that registers later still receives. It then registers this fragment
            // for subscription updates and opens ListenDetailsActivity for the tapped category.
            // Any exception, such as an index outside the array, is swallowed.
            EventBus.getDefault().postSticky(new RetainExoPlayerView(exoPlayerView));
            ListenDetailsActivity.setInstanceToOnUpdateListenCategoryListFromListenDetails(this);
            Intent intent = ListenDetailsActivity.getStartIntent(activity);
            intent.putExtra("category", listenCategory[position]);
            intent.putExtra("Title", "Listen");
            startActivity(intent);
            Log.d("dd1", listenCategory[position] + "");
        } catch (Exception e) {

        }

    }
}
