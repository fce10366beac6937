/*
 * Shows one audio category's clips in a two-column grid and ties them to the shared
 * ExoPlayerManager queue. onCreate reads the category and a "Title" extra; the title picks the
 * layout, the server method, and the subscribe and like types. If the category matches the one
 * held in AudioSongInfoHolder, the cached clips and page counter are reused; otherwise the first
 * page is fetched. For the playing category, each loaded page goes to the screen list, the holder
 * and the player playlist, so all three stay in step. While it lives, the screen holds the
 * player's last-song listener so reaching the end loads the next page, and a sticky EventBus event
 * hands it the shared player view.
 */
package dev.torrerix.android.redfm.main.Listen;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;

import dev.torrerix.android.redfm.R;
import dev.torrerix.android.redfm.signUpAndIn.SignInPreferences;
import dev.torrerix.android.redfm.utilities.AudioSongInfoHolder;
import dev.torrerix.android.redfm.utilities.CustomProgressLayout;
import dev.torrerix.android.redfm.utilities.DeepLinkingPreferences;
import dev.torrerix.android.redfm.utilities.LogUtil;
import dev.torrerix.android.redfm.utilities.MyButton;
import dev.torrerix.android.redfm.utilities.MySpannable;
import dev.torrerix.android.redfm.utilities.MyTextView;
import dev.torrerix.android.redfm.utilities.Utils;
import dev.torrerix.android.redfm.webServices.ListenDataPojo;
import dev.torrerix.android.redfm.webServices.RetrofitApis;
import dev.torrerix.android.redfm.webServices.ServiceGenerator;
import dev.torrerix.android.redfm.webServices.SubscriptionPojo;
import dev.torrerix.android.redfm.webServices.pojo.LikeDislikePod;
import dev.torrerix.android.redfm.webServices.pojo.RetainExoPlayerView;

