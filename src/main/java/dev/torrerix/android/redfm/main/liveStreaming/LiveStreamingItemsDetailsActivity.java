/*
 * Shows one live-stream category and lets the user share, like, subscribe to and play it. onCreate
 * resolves liveData from the "liveStreamingData" extra, or else by copying a ForYou category
 * extra, and then initialiseComponent fills the views. The play icon is chosen by reading the
 * shared ExoPlayerManager and AudioSongInfoHolder singletons, and tapping play writes to both of
 * them. Like and subscribe calls go through Retrofit; a successful response updates liveData and
 * its icon, then passes liveData to the static listener if one was registered beforehand.
 */
package dev.torrerix.android.redfm.main.liveStreaming;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.squareup.picasso.Picasso;

import dev.torrerix.android.redfm.R;
import dev.torrerix.android.redfm.main.homeFragment.HomeFragment;
import dev.torrerix.android.redfm.signUpAndIn.SignInPreferences;
import dev.torrerix.android.redfm.utilities.AudioSongInfoHolder;
import dev.torrerix.android.redfm.utilities.DeepLinkingPreferences;
import dev.torrerix.android.redfm.utilities.LogUtil;
import dev.torrerix.android.redfm.utilities.Utils;
import dev.torrerix.android.redfm.webServices.ForYouPojo;
import dev.torrerix.android.redfm.webServices.LiveStreamingPojo;
import dev.torrerix.android.redfm.webServices.RetrofitApis;
import dev.torrerix.android.redfm.webServices.ServiceGenerator;
import dev.torrerix.android.redfm.webServices.SubscriptionPojo;
import dev.torrerix.android.redfm.webServices.pojo.LikeDislikePod;

import java.util.ArrayList;

