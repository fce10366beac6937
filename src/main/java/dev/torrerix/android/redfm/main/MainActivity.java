/*
 * Turns the server's section list into the home pager and lets pages, drawer screens and
 * notifications drive it. onCreate reads the launch extras, wires the toolbar, bottom bar and
 * drawer, then asks for the sections; whether that call succeeds or fails, showHome builds
 * HomeFragment with the page order, opens what the launch extras named and fetches the start
 * banner. bottomSheetOrder maps pager position to page type and positionOf maps back, so every
 * switch, highlight and section check goes through it. replaceFragment and closeOtherScreen show
 * and hide the fl_other_container overlay and toggle the home ad with it.
 */
package dev.torrerix.android.redfm.main;

import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.squareup.picasso.Picasso;

import dev.torrerix.android.redfm.R;
import dev.torrerix.android.redfm.audioManager.AudioService;
import dev.torrerix.android.redfm.audioManager.Constants;
import dev.torrerix.android.redfm.base.BaseAppController;
import dev.torrerix.android.redfm.base.BaseFragment;
import dev.torrerix.android.redfm.main.Listen.FragmentListen;
import dev.torrerix.android.redfm.main.explore.FragmentExplore;
import dev.torrerix.android.redfm.main.foryou.FragmentForYou;
import dev.torrerix.android.redfm.main.homeFragment.HomeFragment;
import dev.torrerix.android.redfm.main.liveStreaming.LiveStreamingMainScreenFragment;
import dev.torrerix.android.redfm.main.originals.FragmentOriginals;
import dev.torrerix.android.redfm.main.other.FragmentChooseEvent;
import dev.torrerix.android.redfm.main.other.FragmentRedMic;
import dev.torrerix.android.redfm.main.other.FragmentSettings;
import dev.torrerix.android.redfm.main.reddlive.FragmentLive;
import dev.torrerix.android.redfm.main.rjAndShows.FragmentRJsandSHOWS;
import dev.torrerix.android.redfm.main.search.FragmentSearch;
import dev.torrerix.android.redfm.main.search.SearchActivity;
import dev.torrerix.android.redfm.main.social.SocialFragment;
import dev.torrerix.android.redfm.main.watch.FragmentWatch;
import dev.torrerix.android.redfm.signUpAndIn.ShowBannerUrlInsideAppActivity;
import dev.torrerix.android.redfm.signUpAndIn.SignInPreferences;
import dev.torrerix.android.redfm.utilities.LogUtil;
import dev.torrerix.android.redfm.utilities.Utils;
import dev.torrerix.android.redfm.webServices.ListenDataPojo;
import dev.torrerix.android.redfm.webServices.RetrofitApis;
import dev.torrerix.android.redfm.webServices.SectionPojo;
import dev.torrerix.android.redfm.webServices.ServiceGenerator;
import dev.torrerix.android.redfm.webServices.StartBannerPojo;
import dev.torrerix.android.redfm.webServices.WatchPojo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The main screen after sign-in and city choice. It gets the sections from the server and shows
 * them as the home pager (Listen, Watch, Podcasts, Contest), with a toolbar carrying the city's
 * logo and the search button, a bottom bar that switches pages, and a drawer that opens the other
 * screens over the pager in fl_other_container. Pages reach it through the static self and the
 * public fields, which also carry the clip a notification or a deep link opened the app with.
 */
public class MainActivity extends AppCompatActivity implements BaseFragment.OnFragmentInteractionListener {

    private final String TAG = "Red_FM_MainActivity";
    /**
     * Ties the search button's startActivityForResult to the check in onActivityResult, so only
     * results from the search screen are handled there.
     */
    private static final int SEARCH_REQUEST_CODE = 13001;
    /**
     * Pager position i shows the page type at index i; the types are the ones pageType returns and
     * the bottom bar uses, and no page has type 3. Four entries, one per home page.
     */
    private static final int[] DEFAULT_ORDER = {0, 1, 2, 4};

