/*
 * Shows live-streaming categories in a two-column grid loaded from a web service, and keeps each
 * category's like and subscription flags in step with other screens. onCreateView registers the
 * fragment with the details activity and builds the grid, then onViewCreated reads the user id and
 * starts the request; refresh repeats that request. A successful response replaces liveStreamData
 * and the adapter, a response with success "0" shows the empty message, and a network failure
 * shows a retry action. A thumbnail click opens the details activity with the tapped item, while
 * updates from that activity or from a bundle event patch matching entries of liveStreamData and
 * redraw the grid.
 */
package dev.torrerix.android.redfm.main.liveStreaming;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import dev.torrerix.android.redfm.R;
import dev.torrerix.android.redfm.base.BaseFragment;
import dev.torrerix.android.redfm.main.MainActivity;
import dev.torrerix.android.redfm.signUpAndIn.SignInPreferences;
import dev.torrerix.android.redfm.utilities.CustomProgressLayout;
import dev.torrerix.android.redfm.utilities.LogUtil;
import dev.torrerix.android.redfm.webServices.ForYouPojo;
import dev.torrerix.android.redfm.webServices.LiveStreamingPojo;
import dev.torrerix.android.redfm.webServices.RetrofitApis;
import dev.torrerix.android.redfm.webServices.ServiceGenerator;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The type Live streaming main screen fragment.
 */
public class LiveStreamingMainScreenFragment extends BaseFragment implements LiveStreamingMainScreenAdapter.LiveStreamingItemClickListener, LiveStreamingItemsDetailsActivity.UpdateLiveStreamingCategoryListFromLiveStreamingDetails {

