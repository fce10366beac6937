/*
 * Hosts a pager of child pages whose types come, in order, from the BOTTOM_SHEET_ORDER argument,
 * plus a banner ad shown only when the ads status in SignInPreferences is on. On each page change
 * it tells MainActivity the position, stops Watch media unless the Watch page was chosen, loads
 * For You data when that page opens, and reports a screen name to Firebase Analytics. Other public
 * methods let the activity jump to a page, start playback in the Listen or Watch child, or refresh
 * children on a delay. Page types become pager positions through getOrderPosition, which reads
 * bottomSheetOrder, so onCreate must fill that array before any of these run.
 */
package dev.torrerix.android.redfm.main.homeFragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import dev.torrerix.android.redfm.R;
import dev.torrerix.android.redfm.base.BaseFragment;
import dev.torrerix.android.redfm.main.MainActivity;
import dev.torrerix.android.redfm.signUpAndIn.SignInPreferences;
import dev.torrerix.android.redfm.utilities.LogUtil;
import dev.torrerix.android.redfm.utilities.MySimpleViewPager;
import dev.torrerix.android.redfm.webServices.ListenDataPojo;

import rana.jatin.androiddevessentials.mediaPlayers.exo.ExoPlayerManager;

public class HomeFragment extends BaseFragment {

    private final String TAG = "Red_FM_HomeFragment";

    // page type for each pager position, same order as the bottom sheet
    public  int[] bottomSheetOrder;

    /**
     * Created in onViewCreated and null before that; every caller checks it for null.
     */
    public HomeViewPagerAdapter adapter;
    public MainActivity activity;
    public MySimpleViewPager viewPager;
    /**
     * Static, so these hold the views of the most recently created HomeFragment view and are
     * shared by all instances.
     */
    public static RelativeLayout adsHomeRelativeLayout;
    public static AdView mAdView;

    public HomeFragment() {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be a MainActivity, or this cast throws ClassCastException.
        activity = (MainActivity) getActivity();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();

        // If the key is absent, bottomSheetOrder stays null and onPageSelected skips the analytics
        // switch.
        if (args.getIntArray("BOTTOM_SHEET_ORDER") != null) {
            bottomSheetOrder = getArguments().getIntArray("BOTTOM_SHEET_ORDER");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_home, container, false);
    }

    @Override
    public void onViewCreated(final View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        viewPager = view.findViewById(R.id.vp_home);
        // The adapter reports four pages, so a limit of 3 keeps every other page alive: from
        // position 0, positions 1 to 3 are all within reach, and no child view is torn down when
        // switching.
        viewPager.setOffscreenPageLimit(3);
        // Swiping is off here and comes back only through setViewPagerPaging, so pages mostly
        // change through setCurrentItem in the play and show methods.
        viewPager.setPagingEnabled(false);
        viewPager.setPageTransformer(true, new ZoomOutPageTransformer());

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

                // The activity is updated before any child work, so the bottom bar follows the
                // page even if later steps throw.
                activity.setFragmentPosition(position);
                activity.updateBottomSheetBarViews(position);

                try {
                    // Any exception from getOrderPosition or stopMedia is caught and dropped here,
                    // so the For You and analytics steps below still run.
                    if (adapter != null && adapter.fragmentWatch != null) {
                        // Type 1 is Watch. With order {0,1,2,3}, selecting position 2 finds 2 != 1
                        // and stops Watch media, while selecting position 1 leaves it playing.
                        if (position == getOrderPosition(1))
                        {
                            if (ExoPlayerManager.getInstance().isPlaying()) {

                            }
                        } else {
                            adapter.fragmentWatch.stopMedia();
                        }
                    }

                } catch (Exception e) {

                }

                if (adapter != null && adapter.fragmentForYou != null) {
                    // Only the page of type 3 triggers loadForYouData, and it does so on every
                    // selection of that page.
                    if (position == getOrderPosition(3)) {
                        adapter.fragmentForYou.loadForYouData();
                    }
                }

                if(bottomSheetOrder != null){
                    // The type at the selected position picks the screen name. Type 3 reports the
                    // contest name when a contest is available and the For You name otherwise.
                    // Type 4 has no case, so nothing is reported for it.
                    switch (bottomSheetOrder[position])
                    {
                        case 0 :
                            if (MainActivity.firebaseAnalytics != null && activity != null) {
                                MainActivity.firebaseAnalytics.setCurrentScreen(activity, getString(R.string.google_analytic_listen), null);
                            }
                            break;
                        case 1 :
                            if (MainActivity.firebaseAnalytics != null && activity != null) {
                                MainActivity.firebaseAnalytics.setCurrentScreen(activity, getString(R.string.google_analytic_watch), null);
                            }
                            break;
                        case 2 :
                            if (MainActivity.firebaseAnalytics != null && activity != null) {
                                MainActivity.firebaseAnalytics.setCurrentScreen(activity, getString(R.string.google_analytic_podcasts), null);
                            }
                            break;
                        case 3 :
                            if(SignInPreferences.isContestAvailable(activity)){
                                if (MainActivity.firebaseAnalytics != null && activity != null) {
                                    MainActivity.firebaseAnalytics.setCurrentScreen(activity, getString(R.string.google_analytic_contest), null);
                                }
                            }else {
                                if (MainActivity.firebaseAnalytics != null && activity != null) {
                                    MainActivity.firebaseAnalytics.setCurrentScreen(activity, getString(R.string.google_analytic_foryou), null);
                                }
                            }
                            break;
                    }
                }



            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // The contest flag is read once here; the adapter shares the same order array that
        // getOrderPosition reads.
        adapter = new HomeViewPagerAdapter(getChildFragmentManager(), bottomSheetOrder, SignInPreferences.isContestAvailable(activity));
        viewPager.setAdapter(adapter);
        adsHomeRelativeLayout = view.findViewById(R.id.rl_adView);
        mAdView = (AdView) view.findViewById(R.id.adView);

        // The ad is requested only when ads are on; otherwise it is hidden and never loaded.
        if( SignInPreferences.getAdsStatus(activity)){

            AdRequest adRequest = new AdRequest.Builder()
                    .build();

            mAdView.loadAd(adRequest);
        }else{

           mAdView.setVisibility(View.GONE);
        }
    }

