/*
 * Shows the paged grid of Originals podcast categories and connects it to the shared audio player.
 * getOriginals fetches a page from the web service and appends it to loadedCategories. It then
 * rebuilds the adapter and the player's shuffle list from everything loaded so far; refresh and
 * the load-more button reset or advance the page counter before calling it. Tapping a clip turns
 * its category's clips into a player playlist, and when the last clip plays the next page of that
 * category is fetched into the same playlist, with the page tracked in AudioSongInfoHolder. Player
 * events from the RxBus become Start and Stop analytics events, and the single player view held by
 * FragmentListen is moved into this fragment whenever it is shown.
 */
package dev.torrerix.android.redfm.main.originals;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.squareup.picasso.Picasso;

import dev.torrerix.android.redfm.R;
import dev.torrerix.android.redfm.base.BaseAppController;
import dev.torrerix.android.redfm.base.BaseFragment;
import dev.torrerix.android.redfm.main.Listen.FragmentListen;
import dev.torrerix.android.redfm.main.Listen.ListenCategoryAdapterNew;
import dev.torrerix.android.redfm.main.Listen.ListenDetailsActivity;
import dev.torrerix.android.redfm.main.Listen.OnSelectClipInViewAll;
import dev.torrerix.android.redfm.main.Listen.OnSelectClipUnderCategory;
import dev.torrerix.android.redfm.main.MainActivity;
import dev.torrerix.android.redfm.signUpAndIn.SignInPreferences;
import dev.torrerix.android.redfm.utilities.AudioSongInfoHolder;
import dev.torrerix.android.redfm.utilities.CustomProgressLayout;
import dev.torrerix.android.redfm.utilities.LogUtil;
import dev.torrerix.android.redfm.utilities.Utils;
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
import java.util.Arrays;
import java.util.Calendar;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;

import rana.jatin.androiddevessentials.RxEventBus.RxBus;
import rana.jatin.androiddevessentials.mediaPlayers.exo.CustomPlaybackControlView;
import rana.jatin.androiddevessentials.mediaPlayers.exo.ExoPlayerManager;
import rana.jatin.androiddevessentials.mediaPlayers.exo.OnPlayingLastSongListener;
import rana.jatin.androiddevessentials.mediaPlayers.exo.Playlist;
import rana.jatin.androiddevessentials.mediaPlayers.exo.models.AudioServiceAction;
import rana.jatin.androiddevessentials.mediaPlayers.exo.models.AudioServiceEvent;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Acts as the player's last-song listener, the details screen's subscription callback and the
 * adapter's category-click listener, so all three paths update the same listenCategories array and
 * adapter.
 */