import rana.jatin.androiddevessentials.mediaPlayers.exo.ExoPlayerManager;
import rana.jatin.androiddevessentials.mediaPlayers.exo.Playlist;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LiveStreamingItemsDetailsActivity extends AppCompatActivity implements View.OnClickListener {

  /* ************************************************************************************************
   ************************************** VARIABLE DECLARATION ************************************
   ****************************************************************************************************/
  public static final String TAG = "Red_FM_" + LiveStreamingItemsDetailsActivity.class.getSimpleName();
  /**
   * Container that receives the ad view borrowed from HomeFragment in onResume; it is hidden when
   * ads are off or moving the ad fails.
   */
  private RelativeLayout adsRelativeLayout;
  private ImageView thumbnailImageView, subscribImageView, likeImageView, shareImageView, playPauseImageView, redIndicesLogoImageView;
  private TextView titleTextView, descriptionTextView;
  /**
   * Category on screen; like and subscribe responses change it in place, and it is the object
   * handed to the listener. It stays null when neither intent extra can be read.
   */
  private LiveStreamingPojo.Data liveData;
  /**
   * Static, so one listener serves every instance of this screen and stays referenced until it is
   * replaced; it is called only after a like or subscribe succeeds.
   */
  private static UpdateLiveStreamingCategoryListFromLiveStreamingDetails updateLiveStreamingCategoryListFromLiveStreamingDetails;
  private String userId;
  /**
   * True only when liveData was copied from a ForYou category; on play it skips the banner-image
   * choice.
   */
  private boolean isForYou = false;
/* ************************************************************************************************
    ************************************ INTERFACE DECLARATION *************************************
 **************************************************************************************************/

  public interface UpdateLiveStreamingCategoryListFromLiveStreamingDetails {
    /**
     * Receives the same liveData object after its like or subscribe flag was updated from the
     * server response.
     */
    void onUpdateLiveStreamCategoryCategoryList(LiveStreamingPojo.Data latestData);
  }

  /* **********************************************************************************************
     ********************************* START INTEND DECLARATION ************************************
  **************************************************************************************************/


  public static Intent getStartIntent(Context context) {
    // The intent carries no extras; without "liveStreamingData" or "ForYouLiveStreamingData"
    // liveData stays null and the screen shows only layout defaults.
    return new Intent(context, LiveStreamingItemsDetailsActivity.class);
  }

  /**
   * Replaces the static listener; passing null stops all update callbacks.
   */
  public static void setInstanceToUpdateLiveStreamingCategoryItemListFromLiveStreamingDetails(UpdateLiveStreamingCategoryListFromLiveStreamingDetails instance) {
    updateLiveStreamingCategoryListFromLiveStreamingDetails = instance;
  }


/* ************************************************************************************************
   ***************************************** INITIAL METHODS **************************************
   ****************************************************************************************************/

  /**
   * {@inheritDoc}
   */
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // requestWindowFeature has to run before setContentView, and setContentView has to run before
    // initialiseComponent looks up the views.
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    getWindow().setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
    );
    setContentView(R.layout.activity_live_streaming_items_details);
    liveData = (LiveStreamingPojo.Data) getIntent().getSerializableExtra("liveStreamingData");
    if (liveData == null) {
      try {
        // Fallback: a missing extra makes forYouData null, so the log line throws before liveData
        // is assigned; the empty catch leaves liveData null.
        ForYouPojo.ForYouCategory forYouData = (ForYouPojo.ForYouCategory) getIntent().getSerializableExtra("ForYouLiveStreamingData");
        LogUtil.v(TAG, " for you data " + forYouData.getCategory_id());
        LiveStreamingPojo livePojo = new LiveStreamingPojo();
        // Data is an inner class, so it needs an enclosing LiveStreamingPojo instance to be
        // created.
        liveData = livePojo.new Data();
        liveData.setOn_air_category_id(forYouData.getCategory_id());
        liveData.setOn_air_categoty_title(forYouData.getCategory_name());
        liveData.setOn_air_image(forYouData.getCategory_image());
        liveData.setOn_air_url(forYouData.getOnair_url());
        liveData.setOn_air_desc(forYouData.getOnair_desc());
        liveData.setIs_subscribed(forYouData.getOnair_subscribe());
        liveData.setIs_liked(forYouData.getIs_onair_like());
        isForYou = true;
      } catch (Exception e) {

      }
    }
    initialiseComponent();
  }

  /**
   * Initialise graphical component present in Activity layout
   */
  private void initialiseComponent() {
    adsRelativeLayout = findViewById(R.id.adView_live_stream);
    userId = SignInPreferences.getUserId(this);
    findViewById(R.id.iv_livestream_details_back_button).setOnClickListener(this);
    titleTextView = findViewById(R.id.tv_livestream_details_title);
    subscribImageView = findViewById(R.id.iv_livestream_details_bell);
    descriptionTextView = findViewById(R.id.tv_livestream_details_descrition);
    likeImageView = findViewById(R.id.iv_livestream_details_like);
    thumbnailImageView = findViewById(R.id.iv_livestream_details_thumbnail);
    playPauseImageView = findViewById(R.id.iv_livestream_details_play);
    redIndicesLogoImageView = findViewById(R.id.iv_livestream_details_logo);
    // The remote logo is used only when the URL is longer than one character; otherwise, and also
    // on a load error, the bundled red_indices drawable is shown.
    if (Utils.redIndicesLogoUrl != null && Utils.redIndicesLogoUrl.length() > 1) {
      try {
        Picasso.with(this)
                .load(Utils.redIndicesLogoUrl)
                .resizeDimen(R.dimen.one_hundred_sixty_dp, R.dimen.eighty_dp)
                .placeholder(R.drawable.red_indices)
                .error(R.drawable.red_indices)
                .into(redIndicesLogoImageView);
      } catch (Exception e) {

      }
    } else {
      redIndicesLogoImageView.setImageResource(R.drawable.red_indices);
    }
    playPauseImageView.setOnClickListener(this);
    shareImageView = findViewById(R.id.iv_livestream_share);
    shareImageView.setOnClickListener(this);
    likeImageView.setOnClickListener(this);
    subscribImageView.setOnClickListener(this);
    if (liveData != null) {
      try {
        if (liveData.getOn_air_categoty_title() != null) {
          titleTextView.setText(liveData.getOn_air_categoty_title());
        }
        if (liveData.getOn_air_desc() != null) {
          descriptionTextView.setText(liveData.getOn_air_desc());
        }
        // The flags are the strings "1" or other; a liked item shows ic_dislike, so the icon
        // offers the opposite action.
        if (liveData.getIs_liked() != null && liveData.getIs_liked().equals("1")) {
          likeImageView.setImageResource(R.drawable.ic_dislike);
        } else {
          likeImageView.setImageResource(R.drawable.ic_like);
        }
        if (liveData.getIs_subscribed() != null && liveData.getIs_subscribed().equals("1")) {
          subscribImageView.setImageResource(R.drawable.subscribe_active);
        } else {
          subscribImageView.setImageResource(R.drawable.subscribe_disactive);
        }
        Picasso.with(this)
                .load(liveData.getOn_air_image())
                .placeholder(R.drawable.place_holder_large)
                .error(R.drawable.place_holder_large)
                .into(thumbnailImageView);
      } catch (Exception e) {

      }
    }
    try {
      // Pause is shown only when the player's current track id equals this category id, the
      // holder's category is the live category title, and playback is running. Any other case,
      // including a null liveData throwing here, shows play.
      if (ExoPlayerManager.getInstance() != null && ExoPlayerManager.getInstance().getCurrentTrackId() != null) {
        if (liveData.getOn_air_category_id().equals(ExoPlayerManager.getInstance().getCurrentTrackId()) &&
                AudioSongInfoHolder.getInstance().getCurrentListenCategoryId() != null &&
                AudioSongInfoHolder.getInstance().getCurrentListenCategoryId().equals(getString(R.string.live_category_title))) {
          if (ExoPlayerManager.getInstance().isPlaying()) {
            playPauseImageView.setImageResource(R.drawable.pause_red);
          } else {
            playPauseImageView.setImageResource(R.drawable.play_red);
          }
        } else {
          playPauseImageView.setImageResource(R.drawable.play_red);
        }
      } else {
        playPauseImageView.setImageResource(R.drawable.play_red);
      }
    } catch (Exception e) {
      playPauseImageView.setImageResource(R.drawable.play_red);
    }
  }

  @Override
  protected void onResume() {
    super.onResume();
    try {
      // A View can have only one parent, so the shared ad is detached from wherever it sits before
      // being added here. If it has no parent it is not moved, and the container keeps its layout
      // visibility.
      if (SignInPreferences.getAdsStatus(this)) {
        if (HomeFragment.mAdView != null && HomeFragment.mAdView.getParent() != null) {
          ((ViewGroup) HomeFragment.mAdView.getParent()).removeView(HomeFragment.mAdView);
          if (adsRelativeLayout != null) {
            adsRelativeLayout.setVisibility(View.VISIBLE);
            adsRelativeLayout.addView(HomeFragment.mAdView);
          }
        }
      } else {
        if (adsRelativeLayout != null)
          adsRelativeLayout.setVisibility(View.GONE);
      }
    } catch (Exception e) {
      if (adsRelativeLayout != null)
        adsRelativeLayout.setVisibility(View.GONE);

    }
  }

  @Override
  public void onClick(View view) {
    switch (view.getId()) {
      case R.id.iv_livestream_share:
        try {
          // The deep link is built asynchronously; the callback then shares plain text of the form
          // "title\nlink" through ACTION_SEND. An exception while requesting it is swallowed
          // silently.
          DeepLinkingPreferences.getInstance(this).getDeepLink(1, liveData.getOn_air_categoty_title(),
                  liveData.getOn_air_desc(), liveData.getOn_air_image(), liveData.getOn_air_url(), "", liveData.getOn_air_category_id(),
                  new DeepLinkingPreferences.DeepLinkCallback() {
                    @Override
                    public void onLinkCreate(String shareGetDeepLinkUrl) {
                      try {
                        Intent sharingIntent = new Intent();
                        String contentOfTheMessage = liveData.getOn_air_categoty_title() + "\n" + shareGetDeepLinkUrl;
                        sharingIntent.setAction(Intent.ACTION_SEND);
                        sharingIntent.putExtra(Intent.EXTRA_SUBJECT, liveData.getOn_air_categoty_title());
                        sharingIntent.putExtra(Intent.EXTRA_TEXT, contentOfTheMessage);
                        sharingIntent.setType("text/plain");
                        LiveStreamingItemsDetailsActivity.this.startActivity(sharingIntent);
                      } catch (Exception e) {
                        LogUtil.e(TAG, "Live stream Share Exception :: " + e.getMessage());
                      }
                    }
                  });
        } catch (Exception e) {

        }
        break;
      case R.id.iv_livestream_details_back_button:
        finish();
        break;
      case R.id.iv_livestream_details_bell:
        subscribeCategory();
        break;
      case R.id.iv_livestream_details_like:
        try {
          // Sends the opposite of the current flag: is_liked "1" sends "0", while null or any
          // other value sends "1". The category id is passed as both categoryId and podId.
          String isLike = "1";
          if (liveData.getIs_liked() != null && liveData.getIs_liked().equals("1"))
            isLike = "0";
          updateLikeAndDislikeFromServer("podLikeCount", userId, SignInPreferences.getCityId(this), liveData.getOn_air_category_id(),
                  liveData.getOn_air_category_id(), isLike);
        } catch (Exception e) {

        }
        break;
      case R.id.iv_livestream_details_play:
        try {
          // Tapping the track that is already loaded only toggles pause and resume and returns
          // without rebuilding the playlist.
          if (ExoPlayerManager.getInstance() != null) {
            if (ExoPlayerManager.getInstance().getCurrentPlaylist() != null
                    && liveData.getOn_air_category_id().equals(ExoPlayerManager.getInstance().getCurrentTrackId())) {
              if (ExoPlayerManager.getInstance().isPlaying()) {
                ExoPlayerManager.getInstance().pausePlayer();
                playPauseImageView.setImageResource(R.drawable.play_red);
              } else {
                ExoPlayerManager.getInstance().resumePlayer();
                playPauseImageView.setImageResource(R.drawable.pause_red);
              }
              return;
            }
            // ForYou items become a one-item playlist built with the on-air image. Clearing the
            // listen clips and setting the holder's category to the live title makes the check in
            // initialiseComponent match when this screen is opened again.
            if (isForYou) {
              Utils.categoryImage = liveData.getOn_air_image();
              ArrayList<Playlist> playlist = new ArrayList<>();
              playlist.add(new Playlist(liveData.getOn_air_category_id(), liveData.getOn_air_categoty_title(),
                      liveData.getOn_air_desc(), liveData.getOn_air_image(), liveData.getOn_air_url(),
                      getString(R.string.live_category_title)));
              AudioSongInfoHolder.getInstance().getListenClips().clear();
              AudioSongInfoHolder.getInstance().setCurrentListenCategoryId(getString(R.string.live_category_title));
              // Index 0 starts the single live item.
              ExoPlayerManager.getInstance().updatePlayList(playlist, true, 0);
              playPauseImageView.setImageResource(R.drawable.pause_red);
              return;
            }
            // For normal items the playlist artwork is the banner image when it is non-empty,
            // otherwise the on-air image; Utils.categoryImage always gets the on-air image.
            Utils.categoryImage = liveData.getOn_air_image();
            ArrayList<Playlist> playlist = new ArrayList<>();
            if (liveData != null && liveData.getOn_air_banner_image() != null && !liveData.getOn_air_banner_image().isEmpty()) {
              playlist.add(new Playlist(liveData.getOn_air_category_id(), liveData.getOn_air_categoty_title(),
                      liveData.getOn_air_desc(), liveData.getOn_air_banner_image(), liveData.getOn_air_url(),
                      getString(R.string.live_category_title)));
            } else {
              playlist.add(new Playlist(liveData.getOn_air_category_id(), liveData.getOn_air_categoty_title(),
                      liveData.getOn_air_desc(), liveData.getOn_air_image(), liveData.getOn_air_url(),
                      getString(R.string.live_category_title)));
            }
            AudioSongInfoHolder.getInstance().getListenClips().clear();
            AudioSongInfoHolder.getInstance().setCurrentListenCategoryId(getString(R.string.live_category_title));
            ExoPlayerManager.getInstance().updatePlayList(playlist, true, 0);
            playPauseImageView.setImageResource(R.drawable.pause_red);


          } else {
            // Without a player instance nothing plays, so the icon stays on play.
            playPauseImageView.setImageResource(R.drawable.play_red);
          }

        } catch (Exception e) {

        }
        break;
    }
  }

  @Override
  public void onBackPressed() {
    // Only finishes this screen, the same as the back button handled in onClick.
    finish();
  }

  /**
   * Sends the new like state of the live stream category to the server and updates the like icon.
   *
   * @param podType
   * @param uid
   * @param cityId
   * @param categoryId
   * @param podId      same value as categoryId for live streams
   * @param isLike     "1" to like, "0" to unlike
   */
  private void updateLikeAndDislikeFromServer(String podType, final String uid, String cityId, String categoryId, String podId, String isLike) {
    // Fixed subtype value sent with every like request.
    String podsubtype = "2";
    final RetrofitApis retrofitApis = ServiceGenerator.createService(RetrofitApis.class);
    Call<LikeDislikePod> call = retrofitApis.updateLikeAndDislike(podType, uid, cityId, categoryId, podId, isLike, podsubtype);
    // Runs asynchronously and Retrofit delivers the callback on the main thread, so views can be
    // updated directly. Only a success of "1" changes state; if ispodLike is missing the local
    // flag is kept and the icon is redrawn from it.
    call.enqueue(new Callback<LikeDislikePod>() {
      @Override
      public void onResponse(Call<LikeDislikePod> call, Response<LikeDislikePod> response) {
        try {
          LikeDislikePod likeDislikePod = response.body();
          if (likeDislikePod != null && likeDislikePod.getSuccess() != null && likeDislikePod.getSuccess().equals("1")) {
            if (likeDislikePod.getIspodLike() != null) {
              liveData.setIs_liked(likeDislikePod.getIspodLike());
            }
            if (liveData.getIs_liked().equals("1")) {
              likeImageView.setImageResource(R.drawable.ic_dislike);
            } else {
              likeImageView.setImageResource(R.drawable.ic_like);
            }
            if (updateLiveStreamingCategoryListFromLiveStreamingDetails != null) {
              updateLiveStreamingCategoryListFromLiveStreamingDetails.onUpdateLiveStreamCategoryCategoryList(liveData);
            }
          }
        } catch (Exception e) {
          LogUtil.i("response", " XCEPTOIN THROWN RETORFIT " + " updateLikeAndDislikeFromServer" + e);
        }
      }

      @Override
      public void onFailure(Call<LikeDislikePod> call, Throwable t) {
        // On a network failure the state and icon stay unchanged, so the screen keeps showing the
        // old like state.
        LogUtil.v(TAG, " like response " + t.getMessage());
      }
    });
  }

  /**
   * Always sends podSubType 3 and isSubcribe 0, so the resulting state comes only from the
   * response.
   */
  private void subscribeCategory() {
    String eventName = "userSubscription";
    int podSubType=3, isSubcribe=0;
    final RetrofitApis retrofitApis = ServiceGenerator.createService(RetrofitApis.class);
    Call<SubscriptionPojo> call = retrofitApis.subscribeToCategory(eventName, userId, liveData.getOn_air_category_id(), podSubType, isSubcribe);
    call.enqueue(new Callback<SubscriptionPojo>() {
      @Override
      public void onResponse(Call<SubscriptionPojo> call, Response<SubscriptionPojo> response) {
        try {
          final SubscriptionPojo subscribedPojo = response.body();
          // A null body throws a NullPointerException here, which is caught and logged.
          if (subscribedPojo.getSuccess() == 1) {
            SubscriptionPojo.Data data = subscribedPojo.getData();
            // Appending "" turns the numeric subscribed value into the "1"/other string form used
            // by liveData, e.g. 1 becomes "1".
            liveData.setIs_subscribed(data.getSubscribed() + "");
            if (liveData.getIs_subscribed().equals("1")) {
              subscribImageView.setImageResource(R.drawable.subscribe_active);
            } else {
              subscribImageView.setImageResource(R.drawable.subscribe_disactive);
            }
            if (updateLiveStreamingCategoryListFromLiveStreamingDetails != null) {
              updateLiveStreamingCategoryListFromLiveStreamingDetails.onUpdateLiveStreamCategoryCategoryList(liveData);
            }
          } else {
            LogUtil.d("Red_FM", "subscribeCategory failed");
          }
        } catch (Exception e) {
          e.printStackTrace();
          LogUtil.i("response", " XCEPTOIN THROWN RETORFIT getListen :catch (Exception ExoEventBus) " + e);
        }
      }

      @Override
      public void onFailure(Call<SubscriptionPojo> call, Throwable t) {
        LogUtil.i("response", " XCEPTOIN THROWN RETORFIT getListen onFailure: " + t);
      }
    });
  }

}