import io.reactivex.functions.Consumer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rana.jatin.androiddevessentials.RxEventBus.RxBus;
import rana.jatin.androiddevessentials.mediaPlayers.exo.ExoPlayerManager;
import rana.jatin.androiddevessentials.mediaPlayers.exo.OnPlayingLastSongListener;
import rana.jatin.androiddevessentials.mediaPlayers.exo.Playlist;
import rana.jatin.androiddevessentials.mediaPlayers.exo.models.AudioServiceAction;
import rana.jatin.androiddevessentials.mediaPlayers.exo.models.AudioServiceEvent;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ListenDetailsActivity extends AppCompatActivity implements View.OnClickListener
        , ListenCategoryMoreItemAdapter.OnMoreItemPlayPauseListener, OnPlayingLastSongListener  {

    /**
     * The category on screen, read from the intent in onCreate. Most methods read it, and a
     * subscription response overwrites its subscribed flag in place.
     */
    private ListenDataPojo.ListenCategory category;

    private RecyclerView potMoreItemListRecyclerView;

    private ListenCategoryMoreItemAdapter moreItemAdapter;

    /**
     * List the adapter is built on; each page is appended here before notifyDataSetChanged. For
     * the playing category it mirrors the holder's clip list in the same order.
     */
    private ArrayList<ListenDataPojo.ListenClip> moreItemClips;

    private TextView categoryNameTextView, categoryDescriptionTextView, titleTextView;
    private ImageView subscribeImageView;

    private String userId;

    private MyButton loadMoreListenSongItemButton;
    private ProgressBar loadMoreProgressBar;


    /**
     * Next page number to request. It starts at 1 and is incremented after each successful page
     * for a category that is not playing. For the playing category it is overwritten from the
     * holder's page count before each request.
     */
    private int mPage = 1;

    private CustomProgressLayout customProgressLayoutListenDetailsActivity;
    /**
     * True when this category's clips are the ones queued in the player. It is set in
     * setAdapterItems or when the user starts a clip here, and it decides whether loaded pages
     * also go to the holder and player.
     */
    private boolean isCurrentCategory;
    private boolean isCurrentOther = false;
    private ImageView categoryThumbnailImageView;
    private TextView categoryTotalEpisodeTextView;
    /**
     * Set true at setup and cleared when a page request reports no success.
     */
    private boolean dataAvailable;

    /**
     * Static, so it outlives any one screen instance. It is called after a successful subscription
     * change so another list can show the new subscribed state.
     */
    private static OnUpdateListenCategoryListFromListenDetails onUpdateListenCategoryListFromListenDetails;
    /**
     * Image URL of the most recently opened category that had a usable image. It is set in
     * initializeComponent.
     */
    public static String categoryImageLink;
    /**
     * Supplied by the sticky RetainExoPlayerView event and null until it arrives. Its player view
     * is moved into this screen, and its next, shuffle and repeat controls are switched from here.
     */
    private RetainExoPlayerView exoViewOrigin;
    private RelativeLayout exoPlayerView;
    /**
     * The player's last-song listener before this screen took it; it gets it back at destroy.
     */
    private OnPlayingLastSongListener previousLastSongListener;
    int clickCount = 0;
    Bitmap mIcon_val;
    /**
     * The "Title" extra. "Podcasts" picks the podcasts layout. "Listen" selects the listenData
     * method, subscribe type 1 and like type 1; any other title gives originalsData, 4 and 3.
     */
    private String title;
    public static final String TAG = "Red_FM_ListenDetails";

    /**
     * Returns a bare intent. Callers must add the "Title" and "category" extras, because onCreate
     * reads both and calls equals on the title directly.
     */
    public static Intent getStartIntent(Context context) {
        return new Intent(context, ListenDetailsActivity.class);
    }

    /**
     * Stored in a static field shared by all instances. It must be set before a subscription
     * succeeds, because the success path calls it without a null check.
     */
    public static void setInstanceToOnUpdateListenCategoryListFromListenDetails(OnUpdateListenCategoryListFromListenDetails onUpdateListenCategories) {
        onUpdateListenCategoryListFromListenDetails = onUpdateListenCategories;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, so these two calls precede the
        // layout choice below.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        title = getIntent().getStringExtra("Title");
        if(title.equals("Podcasts")) {
            setContentView(R.layout.activity_podcasts_details);
        }else {
            setContentView(R.layout.activity_listen_details);
        }
        // Registering here delivers any sticky RetainExoPlayerView at once, so exoViewOrigin is
        // set before initializeComponent tries to move the player view.
        EventBus.getDefault().register(this);
        // The current listener is saved so onDestroy can give it back to the player. Then this
        // screen becomes the listener that is told when the last song plays.
        previousLastSongListener = ExoPlayerManager.getInstance().getOnPlayingLastSongListener();
        ExoPlayerManager.getInstance().setOnPlayingLastSongListener(this);

        // The category must be read before initializeComponent and setAdapterItems, since both
        // dereference it.
        category = (ListenDataPojo.ListenCategory) getIntent().getSerializableExtra("category");
        Log.d("dd6", new Gson().toJson(category));
        initializeComponent();
        setAdapterItems();
    }

    /**
     * Chooses the data source for the grid. If this category is the one queued in the player, the
     * holder's page counter and clips are reused without a request; otherwise the first page is
     * fetched. It then listens on RxBus for player events to keep the play and pause state of the
     * items current.
     */
    private void setAdapterItems() {


        if (category.getCategory_id().equals(AudioSongInfoHolder.getInstance().getCurrentListenCategoryId())) {
            isCurrentCategory = true;
            mPage = AudioSongInfoHolder.getInstance().getPageCount();
            moreItemClips.addAll(AudioSongInfoHolder.getInstance().getListenClips());

            // Load more is hidden once the cached clips reach or pass the episode count. For
            // example, 20 cached clips with an episode count of "20" hide both the button and the
            // spinner.
            if (moreItemClips.size() == Integer.valueOf(category.getEpisodecount())
                    || Integer.valueOf(category.getEpisodecount()) < moreItemClips.size() ) {
                loadMoreProgressBar.setVisibility(View.GONE);
                loadMoreListenSongItemButton.setVisibility(View.GONE);
            }
        } else {
            getMoreListen();
        }

        // Subscribes on channel 0 with this screen as the subscriber. PLAY marks the player's
        // current track as playing, PAUSE and RESUME flip the button state, and NEXT, PREV and
        // RESET cause no change here.
        RxBus.getInstance().subscribe(0, this, new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                AudioServiceEvent audioServiceEvent = (AudioServiceEvent) o;
                if (audioServiceEvent.getAction() == AudioServiceAction.PLAY) {
                    // moreItemAdapter is already set at this point because initializeComponent
                    // runs before setAdapterItems.
                    moreItemAdapter.setPlayingTrack(ExoPlayerManager.getInstance().getCurrentTrackId());

                } else if (audioServiceEvent.getAction() == AudioServiceAction.PAUSE) {

                    if (moreItemAdapter != null) {
                        moreItemAdapter.setPlayPauseButton(true, false);
                    }

                } else if (audioServiceEvent.getAction() == AudioServiceAction.NEXT
                        || audioServiceEvent.getAction() == AudioServiceAction.PREV) {


                } else if (audioServiceEvent.getAction() == AudioServiceAction.RESUME) {
                    if (moreItemAdapter != null) {
                        moreItemAdapter.setPlayPauseButton(false, true);
                    }

                } else if (audioServiceEvent.getAction() == AudioServiceAction.RESET) {

                }

            }
        });


    }

    /**
     * Binds the views, fills the header from the category, builds the adapter with the player's
     * current track id, sets up the grid, and moves the shared player view into this screen.
     */
    private void initializeComponent() {
        dataAvailable = true;
        // The list must exist before the adapter is built, because the adapter keeps this same
        // list object and later appends show through it.
        moreItemClips = new ArrayList<>();

        userId = SignInPreferences.getUserId(ListenDetailsActivity.this);

        titleTextView = findViewById(R.id.tv_category_title);
        if(title!=null) {
            titleTextView.setText(title);
        }

        customProgressLayoutListenDetailsActivity = findViewById(R.id.cpl_listen_details_activity);

        findViewById(R.id.iv_back_listen_details_activity).setOnClickListener(this);

        categoryNameTextView = findViewById(R.id.tv_category_name_listen_details_activity);
        subscribeImageView = findViewById(R.id.iv_category_subscribe_listen_details_activity);
        categoryTotalEpisodeTextView = findViewById(R.id.tv_category_total_episode_listen_activity);
        categoryDescriptionTextView = findViewById(R.id.tv_category_description_listen_details_activity);

        // A non-empty description is trimmed to two lines with a tappable "...Read more" tail that
        // opens the full text in a dialog.
        if (category.getCategory_description() != null && !category.getCategory_description().equals("")) {
            categoryDescriptionTextView.setText(category.getCategory_description());
            makeTextViewResizable(categoryDescriptionTextView, 2, "...Read more", false);
        } else {
            categoryDescriptionTextView.setText("");
        }

        subscribeImageView.setOnClickListener(this);

        if (category != null) {
            categoryNameTextView.setText(category.getCategory_name());
            categoryTotalEpisodeTextView.setText(category.getEpisodecount() + " Episodes");
        }

        // Only a subscribed value of 1 shows the active icon; any other value shows the inactive
        // one.
        if (category != null && category.getSubscribed() == 1) {
            subscribeImageView.setImageResource(R.drawable.subscribe_active);
        } else {
            subscribeImageView.setImageResource(R.drawable.subscribe_disactive);
        }

        categoryThumbnailImageView = findViewById(R.id.iv_category_thumbnail_listen_details_activity);

        // An image string of one character or fewer counts as missing and gets the placeholder.
        // Otherwise Glide loads it, using the same placeholder while loading and on error, and the
        // link is kept in categoryImageLink.
        if (category.getCategory_image() != null && category.getCategory_image().length() > 1) {
            categoryImageLink = category.getCategory_image();
            Glide.with(this).load(category.getCategory_image()).placeholder(R.drawable.place_holder_medium)
                    .error(R.drawable.place_holder_medium).into(categoryThumbnailImageView);
        } else {
            categoryThumbnailImageView.setImageResource(R.drawable.place_holder_medium);
        }
        loadMoreListenSongItemButton = findViewById(R.id.btn_load_more_listen_details_activity);
        // The button starts visible; setAdapterItems and the page callbacks hide it while loading
        // or once every episode is listed.
        loadMoreListenSongItemButton.setVisibility(View.VISIBLE);
        loadMoreListenSongItemButton.setOnClickListener(this);
        loadMoreProgressBar = findViewById(R.id.pb_load_more);
        // The adapter gets the player's current track id so that item shows as playing; if the
        // player is paused, its button is set to the paused state. With no track or any exception,
        // an empty id means no item is marked.
        try {

            if(ExoPlayerManager.getInstance()!=null) {


                if (ExoPlayerManager.getInstance().getCurrentTrackId() != null) {
                    moreItemAdapter = new ListenCategoryMoreItemAdapter(ListenDetailsActivity.this, moreItemClips, ExoPlayerManager.getInstance().getCurrentTrackId(), title);

                    if (!ExoPlayerManager.getInstance().isPlaying()) {
                        moreItemAdapter.setPlayPauseButton(true, false);
                        LogUtil.v("Red_FM_ListenFragment", " is Listen details playing ");
                    }

                } else {
                    moreItemAdapter = new ListenCategoryMoreItemAdapter(ListenDetailsActivity.this, moreItemClips, "",title);
                }

            }
            else {
                moreItemAdapter = new ListenCategoryMoreItemAdapter(ListenDetailsActivity.this, moreItemClips, "",title);
            }
        } catch (Exception e) {
            moreItemAdapter = new ListenCategoryMoreItemAdapter(ListenDetailsActivity.this, moreItemClips, "",title);
        }

        potMoreItemListRecyclerView = findViewById(R.id.rv_more_pots_item_listen_details_activity);
        potMoreItemListRecyclerView.setLayoutManager(new GridLayoutManager(ListenDetailsActivity.this, 2));
        // dpToPx(0) gives 0, so this decoration currently adds zero offsets on every side.
        potMoreItemListRecyclerView.addItemDecoration(new GridSpacingItemDecoration(2, dpToPx(0), true));
        potMoreItemListRecyclerView.setAdapter(moreItemAdapter);
        // The listener is set after the adapter exists. Taps on play, like and share come back
        // through onMoreItemPlayPauseClicked.
        moreItemAdapter.setOnMoreItemPlayPauseListener(this);

        exoPlayerView = findViewById(R.id.rl_exo_player_listten_details_activity);

        // A View can have only one parent, so the shared player view is detached from its current
        // parent before it is added to this screen's container. Failures are ignored and leave the
        // view where it was.
        try {
            if (exoViewOrigin != null && exoViewOrigin.getExoPlayerView() != null) {
                ((ViewGroup) exoViewOrigin.getExoPlayerView().getParent()).removeView(exoViewOrigin.getExoPlayerView());
                if (exoPlayerView != null) {
                    exoPlayerView.setVisibility(View.VISIBLE);
                    exoPlayerView.addView(exoViewOrigin.getExoPlayerView());
                }
            }
        } catch (Exception e) {

        }
    }

    /**
     * A "Listen" title asks the server for listenData; any other title, including null, asks for
     * originalsData.
     */
    private String getMethodName() {
        if (title!=null && title.equals("Listen")) {
            return "listenData";
        } else {
            return "originalsData";
        }

    }

    /**
     * Requests the next page for this category. The spinner replaces the button while the request
     * runs. For the playing category, mPage is first synced from the holder, so a holder count of
     * 3 requests page 3.
     */
    private void getMoreListen() {

        loadMoreProgressBar.setVisibility(View.VISIBLE);
        loadMoreListenSongItemButton.setVisibility(View.GONE);

        String method = getMethodName();
        if (isCurrentCategory) {
            mPage = AudioSongInfoHolder.getInstance().getPageCount();
        }
        LogUtil.v(TAG, " Request ::" + "method = " + method + " userid = " + userId + " section = " + category.getCategory_id()
                + " page = " + mPage);
        ServiceGenerator.createService(RetrofitApis.class)
                .getListenDataAll(method, userId, category.getCategory_id(), String.valueOf(mPage)).enqueue(new Callback<ListenDataPojo>() {
            @Override
            public void onResponse(Call<ListenDataPojo> call, Response<ListenDataPojo> response) {
                // For a non-success HTTP reply the body can be null; then only the loading
                // controls are reset and nothing is appended.
                ListenDataPojo listenData = response.body();
                Log.d("Bua: ", new Gson().toJson(listenData));
                customProgressLayoutListenDetailsActivity.showContent();
                loadMoreProgressBar.setVisibility(View.GONE);
                loadMoreListenSongItemButton.setVisibility(View.VISIBLE);
                try {
                    if (exoViewOrigin != null && exoViewOrigin.getExoPlayerView() != null) {
                        // Next was disabled by onPlayingLastSong while more clips loaded; any
                        // reply turns it back on.
                        exoViewOrigin.getExoPlayerView().enableNext(true);
                    }

                    if (listenData != null) {

                        if (listenData.getSuccess() != null && listenData.getSuccess().equalsIgnoreCase("1")) {
                            LogUtil.d(TAG, "Response :: Success :: " + "Received data");
                            if (isCurrentCategory) {
                                LogUtil.v(TAG, " isCurrentCategory");


                                // A holder page count of 1 marks the start of the list, so both
                                // lists are cleared before the first page is appended. Clips from
                                // the first data element then go to the screen list, the holder
                                // and the player playlist. Afterwards the holder count becomes
                                // mPage + 1, so page 2 leaves it at 3.
                                if (AudioSongInfoHolder.getInstance().getPageCount() == 1) {
                                    AudioSongInfoHolder.getInstance().getListenClips().clear();
                                    moreItemClips.clear();
                                }

                                moreItemClips.addAll(listenData.getData()[0].getClips());
                                AudioSongInfoHolder.getInstance().getListenClips().addAll(listenData.getData()[0].getClips());
                                // updateMoreClips must run before the page count is bumped,
                                // because it clears the player playlist only while the count is
                                // still 1.
                                updateMoreClips(listenData.getData()[0].getClips(), category.getCategory_name());
                                AudioSongInfoHolder.getInstance().setPageCount(mPage + 1);
                            } else {
                                LogUtil.v(TAG, " is not isCurrentCategory");

                                // For a category that is not playing, the page goes only to the
                                // screen list and the local counter advances.
                                moreItemClips.addAll(listenData.getData()[0].getClips());
                                mPage++;
                            }

                            moreItemAdapter.notifyDataSetChanged();
                            // Both controls are hidden only when the count equals the episode
                            // count exactly, for example 10 clips against "10".
                            if (moreItemClips.size() == Integer.valueOf(category.getEpisodecount())) {
                                loadMoreProgressBar.setVisibility(View.GONE);
                                loadMoreListenSongItemButton.setVisibility(View.GONE);
                            }

                            LogUtil.d(TAG, "Clips size = " + AudioSongInfoHolder.getInstance().getListenClips().size());


                        } else {
                            LogUtil.d(TAG, "Response :: Success :: " + "No data found");
                            // A reply without success "1" ends paging for this screen. The
                            // server's message is shown only when nothing has loaded yet.
                            dataAvailable = false;
                            loadMoreProgressBar.setVisibility(View.GONE);
                            loadMoreListenSongItemButton.setVisibility(View.GONE);
                            if (moreItemClips.size() == 0) {
                                Toast.makeText(ListenDetailsActivity.this, response.body().getMessage(), Toast.LENGTH_LONG).show();
                            }
                        }
                    }
                } catch (Exception e) {
                    // Any exception while reading the reply, such as an empty data array, switches
                    // to the error view. Its retry calls getMoreListen again.
                    e.printStackTrace();
                    LogUtil.d(TAG, "Response :: Success :: " + "Exception - " + e.getMessage());
                    customProgressLayoutListenDetailsActivity.showError(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            getMoreListen();
                        }
                    });
                }
            }

            @Override
            public void onFailure(Call<ListenDataPojo> call, Throwable t) {
                // mPage is not advanced on failure, so the retry asks for the same page again.
                loadMoreProgressBar.setVisibility(View.GONE);
                loadMoreListenSongItemButton.setVisibility(View.GONE);
                LogUtil.d(TAG, "Response :: Failed - " + t.getMessage());
                t.printStackTrace();
                customProgressLayoutListenDetailsActivity.showError(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        getMoreListen();
                    }
                });
            }
        });
    }

    /**
     * Maps each clip, in order, to a Playlist carrying its id, title, description, post image,
     * high_mp3 and the category name. Index i in the clips is index i in the playlist, which is
     * what the position arguments passed to the player rely on. Empty input gives an empty list.
     */
    private ArrayList<Playlist> clipsToPlaylist(ArrayList<ListenDataPojo.ListenClip> clips, String categoryName) {

        ArrayList<Playlist> playlist = new ArrayList<>();
        for (ListenDataPojo.ListenClip clip : clips) {
            playlist.add(new Playlist(clip.getClipid(), clip.getClip_title(), clip.getDescription(), clip.getPostimage(), clip.getHigh_mp3(), categoryName));
        }

        return playlist;

    }

    /**
     * Appends one page to the player's playlist. When the holder's page count is still 1, the
     * playlist is cleared first so a new first page replaces the old queue, which is why callers
     * bump the count afterwards.
     */
    private void updateMoreClips(ArrayList<ListenDataPojo.ListenClip> moreClips, String categoryName) {

        ArrayList<Playlist> playlist = clipsToPlaylist(moreClips, categoryName);

        if (AudioSongInfoHolder.getInstance().getPageCount() == 1) {
            ExoPlayerManager.getInstance().clearPlaylist();
        }

        ExoPlayerManager.getInstance().addToPlayList(playlist, false, 0);
    }

    @Override
    public void onClick(View view) {

        // Back sets Utils.isDetailsScreen when the title matches the podcasts details string
        // resource. The subscribe icon toggles the subscription, and load more fetches the next
        // page.
        switch (view.getId()) {
            case R.id.iv_back_listen_details_activity:
                if(title!=null && title.equals(getString(R.string.podcasts_details_screen_title))){
                    Utils.isDetailsScreen=true;
                }
                finish();
                break;
            case R.id.iv_category_subscribe_listen_details_activity:
                subscribeCategory(category);
                break;
            case R.id.btn_load_more_listen_details_activity:
                getMoreListen();
                break;
            case R.id.tv_category_description_listen_details_activity:
                if (category.getCategory_description() != null && !category.getCategory_description().equals("")) {
                    showSongFullDescription(category.getCategory_description());
                }
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Does the same as the back icon, and finishes the screen directly instead of calling
        // super.
        if(title!=null && title.equals(getString(R.string.podcasts_details_screen_title))){
            Utils.isDetailsScreen=true;
        }
        finish();
    }

    /**
     * Sends the "userSubscription" request for this category with type 1 for "Listen" and 4
     * otherwise. The new subscribed state comes from the reply, not from local logic. On success
     * the icon is updated and the static listener is told. An exception while reading the reply,
     * or a failed call, shows the error view, whose retry sends the request again.
     */
    private void subscribeCategory(final ListenDataPojo.ListenCategory category) {
        int subscribeType = 4;
        if (title!=null && title.equals("Listen")) {
            subscribeType = 1;
        } else {
            subscribeType = 4;
        }
        RetrofitApis retrofitApis = ServiceGenerator.createService(RetrofitApis.class);

        Log.d(TAG, userId);
        Log.d(TAG, category.getCategory_id());
        Log.d(TAG, subscribeType+"");
        retrofitApis.subscribeToCategory("userSubscription", userId, category.getCategory_id(), subscribeType, 0).enqueue(new Callback<SubscriptionPojo>() {
            @Override
            public void onResponse(Call<SubscriptionPojo> call, Response<SubscriptionPojo> response) {
                try {
                    SubscriptionPojo subscriptionResponsePojo = response.body();

                    if (subscriptionResponsePojo.getSuccess() == 1) {
                        Log.d(TAG, "subscribeCategory success");
                        SubscriptionPojo.Data data = subscriptionResponsePojo.getData();
                        category.setSubscribed(data.getSubscribed());
                        if (category.getSubscribed() == 1) {
                            subscribeImageView.setImageResource(R.drawable.subscribe_active);
                        } else {
                            subscribeImageView.setImageResource(R.drawable.subscribe_disactive);
                        }

                        onUpdateListenCategoryListFromListenDetails.onUpdateCategoryList(category);
                    } else {
                        Log.d(TAG, "subscribeCategory failed");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    customProgressLayoutListenDetailsActivity.showError(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            subscribeCategory(category);
                        }
                    });
                    Log.d(TAG,  " XCEPTOIN THROWN RETORFIT getListen :catch (Exception ExoEventBus) " + e);
                }
            }

            @Override
            public void onFailure(Call<SubscriptionPojo> call, Throwable t) {
                customProgressLayoutListenDetailsActivity.showError(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        subscribeCategory(category);
                    }
                });

                Log.d(TAG,  " XCEPTOIN THROWN RETORFIT getListen onFailure: " + t);
            }
        });
    }

    @Override
    public void onMoreItemPlayPauseClicked(View view, final int position, final ArrayList<ListenDataPojo.ListenClip> clips) {

        // Each branch reads the tapped clip by position from the adapter's list.
        switch (view.getId()) {
            case R.id.iv_listen_more_item_play_pause:
                try {
                    LogUtil.v(TAG, " play pause button clicked ");

                    // Utils.isFirstTime is set before every play or pause tap. If the clip's post
                    // image is empty, the category image is put in Utils.categoryImage.
                    Utils.isFirstTime = true;
                    LogUtil.v(TAG, " iv_listen_more_item_play_pause");
                    if(clips.get(position).getPostimage()!=null&& clips.get(position).getPostimage().length() <1 ){
                        Utils.categoryImage=category.getCategory_image();
                    }
                    if(exoViewOrigin!=null && exoViewOrigin.getExoPlayerView()!=null){
                    exoViewOrigin.getExoPlayerView().disableShuffleAndRepeat();}

                    // Tapping inside the playing category rebuilds the player queue from the
                    // holder's clips, so position must index the same order in both lists. Tapping
                    // the current track pauses or resumes it and re-adds the queue with false.
                    // Tapping any other clip re-adds the queue with true at that position.
                    if (category.getCategory_id().equals(AudioSongInfoHolder.getInstance().getCurrentListenCategoryId())) {

                        LogUtil.v(TAG, " current playing list");
                        ExoPlayerManager.getInstance().clearPlaylist();
                        ArrayList<Playlist> playlist = clipsToPlaylist(AudioSongInfoHolder.getInstance().getListenClips(), category.getCategory_name());
                        if (playlist.get(position).getId().equals(ExoPlayerManager.getInstance().getCurrentTrackId())) {
                            LogUtil.v(TAG, " current playing list 1");

                            LogUtil.v(TAG, " :playlist id" + playlist.get(position).getId() + " Exo id :" + ExoPlayerManager.getInstance().getCurrentTrackId());

                            if (ExoPlayerManager.getInstance().isPlaying()) {
                                LogUtil.v(TAG, " current playing list 2");

                                ExoPlayerManager.getInstance().pausePlayer();
                                LogUtil.v("Red_FM_ListenFragment", " is playing ");

                            } else {
                                LogUtil.v(TAG, " current playing list 3");

                                ExoPlayerManager.getInstance().resumePlayer();
                                LogUtil.v("Red_FM_ListenFragment", " is not playing ");

                            }
                            ExoPlayerManager.getInstance().addToPlayList(playlist, false, position);

                        } else {
                            ExoPlayerManager.getInstance().addToPlayList(playlist, true, position);
                        }

                    } else {

                        try {
                            if (exoViewOrigin != null && exoViewOrigin.getExoPlayerView() != null) {
                                exoViewOrigin.getExoPlayerView().enableNext(true);
                            }
                        } catch (Exception e) {

                        }
                        isCurrentCategory = true;

                        LogUtil.v(TAG, " other playing list");

                        AudioSongInfoHolder.getInstance().setPageCount(mPage);
                        AudioSongInfoHolder.getInstance().setCurrentListenCategoryId(category.getCategory_id());
                        AudioSongInfoHolder.getInstance().getListenClips().clear();
                        AudioSongInfoHolder.getInstance().getListenClips().addAll(clips);
                        ArrayList<Playlist> playlist = clipsToPlaylist(AudioSongInfoHolder.getInstance().getListenClips(), category.getCategory_name());

                        ExoPlayerManager.getInstance().updatePlayList(playlist, true, position);


                        // A fresh adapter is built with the new current track id so the right item
                        // shows as playing. The listener must be set again on the new adapter.
                        if (ExoPlayerManager.getInstance().getCurrentTrackId() != null) {

                            LogUtil.v(TAG, " other playing list 1");

                            moreItemAdapter = new ListenCategoryMoreItemAdapter(ListenDetailsActivity.this, clips, ExoPlayerManager.getInstance().getCurrentTrackId(), title);
                            potMoreItemListRecyclerView.setAdapter(moreItemAdapter);
                            moreItemAdapter.setOnMoreItemPlayPauseListener(ListenDetailsActivity.this);
                        }
                    }
                } catch (Exception e) {
                }
                break;

            case R.id.iv_listen_more_item_like:
                try {
                    String isLike = clips.get(position).getPodlike();
                    // Asks for the opposite of the current like state: "1" becomes "0", and
                    // anything else, including null, becomes "1". The clip's own value changes
                    // only when the server confirms.
                    isLike = isLike != null && isLike.equals("1") ? "0" : "1";

                    String likeType = "3";
                    if(title!=null && title .equals("Listen")) {
                        likeType = "1";
                    }

                    updateLikeAndDislikeFromServer("podLikeCount", userId, SignInPreferences.getCityId(this), category.getCategory_id(), clips.get(position).getClipid(), isLike,
                            clips, position,likeType);

                    LogUtil.v(TAG, "method : podLikeCount"
                            + " userId : " + userId
                            + " userCity : " + SignInPreferences.getCityId(this)
                            + " categoryId : " + category.getCategory_id()
                            + " potId : " + clips.get(position).getClipid()
                            + " islike : " + "1"
                            +" likeType : "+likeType);

                } catch (Exception e) {

                }
                break;
            case R.id.iv_listen_more_item_share:
                LogUtil.v(TAG, " iv_listen_more_item_share");
                try {
                    // The deep link uses the clip's post image when it is longer than one
                    // character and the category image otherwise. In both cases every "https" in
                    // the mp3 URL becomes "http", and the created link is shared as plain text
                    // under the clip title.
                    if (clips.get(position).getPostimage() != null && clips.get(position).getPostimage().length() > 1) {
                        DeepLinkingPreferences.getInstance(ListenDetailsActivity.this).getDeepLink(1,clips.get(position).getClip_title(),clips.get(position).getDescription(),clips.get(position).getPostimage(),
                                clips.get(position).getHigh_mp3().replace("https", "http"), "",category.getCategory_id(), new DeepLinkingPreferences.DeepLinkCallback() {
                                    @Override
                                    public void onLinkCreate(String url) {
                                        try {
                                            Intent sendIntent = new Intent();
                                            String msg = clips.get(position).getClip_title() +
                                                    "\n" + url;
                                            sendIntent.setAction(Intent.ACTION_SEND);
                                            sendIntent.putExtra(Intent.EXTRA_SUBJECT, clips.get(position).getClip_title());
                                            sendIntent.putExtra(Intent.EXTRA_TEXT, msg);
                                            sendIntent.setType("text/plain");
                                            startActivity(sendIntent);

                                        } catch (Exception e) {
                                            LogUtil.e(TAG, "Share Exception :: " + e.getMessage());
                                        }
                                    }
                                });


                    } else {
                        DeepLinkingPreferences.getInstance(ListenDetailsActivity.this).getDeepLink(1,clips.get(position).getClip_title(), clips.get(position).getDescription(), category.getCategory_image(),
                                clips.get(position).getHigh_mp3().replace("https", "http"), "",category.getCategory_id(), new DeepLinkingPreferences.DeepLinkCallback() {
                                    @Override
                                    public void onLinkCreate(String url) {
                                        try {
                                            Intent sendIntent = new Intent();
                                            String msg = clips.get(position).getClip_title() +
                                                    "\n" + url;
                                            sendIntent.setAction(Intent.ACTION_SEND);
                                            sendIntent.putExtra(Intent.EXTRA_SUBJECT, clips.get(position).getClip_title());
                                            sendIntent.putExtra(Intent.EXTRA_TEXT, msg);
                                            sendIntent.setType("text/plain");
                                            startActivity(sendIntent);

                                        } catch (Exception e) {
                                            LogUtil.e(TAG, "Share Exception :: " + e.getMessage());
                                        }
                                    }
                                });
                    }
                } catch (Exception e) {

                }
                break;
        }

    }


    /**
     * Writes the bitmap as a PNG with a time-stamped name into the app's external pictures folder
     * and returns a FileProvider content Uri for it. It returns null on an IOException. PNG is
     * lossless, so the quality value of 90 has no effect.
     */
    public Uri getLocalBitmapUri(Bitmap bmp) {
        Uri bmpUri = null;
        try {
            // Use methods on Context to access package-specific directories on external storage.
            File file = new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES),
                    "share_image_" + System.currentTimeMillis() + ".png");
            FileOutputStream out = new FileOutputStream(file);
            bmp.compress(Bitmap.CompressFormat.PNG, 90, out);
            out.close();
            bmpUri = FileProvider.getUriForFile(ListenDetailsActivity.this,
                    "dev.torrerix.android.redfm.provider", file);

        } catch (IOException e) {
            e.printStackTrace();
        }
        return bmpUri;
    }

    /**
     * Sends the like change. When success is "1", the clip takes the server's ispodLike value and
     * the grid refreshes. A null body is ignored. A failed call shows the error view, whose retry
     * repeats the call with the same arguments, which is why they are captured as final.
     */
    private void updateLikeAndDislikeFromServer(String method, String userid, String userCity, String category_id, String potId, String isLike, final ArrayList<ListenDataPojo.ListenClip> clips, final int position,final String likeType) {

        Log.d(TAG, "method = " + method);
        Log.d(TAG, "userid = " + userid);
        Log.d(TAG, "userCity = " + userCity);
        Log.d(TAG, "category_id = " + category_id);
        Log.d(TAG, "podId = " + potId);
        Log.d(TAG, "isLike = " + isLike);
        Log.d(TAG, "likeType = " + likeType);
        ServiceGenerator.createService(RetrofitApis.class).updateLikeAndDislike(method, userid, userCity, category_id, potId, isLike,likeType).enqueue(new Callback<LikeDislikePod>() {
            @Override
            public void onResponse(Call<LikeDislikePod> call, Response<LikeDislikePod> response) {
                LikeDislikePod likeDislikePod = response.body();
                if(likeDislikePod!=null) {

                    if (likeDislikePod.getSuccess().equals("1")) {

                        clips.get(position).setPodlike(likeDislikePod.getIspodLike());
                        moreItemAdapter.notifyDataSetChanged();
                    }
                }
            }

            @Override
            public void onFailure(Call<LikeDislikePod> call, Throwable t) {
                customProgressLayoutListenDetailsActivity.showError(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        updateLikeAndDislikeFromServer(method, userid, userCity, category_id, potId, isLike, clips, position,likeType);
                    }
                });


            }
        });
    }

    /**
     * The player calls this when its last queued track plays. With a current category in the
     * holder, next is disabled until more clips arrive, and a page is fetched only if that
     * category is this screen's. An empty id, as left by onShuffleStart, does nothing.
     */
    @Override
    public void onPlayingLastSong() {

        LogUtil.v(TAG, " onPlayingLastSong ");

        if(!TextUtils.isEmpty(AudioSongInfoHolder.getInstance().getCurrentListenCategoryId())) {
            try {
                if (exoViewOrigin != null && exoViewOrigin.getExoPlayerView() != null)
                    exoViewOrigin.getExoPlayerView().enableNext(false);
            } catch (Exception e) {

            }

            if (category.getCategory_id().equals(AudioSongInfoHolder.getInstance().getCurrentListenCategoryId())) {
                getListenMoreClips();

            }
        }
    }

    /**
     * Shuffling ends the category paging: the holder is left with no category, page 1 and no
     * clips. Later last-song calls then fetch nothing, and a later screen for any category loads
     * from page 1.
     */
    @Override
    public void onShuffleStart() {
        AudioSongInfoHolder.getInstance().setCurrentListenCategoryId("");
        AudioSongInfoHolder.getInstance().setPageCount(1);
        AudioSongInfoHolder.getInstance().getListenClips().clear();

    }

    /**
     * Each next or previous step turns off shuffle and repeat on the shared player view.
     */
    @Override
    public void onNextOrPrevious() {
        if(exoViewOrigin!=null && exoViewOrigin.getExoPlayerView()!=null) {
            exoViewOrigin.getExoPlayerView().disableShuffleAndRepeat();
        }
    }

    @Override
    public void onRepeat() {

    }


    /**
     * Loads the next page for the playing category, using the holder's category id and page
     * counter rather than the local mPage. Next is re-enabled only once a response arrives. A
     * failed request shows the error view, whose retry sends it again.
     */
    private void getListenMoreClips() {

        loadMoreProgressBar.setVisibility(View.VISIBLE);
        loadMoreListenSongItemButton.setVisibility(View.GONE);

        String method = getMethodName();
        // The holder's id and count drive this request, so it follows the queued category even if
        // this screen's local counter differs.
        ServiceGenerator.createService(RetrofitApis.class).getListenDataAll(method, userId, AudioSongInfoHolder.getInstance().getCurrentListenCategoryId(),
                String.valueOf(AudioSongInfoHolder.getInstance().getPageCount())).enqueue(new Callback<ListenDataPojo>() {
            @Override
            public void onResponse(Call<ListenDataPojo> call, Response<ListenDataPojo> response) {
                LogUtil.v(TAG, " Request last song reached 1");

                customProgressLayoutListenDetailsActivity.showContent();
                loadMoreProgressBar.setVisibility(View.GONE);
                loadMoreListenSongItemButton.setVisibility(View.VISIBLE);
                if (exoViewOrigin != null && exoViewOrigin.getExoPlayerView() != null) {
                    exoViewOrigin.getExoPlayerView().enableNext(true);
                }
                ListenDataPojo listenData = response.body();
                Log.d("OriginalsDetailsData: ", new Gson().toJson(listenData));
                try {
                    // A null body or missing success field throws inside this try and is only
                    // logged; no error view is shown on this path.
                    if (listenData.getSuccess().equalsIgnoreCase("1")) {

                        Log.d(TAG, " Request last song reached 1");
                        ArrayList<ListenDataPojo.ListenClip> moreClips = listenData.getData()[0].getClips();
                        // As in getMoreListen, count 1 clears both lists first. The count is
                        // bumped only after updateMoreClips, so that method sees the value from
                        // before the bump.
                        if (AudioSongInfoHolder.getInstance().getPageCount() == 1) {
                            AudioSongInfoHolder.getInstance().getListenClips().clear();
                            moreItemClips.clear();
                        }
                        moreItemClips.addAll(moreClips);
                        AudioSongInfoHolder.getInstance().getListenClips().addAll(moreClips);
                        updateMoreClips(moreClips, category.getCategory_name());
                        AudioSongInfoHolder.getInstance().setPageCount(AudioSongInfoHolder.getInstance().getPageCount() + 1);
                        moreItemAdapter.notifyDataSetChanged();
                    } else {
                        Log.d(TAG, "");
                    }
                    // Both controls are hidden when the list size equals the episode count
                    // exactly.
                    if (moreItemClips.size() == Integer.valueOf(category.getEpisodecount())) {
                        loadMoreProgressBar.setVisibility(View.GONE);
                        loadMoreListenSongItemButton.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.d(TAG, " XCEPTOIN THROWN RETORFIT getListen :catch (Exception ExoEventBus) " + e);
                }
            }

            @Override
            public void onFailure(Call<ListenDataPojo> call, Throwable t) {
                customProgressLayoutListenDetailsActivity.showError(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        getListenMoreClips();
                    }
                });
                Log.d("response", " XCEPTOIN THROWN RETORFIT getListen onFailure: " + t);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The previous listener is restored only if the player still points at this screen, so a
        // listener set later by another screen is not overwritten.
        EventBus.getDefault().unregister(this);
        if (ExoPlayerManager.getInstance().getOnPlayingLastSongListener() == this) {
            ExoPlayerManager.getInstance().setOnPlayingLastSongListener(previousLastSongListener);
        }

    }

    /**
     * Because the event is sticky, the latest RetainExoPlayerView is delivered on the main thread
     * as soon as this screen registers, and again on each later post.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onMessage(RetainExoPlayerView exoViewOrigin) {
        this.exoViewOrigin = exoViewOrigin;
    }

    /**
     * Gives each grid item offsets based on its column so that every column gets the same total
     * spacing. With 2 columns, a spacing of 10 and edges included, column 0 gets left 10 and right
     * 5, column 1 gets left 5 and right 10, and only the first row gets a top offset. Without
     * edges, column 0 gets 0 and 5, column 1 gets 5 and 0, and every row except the first gets a
     * top offset.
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
                outRect.left = column * spacing / spanCount; // column * ((1f / spanCount) * spacing)
                outRect.right = spacing - (column + 1) * spacing / spanCount; // spacing - (column + 1) * ((1f / spanCount) * spacing)
                if (position >= spanCount) {
                    outRect.top = spacing; // item top
                }
            }
        }
    }

    /**
     * Converts dp to pixels using the display density and rounds the result. For example, 8dp at
     * density 2.0 gives 16px.
     */
    private int dpToPx(int dp) {
        Resources r = getResources();
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, r.getDisplayMetrics()));
    }

    /**
     * Shows the description in a dialog with no title bar, a transparent background and
     * accent-colored text, closed by its OK button. If reading the parts throws, the text is shown
     * unchanged.
     */
    private void showSongFullDescription(String songDescription) {
        final Dialog dialog;

        dialog = new Dialog(this);
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_song_description);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        TextView songDescriptionDialog = dialog.findViewById(R.id.tv_category_song_description_dialog);
        try{
        // Repairs links whose "://" was broken up by spaces
        if(songDescription.contains(":") && songDescription.contains("http") && !songDescription.contains("//") ){
            String[] descriptionList = songDescription.split(":");
            if (descriptionList.length>1) {
                if (!descriptionList[2].contains("//")) {
                    songDescription = descriptionList[0] + ": "+descriptionList[1].trim() + "://" + descriptionList[2].trim();
                    songDescriptionDialog.setText(songDescription);
                } else {
                    songDescriptionDialog.setText(songDescription);
                }
            }
        } else {
            songDescriptionDialog.setText(songDescription);
        }

        } catch (Exception e){
            songDescriptionDialog.setText(songDescription);
        }
        songDescriptionDialog.setTextColor(getResources().getColor(R.color.colorAccent));
        MyTextView okButton = dialog.findViewById(R.id.btn_song_description);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * The line count is known only after layout, so the work runs in a one-shot global layout
     * listener that removes itself. The original text is stored in the tag once. If there are more
     * than maxLine lines, the text is cut where line maxLine ends, less room for the tail. For
     * example, with maxLine 2, a line end of 80 and the 12-character tail, the first 69 characters
     * are kept and " ...Read more" is appended.
     */
    private void makeTextViewResizable(final TextView tv, final int maxLine, final String expandText, final boolean viewMore) {

        if (tv.getTag() == null) {
            tv.setTag(tv.getText());
        }
        ViewTreeObserver vto = tv.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {

                ViewTreeObserver obs = tv.getViewTreeObserver();
                obs.removeGlobalOnLayoutListener(this);
                if (tv.getLineCount() > maxLine) {
                    int lineEndIndex = tv.getLayout().getLineEnd(maxLine - 1);
                    String text = tv.getText().subSequence(0, lineEndIndex - expandText.length() + 1) + " " + expandText;
                    tv.setText(text);
                    tv.setHighlightColor(Color.TRANSPARENT);
                    tv.setMovementMethod(LinkMovementMethod.getInstance());
                    // The cut text is passed through Html.fromHtml before the click span is added,
                    // so markup characters in the description are interpreted.
                    tv.setText(
                            addClickablePartTextViewResizable(Html.fromHtml(tv.getText().toString()), tv, maxLine, expandText,
                                    viewMore), TextView.BufferType.SPANNABLE);
                }
            }
        });
    }

    /**
     * Attaches a click span to the first occurrence of spanableText; the click opens the full
     * description dialog. If the text is not found, the spanned text is returned with no span
     * added.
     */
    private SpannableStringBuilder addClickablePartTextViewResizable(final Spanned strSpanned, final TextView tv,
                                                                     final int maxLine, final String spanableText, final boolean viewMore) {
        String str = strSpanned.toString();
        SpannableStringBuilder ssb = new SpannableStringBuilder(strSpanned);

        if (str.contains(spanableText)) {


            ssb.setSpan(new MySpannable(false) {
                @Override
                public void onClick(View widget) {
                    tv.setHighlightColor(Color.TRANSPARENT);
                    if (category.getCategory_description() != null && !category.getCategory_description().equals("")) {
                        showSongFullDescription(category.getCategory_description());
                    }
                    tv.invalidate();
                }
            }, str.indexOf(spanableText), str.indexOf(spanableText) + spanableText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        }
        return ssb;

    }

    /**
     * Receives the category after its subscribed flag was changed by the server reply.
     */
    public interface OnUpdateListenCategoryListFromListenDetails {
        void onUpdateCategoryList(ListenDataPojo.ListenCategory category);
    }


    /**
     * Downloads the image at the URL given to the constructor, in the background, into a fixed
     * file in external storage, then opens a chooser to share it with one fixed app package. The
     * varargs passed to execute are not read.
     */
    public class Download_GIF extends  AsyncTask<String, Void, String> {
        String url_image=null;
        public Download_GIF(String url_image) {
            this.url_image=url_image;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected String doInBackground(String... f_url) {
            FileOutputStream output;
            String strMyImagePath = null;
            File file;
            int count;
            try {

                URL url = new URL(url_image);
                HttpURLConnection conection = (HttpURLConnection) url.openConnection();
                conection.setRequestMethod("GET");
                // Asking for identity encoding keeps the reported content length equal to the
                // bytes actually read.
                conection.setRequestProperty("Accept-Encoding", "identity");
                conection.connect();
                int lenghtOfFile = conection.getContentLength();

                // download the file
                InputStream input = conection.getInputStream();
                File rootDownLoadDir = Environment.getExternalStorageDirectory();
                Log.i("Local filename:", "" + ("downloadedFile.jpeg"));

                file = new File(rootDownLoadDir, "downloadedFile.jpeg");
                // FileOutputStream truncates an existing file, so each download overwrites the
                // previous one at the same path.
                if (file.createNewFile()) {
                    file.createNewFile();
                }
                output = new FileOutputStream(file);

                byte data[] = new byte[1024];

                long total = 0;

                while ((count = input.read(data)) > 0) {
                    total += count;
                    output.write(data, 0, count);
                    Log.i("Progress:", "downloadedSize:" + total + "totalSize:"
                            + lenghtOfFile);

                }

                output.close();
                // The path is returned only when the byte count matches the reported length. For
                // example, 50000 read against 50000 succeeds, while an unknown length of -1 never
                // matches and returns null.
                if (total == lenghtOfFile) {
                    strMyImagePath = file.getPath();
                }

            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            Log.i("filepath:", " " + strMyImagePath);
            return strMyImagePath;
        }

        @Override
        protected void onPostExecute(String strMyImagePath) {
            super.onPostExecute(strMyImagePath);
            // A null path means the download failed or was incomplete, so nothing is shared.
            if (strMyImagePath == null) {
                return;
            }

            File mediaStorageDir = new File(strMyImagePath);
            // Builds a content Uri through the ".fileprovider" authority for the shared file, then
            // two intents aimed at the same package: an image share and an add-to-story intent.
            Uri uri = FileProvider.getUriForFile(ListenDetailsActivity.this, "dev.torrerix.android.redfm.fileprovider", mediaStorageDir);
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("image/*");
            shareIntent.putExtra(Intent.EXTRA_STREAM, uri);


            shareIntent.setPackage("com.instagram.android");
            shareIntent.putExtra("source_application",
                    "dev.torrerix.android.redfm");

            Intent storiesIntent = new Intent("com.instagram.share.ADD_TO_STORY");
            storiesIntent.setDataAndType(uri, "jpg");
            storiesIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            storiesIntent.setPackage("com.instagram.android");
            storiesIntent.putExtra("source_application",
                    "dev.torrerix.android.redfm");

            // Read permission on the Uri is granted to the target package directly, because the
            // chooser intent itself carries no grant flag.
            ListenDetailsActivity.this.grantUriPermission("com.instagram.android", uri, Intent.FLAG_GRANT_READ_URI_PERMISSION);


            Intent chooserIntent = Intent.createChooser(shareIntent, getString(R.string.social_instagram));

            Intent[] intentArray = new Intent[1];
            intentArray[0] = storiesIntent;
            // The story intent is offered as an extra entry next to the plain share. The chooser
            // starts only if some activity resolves it.
            chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, intentArray);

            if (getPackageManager().resolveActivity(chooserIntent, 0) != null) {
                startActivityForResult(chooserIntent, 0);

            }

        }
    }

}