public class FragmentOriginals extends BaseFragment implements OnPlayingLastSongListener,
        ListenDetailsActivity.OnUpdateListenCategoryListFromListenDetails,
        ListenCategoryAdapterNew.OnCategoryItemClickListener {

    /**
     * Reused for every analytics request: sendOmnyAnalytics empties it and adds one event, so each
     * request carries exactly one event.
     */
    ArrayList<AnalyticsList> analyticsListArrayList;
    private ListenCategoryAdapterNew adapter;
    private CustomProgressLayout originalsCustomProgressLayout;

    private MainActivity activity;

    private RecyclerView originalsCategoryRecyclerView;
    private RelativeLayout originalsExoPlayerRelativeLayout;
    private RelativeLayout originalsMainRelativeLayout;
    private String userId;
    private final String TAG = "Red_FM_OriginalsFragment" ;
    private TextView originalsEmptyMessageTextView;
    /**
     * Every category loaded so far, as an array rebuilt after each successful page;
     * isOriginalsCategory, onUpdateCategoryList and handleOnFragmentInteractionListener search it.
     * Null until the first page arrives.
     */
    private ListenDataPojo.ListenCategory[] listenCategories;

    /**
     * Holds only the categories of the latest page response.
     */
    private ListenDataPojo.ListenCategory[] pageCategories;

    /**
     * Accumulates every loaded page; null means start over, and getOriginals then creates an empty
     * list.
     */
    ArrayList<ListenDataPojo.ListenCategory> loadedCategories;
    /**
     * Name of the last category whose clips were turned into a playlist; getOriginalsMoreClips
     * copies it so paged clips carry the same category name.
     */
    private String categoryTitle;
    ImageView cityLogoImage;
    Button btn_load_more;
    /**
     * Playback session id shared by PLAY, RESUME and PAUSE events; only PLAY replaces it with a
     * new random UUID.
     */
    String sessionId = "";
    /**
     * page is the 1-based Originals page requested next; seqNumber numbers analytics events and
     * grows only on PLAY, PREV and NEXT.
     */
    int page = 1,seqNumber = 1;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Assumes the host is MainActivity; any other host makes this cast throw
        // ClassCastException.
        activity =  (MainActivity) getActivity();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        analyticsListArrayList = new ArrayList<>();
        // Subscribed in onCreate, so this happens once per fragment instance and not each time the
        // view is rebuilt.
        subscribeAudioService();
    }

    private void subscribeAudioService() {
        // Every object delivered under key 0 is cast to AudioServiceEvent; any other type throws
        // ClassCastException inside accept.
        RxBus.getInstance().subscribe(0, this, new Consumer<Object>() {
            @Override
            public void accept(Object object) throws Exception {
                AudioServiceEvent serviceEvent = (AudioServiceEvent) object;
                // Sequence example starting at seqNumber 1: PLAY sends 1 and moves it to 2, PAUSE
                // and RESUME then send 2, and NEXT sends 2 and moves it to 3.
                if (serviceEvent.getAction() == AudioServiceAction.PLAY) {
                    Playlist playlist = ExoPlayerManager.getInstance().getCurrentPlaylist();
                    if (playlist != null) {
                        if (adapter != null) {
                            // Marks the playing clip in the grid by its category name and title.
                            adapter.setCurrentSongOverList(playlist.getCategoryName(), playlist.getTitle());
                        }

                        // FOR CURRENT TIME
                        try {
                            // The control view's position text must be mm:ss; any other shape
                            // makes positionTime throw, and the empty catch below then drops the
                            // event.
                            String position_time = CustomPlaybackControlView.positionDuration;
                            long currentTime = timeStamp();
                            double positionSeconds = positionTime(position_time);
                            // A new session starts here and is stored in the field, so later
                            // RESUME and PAUSE events reuse it.
                            sessionId = UUID.randomUUID().toString();

                            sendOmnyAnalytics(playlist.getId(), sessionId, "Start", positionSeconds, seqNumber++, currentTime);


                        } catch (Exception ex) {

                        }
                    }
                } else if (serviceEvent.getAction() == AudioServiceAction.RESUME) {
                    LogUtil.v("Red_FM_OriginalsFragment", " Play button press");

                    // The adapter's button changes only while Utils.isFirstTime is set; the
                    // analytics event is sent either way.
                    if (Utils.isFirstTime) {
                        if (adapter != null) {
                            adapter.setPlayPauseButton(false, true);
                        }
                    }

                    try {


                        String position_time = CustomPlaybackControlView.positionDuration;
                        long currentTime = timeStamp();

                        double positionSeconds = positionTime(position_time);

                        Playlist playlist = ExoPlayerManager.getInstance().getCurrentPlaylist();
                        if (playlist != null) {
                            // Uses the same session and sequence number as the last PLAY, without
                            // incrementing.
                            sendOmnyAnalytics(playlist.getId(),sessionId, "Start", positionSeconds, seqNumber, currentTime);
                        }
                    } catch (Exception e) {

                    }

                } else if (serviceEvent.getAction() == AudioServiceAction.PAUSE) {
                    if (adapter != null) {
                        adapter.setPlayPauseButton(true, false);
                    }

                    // FOR PAUSE TIME
                    try {


                        String position_time = CustomPlaybackControlView.positionDuration;
                        long currentTime = timeStamp();

                        double positionSeconds = positionTime(position_time);

                        Playlist playlist = ExoPlayerManager.getInstance().getCurrentPlaylist();
                        if (playlist != null) {
                            // Reported as Stop within the current session; seqNumber is not
                            // advanced.
                            sendOmnyAnalytics(playlist.getId(), sessionId, "Stop", positionSeconds, seqNumber, currentTime);
                        }
                    } catch (Exception e) {

                    }

                    LogUtil.v("Red_FM_OriginalsFragment", " Pause button press");
                } else if (serviceEvent.getAction() == AudioServiceAction.PREV) {
                    try {


                        String position_time = CustomPlaybackControlView.positionDuration;
                        long currentTime = timeStamp();

                        double positionSeconds = positionTime(position_time);
                        // This local sessionId shadows the field, so the Stop event gets a one-off
                        // id and the stored session is left unchanged.
                        String sessionId = UUID.randomUUID().toString();
                        Playlist playlist = ExoPlayerManager.getInstance().getCurrentPlaylist();
                        if (playlist != null) {
                            sendOmnyAnalytics(playlist.getId(), sessionId, "Stop", positionSeconds, seqNumber++, currentTime);
                        }
                    }
                    catch (Exception ex)
                    {

                    }

                } else if (serviceEvent.getAction() == AudioServiceAction.NEXT) {
                    try {


                        String position_time = CustomPlaybackControlView.positionDuration;
                        long currentTime = timeStamp();

                        double positionSeconds = positionTime(position_time);
                        // As with PREV, a one-off session id is used and the field keeps its
                        // value.
                        String sessionId = UUID.randomUUID().toString();
                        Playlist playlist = ExoPlayerManager.getInstance().getCurrentPlaylist();
                        if (playlist != null) {
                            sendOmnyAnalytics(playlist.getId(), sessionId, "Stop", positionSeconds, seqNumber++, currentTime);
                        }
                    }
                    catch (Exception ex)
                    {

                    }
                }
            }
        });
    }

    /**
     * Builds a one-event analytics payload and posts it asynchronously; nothing in the reply feeds
     * back into playback or fragment state.
     */
    private void sendOmnyAnalytics(String clipId, String sessionId , String type, double position, int seqNumber, long timestamp) {

        analyticsListArrayList.clear();


         AnalyticsModel analyticsModel = new AnalyticsModel();
        analyticsModel.setSource("MobileApp");
        analyticsModel.setCompleted(true);


        AnalyticsList analytics = new AnalyticsList();
        analytics.setOrganizationId("YOUR_OMNY_ORGANIZATION_ID");
        analytics.setClipId(clipId);
        analytics.setSessionId(sessionId);
        analytics.setType(type);
        analytics.setPosition(position);
        analytics.setSeqNumber(seqNumber);
        analytics.setTimestamp(timestamp);

        analyticsListArrayList.add(analytics);



        analyticsModel.setEvents(analyticsListArrayList);

        Log.d("analytis", new Gson().toJson(analyticsModel));


        Call<JsonElement> call = APIClient.getClient().sendAnalyticsData("application/json", analyticsModel);
        call.enqueue(new Callback<JsonElement>() {
            @Override
            public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                try {


                    if (response.isSuccessful() && response.body() != null) {

                        JsonElement body = response.body();
                        if (body != null) {
                            // The Enabled flag is read but not stored; a reply that is not a JSON
                            // object or lacks the key throws and is swallowed by the catch.
                            body.getAsJsonObject().get("Enabled").getAsBoolean();
                        }


                    }
                } catch (Exception ex) {
                }

            }

            @Override
            public void onFailure(Call<JsonElement> call, Throwable t) {
                // getContext is null once the fragment is detached, so the toast is skipped when
                // the failure arrives after the user has left.
                if (getContext() != null) {
                    Toast.makeText(getContext(), t.getMessage(), Toast.LENGTH_SHORT).show();
                }
                System.out.println("dd0 onFailure " + t.getMessage());
            }
        });

    }

    /**
     * Turns an mm:ss string into seconds. Example: 03:25 gives 3*60+25 = 205 seconds, 205000 ms,
     * returned as 205.0. Minutes must be exactly the first two characters and seconds everything
     * from index 3. Shorter input throws StringIndexOutOfBoundsException and non-digits throw
     * NumberFormatException.
     */
    private double positionTime(String position_time) {
        long min = Integer.parseInt(position_time.substring(0, 2));
        long sec = Integer.parseInt(position_time.substring(3));

        // min is reused to hold the total in seconds.
        min = min * 60 + sec;
        long millis = TimeUnit.SECONDS.toMillis(min);
        return (double) millis / 1000;
    }

    /**
     * Current wall-clock time as whole Unix seconds; integer division drops the milliseconds.
     */
    private long timeStamp() {
        Calendar cal = Calendar.getInstance();
        long milliSeconds = cal.getTimeInMillis();
        return milliSeconds / 1000;

    }

    /**
     * Logs a Firebase event for a clip. An empty category falls back to the top-listen label and
     * an empty title to No Title, so both bundle values are always set.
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

                // check if category is live or top audio
                if (category.equals("Live")) {
                    // Live audio puts the live label in the event slot and the title in the
                    // category slot. firebaseAnalytics is static on MainActivity, and while it is
                    // null nothing is logged.
                    if (MainActivity.firebaseAnalytics != null) {
                        Bundle bundle = new Bundle();
                        bundle.putString(getString(R.string.google_analytic_city), SignInPreferences.getSelectedCity(activity));
                        bundle.putString(getString(R.string.google_analytic_event), getString(R.string.google_analytic_live));
                        bundle.putString(getString(R.string.google_analytic_category), title);
                        MainActivity.firebaseAnalytics.logEvent("RedFM_Mobileapp", bundle);
                    }
                } else {


                    // Other audio uses the title as the event and the real category as the
                    // category.
                    if (MainActivity.firebaseAnalytics != null) {
                        Bundle bundle = new Bundle();
                        bundle.putString(getString(R.string.google_analytic_city), SignInPreferences.getSelectedCity(activity));
                        bundle.putString(getString(R.string.google_analytic_event), title);
                        bundle.putString(getString(R.string.google_analytic_category), category);
                        MainActivity.firebaseAnalytics.logEvent("RedFM_Mobileapp", bundle);
                    }
                }

                LogUtil.v("Red_FM_OriginalsFragment", " Song title " + title + " Song category " + category);
            } catch (Exception e) {
            }
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_originals, container, false);
        initializeComponent(view);
        // The city logo sits in the activity's toolbar, not in this fragment's layout, so it is
        // looked up through getActivity.
        cityLogoImage = (ImageView) ((Toolbar) getActivity().findViewById(R.id.tToolbar)).findViewById(R.id.city_logo);
        if (MainActivity.isOriginalsStart) {
            Handler handler = new Handler(Looper.getMainLooper());
            // When the app starts on this tab, the player view is moved one second later on the
            // main looper rather than immediately; any exception inside the move is swallowed.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        // A View can have only one parent, so the shared player view is detached
                        // from wherever it sits before being added here; adding it while still
                        // attached throws IllegalStateException.
                        if (FragmentListen.exoPlayerView != null && FragmentListen.exoPlayerView.getParent() != null) {
                            ((ViewGroup) FragmentListen.exoPlayerView.getParent()).removeView
                                    (FragmentListen.exoPlayerView);
                            if (originalsExoPlayerRelativeLayout != null) {
                                originalsExoPlayerRelativeLayout.addView(FragmentListen.exoPlayerView);
                            }
                        }
                    } catch (Exception e) {
                    }
                }
            }, 1000);


        }
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // userId must be read before getOriginals because it is sent as a request parameter.
        userId = SignInPreferences.getUserId(activity);

        LogUtil.v(TAG , " userid :-" + userId);

        // Neither page nor loadedCategories is reset here; refresh is the path for a clean reload.
        getOriginals();
    }

    /**
     * Starts paging over with page 1 and a null list, which getOriginals replaces with an empty
     * one, so old categories are dropped rather than duplicated.
     */
    public void refresh() {
        page = 1;
        loadedCategories = null;
        getOriginals();
    }

    private void initializeComponent(View view) {
        originalsCustomProgressLayout = (CustomProgressLayout) view.findViewById(R.id.originals_customProgressLayout);
        originalsEmptyMessageTextView = (TextView) view.findViewById(R.id.originals_empty_message);
        originalsMainRelativeLayout = (RelativeLayout) view.findViewById(R.id.rl_originals_main_layout);
        originalsCategoryRecyclerView = (RecyclerView) view.findViewById(R.id.originals_listen_category_list_view);

        btn_load_more = view.findViewById(R.id.btn_load_more_listen_details_activity);

        btn_load_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // page is advanced before the request, so the button asks for the next page and
                // its result is appended to what is already shown.
                page++;
                getOriginals();

            }
        });

        // Two-column grid; the decoration below is given the same span count of 2, which it needs
        // to work out each item's column.
        originalsCategoryRecyclerView.setLayoutManager(new GridLayoutManager(activity, 2));
        // With spacing dpToPx(0) = 0, every offset the decoration sets is zero.
        originalsCategoryRecyclerView.addItemDecoration(new GridSpacingItemDecoration(2, dpToPx(0), true));

        originalsExoPlayerRelativeLayout = (RelativeLayout) view.findViewById(R.id.rl_exo_player_originals_details_fragment);
    }

    /**
     * Splits a fixed spacing across the columns of a grid so that every cell loses the same total
     * width to offsets.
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
            // position % spanCount gives the column because items fill each row left to right.
            int position = parent.getChildAdapterPosition(view); // item position
            int column = position % spanCount; // item column

            if (includeEdge) {
                // Example with spanCount 2 and spacing 10: column 0 gets left 10 and right 5,
                // column 1 gets left 5 and right 10. The outer edges are 10 and the middle gap is
                // 5+5 = 10.
                outRect.left = spacing - column * spacing / spanCount; // spacing - column * ((1f / spanCount) * spacing)
                outRect.right = (column + 1) * spacing / spanCount; // (column + 1) * ((1f / spanCount) * spacing)

                // Only the first row gets top spacing while every item gets bottom spacing, so
                // each gap between rows equals spacing once.
                if (position < spanCount) { // top edge
                    outRect.top = spacing;
                }
                outRect.bottom = spacing; // item bottom
            } else {
                // Without edges the outer sides get 0. Example with spanCount 2 and spacing 10:
                // column 0 gets left 0 and right 5, column 1 gets left 5 and right 0.
                outRect.left = column * spacing / spanCount; // column * ((1f / spanCount) * spacing)
                outRect.right = spacing - (column + 1) * spacing / spanCount; // spacing - (column + 1) * ((1f /    spanCount) * spacing)
                // Top spacing starts from the second row, separating rows without a gap above the
                // first.
                if (position >= spanCount) {
                    outRect.top = spacing; // item top
                }
            }
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The player view is pulled back here on resume only after the details screen, and only
        // when activityStatus is Podcasts.
        if (Utils.isDetailsScreen && BaseAppController.activityStatus != null && BaseAppController.activityStatus.equals("Podcasts")) {
            if (FragmentListen.exoPlayerView != null && FragmentListen.exoPlayerView.getParent() != null) {
                ((ViewGroup) FragmentListen.exoPlayerView.getParent()).removeView
                        (FragmentListen.exoPlayerView);
                if (originalsExoPlayerRelativeLayout != null) {
                    originalsExoPlayerRelativeLayout.addView(FragmentListen.exoPlayerView);
                }
                // Cleared only inside the move branch, so if the player view had no parent the
                // flag stays set for the next resume.
                Utils.isDetailsScreen = false;
            }
        }
    }

    /**
     * On becoming visible, this tab resets the toolbar logo and takes over the shared player view.
     */
    @Override
    public void setUserVisibleHint(boolean visible) {
        if (visible) {
            if (cityLogoImage != null) {
                // These are raw pixels, not dp, written into the logo's existing layout params.
                cityLogoImage.getLayoutParams().height = 100;
                cityLogoImage.getLayoutParams().width = 100;

                // Picasso downsamples the drawable to 200x200 before showing it in the 100x100
                // view.
                Picasso.with(getActivity()).load(R.drawable.logo_white).placeholder(R.drawable.logo_white)
                        .resize(200, 200).into(cityLogoImage);
            }
        }
        if
        (visible) {
            // Same reparenting as in onCreateView but without the delay;
            // originalsExoPlayerRelativeLayout is null until the view is created, so a call before
            // onCreateView adds nothing.
            if (FragmentListen.exoPlayerView != null && FragmentListen.exoPlayerView.getParent() != null) {
                ((ViewGroup) FragmentListen.exoPlayerView.getParent()).removeView
                        (FragmentListen.exoPlayerView);
                if (originalsExoPlayerRelativeLayout != null) {
                    originalsExoPlayerRelativeLayout.addView(FragmentListen.exoPlayerView);
                }
            }
        }
    }


    /**
     * Details : service calling
     */
    private void getOriginals()
    {
        // Shows the loading state; every path of the callback below switches it to content or to
        // the error view.
        originalsCustomProgressLayout.showLoading();

        RetrofitApis retrofitApis = ServiceGenerator.createService(RetrofitApis.class);
         Log.d("dd1",userId);
        // Created lazily so pages accumulate until refresh sets it back to null.
        if (loadedCategories == null) {
            loadedCategories = new ArrayList<>();
        }


        Call<ListenDataPojo> call = retrofitApis.getListenData("originalsData", userId,Integer.toString(page));
        call.enqueue(new Callback<ListenDataPojo>() {
            @Override
            public void onResponse(Call<ListenDataPojo> call, Response<ListenDataPojo> response) {
                ListenDataPojo originals = null;
                // Content is shown before the body is checked; a later exception still ends in the
                // error view set by the catch, while a null body leaves the content state as it
                // is.
                originalsCustomProgressLayout.showContent();
                try {


                    originals = response.body();
                    if (originals != null) {
                        String success = originals.getSuccess();
                        // success is compared as a string: 1 carries categories, 0 means there is
                        // nothing more to add.
                        if (success != null && success.equals("1")) {
                            originalsEmptyMessageTextView.setVisibility(View.GONE);
                            originalsMainRelativeLayout.setVisibility(View.VISIBLE);
                            pageCategories = originals.getData();
                            // Pages accumulate. Each successful page is appended to
                            // loadedCategories, and then the array, the shuffle playlist and the
                            // adapter are all rebuilt from the full list. A null data array makes
                            // Arrays.asList throw, which lands in the catch and shows the retry
                            // view.
                            loadedCategories.addAll(Arrays.asList(pageCategories));
                            listenCategories = loadedCategories.toArray(new ListenDataPojo.ListenCategory[loadedCategories.size()]);
                            Gson gson = new Gson();
                            String json = gson.toJson(listenCategories);
                            Log.d("OriginalsData: ", json);
                            createShufflePlayList(listenCategories);
                            setRecyclerAdapters(listenCategories);
                        } else if (success != null && success.equals("0")) {
                            originalsEmptyMessageTextView.setVisibility(View.GONE);
                            btn_load_more.setVisibility(View.GONE);
                        }
                    }

                } catch (Exception ex) {
                    ex.printStackTrace();
                    // The retry handler requests the same page value again, and categories from
                    // earlier pages are kept.
                    originalsCustomProgressLayout.showError(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            getOriginals();
                        }
                    });
                    LogUtil.i(TAG, " XCEPTOIN THROWN RETORFIT getOriginals :catch (Exception ExoEventBus) " + ex);
                }
            }

            @Override
            public void onFailure(Call<ListenDataPojo> call, Throwable t) {


                // A network failure offers the same retry; page is not rolled back, so a failed
                // load-more retries the advanced page.
                originalsCustomProgressLayout.showError(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        getOriginals();
                    }
                });
                LogUtil.i(TAG, " XCEPTOIN THROWN RETORFIT getOriginals onFailure: " + t);

                LogUtil.v(TAG, " getOriginals  :-1");
            }
        });
    }

    /**
     * Builds a new adapter over the full array each time, so after every page the grid is rebuilt
     * rather than appended to.
     */
    public void setRecyclerAdapters(final ListenDataPojo.ListenCategory[] listenCategories) {
        adapter = new ListenCategoryAdapterNew(activity, FragmentOriginals.this, "Podcasts",
                listenCategories, new OnSelectClipInViewAll() {
            @Override
            public void onSubscribeCategory(int position) {
                // position indexes the array this adapter was built with, which is captured here
                // as final.
                subscribeCategory(listenCategories[position]);
            }

            @Override
            public void onSelectCategory(ListenDataPojo.ListenCategory listenCategory) {

            }
        }, new OnSelectClipUnderCategory() {
            @Override
            public void onSelectClipUnderCategory(ListenDataPojo.ListenCategory listenCategory, int position) {

                // Choosing a clip by hand turns off shuffle and repeat before playback changes.
                if (FragmentListen.exoPlayerView != null) {
                    FragmentListen.exoPlayerView.disableShuffleAndRepeat();
                }

                Utils.categoryImage = listenCategory.getCategory_image();
                // If the player already holds this category, it just jumps to the clip and keeps
                // any pages appended since.
                if (listenCategory.getCategory_id().equals(AudioSongInfoHolder.getInstance().
                        getCurrentListenCategoryId())) {

                    ExoPlayerManager.getInstance().playFromPlaylist(position);

                } else {
                    if (FragmentListen.exoPlayerView != null) {
                        FragmentListen.exoPlayerView.enableNext(true);
                    }
                    // For a new category: record it, reset paging to 1, copy its clips into the
                    // holder, and replace the player's playlist starting at the chosen position.
                    categoryTitle = listenCategory.getCategory_name();
                    AudioSongInfoHolder.getInstance().setCurrentListenCategoryId(listenCategory.getCategory_id());
                    AudioSongInfoHolder.getInstance().setPageCount(1);
                    AudioSongInfoHolder.getInstance().getListenClips().clear();
                    AudioSongInfoHolder.getInstance().getListenClips().addAll(listenCategory.getClips());
                    ArrayList<Playlist> playlists = clipsToPlaylist(listenCategory.getClips(), categoryTitle);
                    ExoPlayerManager.getInstance().clearPlaylist();
                    ExoPlayerManager.getInstance().addToPlayList(playlists, true, position);
                }
            }
        });
        originalsCategoryRecyclerView.setAdapter(adapter);
        // The click listener is set again on every new adapter, since one is created for each
        // page.
        adapter.setOnCategoryItemClickListener(this);
    }

    /**
     * Changes the user's subscription to a category on the server; the reply, not a local toggle,
     * decides the new subscribed value.
     */
    private void subscribeCategory(final ListenDataPojo.ListenCategory listenCategory) {
        RetrofitApis retrofitApis = ServiceGenerator.createService(RetrofitApis.class);
        final Call<SubscriptionPojo> call = retrofitApis.subscribeToCategory("userSubscription",
                userId, listenCategory.getCategory_id(), 4, 0);
        call.enqueue(new Callback<SubscriptionPojo>() {
            @Override
            public void onResponse(Call<SubscriptionPojo> call, Response<SubscriptionPojo> response) {
                try {
                    SubscriptionPojo subscriptionPojo = response.body();
                    // A null body throws NullPointerException here and is caught below, leaving
                    // the category unchanged.
                    if (subscriptionPojo.getSuccess() == 1) {
                        LogUtil.d(TAG, "subscribeCategory success");
                        SubscriptionPojo.Data subscriptionData = subscriptionPojo.getData();
                        listenCategory.setSubscribed(subscriptionData.getSubscribed());
                        adapter.notifyDataSetChanged();

                        // check if category is unsubscribe or subscribed
                        if (subscriptionData.getSubscribed() == 1) {
                            if (MainActivity.firebaseAnalytics != null) {
                                Bundle bundle = new Bundle();
                                bundle.putString(getString(R.string.google_analytic_city), SignInPreferences.getSelectedCity(activity));
                                bundle.putString(getString(R.string.google_analytic_event), "Subscribed");
                                bundle.putString(getString(R.string.google_analytic_category), listenCategory.getCategory_name());
                                MainActivity.firebaseAnalytics.logEvent("RedFM_Mobileapp", bundle);
                            }
                        }
                    } else {
                        LogUtil.d(TAG, "subscribeCategory failed");
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    LogUtil.i(TAG + " response", " XCEPTOIN THROWN RETORFIT getOriginals :catch (Exception ExoEventBus) " + ex);
                }
            }

            @Override
            public void onFailure(Call<SubscriptionPojo> call, Throwable t) {
                LogUtil.i(TAG + " response", " XCEPTOIN THROWN RETORFIT getOriginals onFailure: " + t);
            }
        });
    }



    /**
     * Maps each clip to a Playlist entry in list order, tagging every entry with the given
     * category title; a null list throws.
     */
    private ArrayList<Playlist> clipsToPlaylist(ArrayList<ListenDataPojo.ListenClip> listenClips,
                                                String categoryTitle) {
        ArrayList<Playlist> playlists = new ArrayList<>();
        for (ListenDataPojo.ListenClip listenClip : listenClips) {
            Playlist playlist = new Playlist(listenClip.getClipid(),
                    listenClip.getClip_title(), listenClip.getDescription(), listenClip.getPostimage(),
                    listenClip.getHigh_mp3(), categoryTitle);
            playlists.add(playlist);
        }
        return playlists;
    }

    /**
     * Flattens the clips of every loaded category, in category order, into the player's shuffle
     * list, replacing the previous list each time a page loads.
     */
    private void createShufflePlayList(ListenDataPojo.ListenCategory[] listenCategories) {
        ArrayList<Playlist> allClipsList = new ArrayList<>();
        for (ListenDataPojo.ListenCategory listenCategory : listenCategories) {
            ArrayList<Playlist> clipsPlaylist = categoryToPlaylist(listenCategory);
            allClipsList.addAll(clipsPlaylist);
        }
        ExoPlayerManager.getInstance().setShufflePlayList(allClipsList);
    }

    /**
     * Same mapping as clipsToPlaylist, but the category name comes from the category itself.
     */
    private ArrayList<Playlist> categoryToPlaylist(ListenDataPojo.ListenCategory listenCategory) {
        ArrayList<Playlist> playlists = new ArrayList<>();
        for (ListenDataPojo.ListenClip listenClip : listenCategory.getClips()) {
            Playlist playlist = new Playlist(listenClip.getClipid(), listenClip.getClip_title(),
                    listenClip.getDescription(), listenClip.getPostimage(), listenClip.getHigh_mp3(),
                    listenCategory.getCategory_name());
            playlists.add(playlist);
        }
        return playlists;
    }

    /**
     * Linear search of loaded categories by id. It returns false before the first page loads, so
     * paging for an unmatched id falls through to the For You check.
     */
    public boolean isOriginalsCategory(String categoryId) {
        if (listenCategories == null) {
            return false;
        }
        for (ListenDataPojo.ListenCategory listenCategory : listenCategories) {
            if (listenCategory.getCategory_id().equals(categoryId)) {
                return true;
            }
        }
        return false;
    }

    //OnPlayingLastSongListener
    @Override
    public void onPlayingLastSong() {
        // An empty id, as set by onShuffleStart, means no category is being paged, so nothing is
        // fetched.
        String listenCategoryId = AudioSongInfoHolder.getInstance().getCurrentListenCategoryId();
        if (!TextUtils.isEmpty(listenCategoryId)) {
            if (FragmentListen.exoPlayerView != null) {
                // Next stays disabled until the paging request ends. Both paging callbacks
                // re-enable it, on failure as on any response, usable or not.
                FragmentListen.exoPlayerView.enableNext(false);
            }
            // Originals categories page through getOriginalsMoreClips; other ids are checked
            // against the activity's For You categories.
            if (isOriginalsCategory(listenCategoryId)) {
                getOriginalsMoreClips();
            } else if (activity.isForYouListenCategory(listenCategoryId)) {
                getMoreForYouClips();
            }
        }
    }

    /**
     * Shuffle plays from the combined list, so category paging state is cleared; onPlayingLastSong
     * then skips fetching.
     */
    @Override
    public void onShuffleStart() {
        AudioSongInfoHolder.getInstance().setCurrentListenCategoryId("");
        AudioSongInfoHolder.getInstance().setPageCount(1);
        AudioSongInfoHolder.getInstance().getListenClips().clear();
    }

    @Override
    public void onRepeat() {
    }

    @Override
    public void onNextOrPrevious() {
        // Skipping by hand also turns off shuffle and repeat.
        if (FragmentListen.exoPlayerView != null) {
            FragmentListen.exoPlayerView.disableShuffleAndRepeat();
        }
    }



    //ListenCategoryAdapterNew.OnCategoryItemClickListener
    @Override
    public void onCategoryItemClicked(View view, int position, ListenDataPojo.ListenCategory[] listenCategories) {
        // Without a player view nothing happens: the sticky event, listener registration and
        // activity start all sit inside this check.
        try {
            if (FragmentListen.exoPlayerView != null) {
                // Posted as a sticky event, so a subscriber that registers after this post, such
                // as the screen started below, still receives the player view.
                EventBus.getDefault().postSticky(new RetainExoPlayerView(FragmentListen.exoPlayerView));
                // Registers this fragment so the details screen can report subscription changes
                // back through onUpdateCategoryList.
                ListenDetailsActivity.setInstanceToOnUpdateListenCategoryListFromListenDetails(FragmentOriginals.this);
                Intent intent = ListenDetailsActivity.getStartIntent(activity);
                intent.putExtra("category", listenCategories[position]);
                intent.putExtra("Title", getString(R.string.podcasts_details_screen_title));
                startActivity(intent);
                Log.d("dd1", ""+listenCategories[position]);
            }
        } catch (Exception e) {

        }
    }

    /**
     *  ListenDetailsActivity.OnUpdateListenCategoryListFromListenDetails
     *
     */
    @Override
    public void onUpdateCategoryList(ListenDataPojo.ListenCategory listenCategory) {
        // Matches by category name rather than id and does not stop at the first match, so every
        // category with that name takes the new value; a null listenCategories throws and is
        // swallowed.
        try {
            for (ListenDataPojo.ListenCategory category : listenCategories) {
                if (category.getCategory_name().equals(listenCategory.getCategory_name())) {
                    category.setSubscribed(listenCategory.getSubscribed());
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                }
            }
        } catch (Exception e) {

        }
    }

    /**
     * Fetches the next page of the current category's clips and appends them to the playlist; the
     * page number comes from AudioSongInfoHolder and advances only on success.
     */
    private void getOriginalsMoreClips() {
        RetrofitApis retrofitApis = ServiceGenerator.createService(RetrofitApis.class);
        Call<ListenDataPojo> call = retrofitApis.getListenDataAll("originalsData", userId,
                AudioSongInfoHolder.getInstance().getCurrentListenCategoryId(), String.valueOf
                        (AudioSongInfoHolder.getInstance().getPageCount()));
        // Copied into a final local so the callback uses the title as it was when the request
        // started, even if another category is chosen meanwhile.
        final String categoryTitle = this.categoryTitle;
        call.enqueue(new Callback<ListenDataPojo>() {
            @Override
            public void onResponse(Call<ListenDataPojo> call, Response<ListenDataPojo> response) {
                if (FragmentListen.exoPlayerView != null) {
                    FragmentListen.exoPlayerView.enableNext(true);
                }
                try {
                    ListenDataPojo listenDataPojo = response.body();
                    // A null body or null success makes this line throw, and the catch below logs
                    // it.
                    if (listenDataPojo.getSuccess().equalsIgnoreCase("1") && activity != null) {
                        ArrayList<ListenDataPojo.ListenClip> listenClips;
                        ListenDataPojo.ListenCategory[] listenCategories = listenDataPojo.getData();
                        // Only the first category of the reply is used; an empty data array throws
                        // and is caught.
                        ListenDataPojo.ListenCategory listenCategory = listenCategories[0];
                        listenClips = listenCategory.getClips();
                        // Page 1 replaces the holder's clip list instead of appending, matching
                        // updateMoreClips, which clears the playlist on page 1.
                        if (AudioSongInfoHolder.getInstance().getPageCount() == 1) {
                            AudioSongInfoHolder.getInstance().getListenClips().clear();
                        }
                        AudioSongInfoHolder.getInstance().getListenClips().addAll(listenClips);
                        updateMoreClips(listenClips, categoryTitle);
                        // Advanced after updateMoreClips, which still needs the old value to
                        // decide whether to clear.
                        AudioSongInfoHolder.getInstance().setPageCount(AudioSongInfoHolder.getInstance
                                ().getPageCount() + 1);
                    } else {
                        LogUtil.i(TAG, "");
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    LogUtil.i(TAG, " XCEPTOIN THROWN RETORFIT getOriginals more pod :catch (Exception ExoEventBus) " + ex);
                }
            }

            @Override
            public void onFailure(Call<ListenDataPojo> call, Throwable t) {
                if (FragmentListen.exoPlayerView != null) {
                    FragmentListen.exoPlayerView.enableNext(true);
                }
                LogUtil.i("response", " XCEPTOIN THROWN RETORFIT getOriginals more pod onFailure: " + t);
            }
        });
    }

    /**
     * Example: after a new category is picked pageCount is 1, so the first fetched page clears the
     * playlist and refills it; pageCount then becomes 2 and later pages are appended.
     */
    private void updateMoreClips(ArrayList<ListenDataPojo.ListenClip> listenClips, String categoryTitle) {
        ArrayList<Playlist> playlists = clipsToPlaylist(listenClips, categoryTitle);
        if (AudioSongInfoHolder.getInstance().getPageCount() == 1) {
            ExoPlayerManager.getInstance().clearPlaylist();
        }
        ExoPlayerManager.getInstance().addToPlayList(playlists, false, 0);
    }

    /**
     * For You counterpart of getOriginalsMoreClips with the same page bookkeeping; the category id
     * and page are read once, before the request.
     */
    private void getMoreForYouClips() {
        final String categoryId = AudioSongInfoHolder.getInstance().getCurrentListenCategoryId();
        final int pageCount = AudioSongInfoHolder.getInstance().getPageCount();
        RetrofitApis retrofitApis = ServiceGenerator.createService(RetrofitApis.class);
        Call<ForYouListenPojo> call = retrofitApis.getForYouListenDetails("forYou", userId,
                categoryId, "1", pageCount);
        call.enqueue(new Callback<ForYouListenPojo>() {
            @Override
            public void onResponse(Call<ForYouListenPojo> call, Response<ForYouListenPojo> response) {
                if (FragmentListen.exoPlayerView != null) {
                    FragmentListen.exoPlayerView.enableNext(true);
                }
                try {
                    ForYouListenPojo forYouListenPojo = response.body();
                    if (forYouListenPojo.getSuccess() == 1 && activity != null) {
                        ArrayList<ListenDataPojo.ListenClip> listenClips;
                        ForYouListenPojo.ForYouViewAllCategory listenCategory =
                                forYouListenPojo.getData().get(0);
                        listenClips = listenCategory.getClips();
                        if (AudioSongInfoHolder.getInstance().getPageCount() == 1) {
                            AudioSongInfoHolder.getInstance().getListenClips().clear();
                        }
                        AudioSongInfoHolder.getInstance().getListenClips().addAll(listenClips);
                        // Here the category id, not a title, is passed as the playlist category
                        // name.
                        updateMoreClips(listenClips, categoryId);
                        AudioSongInfoHolder.getInstance().setPageCount(AudioSongInfoHolder.getInstance
                                ().getPageCount() + 1);
                    } else {
                        LogUtil.i(TAG, "");
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    LogUtil.e(TAG, "EXCEPTOIN THROWN RETORFIT getForYou :catch (Exception ExoEventBus) " + ex);
                }
            }

            @Override
            public void onFailure(Call<ForYouListenPojo> call, Throwable t) {
                if (FragmentListen.exoPlayerView != null) {
                    FragmentListen.exoPlayerView.enableNext(true);
                }
                LogUtil.e(TAG, " XCEPTOIN THROWN RETORFIT getForYou onFailure: " + t);
            }
        });
    }


    //OnFragmentInteractionListener
    public void handleOnFragmentInteractionListener(String key, Object data) {
        try {
            Bundle bundle = (Bundle) data;
            if (bundle != null) {
                // key must be numeric text; otherwise NumberFormatException is caught and logged
                // below.
                int notifyMsgId = Integer.valueOf(key);
                // 4: listen category subscribed or unsubscribed
                if (notifyMsgId == 4) {
                    // The bundle carries the changed category and its new state; a missing
                    // SUBSCRIBED entry counts as 0.
                    ForYouPojo.ForYouCategory subscribeCategory = (ForYouPojo.ForYouCategory) bundle.getSerializable("CATEGORY_UNSUBSCRIBE");
                    int subscribe = bundle.getInt("SUBSCRIBED", 0);
                    for (ListenDataPojo.ListenCategory listenCategory : listenCategories) {
                        if (listenCategory.getCategory_id().equals(subscribeCategory.getCategory_id
                                ())) {
                            listenCategory.setSubscribed(subscribe);
                            if (adapter != null) {
                                adapter.notifyDataSetChanged();
                            }
                            // Stops at the first category with a matching id.
                            break;
                        }
                    }
                }
            } else {
                // data that is not a Bundle throws ClassCastException before this check, so only a
                // null bundle reaches this log.
                LogUtil.e(TAG, "SHOULD NEVER CALLED");
            }
        } catch (Exception ex) {
            LogUtil.e(TAG, "Exception in handleOnFragmentInteractionListener :: " + ex.getMessage());
        }
    }

    /**
     * Converts dp to pixels with the display density and rounds the result. Example: 8 dp at
     * density 2.0 gives 16 px, and 0 dp gives 0.
     */
    private int dpToPx(int dp) {
        Resources r = getResources();
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, r.getDisplayMetrics()));
    }

}