    /**
     * Set by onCreate to the newest instance; pages use it to reach this screen, and the
     * interstitial runnable checks it for null or finishing before using it.
     */
    public static MainActivity self;
    public static FirebaseAnalytics firebaseAnalytics;
    public static boolean isOriginalsStart;
    /**
     * Read only when an interstitial finishes loading: while true, a loaded ad is not shown.
     */
    public static boolean gameIsInProgress;

    /**
     * Static and on the main looper, so the delayed ad runnable runs on the UI thread.
     * interstitialLoading keeps the pending runnable so a newer call can cancel it.
     */
    private static final Handler interstitialHandler = new Handler(Looper.getMainLooper());
    private static Runnable interstitialLoading;

    public Toolbar toolbar;
    public DrawerLayout drawer;
    public View bottombar;
    public View searchbutton;

    /**
     * True when the launch intent had a TYPE or a media_type extra.
     */
    public boolean isDeepLinkOrNotification;
    public String type, clipId, categoryID, mediaType;
    public String deepLinkTitle, deepLinkDescription, deepLinkImageUrl, deepLinkMediaUrl;
    private String notificationMessage;

    private HomeFragment homeFragment;
    private FragmentForYou fragmentForYou;
    /**
     * Starts as DEFAULT_ORDER and is replaced only by a successful sections answer, before
     * showHome passes it to HomeFragment; every position lookup below indexes it.
     */
    private int[] bottomSheetOrder = DEFAULT_ORDER;
    /**
     * Pager position of the current page, kept for isWatch.
     */
    private int fragmentPosition;

    /**
     * Binding keeps the audio service tied to this screen: when the screen goes, the service
     * releases the player and its notification.
     */
    private final ServiceConnection audioServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before any view or call below, so pages created from here can already reach the
        // screen through self.
        self = this;
        setContentView(R.layout.activity_main);
        firebaseAnalytics = FirebaseAnalytics.getInstance(this);

        toolbar = findViewById(R.id.tToolbar);
        drawer = findViewById(R.id.drawer_layout);
        bottombar = findViewById(R.id.bottombar);
        searchbutton = findViewById(R.id.searchbutton);