    /**
     * The ad is shown only when both the request and the stored ads status are true; any other mix
     * hides it. Before onViewCreated, mAdView is null and nothing happens.
     */
    public void setAdVisibility(boolean visibility) {

        try {

            if(mAdView != null) {
                if (visibility) {

                    if (SignInPreferences.getAdsStatus(activity)) {
                        mAdView.setVisibility(View.VISIBLE);
                    } else {
                        mAdView.setVisibility(View.GONE);
                    }

                } else
                    mAdView.setVisibility(View.GONE);
            }

        }catch (Exception e){

        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    /**
     * Returns -1 before the pager view exists.
     */
    public int getSelectedPage() {
        if (viewPager != null) {
            return viewPager.getCurrentItem();
        } else {
            return -1;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            if (adapter != null && adapter.fragmentWatch != null) {
                if (viewPager.getCurrentItem() == getOrderPosition(1)) {
                }
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        try {
            if (adapter != null && adapter.fragmentWatch != null) {
                // Leaving the fragment stops Watch media whatever page is showing.
                adapter.fragmentWatch.stopMedia();
            }
        } catch (Exception e) {

        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }


    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * The refreshes are staggered: Originals at 500 ms, Listen at 1000 ms and Watch at 2000 ms. A
     * Handler built with no arguments binds to the calling thread's Looper, so this must be called
     * on a thread that has one. The adapter is checked when each task runs, not when it is posted.
     */
    public void refresh() {

        Handler h = new Handler();
        h.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (adapter != null && adapter.fragmentListen != null) {
                    adapter.fragmentListen.refresh();
                }
            }
        }, 1000);

        h.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (adapter != null && adapter.fragmentWatch != null) {
                    adapter.fragmentWatch.refresh();
                }
            }
        }, 2000);

        h.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (adapter != null && adapter.fragmentOriginals != null) {
                    adapter.fragmentOriginals.refresh();
                }
            }
        }, 500);


    }

    /**
     * Moves to the position of type 2, but only when the Explore fragment field is set.
     */
    public void showExplore() {
        try {
            if (adapter != null && adapter.fragmentExplore != null) {
                viewPager.setCurrentItem(getOrderPosition(2));
            }
        } catch (Exception e) {
        }
    }

    /**
     * The video starts before the page switch; since the target is Watch's own position,
     * onPageSelected then skips stopMedia and playback continues.
     */
    public void playWatch(String title, String description, String imageUrl, String videoUrl, String categoryTitle) {
        try {
            if (adapter != null && adapter.fragmentWatch != null) {
                adapter.fragmentWatch.playVideo(title, description, imageUrl, videoUrl, categoryTitle);
                viewPager.setCurrentItem(getOrderPosition(1));
            }
        } catch (Exception e) {
        }
    }

    /**
     * Hands the clip to Listen, then selects the position of type 0.
     */
    public void playListen(String title, String description, String imageUrl, String mediaUrl, String categoryName) {
        LogUtil.d(TAG, "playListen :: ");
        try {
            if (adapter != null && adapter.fragmentListen != null) {
                adapter.fragmentListen.playDeepLinkAndNotificationClip(title, description, imageUrl, mediaUrl, categoryName);
                viewPager.setCurrentItem(getOrderPosition(0));
            }
        } catch (Exception e) {
        }
    }

    public void playSearchDataListen(ListenDataPojo.ListenClip clip, String categoryId, String categoryName) {
        LogUtil.d(TAG, "playListen :: ");
        try {
            if (adapter != null && adapter.fragmentListen != null) {
                adapter.fragmentListen.playSearchClips(clip, categoryId, categoryName);
                viewPager.setCurrentItem(getOrderPosition(0));
            }
        } catch (Exception e) {
        }
    }

    /**
     * Throws NullPointerException if called before onViewCreated has set viewPager.
     */
    public void setViewPagerPaging(boolean paging) {
        viewPager.setPagingEnabled(paging);
    }

    /**
     * @param type 0-listen, 1- Watch, 2- Originals
     * @return pager position of the given type, or -1 if not found
     */
    private int getOrderPosition(int type) {
// here need to find  watch position in pager so we run a loop
        int i = 0;
        // Only the first four entries are scanned. With order {2,0,1,3} and type 1, the loop
        // checks indexes 0 and 1 and returns 2 at index 2.
        while (i < 4) {
            // if our position is found , "i" stores its index
            if (bottomSheetOrder[i] == type) {
                return i;
            }
            i += 1;


        }
        return -1;
    }

}
