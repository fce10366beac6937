/*
 * Loads the signed-in user's For You lists from the server and shows a subscribed and a
 * recommended section, or an empty message when the response holds no subscribed, recommended or
 * contest items. The lifecycle sets the order of calls: onAttach stores the activity and host
 * listener before onCreate reads the user id, and onCreateView finds the views before
 * onActivityCreated starts the delayed fetch that uses them. Tapping a category name opens a
 * listen grid, a watch grid or the live-streaming screen, depending on its type. Subscribe and
 * unsubscribe requests rebuild both sections from the server's reply and report the change to the
 * host under action "4". The last shown lists are copied into fields, so isForYouListenCategory
 * and isForYouWatchCategory can answer lookups from other screens.
 */
package dev.torrerix.android.redfm.main.foryou;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;

import dev.torrerix.android.redfm.R;
import dev.torrerix.android.redfm.base.BaseCallBackManager;
import dev.torrerix.android.redfm.base.BaseFragment;
import dev.torrerix.android.redfm.main.Listen.FragmentListen;
import dev.torrerix.android.redfm.main.common.ListenGridBottomSheetFragment;
import dev.torrerix.android.redfm.main.common.WatchGridBottomsheetFragment;
import dev.torrerix.android.redfm.main.contest.ContestCountDownAdapter;
import dev.torrerix.android.redfm.main.liveStreaming.LiveStreamingItemsDetailsActivity;
import dev.torrerix.android.redfm.main.originals.FragmentOriginals;
import dev.torrerix.android.redfm.main.watch.FragmentWatch;
import dev.torrerix.android.redfm.signUpAndIn.SignInPreferences;
import dev.torrerix.android.redfm.utilities.CustomProgressLayout;
import dev.torrerix.android.redfm.utilities.DeepLinkingPreferences;
import dev.torrerix.android.redfm.utilities.LogUtil;
import dev.torrerix.android.redfm.webServices.ForYouPojo;
import dev.torrerix.android.redfm.webServices.LiveStreamingPojo;
import dev.torrerix.android.redfm.webServices.RetrofitApis;
import dev.torrerix.android.redfm.webServices.ServiceGenerator;
import dev.torrerix.android.redfm.webServices.SubscriptionPojo;
import dev.torrerix.android.redfm.webServices.SuccessPojo;
import dev.torrerix.android.redfm.webServices.WatchPojo;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FragmentForYou extends Fragment implements SubscribedForYouAdapter.SubscribedAndRecommendedItemClickListener, LiveStreamingItemsDetailsActivity.UpdateLiveStreamingCategoryListFromLiveStreamingDetails {

    private final String TAG = "Red_FM_ForYouFragment1";
    private String userId;
    private NestedScrollView forYouNestedScrollView;
    /**
     * Both sections use the same adapter class, with true for the subscribed list and false for
     * the recommended one. updateUI creates a new adapter for a section each time that section has
     * items.
     */
    private SubscribedForYouAdapter subscribedForYouAdapter, recommendedForYouAdapter;
    private RecyclerView contestRecyclerView, subscribedRecyclerView, recommendedRecyclerView;
    private TextView emptyView;
    private Activity activity;
    private LinearLayout contestLinearLayout, subscribedLinearLayout, recommendedLinearLayout;
    /**
     * Copies of the lists last passed to updateUI. They are the only data read by
     * isForYouListenCategory and isForYouWatchCategory, and are cleared whenever their section is
     * hidden.
     */
    private ArrayList<ForYouPojo.ForYouCategory> subscribedCategories = new ArrayList<>();
    private ArrayList<ForYouPojo.ForYouCategory> recommendedCategories = new ArrayList<>();
    private CustomProgressLayout customProgressLayout;

    /**
     * Set in onAttach from the host activity. Every navigation and change report goes through it,
     * with the target fragment's class name and an action string: "3" opens content and "4"
     * reports a subscription change.
     */
    private BaseFragment.OnFragmentInteractionListener onFragmentInteractionListener;
    private ContestCountDownAdapter contestCountDownAdapter;
    /**
     * Holds the contest list from the last successful forYou load; getForYouData replaces the
     * reference rather than copying it.
     */
    private ArrayList<ForYouPojo.ForYouCategory> contests = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onAttach runs before onCreate, so activity already holds the attached context when the
        // stored user id is read.
        userId = SignInPreferences.getUserId(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_foryou, container, false);
        // Views must be found here, because the delayed task started from onActivityCreated reads
        // emptyView and the progress layout.
        initializeViews(view);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        loadForYouData();

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The context must both be an Activity and implement the host listener; a failing cast is
        // rethrown with a message that names the context.
        try {
            this.activity = (Activity) context;
            onFragmentInteractionListener = (BaseFragment.OnFragmentInteractionListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement OnHeadlineSelectedListener");
        }
    }

    public void loadForYouData() {

        // A Handler built without a looper posts to the current thread's looper, here the main
        // thread. After 200 ms the empty message is hidden and the fetch starts.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                emptyView.setVisibility(View.GONE);
                getForYouData();
            }
        }, 200);
    }

    private void initializeViews(View view) {
        emptyView = (TextView) view.findViewById(R.id.empty_message_view);
        // The progress layout switches between loading, content and error-with-retry states around
        // each request.
        customProgressLayout = (CustomProgressLayout) view.findViewById(R.id.customProgressLayoutForYou);

        contestLinearLayout = (LinearLayout) view.findViewById(R.id.ll_contest);
        subscribedLinearLayout = (LinearLayout) view.findViewById(R.id.ll_subscribed);
        recommendedLinearLayout = (LinearLayout) view.findViewById(R.id.ll_recommended);
        forYouNestedScrollView = (NestedScrollView) view.findViewById(R.id.nsv_for_you);

        contestRecyclerView = (RecyclerView) view.findViewById(R.id.rv_for_you_contest_list);
        contestRecyclerView.setLayoutManager(new LinearLayoutManager(activity));

        subscribedRecyclerView = (RecyclerView) view.findViewById(R.id.rv_for_you_subscribed_list);
        subscribedRecyclerView.setLayoutManager(new LinearLayoutManager(activity));

        recommendedRecyclerView = (RecyclerView) view.findViewById(R.id.rv_for_you_recommended_list);
        recommendedRecyclerView.setLayoutManager(new LinearLayoutManager(activity));

    }

    /**
     * Routes by category type: 1 and 4 open the listen grid sheet, with the type passed on, 2
     * opens the watch grid sheet, and 3 starts the live-streaming details activity. Any other type
     * does nothing.
     */
    private void selectListenCategoryData(final ForYouPojo.ForYouCategory category) {
        if (category.getCategory_type() == 1 || category.getCategory_type() == 4) {
            ListenGridBottomSheetFragment listenGridBottomSheetFragment = ListenGridBottomSheetFragment.getFragmentInstance(category.getCategory_id(), category.getCategory_name(), category.getCategory_type());
            listenGridBottomSheetFragment.setBaseCallBackManager(new BaseCallBackManager() {
                @Override
                public void onCallback(View view, int position, Object item) {
                    // The listen sheet hands back a Bundle as the item. The log line casts its
                    // LISTEN_CATEGORY_CLIPS entry to a list and reads its size, so the bundle must
                    // hold that list.
                    Bundle bundle = (Bundle) item;
                    LogUtil.d(TAG, "Size :: " + ((ArrayList<?>) bundle.getSerializable("LISTEN_CATEGORY_CLIPS")).size());
                    // The tapped position is added to the same bundle before it is forwarded to
                    // the listen screen under action "3".
                    bundle.putInt("LISTEN_POSITION", position);
                    onFragmentInteractionListener.onFragmentInteraction(FragmentListen.class.getName(), "3", bundle);
                }
            });
            listenGridBottomSheetFragment.show(getFragmentManager(), listenGridBottomSheetFragment.getTag());
        } else if (category.getCategory_type() == 2) {
            WatchGridBottomsheetFragment watchGridBottomsheetFragment = WatchGridBottomsheetFragment.getFragmentInstance(category.getCategory_id(), category.getCategory_name());
            watchGridBottomsheetFragment.setBaseCallBackManager(new BaseCallBackManager() {
                @Override
                public void onCallback(View view, int position, Object item) {
                    // The watch sheet hands back one clip, which is wrapped in a new bundle
                    // together with the name of the category it came from.
                    WatchPojo.CatData clip = (WatchPojo.CatData) item;
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("WATCH_DATA", clip);
                    bundle.putString("CATEGORY_NAME", category.getCategory_name());
                    onFragmentInteractionListener.onFragmentInteraction(FragmentWatch.class.getName(), "3", bundle);
                }
            });
            watchGridBottomsheetFragment.show(getFragmentManager(), watchGridBottomsheetFragment.getTag());
        } else if (category.getCategory_type() == 3) {
            Intent intent = LiveStreamingItemsDetailsActivity.getStartIntent(activity);
            // This fragment is registered with the details activity before it starts, so that
            // activity can call onUpdateLiveStreamCategoryCategoryList on it. The whole category
            // travels as an intent extra.
            LiveStreamingItemsDetailsActivity.setInstanceToUpdateLiveStreamingCategoryItemListFromLiveStreamingDetails(FragmentForYou.this);
            intent.putExtra("ForYouLiveStreamingData", category);
            startActivity(intent);
        }
    }

    @Override
    public void onUpdateLiveStreamCategoryCategoryList(LiveStreamingPojo.Data data) {

    }

    /**
     * Null and empty lists are treated alike, and each section shows only when its list has items.
     * The contest list affects only the empty-state check. The empty message replaces the scroll
     * view only when all three lists are empty.
     */
    private void updateUI(ArrayList<ForYouPojo.ForYouCategory> subscribedList, ArrayList<ForYouPojo.ForYouCategory> recommendedList, ArrayList<ForYouPojo.ForYouCategory> contestList) {

        // A section is shown only when its list has items. The field gets a copy for lookups,
        // while the new adapter is handed the passed list itself. The click listener is set right
        // after the adapter is attached.
        if (subscribedList != null && subscribedList.size() > 0) {
            subscribedLinearLayout.setVisibility(View.VISIBLE);
            subscribedCategories.clear();
            subscribedCategories.addAll(subscribedList);

            subscribedForYouAdapter = new SubscribedForYouAdapter(activity, subscribedList, true);
            subscribedRecyclerView.setAdapter(subscribedForYouAdapter);
            subscribedForYouAdapter.setSubAndRecomClickListener(this);

        } else {
            // Clearing the copy keeps lookups in step with the hidden section; the old adapter
            // stays attached but is not visible.
            subscribedCategories.clear();
            subscribedLinearLayout.setVisibility(View.GONE);
        }

        if (recommendedList != null && recommendedList.size() > 0) {
            recommendedLinearLayout.setVisibility(View.VISIBLE);
            recommendedCategories.clear();
            recommendedCategories.addAll(recommendedList);

            recommendedForYouAdapter = new SubscribedForYouAdapter(activity, recommendedList, false);
            recommendedRecyclerView.setAdapter(recommendedForYouAdapter);
            recommendedForYouAdapter.setSubAndRecomClickListener(this);

        } else {
            recommendedCategories.clear();
            recommendedLinearLayout.setVisibility(View.GONE);
        }

        // Example: no subscribed items, no recommended items and one contest leaves the scroll
        // view shown with both sections hidden. The contest layout itself is never toggled here.
        if ((subscribedList == null || subscribedList.size() <= 0) && (contestList == null || contestList.size() <= 0)
                && (recommendedList == null || recommendedList.size() <= 0)) {
            emptyView.setVisibility(View.VISIBLE);
            forYouNestedScrollView.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.GONE);
            forYouNestedScrollView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * True when a type 1 category with this id is in either list last shown. A null categoryId
     * matches nothing. Type 4 categories are not counted here, although they also open the listen
     * grid.
     */
    public boolean isForYouListenCategory(String categoryId) {
        for (ForYouPojo.ForYouCategory category : subscribedCategories) {
            if (category.getCategory_type() == 1 && category.getCategory_id().equals(categoryId)) {
                return true;
            }
        }
        for (ForYouPojo.ForYouCategory category : recommendedCategories) {
            if (category.getCategory_type() == 1 && category.getCategory_id().equals(categoryId)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Same scan as isForYouListenCategory, matching type 2 categories only.
     */
    public boolean isForYouWatchCategory(String categoryId) {
        for (ForYouPojo.ForYouCategory category : subscribedCategories) {
            if (category.getCategory_type() == 2 && category.getCategory_id().equals(categoryId)) {
                return true;
            }
        }
        for (ForYouPojo.ForYouCategory category : recommendedCategories) {
            if (category.getCategory_type() == 2 && category.getCategory_id().equals(categoryId)) {
                return true;
            }
        }
        return false;
    }

    private void getForYouData() {
        // Hidden again here because the retry buttons call this method directly, without going
        // through loadForYouData.
        emptyView.setVisibility(View.GONE);
        if (customProgressLayout != null)
            customProgressLayout.showLoading();

        RetrofitApis apiService = ServiceGenerator.createService(RetrofitApis.class);
        // A new service is built on each call, and the request sends method name "forYou" with the
        // user id read in onCreate.
        Call<ForYouPojo> call = apiService.getForYou("forYou", userId);
        call.enqueue(new Callback<ForYouPojo>() {
            @Override
            public void onResponse(Call<ForYouPojo> call, Response<ForYouPojo> response) {
                // The spinner is replaced by content before the body is read, so a parse failure
                // below can still switch to the error state.
                if (customProgressLayout != null) {
                    customProgressLayout.showContent();
                }
                try {
                    // Retrofit's body() is null for a non-2xx response. getSuccess then throws,
                    // and the catch shows the error view with a retry.
                    ForYouPojo forYouPojo = response.body();
                    Log.d("subscribe: ", new Gson().toJson(forYouPojo));
                    // Any success code other than 1 is treated as three empty lists, which shows
                    // the empty message.
                    if (forYouPojo.getSuccess() == 1) {

                        // The contest list is kept in the contests field, for the empty-state
                        // check after a subscription change.
                        contests = forYouPojo.getData().getContest();
                        updateUI(forYouPojo.getData().getSubscribed(), forYouPojo.getData().getRecommended(), contests);

                    } else {
                        updateUI(null, null, null);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // The retry repeats the whole fetch with the same user id.
                    customProgressLayout.showError(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            getForYouData();
                        }
                    });
                    LogUtil.i("response", " XCEPTOIN THROWN RETORFIT getListen :catch (Exception ExoEventBus) " + e);
                }

            }

            @Override
            public void onFailure(Call<ForYouPojo> call, Throwable t) {
                // A network or conversion failure shows the same retry as a failed parse.
                customProgressLayout.showError(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        getForYouData();
                    }
                });
                LogUtil.i("response", " XCEPTOIN THROWN RETORFIT getListen onFailure: " + t);
            }
        });

    }


    /**
     * The same "userSubscription" request is sent for subscribing a recommended category and for
     * unsubscribing after the dialog, with the for-you flag 1. The server's reply carries the new
     * lists and the new subscribed value.
     */
    private void subscribeCategoryData(final ForYouPojo.ForYouCategory category) {
        if (customProgressLayout != null)
            customProgressLayout.showLoading();

        RetrofitApis apiService = ServiceGenerator.createService(RetrofitApis.class);
        LogUtil.d(TAG, "method :: userSubscription, category_id :: " + category.getCategory_id() + ", userid :: " +
                userId + ", category_type :: " + category.getCategory_type() + ", foryou :: 1");
        Call<SubscriptionPojo> call = apiService.subscribeToCategory("userSubscription", userId, category.getCategory_id(), category.getCategory_type(), 1);
        call.enqueue(new Callback<SubscriptionPojo>() {
            @Override
            public void onResponse(Call<SubscriptionPojo> call, Response<SubscriptionPojo> response) {

                if (customProgressLayout != null)
                    customProgressLayout.showContent();

                try {
                    SubscriptionPojo subscriptionPojo = response.body();
                    // On success, both sections are rebuilt from the reply, not from the lists
                    // shown before.
                    if (subscriptionPojo.getSuccess() == 1) {

                        Log.d("Unsubscribe: ", new Gson().toJson(subscriptionPojo.getData().getSubscribed_cat()));
                        ArrayList<ForYouPojo.ForYouCategory> subscribedList = subscriptionPojo.getData().getSubscribed_cat();
                        ArrayList<ForYouPojo.ForYouCategory> recommendedList = subscriptionPojo.getData().getRecommended();
                        // The empty-state check after a change sees only what the contests field
                        // holds.
                        ArrayList<ForYouPojo.ForYouCategory> contestList = new ArrayList<>();
                        contestList.addAll(contests);

                        updateUI(subscribedList, recommendedList, contestList);
                        // The screen that owns the category type is told about the change under
                        // action "4": type 1 goes to Listen, 2 to Watch and 4 to Originals. Type 3
                        // changes are not reported.
                        if (category.getCategory_type() == 1) {
                            Bundle bundle = new Bundle();
                            bundle.putInt("SUBSCRIBED", subscriptionPojo.getData().getSubscribed());
                            bundle.putSerializable("CATEGORY_UNSUBSCRIBE", category);
                            onFragmentInteractionListener.onFragmentInteraction(FragmentListen.class.getName(), "4", bundle);

                        } else if (category.getCategory_type() == 2) {
                            Bundle bundle = new Bundle();
                            bundle.putInt("SUBSCRIBED", subscriptionPojo.getData().getSubscribed());
                            bundle.putSerializable("CATEGORY_UNSUBSCRIBE", category);
                            onFragmentInteractionListener.onFragmentInteraction(FragmentWatch.class.getName(), "4", bundle);

                        } else if (category.getCategory_type() == 4) {
                            Bundle bundle = new Bundle();
                            bundle.putInt("SUBSCRIBED", subscriptionPojo.getData().getSubscribed());
                            bundle.putSerializable("CATEGORY_UNSUBSCRIBE", category);
                            onFragmentInteractionListener.onFragmentInteraction(FragmentOriginals.class.getName(), "4", bundle);

                        }
                    } else {
                        // When the success code is not 1, the failure is only logged and the
                        // content stays as it was.
                        LogUtil.d("Red_FM", "subscribeCategory failed");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // The retry sends the same request again with the same category.
                    customProgressLayout.showError(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            subscribeCategoryData(category);
                        }
                    });
                    LogUtil.i("response", " XCEPTOIN THROWN RETORFIT getListen :catch (Exception ExoEventBus) " + e);
                }

            }

            @Override
            public void onFailure(Call<SubscriptionPojo> call, Throwable t) {
                customProgressLayout.showError(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        subscribeCategoryData(category);
                    }
                });
                LogUtil.i("response", " XCEPTOIN THROWN RETORFIT getListen onFailure: " + t);
            }
        });

    }

    /**
     * Only the confirm button sends the request. The request is started before the dialog closes,
     * and Cancel just closes the dialog.
     */
    public void showDialog(final ForYouPojo.ForYouCategory category) {
        final Dialog dialog = new Dialog(getActivity());
        // Window features must be requested before content is set, so this call has to come before
        // setContentView.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.common_two_button_popup);
        TextView heading = (TextView) dialog.findViewById(R.id.tv_heading);
        TextView details = (TextView) dialog.findViewById(R.id.tv_details);
        // In this two-button layout, action2 is the confirm button and action1 is the cancel
        // button.
        TextView okay = (TextView) dialog.findViewById(R.id.tv_action2);
        TextView cancel = (TextView) dialog.findViewById(R.id.tv_action1);

        heading.setText("Unsubscribe");
        String actionName = "unsubscribe " + category.getCategory_name() + "?";
        details.setText("Do you want to " + actionName);
        okay.setText("Unsubscribe");
        cancel.setText("Cancel");
        okay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                subscribeCategoryData(category);
                dialog.dismiss();
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Sends a "contestNotify" request for the contest's count id, with the user id read again from
     * preferences. The reply is ignored and failures are only logged.
     */
    private void setNotify(final ForYouPojo.ForYouCategory contest) {
        final String userid = SignInPreferences.getUserId(activity);
        LogUtil.i(TAG, "Notify click userid : " + userid + " contestId : " + contest.getCountcontestid());

        RetrofitApis apiService = ServiceGenerator.createService(RetrofitApis.class);
        Call<SuccessPojo> call = apiService.subscribeNotifyContest("contestNotify", userid, contest.getCountcontestid());
        call.enqueue(new Callback<SuccessPojo>() {
            @Override
            public void onResponse(Call<SuccessPojo> call, Response<SuccessPojo> response) {

            }

            @Override
            public void onFailure(Call<SuccessPojo> call, Throwable t) {
                LogUtil.i(TAG, "Failure in notify me :: " + t.getMessage());
                t.printStackTrace();
            }
        });
    }

    /**
     * The deep link is built asynchronously, and the share sheet starts only once the link
     * callback arrives. startActivity can throw, for example when no activity handles the intent,
     * and any such exception is logged rather than raised.
     */
    public void shareContest(final String contestName, final String description, final String contestImageUrl) {
        DeepLinkingPreferences deepLinkingPreferences = DeepLinkingPreferences.getInstance(activity);
        // 5 is the contest deep link type
        deepLinkingPreferences.getDeepLink(5, contestName, description, contestImageUrl, null, "", "", new DeepLinkingPreferences.DeepLinkCallback() {
            @Override
            public void onLinkCreate(String url) {
                try {
                    Intent shareIntent = new Intent();
                    // For a contest named "Quiz", the text is "Quiz", a newline, then the created
                    // link; the name is also used as the subject.
                    String shareBody = contestName + "\n" + url;
                    shareIntent.setType("text/plain");
                    shareIntent.setAction(Intent.ACTION_SEND);
                    shareIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, contestName);

                    shareIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
                    startActivity(shareIntent);
                } catch (Exception e) {
                    LogUtil.e(TAG, "Share Exception :: " + e.getMessage());
                }
            }
        });
    }

    @Override
    public void onSubscribedClickedListener(View view, int position, List<ForYouPojo.ForYouCategory> recyclerItemList, boolean isSubscribed) {
        // The category is taken by position from the adapter's own list. A tap on the name opens
        // its content. A tap on the subscribe control asks for confirmation when isSubscribed is
        // true and otherwise subscribes at once. Any other view id is ignored.
        final ForYouPojo.ForYouCategory category = recyclerItemList.get(position);
        switch (view.getId()) {

            case R.id.foryou_category_name:
                selectListenCategoryData(category);
                break;

            case R.id.foryou_category_unsubscribe:
                if (isSubscribed) {
                    showDialog(category);
                } else {
                    subscribeCategoryData(category);
                }
                break;
        }
    }
}
