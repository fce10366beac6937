/*
 * Shows the Explore screen: a banner slider plus horizontal "Must Listen" and "Must Watch" clip
 * rows, all filled from one Retrofit request that sends the signed-in user id. A successful
 * response fills the fields bannersPojo, listenCategory and watchCategory. The click handlers
 * later read these fields, so clip, banner, view-all and share actions only work once a response
 * has been handled. Every navigation goes back to the hosting activity through
 * onFragmentInteraction, with a target fragment class name, a code ("1" from banners, "3" from
 * clip rows and view-all sheets) and a Bundle. Sharing asks DeepLinkingPreferences for a link to
 * the visible banner, then sends the title and link as plain text.
 */
package dev.torrerix.android.redfm.main.explore;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;

import dev.torrerix.android.redfm.R;
import dev.torrerix.android.redfm.base.BaseCallBackManager;
import dev.torrerix.android.redfm.base.BaseFragment;
import dev.torrerix.android.redfm.main.Listen.FragmentListen;
import dev.torrerix.android.redfm.main.MainActivity;
import dev.torrerix.android.redfm.main.common.ListenGridBottomSheetFragment;
import dev.torrerix.android.redfm.main.common.WatchGridBottomsheetFragment;
import dev.torrerix.android.redfm.main.other.CustomTextSliderView;
import dev.torrerix.android.redfm.main.watch.FragmentWatch;
import dev.torrerix.android.redfm.signUpAndIn.SignInPreferences;
import dev.torrerix.android.redfm.utilities.CustomProgressLayout;
import dev.torrerix.android.redfm.utilities.DeepLinkingPreferences;
import dev.torrerix.android.redfm.utilities.LogUtil;
import dev.torrerix.android.redfm.utilities.Util;
import dev.torrerix.android.redfm.utilities.YouTubeHelper;
import dev.torrerix.android.redfm.webServices.ExplorePojo;
import dev.torrerix.android.redfm.webServices.RetrofitApis;
import dev.torrerix.android.redfm.webServices.ServiceGenerator;
import dev.torrerix.android.redfm.webServices.WatchPojo;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FragmentExplore extends Fragment implements View.OnClickListener{

    private final String TAG = "Red_FM_FragmentExplore";
    /**
     * Set in onAttach by casting getActivity(), so the host must be a MainActivity. It is used as
     * the Context for adapters and helpers, and for launchRedMikeFragment.
     */
    private MainActivity activity;
    /**
     * Holds the attached context as a listener and receives almost every navigation request from
     * this screen.
     */
    private BaseFragment.OnFragmentInteractionListener mListener;
    /**
     * Holds the same object as mListener. Only the banner path that opens a non-mp3 video uses it.
     */
    private BaseFragment.OnFragmentInteractionListener mCallBack;
    private RecyclerView popularvideos;
    private RecyclerView popularAudio;
    private CustomProgressLayout customProgressLayout;
    /**
     * Server banners followed by any Red Mike entries appended in getExplore. Slider slides are
     * added in this order, so a slider position indexes this list directly.
     */
    private ArrayList<ExplorePojo.Banner> bannersPojo;
    private SliderLayout bannerSlider;
    private SliderLayout sliderBajaate;
    private TextView viewAllListen;
    private TextView viewAllWatch;
    private ImageView viewAllListenImage;
    private ImageView viewAllWatchImage;
    /**
     * Set by setAdapters and read by the view-all handler. It stays null until the first
     * successful response.
     */
    private ExplorePojo.MustWatchCategory watchCategory;
    private ExplorePojo.MustListenCategory listenCategory;
    private TextView shareView;
    /**
     * Read in onViewCreated and sent with every explore request.
     */
    private String userId;

    public FragmentExplore() {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = (MainActivity) getActivity();

        // Rethrows with a message naming the context, so a host that lacks the interface fails
        // here and not at its first navigation.
        try {
            mListener = (BaseFragment.OnFragmentInteractionListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement OnFragmentInteractionListener");
        }

        // Casts the same context to the same type, so this check passes whenever the one above
        // did.
        try {
            mCallBack = (BaseFragment.OnFragmentInteractionListener)context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement OnHeadlineSelectedListener");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view= inflater.inflate(R.layout.fragment_explore, container, false);
        findView(view);
        return view;
    }

    /**
     * Binds the views and makes this fragment the click listener for the share text and both
     * view-all texts. The view-all images get no listener.
     */
    private void findView(View view) {
        viewAllListen = (TextView) view.findViewById(R.id.tv_viewAllMustListenExplore);
        viewAllWatch = (TextView) view.findViewById(R.id.tv_viewAllMustWatchExplore);
        viewAllListenImage = (ImageView) view.findViewById(R.id.img_viewAllMustListenExplore);
        viewAllWatchImage = (ImageView) view.findViewById(R.id.img_viewAllMustWatchExplore);
        shareView = (TextView) view.findViewById(R.id.share_view);
        shareView.setOnClickListener(this);
        viewAllListen.setOnClickListener(this);
        viewAllWatch.setOnClickListener(this);
        bannerSlider = (SliderLayout) view.findViewById(R.id.slider_top);
        sliderBajaate = (SliderLayout) view.findViewById(R.id.slider_bajaate);
        customProgressLayout = (CustomProgressLayout) view.findViewById(R.id.customProgressLayoutExplore);

        ImageButton shareButton = (ImageButton) view.findViewById(R.id.shareExplorevideobutton);

        // Each RecyclerView gets its own LinearLayoutManager, because one layout manager can only
        // be attached to one RecyclerView.
        LinearLayoutManager layoutManagerVideo = new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false);
        popularvideos = (RecyclerView) view.findViewById(R.id.popularvideos);
        popularvideos.setLayoutManager(layoutManagerVideo);

        LinearLayoutManager layoutManager = new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false);
        popularAudio = (RecyclerView) view.findViewById(R.id.popularaudio);
        popularAudio.setLayoutManager(layoutManager);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // userId must be read before refresh(), since getExplore sends it with the request.
        userId = SignInPreferences.getUserId(activity);
        refresh();
    }

    /**
     * Public hook to reload the whole screen. It shows the loading state again and issues a fresh
     * request.
     */
    public void refresh() {
        getExplore();
    }

    private void getExplore() {
        customProgressLayout.showLoading();
        // enqueue runs the call asynchronously, and Retrofit on Android delivers the callback on
        // the main thread, so the views can be touched directly inside it.
        RetrofitApis retrofitApis = ServiceGenerator.createService(RetrofitApis.class);
        Call<ExplorePojo> exploreCall = retrofitApis.getExplore("explore", userId);
        exploreCall.enqueue(new Callback<ExplorePojo>() {
            @Override
            public void onResponse(Call<ExplorePojo> call, Response<ExplorePojo> response) {
                // Content is shown before parsing, so every failure below must replace it with the
                // error view.
                customProgressLayout.showContent();
                try {
                    ExplorePojo exploreResponse = response.body();
                    // success is compared as the string "1". A null body, empty data list or
                    // missing field throws inside this try and ends in the catch, which shows the
                    // same retry view.
                    if (exploreResponse.getSuccess().equals("1")) {
                        ArrayList<ExplorePojo.Data> dataList = exploreResponse.getData();
                        // Only the first Data element is used. Red Mike entries are added to the
                        // list getBanners returned.
                        bannersPojo = dataList.get(0).getBanners();
                        ArrayList<ExplorePojo.RedMike> redMikePojos = dataList.get(0).getRedmike();
                        // Red Mike campaigns are appended to the slider as banners of type 2
                        if (redMikePojos != null && redMikePojos.size() > 0) {
                            for (ExplorePojo.RedMike redMike : redMikePojos) {
                                // Banner is an inner class of ExplorePojo, so a throwaway outer
                                // instance is needed to create it.
                                ExplorePojo.Banner banner = new ExplorePojo().new Banner();
                                banner.setBannerImage(redMike.getBanner_image());
                                banner.setBannerTitle(redMike.getCampaignname());
                                // The Red Mike question is kept as the module title, and the share
                                // handler sends it for type 2 banners.
                                banner.setModuleTitle(redMike.getQuestion());
                                banner.setVideo("");
                                banner.setIsvideo(2);
                                bannersPojo.add(banner);
                            }
                        }
                        // Only the first category of each list is shown. An empty must_listen or
                        // must_watch list throws here and leads to the error view.
                        ExplorePojo.MustListenCategory listenCategory = dataList.get(0).getMust_listen().get(0);
                        ExplorePojo.MustWatchCategory watchCategory = dataList.get(0).getMust_watch().get(0);
                        setAdapters(watchCategory, listenCategory);
                        initSliderbanners();
                    } else {
                        LogUtil.e(TAG, "Getting explore data failed");
                        // The retry runs getExplore again, which shows loading and sends a new
                        // request with the same userId.
                        customProgressLayout.showError(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                getExplore();
                            }
                        });
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    LogUtil.e(TAG, "Exception :: " + ex.getMessage());
                    customProgressLayout.showError(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            getExplore();
                        }
                    });
                }
            }

            @Override
            public void onFailure(Call<ExplorePojo> call, Throwable t) {
                // Network or conversion failure. The loading view is replaced directly, because
                // showContent was never called on this path.
                LogUtil.e(TAG, "getExplore failed : " + t);
                customProgressLayout.showError(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        getExplore();
                    }
                });
            }
        });
    }

    /**
     * Keeps both categories in fields for the view-all handler, then builds each row's adapter
     * with a tap listener that turns a position into a navigation Bundle.
     */
    private void setAdapters(final ExplorePojo.MustWatchCategory watchCategory, final ExplorePojo.MustListenCategory listenCategory) {
        this.watchCategory = watchCategory;
        this.listenCategory = listenCategory;

        ExploreMustListenClipAdapter adapter = new ExploreMustListenClipAdapter(activity, listenCategory, new OnExploreAudioClipSelectListener() {
            @Override
            public void onAudioSelect(int position) {
                // The listen screen gets the whole clip list plus the tapped index, with
                // PAGE_COUNT 1 and a fixed "Must Listen" title.
                Bundle bundle = new Bundle();
                bundle.putInt("PAGE_COUNT", 1);
                bundle.putString("LISTEN_CATEGORY_ID", listenCategory.getCategory_id());
                bundle.putString("LISTEN_CATEGORY_TITLE", "Must Listen");
                bundle.putSerializable("LISTEN_CATEGORY_CLIPS", listenCategory.getClips());
                bundle.putInt("LISTEN_POSITION", position);

                mListener.onFragmentInteraction(FragmentListen.class.getName(), "3", bundle);
            }
        });
        popularAudio.setAdapter(adapter);
        popularAudio.setNestedScrollingEnabled(true);

        // Both view-all controls are hidden when the category has no clips. onClick also checks
        // for emptiness, because the texts keep their listeners while hidden.
        viewAllListen.setVisibility((listenCategory.getClips().isEmpty()) ? View.GONE : View.VISIBLE);
        viewAllListenImage.setVisibility((listenCategory.getClips().isEmpty()) ? View.GONE : View.VISIBLE);

        ExploreMustWatchClipAdapter watchClipAdapter = new ExploreMustWatchClipAdapter(activity, watchCategory, new OnExploreVideoClipSelectListener() {
            @Override
            public void onVideoSelect(int position) {
                Bundle bundle = new Bundle();
                // The watch screen gets only the tapped clip.
                bundle.putSerializable("WATCH_DATA", watchCategory.getClips().get(position));
                bundle.putString("CATEGORY_NAME","Must Watch");

                mListener.onFragmentInteraction(FragmentWatch.class.getName(), "3", bundle);
            }
        });
        popularvideos.setAdapter(watchClipAdapter);
        popularvideos.setNestedScrollingEnabled(true);

        viewAllWatch.setVisibility((watchCategory.getClips().isEmpty()) ? View.GONE : View.VISIBLE);
        viewAllWatchImage.setVisibility((watchCategory.getClips().isEmpty()) ? View.GONE : View.VISIBLE);
    }


    /**
     * Rebuilds the slider from bannersPojo. removeAllSliders first keeps a refresh from stacking a
     * second set of slides on the old ones.
     */
    public void initSliderbanners() {
        bannerSlider.removeAllSliders();
        if (bannersPojo.size() > 0) {
            for (int i = 0; i < bannersPojo.size(); i++) {

                // Every slide gets its own listener, but each one reads the slider's current
                // position instead of i. A tap therefore acts on the banner that is visible, and
                // its index matches bannersPojo because the slides were added in list order.
                CustomTextSliderView textSliderView = new CustomTextSliderView(activity, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        try {

                            int pos = bannerSlider.getCurrentPosition();
                            if (bannersPojo != null && bannersPojo.get(pos) != null) {
                                // Type 1: a video URL containing ".mp3" opens the listen screen,
                                // and any other URL opens the watch screen. Type 2 (Red Mike)
                                // opens the Red Mike screen. Any other type does nothing on tap.
                                if ((bannersPojo.get(pos).getIsvideo()) == 1) {
                                    Bundle bundle = new Bundle();
                                    if(bannersPojo.get(pos).getVideo().contains(".mp3")){
                                        bundle.putString("title", bannersPojo.get(pos).getBannerTitle());
                                        bundle.putString("description", bannersPojo.get(pos).getVideotitle());
                                        bundle.putString("image_url", bannersPojo.get(pos).getBannerImage());
                                        bundle.putString("media_url", bannersPojo.get(pos).getVideo());
                                        bundle.putInt("position", pos);

                                        mListener.onFragmentInteraction(FragmentListen.class.getName(), "1", bundle);

                                    }else{
                                        // The watch screen expects a list of Recommended items, so
                                        // the banner is wrapped as a one-item list and position 0
                                        // points at it.
                                        ExplorePojo.Recommended recommended = new ExplorePojo().new Recommended();
                                        recommended.setVideotitle(bannersPojo.get(pos).getVideotitle());
                                        recommended.setVideo(bannersPojo.get(pos).getVideo());
                                        ArrayList<ExplorePojo.Recommended> videolist = new ArrayList<>();
                                        videolist.add(recommended);
                                        bundle.putSerializable("videoclip", videolist);
                                        bundle.putInt("position", 0);


                                        mCallBack.onFragmentInteraction(FragmentWatch.class.getName(), "1", bundle);
                                    }

                                } else if ((bannersPojo.get(pos).getIsvideo()) == 2) {
                                    activity.launchRedMikeFragment();
                                }
                            }
                        } catch (Exception e) {
                            // Any exception during navigation is only printed, and the tap has no
                            // visible effect.
                            e.printStackTrace();
                        }
                    }
                });

                String image = bannersPojo.get(i).getBannerImage();
                // A relative image path is prefixed with the base_url_images string resource,
                // while "http" and "https" URLs pass through unchanged. For example,
                // "banners/a.jpg" becomes that base followed by "banners/a.jpg".
                if(!image.startsWith("http")){
                    image = getString(R.string.base_url_images) + image;
                }
                LogUtil.i(TAG, "Explore " + bannersPojo.get(i).getBannerTitle() + " image : " + image);
                // A failed image load shows place_holder_large, and the banner title is used as
                // the slide caption.
                textSliderView
                        .image(image)
                        .error(R.drawable.place_holder_large)
                        .setScaleType(BaseSliderView.ScaleType.CenterCrop)
                        .description(bannersPojo.get(i).getBannerTitle());

                bannerSlider.addSlider(textSliderView);
            }
            // The transformer and indicator are set only when at least one banner exists. With no
            // banners, the slider is simply left empty.
            bannerSlider.setPresetTransformer(SliderLayout.Transformer.Background2Foreground);
            bannerSlider.setPresetIndicator(SliderLayout.PresetIndicators.Center_Bottom);
        }
    }

    /**
     * The view-all texts are matched by object identity, and the share view is matched by id.
     */
    @Override
    public void onClick(View v) {
        if (v == viewAllListen) {
            if (listenCategory.getClips().isEmpty()) {
                return;
            }
            // The bottom sheet gets the category id and title. Its callback hands back a Bundle,
            // which is reused after adding LISTEN_POSITION and sent to the listen screen with code
            // "3".
            ListenGridBottomSheetFragment fragment = ListenGridBottomSheetFragment.getFragmentInstance(listenCategory.getCategory_id(), "Must Listen");
            fragment.setBaseCallBackManager(new BaseCallBackManager() {
                @Override
                public void onCallback(View view, int position, Object object) {
                    Bundle bundle = (Bundle) object;
                    bundle.putInt("LISTEN_POSITION", position);
                    mListener.onFragmentInteraction(FragmentListen.class.getName(), "3", bundle);
                }
            });
            // getFragmentManager() is this fragment's own manager, so the sheet is shown in the
            // same container as this fragment.
            fragment.show(getFragmentManager(), fragment.getTag());
        } else if (v == viewAllWatch) {
            if (watchCategory.getClips().isEmpty()) {
                return;
            }
            WatchGridBottomsheetFragment fragment = WatchGridBottomsheetFragment.getFragmentInstance(watchCategory.getCategory_id(), "Must Watch");
            fragment.setBaseCallBackManager(new BaseCallBackManager() {
                @Override
                public void onCallback(View view, int position, Object object) {
                    // The watch sheet returns a WatchPojo.CatData. It is placed under the same
                    // WATCH_DATA key that a clip tap uses, so the watch screen reads either kind
                    // the same way.
                    WatchPojo.CatData data = (WatchPojo.CatData) object;
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("WATCH_DATA", data);
                    mListener.onFragmentInteraction(FragmentWatch.class.getName(), "3", bundle);
                }
            });
            fragment.show(getFragmentManager(), fragment.getTag());

        }else if(v.getId() == R.id.share_view){
            // Shares the banner currently showing. Deep link type is 2 for type 1 banners, 3 for
            // Red Mike (type 2), and 4 for everything else. With no banner there is nothing to share.
            if (bannersPojo == null || bannersPojo.isEmpty()) {
                return;
            }
            // Uses the visible slide's index, which matches bannersPojo because initSliderbanners
            // adds slides in list order.
            int pos = bannerSlider.getCurrentPosition();
            final ExplorePojo.Banner banner = bannersPojo.get(pos);
            if ((bannersPojo.get(pos).getIsvideo()) == 1) {
                try {
                    DeepLinkingPreferences preferences = DeepLinkingPreferences.getInstance(activity);
                    String videoUrl = banner.getVideo();
                    String videoId;
                    String thumbUrl;
                    String platform;
                    if (videoUrl.contains("facebook")) {
                        Util util = new Util(activity);
                        videoId = util.getFbVideoId(videoUrl);
                        thumbUrl = "https://graph.facebook.com/" + util.getFbVideoId(videoUrl) + "/picture";
                        platform = "facebook";
                    } else {
                        videoId = new YouTubeHelper().extractVideoIdFromUrl(videoUrl);
                        thumbUrl = "http://img.youtube.com/vi/" + videoId + "/0.jpg";
                        platform = "youtube";
                    }
                    // The link arrives later through onLinkCreate. The share text is the banner
                    // title, a newline, then the link. An exception while preparing the link is
                    // dropped, and nothing is shared.
                    preferences.getDeepLink(2, banner.getVideo(), "", thumbUrl, banner.getVideo(), platform, videoId, new DeepLinkingPreferences.DeepLinkCallback() {
                        @Override
                        public void onLinkCreate(String link) {
                            try {
                                Intent sendIntent = new Intent();
                                String msg = banner.getBannerTitle() + "\n" + link;
                                sendIntent.setAction(Intent.ACTION_SEND);
                                sendIntent.putExtra(Intent.EXTRA_SUBJECT, banner.getBannerTitle());
                                sendIntent.putExtra(Intent.EXTRA_TEXT, msg);
                                sendIntent.setType("text/plain");
                                startActivity(sendIntent);
                            } catch (Exception ex) {
                                LogUtil.d(TAG, "Share Exception :: " + ex.getMessage());
                                // Only this type 1 path shows a toast when starting the share
                                // fails. The other two paths only log the error.
                                Toast.makeText(activity, ex.getMessage(), Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                } catch (Exception ex) {
                }
            }else if ((bannersPojo.get(pos).getIsvideo()) == 2) {
                DeepLinkingPreferences preferences = DeepLinkingPreferences.getInstance(activity);
                // Red Mike banners are shared with code 3 using title, question and image, with
                // null or empty values for the video-related arguments.
                preferences.getDeepLink(3, banner.getBannerTitle(), banner.getModuleTitle(), banner.getBannerImage(), null, "", null, new DeepLinkingPreferences.DeepLinkCallback() {
                    @Override
                    public void onLinkCreate(String link) {
                        try {
                            Intent sendIntent = new Intent();
                            String msg = banner.getBannerTitle() + "\n" + link;
                            sendIntent.setAction(Intent.ACTION_SEND);
                            sendIntent.putExtra(Intent.EXTRA_SUBJECT, banner.getBannerTitle());
                            sendIntent.putExtra(Intent.EXTRA_TEXT, msg);
                            sendIntent.setType("text/plain");
                            startActivity(sendIntent);
                        } catch (Exception ex) {
                            LogUtil.e(TAG, "Share Exception :: " + ex.getMessage());
                        }
                    }
                });
            }
            else{
                DeepLinkingPreferences preferences = DeepLinkingPreferences.getInstance(activity);
                // Banners of any other type share the same fields as Red Mike, but with code 4.
                preferences.getDeepLink(4, banner.getBannerTitle(), banner.getModuleTitle(), banner.getBannerImage(), null, "", null, new DeepLinkingPreferences.DeepLinkCallback() {
                    @Override
                    public void onLinkCreate(String link) {
                        try {
                            Intent sendIntent = new Intent();
                            String msg = banner.getBannerTitle() + "\n" + link;
                            sendIntent.setAction(Intent.ACTION_SEND);
                            sendIntent.putExtra(Intent.EXTRA_SUBJECT, banner.getBannerTitle());
                            sendIntent.putExtra(Intent.EXTRA_TEXT, msg);
                            sendIntent.setType("text/plain");
                            startActivity(sendIntent);
                        } catch (Exception ex) {
                            LogUtil.e(TAG, "Share Exception :: " + ex.getMessage());
                        }
                    }
                });
            }
        }
    }
}