        // Must run before the sections answer arrives, because showHome then calls
        // openLaunchTarget, which reads these fields.
        readLaunchExtras(getIntent());
        showCityLogo();
        initBottomBar();
        initDrawer();
        searchbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivityForResult(new Intent(MainActivity.this, SearchActivity.class), SEARCH_REQUEST_CODE);
            }
        });

        // Asynchronous: the home pages appear only once this call answers or fails.
        getSections();

        // Starting the service with the foreground action and then binding with BIND_AUTO_CREATE
        // uses one intent for both; onDestroy's unbindService ends the binding.
        Intent audioService = new Intent(this, AudioService.class).setAction(Constants.ACTION.STARTFOREGROUND_ACTION);
        startService(audioService);
        bindService(audioService, audioServiceConnection, BIND_AUTO_CREATE);
    }

    /**
     * A live stream's screen borrows the home banner while it shows; back here the banner returns
     * below the pages.
     */
    @Override
    protected void onResume() {
        super.onResume();
        AdView banner = HomeFragment.mAdView;
        ViewGroup home = HomeFragment.adsHomeRelativeLayout;
        // Acts only when both views exist and the banner sits somewhere other than the home
        // layout; a view with a parent cannot be added to another parent, so it is removed from
        // the old one first.
        if (banner != null && home != null && banner.getParent() != home) {
            if (banner.getParent() != null) {
                ((ViewGroup) banner.getParent()).removeView(banner);
            }
            home.addView(banner);
        }
    }

    @Override
    protected void onDestroy() {
        // Unbinds before super.onDestroy so the connection is released while the activity is still
        // valid.
        unbindService(audioServiceConnection);
        super.onDestroy();
    }

    /**
     * Keeps the clip a notification or a Branch link carries, for the Listen and Watch pages to
     * play once their first data has loaded.
     */
    private void readLaunchExtras(Intent intent) {
        // Any extra may be absent and then stays null; the checks in openLaunchTarget compare with
        // constant.equals, so null fields match nothing.
        type = intent.getStringExtra("TYPE");
        clipId = intent.getStringExtra("CLIP_ID");
        categoryID = intent.getStringExtra("CATEGORY_ID");
        mediaType = intent.getStringExtra("media_type");
        deepLinkTitle = intent.getStringExtra("title");
        deepLinkDescription = intent.getStringExtra("description");
        deepLinkImageUrl = intent.getStringExtra("image_url");
        deepLinkMediaUrl = intent.getStringExtra("media_url");
        notificationMessage = intent.getStringExtra("notification_message");
        // A notification message alone does not set this flag; only TYPE or media_type do.
        isDeepLinkOrNotification = type != null || mediaType != null;
    }

    /**
     * Shows the logo of the city chosen at sign-in in the toolbar.
     */
    private void showCityLogo() {
        ImageView cityLogo = toolbar.findViewById(R.id.city_logo);
        String logo = SignInPreferences.getCityLogo(this);
        LogUtil.i(TAG, "City logo :- " + logo);
        // An empty or missing logo URL shows the bundled white logo; otherwise Picasso shows that
        // same logo until the remote one loads.
        if (!TextUtils.isEmpty(logo)) {
            Picasso.with(this).load(logo).placeholder(R.drawable.logo_white).into(cityLogo);
        } else {
            cityLogo.setImageResource(R.drawable.logo_white);
        }
    }

    /**
     * The sections decide the order of the home pages; the same answer carries the ads and
     * contest flags, the ARN token and the Red Indices logo. Without an answer the pages keep
     * their default order.
     */
    private void getSections() {
        RetrofitApis api = ServiceGenerator.createService(RetrofitApis.class);
        Call<SectionPojo> call = api.getSections("getSections", SignInPreferences.getUserId(this),
                SignInPreferences.getdevicetoken(this), String.valueOf(android.os.Build.VERSION.SDK_INT),
                SignInPreferences.getArnToken(this));
        call.enqueue(new Callback<SectionPojo>() {
            @Override
            public void onResponse(Call<SectionPojo> call, Response<SectionPojo> response) {
                SectionPojo sections = response.body();
                // Only a body whose success is "1" updates preferences and order; any other answer
                // still falls through to showHome with the order unchanged.
                if (sections != null && "1".equals(sections.getSuccess())) {
                    SignInPreferences.updateAdsStatus(MainActivity.this, sections.getMobileads());
                    SignInPreferences.updateContestStatus(MainActivity.this, sections.getContest());
                    // A null token leaves the one already stored in place.
                    if (sections.getApi_arn_token() != null) {
                        SignInPreferences.updateARNToken(MainActivity.this, sections.getApi_arn_token());
                    }
                    Utils.redIndicesLogoUrl = sections.getRedinidies_logo();
                    bottomSheetOrder = sectionOrder(sections.getData());
                }
                // Called on both the success and failure paths, so the home pages appear after any
                // answer.
                showHome();
            }

            @Override
            public void onFailure(Call<SectionPojo> call, Throwable t) {
                LogUtil.e(TAG, "getSections failed : " + t);
                showHome();
            }
        });
    }

    /**
     * Page types by sort order: 0 Listen, 1 Watch, 2 Podcasts, 4 Contest. The home pager has four
     * pages, so anything but four known sections keeps the default order.
     */
    static int[] sectionOrder(SectionPojo.Section[] sections) {
        // A missing section array keeps the default order.
        if (sections == null) {
            return DEFAULT_ORDER;
        }
        // Sorting a copy leaves the server's array untouched; each sort order must parse as an int
        // after trimming, or parseInt throws.
        List<SectionPojo.Section> sorted = new ArrayList<>(Arrays.asList(sections));
        sorted.sort(Comparator.comparingInt(section -> Integer.parseInt(section.getSort_order().trim())));
        List<Integer> order = new ArrayList<>();
        for (SectionPojo.Section section : sorted) {
            int pageType = pageType(section.getSection_name());
            // Unknown names give -1 and are skipped, and a repeated page type keeps its first
            // place; "podcasts" and "originals" both give 2, so whichever sorts first decides its
            // slot.
            if (pageType >= 0 && !order.contains(pageType)) {
                order.add(pageType);
            }
        }
        // Example: Watch 1, Listen 2, Podcasts 3, Contest 4 gives [1, 0, 2, 4]; if Contest is
        // missing only three types are found, so DEFAULT_ORDER is returned.
        if (order.size() != DEFAULT_ORDER.length) {
            return DEFAULT_ORDER;
        }
        int[] result = new int[order.size()];
        for (int i = 0; i < result.length; i++) {
            result[i] = order.get(i);
        }
        return result;
    }

    /**
     * Names are matched after trimming and lower-casing, so " Listen " counts as "listen".
     */
    private static int pageType(String sectionName) {
        if (sectionName == null) {
            return -1;
        }
        switch (sectionName.trim().toLowerCase()) {
            case "listen":
                return 0;
            case "watch":
                return 1;
            case "podcasts":
            case "originals":
                return 2;
            case "contest":
                return 4;
            default:
                return -1;
        }
    }

    private void showHome() {
        // The answer can arrive after the activity is finishing or has saved its state, when
        // commitNow would throw IllegalStateException; the home is then not built.
        if (isFinishing() || getSupportFragmentManager().isStateSaved()) {
            return;
        }
        homeFragment = new HomeFragment();
        Bundle args = new Bundle();
        args.putIntArray("BOTTOM_SHEET_ORDER", bottomSheetOrder);
        homeFragment.setArguments(args);
        // commitNow adds HomeFragment before returning, so the pager calls below reach an attached
        // fragment.
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_home_container, homeFragment).commitNow();
        // Position 0 is the first entry of bottomSheetOrder, which need not be Listen.
        setFragmentPosition(0);
        updateBottomSheetBarViews(0);
        openLaunchTarget();
        getStartBanner();
    }

    /**
     * Brings up what a notification or a Branch link named: the page or screen of its media type,
     * or the text of a general message. The Listen and Watch pages play the clip once loaded.
     */
    private void openLaunchTarget() {
        // media_type is tested before TYPE in each branch, first match wins: "1", audio or
        // originals open the Listen page, "2" or video open Watch, "3" the Red Mic screen, "4"
        // Explore, "5" or contest the Contest page.
        if ("1".equals(mediaType) || "audio".equals(type) || "originals".equals(type)) {
            launchFragment(0);
        } else if ("2".equals(mediaType) || "video".equals(type)) {
            launchFragment(1);
        } else if ("3".equals(mediaType)) {
            launchRedMikeFragment();
        } else if ("4".equals(mediaType)) {
            replaceFragment(new FragmentExplore(), R.id.fl_other_container);
        } else if ("5".equals(mediaType) || "contest".equals(type)) {
            launchFragment(4);
        }
        // The message dialog is shown whatever the media type, on top of any page just opened.
        if (!TextUtils.isEmpty(notificationMessage)) {
            new AlertDialog.Builder(this).setMessage(notificationMessage)
                    .setPositiveButton(android.R.string.ok, null).show();
        }
    }

    /**
     * Once the pages are up, the first active start banner of the user's city is shown over them.
     */
    private void getStartBanner() {
        RetrofitApis api = ServiceGenerator.createService(RetrofitApis.class);
        api.getStartBanner("getStartBanner", SignInPreferences.getUserId(this)).enqueue(new Callback<StartBannerPojo>() {
            @Override
            public void onResponse(Call<StartBannerPojo> call, Response<StartBannerPojo> response) {
                StartBannerPojo banners = response.body();
                // Stops on a missing body, a success value other than 1, no data or a finishing
                // activity; success is an int here, unlike the string in the sections answer.
                if (banners == null || banners.getSuccess() != 1 || banners.getData() == null || isFinishing()) {
                    return;
                }
                for (StartBannerPojo.StartBanner banner : banners.getData()) {
                    // Only the first banner with isactive 1 is shown; the loop returns right after
                    // it.
                    if (banner.getIsactive() == 1) {
                        showStartBanner(banner);
                        return;
                    }
                }
            }

            @Override
            public void onFailure(Call<StartBannerPojo> call, Throwable t) {
                LogUtil.e(TAG, "getStartBanner failed : " + t);
            }
        });
    }

    /**
     * The banner's picture, title and text; its action opens the banner's link inside the app.
     */
    private void showStartBanner(final StartBannerPojo.StartBanner banner) {
        ImageView image = new ImageView(this);
        image.setAdjustViewBounds(true);
        // The picture loads asynchronously, so the dialog may appear before its image.
        Picasso.with(this).load(banner.getStart_banner_image()).into(image);
        AlertDialog.Builder dialog = new AlertDialog.Builder(this)
                .setTitle(banner.getBanner_title())
                .setMessage(banner.getBanner_text())
                .setView(image);
        // Without a custom link the dialog gets no action button and is left by back or a tap
        // outside.
        if (!TextUtils.isEmpty(banner.getCustom_link())) {
            dialog.setPositiveButton(banner.getAction_text(), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int which) {
                    startActivity(ShowBannerUrlInsideAppActivity.getStartIntent(MainActivity.this)
                            .putExtra("Banner_Url", banner.getCustom_link())
                            .putExtra("Banner_Title", banner.getBanner_title()));
                }
            });
        }
        dialog.show();
    }

    private void initBottomBar() {
        int[] items = {R.id.bottom_listen, R.id.bottom_watch, R.id.bottom_podcasts, R.id.bottom_contest};
        // Parallel to items: each bottom-bar view is bound to a page type, not a position, so a
        // click reaches the right page whatever order the server chose.
        final int[] types = {0, 1, 2, 4};
        for (int i = 0; i < items.length; i++) {
            final int pageType = types[i];
            findViewById(items[i]).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    launchFragment(pageType);
                }
            });
        }
        // The fifth bottom-bar item opens the drawer instead of a page.
        findViewById(R.id.bottom_more).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                drawer.openDrawer(GravityCompat.START);
            }
        });
    }

    private void initDrawer() {
        openOnClick(R.id.nav_explore, FragmentExplore.class);
        openOnClick(R.id.nav_for_you, FragmentForYou.class);
        openOnClick(R.id.nav_live_streaming, LiveStreamingMainScreenFragment.class);
        openOnClick(R.id.nav_red_live, FragmentLive.class);
        openOnClick(R.id.nav_rjs_shows, FragmentRJsandSHOWS.class);
        openOnClick(R.id.nav_social, SocialFragment.class);
        openOnClick(R.id.nav_red_mic, FragmentRedMic.class);
        openOnClick(R.id.nav_settings, FragmentSettings.class);
        openOnClick(R.id.nav_search_results, FragmentSearch.class);
        openOnClick(R.id.nav_choose_event, FragmentChooseEvent.class);
    }

    private void openOnClick(int itemId, final Class<? extends Fragment> screen) {
        findViewById(itemId).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                drawer.closeDrawer(GravityCompat.START);
                try {
                    // newInstance needs a public no-argument constructor; when it fails the error
                    // is logged, the drawer is already closed and nothing is shown.
                    Fragment fragment = screen.newInstance();
                    if (fragment instanceof FragmentForYou) {
                        // Kept so the For You category checks can reach this screen while it is
                        // shown; closeOtherScreen drops it.
                        fragmentForYou = (FragmentForYou) fragment;
                    }
                    replaceFragment(fragment, R.id.fl_other_container);
                } catch (ReflectiveOperationException e) {
                    LogUtil.e(TAG, "Cannot open " + screen.getName() + " : " + e);
                }
            }
        });
    }

    /**
     * Shows the fragment over the home pages in the given container.
     */
    public void replaceFragment(Fragment fragment, int containerId) {
        // commitAllowingStateLoss lets the change go through even after the state was saved; the
        // container is then made visible and the home ad hidden.
        getSupportFragmentManager().beginTransaction().replace(containerId, fragment).commitAllowingStateLoss();
        findViewById(containerId).setVisibility(View.VISIBLE);
        if (homeFragment != null) {
            homeFragment.setAdVisibility(false);
        }
    }

    /**
     * Shows a fresh instance of a screen in place of the one shown over the home pages.
     */
    public void reLoadFragment(Fragment fragment) {
        replaceFragment(fragment, R.id.fl_other_container);
    }

    /**
     * Returns true only when the overlay was visible and has been closed, which lets onBackPressed
     * fall through to finishing the activity otherwise.
     */
    private boolean closeOtherScreen() {
        View container = findViewById(R.id.fl_other_container);
        if (container.getVisibility() != View.VISIBLE) {
            return false;
        }
        Fragment shown = getSupportFragmentManager().findFragmentById(R.id.fl_other_container);
        if (shown != null) {
            getSupportFragmentManager().beginTransaction().remove(shown).commitAllowingStateLoss();
        }
        // Compared by identity, so the For You reference is cleared only when the screen removed
        // is that one.
        if (shown == fragmentForYou) {
            fragmentForYou = null;
        }
        container.setVisibility(View.GONE);
        if (homeFragment != null) {
            homeFragment.setAdVisibility(true);
        }
        return true;
    }

    /**
     * Back leaves, in turn: the drawer, a full-screen video, a screen shown over the pages.
     */
    @Override
    public void onBackPressed() {
        // Null when the home or its Watch page has not been built, which skips the full-screen
        // check.
        FragmentWatch watch = homeFragment == null ? null : homeFragment.adapter.fragmentWatch;
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else if (watch != null && watch.isFullScreen) {
            watch.onBackPressed();
        } else if (!closeOtherScreen()) {
            super.onBackPressed();
        }
    }

    /**
     * Shows the home page of the given type (0 Listen, 1 Watch, 2 Podcasts, 4 Contest), closing
     * any screen shown over the pages.
     */
    public void launchFragment(int pageType) {
        // The overlay is closed first, so the chosen page is what the user sees.
        closeOtherScreen();
        int position = positionOf(pageType);
        // Nothing moves before the home is built or when the type is not in the current order,
        // where positionOf returns -1.
        if (homeFragment != null && homeFragment.viewPager != null && position >= 0) {
            homeFragment.viewPager.setCurrentItem(position);
        }
    }

    public void launchListenFragment() {
        launchFragment(0);
    }

    public void launchRedMikeFragment() {
        replaceFragment(new FragmentRedMic(), R.id.fl_other_container);
    }

    private int positionOf(int pageType) {
        for (int i = 0; i < bottomSheetOrder.length; i++) {
            if (bottomSheetOrder[i] == pageType) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Records the pager position, and the section the player's screens compare with.
     */
    public void setFragmentPosition(int pagerPosition) {
        fragmentPosition = pagerPosition;
        // Example: with order [1, 0, 2, 4], position 0 sets "Watch"; type 4, and any other value,
        // sets "Contest".
        switch (bottomSheetOrder[pagerPosition]) {
            case 0:
                BaseAppController.activityStatus = "Listen";
                break;
            case 1:
                BaseAppController.activityStatus = "Watch";
                break;
            case 2:
                BaseAppController.activityStatus = "Podcasts";
                break;
            default:
                BaseAppController.activityStatus = "Contest";
                break;
        }
    }

    /**
     * Highlights the bottom-bar item of the page at that position.
     */
    public void updateBottomSheetBarViews(int pagerPosition) {
        int[] items = {R.id.bottom_listen, R.id.bottom_watch, R.id.bottom_podcasts, R.id.bottom_contest};
        int[] types = {0, 1, 2, 4};
        for (int i = 0; i < items.length; i++) {
            // Highlights by page type, so with order [1, 0, 2, 4] position 0 lights the Watch
            // item.
            boolean selected = types[i] == bottomSheetOrder[pagerPosition];
            ((TextView) findViewById(items[i])).setTextColor(ContextCompat.getColor(this,
                    selected ? R.color.bottom_bar_selected : android.R.color.white));
        }
    }

    public boolean isViewVisible(int viewId) {
        return findViewById(viewId).getVisibility() == View.VISIBLE;
    }

    /**
     * True when the Watch page is what the user sees.
     */
    public boolean isWatch() {
        // False while any overlay screen is visible, even when the pager sits on Watch.
        return homeFragment != null && !isViewVisible(R.id.fl_other_container)
                && bottomSheetOrder[fragmentPosition] == 1;
    }

    public void setAdVisibility(boolean visibility) {
        if (homeFragment != null) {
            homeFragment.setAdVisibility(visibility);
        }
    }

    public void setHomeFragmentSwipe(boolean swipe) {
        if (homeFragment != null) {
            homeFragment.setViewPagerPaging(swipe);
        }
    }

    /**
     * Full-screen video: the status bar goes away with the toolbar and the bottom bar.
     */
    public void hide() {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    public void show() {
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    public boolean isListenCategory(String categoryId) {
        // Both checks answer false until HomeFragment and the page in question exist.
        FragmentListen listen = homeFragment == null ? null : homeFragment.adapter.fragmentListen;
        return listen != null && listen.isListenCategory(categoryId);
    }

    public boolean isWatchCategory(String categoryId) {
        FragmentWatch watch = homeFragment == null ? null : homeFragment.adapter.fragmentWatch;
        return watch != null && watch.isWatchCategory(categoryId);
    }

    public boolean isForYouListenCategory(String categoryId) {
        // Answers false once the For You screen has been closed or another drawer screen replaced
        // it through closeOtherScreen.
        return fragmentForYou != null && fragmentForYou.isForYouListenCategory(categoryId);
    }

    public boolean isForYouWatchCategory(String categoryId) {
        return fragmentForYou != null && fragmentForYou.isForYouWatchCategory(categoryId);
    }

    public void playAudio(String title, String description, String imageUrl, String mediaUrl, String source) {
        if (homeFragment != null) {
            // Does nothing before the home is built; the source is passed through unchanged.
            homeFragment.playListen(title, description, imageUrl, mediaUrl, source);
        }
    }

    public void playVideo(String title, String description, String imageUrl, String videoUrl, String categoryTitle) {
        if (homeFragment != null) {
            homeFragment.playWatch(title, description, imageUrl, videoUrl, categoryTitle);
        }
    }

    /**
     * After a city change the toolbar shows the new city and the pages load its content.
     */
    public void updateCitySpinner() {
        showCityLogo();
        if (homeFragment != null) {
            // Only the pages reload; an overlay screen stays as it is.
            homeFragment.refresh();
        }
    }

    public void showBottomSheetSnake(View anchor, String message) {
        Snackbar.make(anchor, message, Snackbar.LENGTH_SHORT).show();
    }

    /**
     * Pages that other screens address: Explore and For You send clips to play (codes 1 and 3) and
     * subscription changes (code 4); the page is brought to the front for a clip.
     */
    @Override
    public void onFragmentInteraction(String fragmentClassName, String code, Bundle data) {
        // Interactions sent before the home is built are dropped.
        if (homeFragment == null) {
            return;
        }
        if (FragmentListen.class.getName().equals(fragmentClassName)) {
            // Code "1" plays the clip straight away with an empty source; every other code goes to
            // the Listen page when it exists.
            if ("1".equals(code)) {
                playAudio(data.getString("title"), data.getString("description"), data.getString("image_url"),
                        data.getString("media_url"), "");
            } else if (homeFragment.adapter.fragmentListen != null) {
                homeFragment.adapter.fragmentListen.handleOnFragmentInteractionListener(code, data);
            }
            // Code "4" updates a subscription without switching page; any other code brings Listen
            // to the front.
            if (!"4".equals(code)) {
                launchFragment(0);
            }
        } else if (FragmentWatch.class.getName().equals(fragmentClassName)) {
            // Unlike Listen, every Watch code, "1" included, goes to the Watch page itself.
            if (homeFragment.adapter.fragmentWatch != null) {
                homeFragment.adapter.fragmentWatch.handleOnFragmentInteractionListener(code, data);
            }
            if (!"4".equals(code)) {
                launchFragment(1);
            }
        } else if (FragmentOriginals.class.getName().equals(fragmentClassName)
                && homeFragment.adapter.fragmentOriginals != null) {
            // No page switch follows for Originals.
            homeFragment.adapter.fragmentOriginals.handleOnFragmentInteractionListener(code, data);
        }
    }

    /**
     * A clip picked in the search screen plays on the Listen or the Watch page.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Ignores other requests, a cancelled search, an empty result and a result arriving before
        // the home is built.
        if (requestCode != SEARCH_REQUEST_CODE || resultCode != RESULT_OK || data == null || homeFragment == null) {
            return;
        }
        // SOURCE_TYPE 1 plays on the Listen page; any other value, or a missing extra read as 0,
        // is treated as a video.
        if (data.getIntExtra("SOURCE_TYPE", 0) == 1) {
            homeFragment.playSearchDataListen((ListenDataPojo.ListenClip) data.getSerializableExtra("CLIP_SOURCE"),
                    data.getStringExtra("CATEGORY_ID"), data.getStringExtra("CATEGORY_NAME"));
        } else {
            WatchPojo.CatData clip = (WatchPojo.CatData) data.getSerializableExtra("CLIP_SOURCE");
            // The overlay is closed so the video starts with the pages in view.
            closeOtherScreen();
            playVideo(clip.getVideotitle(), clip.getVideotitle(), clip.getVideo(), clip.getVideo(),
                    data.getStringExtra("CATEGORY_NAME"));
        }
    }

    /**
     * Loads an interstitial ad after the given delay in milliseconds and shows it once loaded,
     * when the server has ads on. A newer call replaces a pending one.
     */
    public static void resumeInterstitialLoading(int delayMillis) {
        // Cancelling the pending runnable means only the latest delay counts; two calls 5000 and
        // 1000 ms apart leave one ad load.
        if (interstitialLoading != null) {
            interstitialHandler.removeCallbacks(interstitialLoading);
        }
        interstitialLoading = new Runnable() {
            @Override
            public void run() {
                // Checked when the delay ends, not when scheduled, so an activity finished or ads
                // turned off meanwhile skip the load.
                if (self == null || self.isFinishing() || !SignInPreferences.getAdsStatus(self)) {
                    return;
                }
                final InterstitialAd interstitialAd = new InterstitialAd(self);
                interstitialAd.setAdUnitId(self.getString(R.string.admob_interstitial_unit_id));
                interstitialAd.setAdListener(new AdListener() {
                    @Override
                    public void onAdLoaded() {
                        // The game flag is read when loading finishes, so a game started during
                        // loading still suppresses the ad.
                        if (!gameIsInProgress) {
                            interstitialAd.show();
                        }
                    }
                });
                interstitialAd.loadAd(new AdRequest.Builder().build());
            }
        };
        interstitialHandler.postDelayed(interstitialLoading, delayMillis);
    }
}