    public static final String TAG = "Red_FM_LiveStreamingMainScreenFragment";
    private MainActivity activity;
    private CustomProgressLayout customProgressLayout;
    private RecyclerView liveStreamingCategoryItemRecyclerView;
    private TextView emptyMessageTextView;
    /**
     * Set only by a successful response and handed to the adapter built from it; stays null until
     * then, so both update paths below fail into their catch blocks before the first load.
     */
    private LiveStreamingPojo.Data[] liveStreamData;
    private LiveStreamingMainScreenAdapter liveStreamingMainScreenAdapter;
    private String userId;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be a MainActivity; any other host fails this cast with a
        // ClassCastException.
        activity = (MainActivity) getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_livestreaming_main_screen, container, false);
        // Registered before the view is returned so the details screen can report like and
        // subscription changes back through onUpdateLiveStreamCategoryCategoryList.
        LiveStreamingItemsDetailsActivity.setInstanceToUpdateLiveStreamingCategoryItemListFromLiveStreamingDetails(this);
        initialiseComponent(view);

        return view;
    }

    private void initialiseComponent(View view) {
        customProgressLayout = (CustomProgressLayout) view.findViewById(R.id.customProgressLayoutLiveStream);
        emptyMessageTextView = view.findViewById(R.id.live_empty_message);

        liveStreamingCategoryItemRecyclerView = view.findViewById(R.id.rv_livestream_category_items);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(activity, 2);
        liveStreamingCategoryItemRecyclerView.setLayoutManager(gridLayoutManager);
        // The span count passed here must match the two columns of the layout manager. With
        // dpToPx(0) the spacing is 0, so every offset computed by the decoration is 0.
        liveStreamingCategoryItemRecyclerView.addItemDecoration(new GridSpacingItemDecoration(2, dpToPx(0), true));
    }

    /**
     * Called immediately after {@link #onCreateView(LayoutInflater, ViewGroup, Bundle)}
     * has returned, but before any saved state has been restored in to the view.
     * This gives subclasses a chance to initialize themselves once
     * they know their view hierarchy has been completely created.  The fragment's
     * view hierarchy is not however attached to its parent at this point.
     *
     * @param view               The View returned by {@link #onCreateView(LayoutInflater, ViewGroup, Bundle)}.
     * @param savedInstanceState If non-null, this fragment is being re-constructed
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Read before the request because getLiveStreamingData sends it; refresh reuses this
        // stored value rather than reading it again.
        userId = SignInPreferences.getUserId(activity);
        getLiveStreamingData();
    }

    public void refresh() {
        getLiveStreamingData();
    }

    /**
     * Convert dp to px int.
     *
     * @param dp the dp
     * @return the int
     */
    private int dpToPx(int dp) {
        Resources r = getResources();
        // applyDimension multiplies dp by the display density, for example 8 dp at density 2.0
        // gives 16.0, which rounds to 16 px.
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, r.getDisplayMetrics()));
    }

    /**
     * On item click.
     *
     * @param view     the view
     * @param position the position
     */
    @Override
    public void onLiveStreamThumbnailItemClick(View view, int position, LiveStreamingPojo.Data[] liveStreamDataObject) {
        try {
            Intent intent = LiveStreamingItemsDetailsActivity.getStartIntent(activity);
            // The element is taken from the array the adapter passed in, not from the field; an
            // index outside it throws and is swallowed by the catch, so the click does nothing.
            intent.putExtra("liveStreamingData", liveStreamDataObject[position]);
            startActivity(intent);
        } catch (Exception e) {

        }
    }

    // Syncs the like and subscription state of the matching category from the details screen
    @Override
    public void onUpdateLiveStreamCategoryCategoryList(LiveStreamingPojo.Data liveStreamingData) {

        try {
            // Every entry with the same on-air category id is updated, so duplicates all change; a
            // null array or null id throws and the update is dropped silently.
            for (LiveStreamingPojo.Data  category : liveStreamData) {
                if (category.getOn_air_category_id().equals(liveStreamingData.getOn_air_category_id())) {

                    category.setIs_liked(liveStreamingData.getIs_liked());
                    category.setIs_subscribed(liveStreamingData.getIs_subscribed());

                    // The adapter is null until the first successful response, so there is nothing
                    // to redraw before that.
                    if (liveStreamingMainScreenAdapter != null) {
                        liveStreamingMainScreenAdapter.notifyDataSetChanged();
                        LogUtil.v(TAG, " subscribe adapter ");
                    }
                }
            }
        } catch (Exception e) {

        }
    }

    private void getLiveStreamingData() {
        // Guarded because the layout is only assigned in initialiseComponent, once the view has
        // been built.
        if (customProgressLayout != null) {
            customProgressLayout.showLoading();
        }

        RetrofitApis retrofitApis = ServiceGenerator.createService(RetrofitApis.class);
        Call<LiveStreamingPojo> call = retrofitApis.getLiveStreamingData("getLiveStreamingData", userId);

        call.enqueue(new Callback<LiveStreamingPojo>() {
            @Override
            public void onResponse(Call<LiveStreamingPojo> call, Response<LiveStreamingPojo> response) {
                if (customProgressLayout != null) {
                    // Content is shown on any response, including HTTP errors with a null body, in
                    // which case the views keep their previous state.
                    customProgressLayout.showContent();
                }

                if (response != null) {
                    try {
                        LiveStreamingPojo liveStreamingPojo = response.body();

                        // Success is compared as the string "1"; any value other than "1" or "0",
                        // or a null body, changes neither the list nor the empty message.
                        if (liveStreamingPojo != null && liveStreamingPojo.getSuccess() != null && liveStreamingPojo.getSuccess().equals("1")) {
                            emptyMessageTextView.setVisibility(View.GONE);
                            liveStreamingCategoryItemRecyclerView.setVisibility(View.VISIBLE);
                            liveStreamData = liveStreamingPojo.getData();
                            // A new adapter is built on each success, so the field always refers
                            // to the adapter currently attached, which the update methods notify.
                            liveStreamingMainScreenAdapter = new LiveStreamingMainScreenAdapter(activity, liveStreamData);
                            liveStreamingCategoryItemRecyclerView.setAdapter(liveStreamingMainScreenAdapter);
                            liveStreamingMainScreenAdapter.setLiveStreamingClickListener(LiveStreamingMainScreenFragment.this);
                        } else if (liveStreamingPojo != null && liveStreamingPojo.getSuccess() != null && liveStreamingPojo.getSuccess().equals("0")) {
                            emptyMessageTextView.setVisibility(View.VISIBLE);
                            liveStreamingCategoryItemRecyclerView.setVisibility(View.GONE);

                        }
                    } catch (Exception e) {
                    }
                }
            }

            @Override
            public void onFailure(Call<LiveStreamingPojo> call, Throwable t) {
                if (customProgressLayout != null) {
                    customProgressLayout.showError(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Retrying shows the loading state again and sends a fresh request
                            // with the same userId.
                            getLiveStreamingData();
                        }
                    });
                }
            }
        });
    }

    public void handleOnFragmentInteractionListener(String eventType, Object object) {
        try {
            Bundle bundle = (Bundle) object;
            if (bundle != null) {
                // eventType must be a decimal string; anything else throws NumberFormatException,
                // which is logged below. Codes other than 4 are ignored.
                int eventCode = Integer.valueOf(eventType);
                if (eventCode == 4) {
                    ForYouPojo.ForYouCategory forYouCategory = (ForYouPojo.ForYouCategory) bundle.getSerializable("CATEGORY_UNSUBSCRIBE");
                    // A missing SUBSCRIBED entry counts as 0, and the int is stored as its string
                    // form, for example 1 becomes "1".
                    int isSubscribed = bundle.getInt("SUBSCRIBED", 0);

                    for (LiveStreamingPojo.Data category : liveStreamData) {
                        // Live categories are matched to the For You category by comparing
                        // on_air_category_id with category_id.
                        if (category.getOn_air_category_id().equals(forYouCategory.getCategory_id())) {
                            category.setIs_subscribed(String.valueOf(isSubscribed));

                            if (liveStreamingMainScreenAdapter != null) {
                                liveStreamingMainScreenAdapter.notifyDataSetChanged();
                            }
                        }
                    }
                }
            } else {
                // Reached only for a null object; a non-Bundle object fails the cast above and is
                // logged by the catch instead.
                LogUtil.e(TAG, "SHOULD NEVER CALLED");
            }

        } catch (Exception e) {
            LogUtil.e(TAG, "Exception in handleOnFragmentInteractionListener :: " + e.getMessage());
        }
    }

    /**
     * Gives each grid cell left and right offsets that sum to the same width in every column, so
     * columns stay equal while the gap between them equals spacing.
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
            // The column is the adapter position modulo the span count, for example position 5
            // with 2 columns is column 1.
            int column = position % spanCount; // item column

            if (includeEdge) {
                // Example with spanCount 2 and spacing 10: column 0 gets left 10 and right 5,
                // column 1 gets left 5 and right 10, so outer edges are 10 and the inner gap is 5
                // + 5 = 10.
                outRect.left = spacing - column * spacing / spanCount; // spacing - column * ((1f / spanCount) * spacing)
                outRect.right = (column + 1) * spacing / spanCount; // (column + 1) * ((1f / spanCount) * spacing)

                // Only first-row items get top spacing; every item gets bottom spacing, so
                // vertical gaps between rows are not doubled.
                if (position < spanCount) { // top edge
                    outRect.top = spacing;
                }
                outRect.bottom = spacing; // item bottom
            } else {
                // Without edges, spanCount 2 and spacing 10 give column 0 left 0 and right 5, and
                // column 1 left 5 and right 0, so only the inner gap is 10.
                outRect.left = column * spacing / spanCount; // column * ((1f / spanCount) * spacing)
                outRect.right = spacing - (column + 1) * spacing / spanCount; // spacing - (column + 1) * ((1f /    spanCount) * spacing)
                // Rows after the first get top spacing, so there is a gap between rows but none
                // above the first row.
                if (position >= spanCount) {
                    outRect.top = spacing; // item top
                }
            }
        }
    }
}
