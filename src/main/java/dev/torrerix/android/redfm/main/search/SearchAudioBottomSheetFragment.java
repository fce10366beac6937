/*
 * Shows one search category's audio clips in a full-height bottom-sheet grid and pages them in
 * from the search web service. getFragmentInstance packs the category id, title and keyword into
 * the arguments. setupDialog reads those arguments and the signed-in user id, builds the grid
 * through setgridView and adds a scroll listener that calls getSearchData each time the end of the
 * grid is reached. Each successful response appends clips and advances mPage, while a non-success
 * reply clears dataAvailable and stops further loads. Tapping a clip hands it to the
 * BaseCallBackManager, if one is set, and closes the sheet.
 */
package dev.torrerix.android.redfm.main.search;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.app.ActivityCompat;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import dev.torrerix.android.redfm.R;
import dev.torrerix.android.redfm.base.BaseCallBackManager;
import dev.torrerix.android.redfm.signUpAndIn.SignInPreferences;
import dev.torrerix.android.redfm.utilities.CustomProgressLayout;
import dev.torrerix.android.redfm.utilities.LogUtil;
import dev.torrerix.android.redfm.webServices.RetrofitApis;
import dev.torrerix.android.redfm.webServices.SearchAudioDataPojo;
import dev.torrerix.android.redfm.webServices.ServiceGenerator;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SearchAudioBottomSheetFragment extends BottomSheetDialogFragment implements View.OnClickListener {
    /**
     * Next page number to request. It starts at 1 and grows only after a successful response, so a
     * retry asks for the same page again.
     */
    private int mPage = 1;
    /**
     * Item count of the grid when the last request was made. Starting at -1 lets the first scroll
     * event on an empty grid pass, because 0 > -1.
     */
    private int totalCount = -1;

    private GridView gridView;
    private String categoryId, categoryTitle, userId, searchKeyword;
    /**
     * Cleared once the server reports no success. After that, scrolling never triggers another
     * request.
     */
    private boolean dataAvailable = true;
    private SearchAudioGridAdapter listenGridAdapter;
    private CustomProgressLayout customProgressLayout;
    private BaseCallBackManager baseCallBackManager;

    private final String TAG = "Red_FM_SearchAudioAll";

    /**
     * Use this factory so that setupDialog finds the three values under the keys it reads back.
     */
    public static SearchAudioBottomSheetFragment getFragmentInstance(String categoryId, String categoryTitle, String keyword) {
        SearchAudioBottomSheetFragment searchAudioBottomSheetFragment = new SearchAudioBottomSheetFragment();
        Bundle bundle = new Bundle();
        bundle.putString("SEARCH_CATEGORY_ID", categoryId);
        bundle.putString("SEARCH_CATEGORY_TITLE", categoryTitle);
        bundle.putString("SEARCH_KEY_WORD", keyword);
        searchAudioBottomSheetFragment.setArguments(bundle);
        return searchAudioBottomSheetFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * The sheet's container and its BottomSheetBehavior exist only after setContentView. For that
     * reason the layout params and behavior are read from the content view's parent after that
     * call.
     */
    @Override
    public void setupDialog(final Dialog dialog, int style) {
        View contentView = View.inflate(getContext(), R.layout.include_grid_view, null);

        dialog.setContentView(contentView);
        final CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams) ((View) contentView.getParent()).getLayoutParams();

        final CoordinatorLayout.Behavior behavior = layoutParams.getBehavior();
        ((BottomSheetBehavior) behavior).setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(@NonNull View bottomSheet, int newState) {
                // Swiping the sheet fully away hides it, so the dialog is dismissed rather than
                // left open with nothing visible.
                if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                    dialog.dismiss();
                }
                // Dragging is blocked by forcing the sheet back to expanded
                if (newState == BottomSheetBehavior.STATE_DRAGGING) {
                    ((BottomSheetBehavior) behavior).setState(BottomSheetBehavior.STATE_EXPANDED);
                }
            }

            @Override
            public void onSlide(@NonNull View bottomSheet, float slideOffset) {
            }
        });
        ((View) contentView.getParent()).setBackgroundColor(ActivityCompat.getColor(getContext(), android.R.color.transparent));
        // With MATCH_PARENT height, the sheet fills the screen instead of stopping at a peek
        // height.
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;

        // These views are looked up on the dialog, so this must come after setContentView.
        customProgressLayout = dialog.findViewById(R.id.customProgressLayout);
        gridView = dialog.findViewById(R.id.gridview_photo);

        TextView tvTitle = dialog.findViewById(R.id.tv_title);
        ImageView imageViewBack = dialog.findViewById(R.id.iv_back);
        imageViewBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        // Arguments are expected to come from getFragmentInstance. The title is shown at once,
        // while the id and keyword are kept for every page request.
        Bundle bundle = getArguments();
        categoryId = bundle.getString("SEARCH_CATEGORY_ID");
        categoryTitle = bundle.getString("SEARCH_CATEGORY_TITLE");
        tvTitle.setText(categoryTitle);

        searchKeyword = bundle.getString("SEARCH_KEY_WORD");

        // The user id is sent with each search request.
        userId = SignInPreferences.getUserId(getActivity());

        // Must run after gridView is found above, because it sets the adapter and item click
        // listener on it.
        setgridView();

        gridView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Load the next page once the end of the grid is reached
                if (dataAvailable && (firstVisibleItem + visibleItemCount) >= totalItemCount && totalItemCount > totalCount) {
                    // totalCount is updated when the request is made, not when it returns. Further
                    // scroll events at the same count are ignored while a page is loading. For
                    // example, with 20 items shown, reaching the end requests page 2 and sets
                    // totalCount to 20, and nothing more loads until the count exceeds 20.
                    getSearchData();
                    totalCount = totalItemCount;
                }
            }
        });

    }

    @Override
    public void onClick(View v) {

    }

    /**
     * @param baseCallBackManager set the base callback manager
     */
    public void setBaseCallBackManager(BaseCallBackManager baseCallBackManager) {
        // The manager is checked only when an item is tapped, so it can be set after the sheet is
        // shown. Without it, taps do nothing.
        this.baseCallBackManager = baseCallBackManager;
    }

    /**
     * Installs a new, empty adapter. Calling this again would drop any clips already loaded.
     */
    public void setgridView() {
        listenGridAdapter = new SearchAudioGridAdapter(this.getActivity());
        gridView.setAdapter(listenGridAdapter);

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // Without a callback manager, a tap is ignored and the sheet stays open.
                if (baseCallBackManager == null) return;
                // The tapped view, its position and the clip at that position are passed on, then
                // the sheet closes.
                baseCallBackManager.onCallback(view, position, listenGridAdapter.getItem(position));
                dismiss();
            }
        });

    }

    /**
     * Requests page mPage for the stored keyword and category, with the action "getSearchData" and
     * category type "1". The call runs asynchronously, and the result arrives in the callback
     * below.
     */
    private void getSearchData() {
        RetrofitApis service = ServiceGenerator.createService(RetrofitApis.class);

        LogUtil.d(TAG, "method : getSearchData" + "\n" + "userid : " + userId + "\n" + "keyword : " + searchKeyword + "\n" + "category_id : " + categoryId + "\n" + "category_type : 1" + "\n" + "page : " + mPage + "");
        Call<SearchAudioDataPojo> searchAudioDataPojoCall = service.searchAudioData("getSearchData", userId, searchKeyword, categoryId, "1", mPage + "");
        searchAudioDataPojoCall.enqueue(new Callback<SearchAudioDataPojo>() {
            @Override
            public void onResponse(Call<SearchAudioDataPojo> call, Response<SearchAudioDataPojo> response) {
                // The progress indicator is replaced by content on every response, even one that
                // then turns into an error.
                customProgressLayout.showContent();
                // The body may be null for an unsuccessful HTTP response. Reading it then throws
                // inside the try, which leads to the error view.
                SearchAudioDataPojo searchAudioDataPojo = response.body();
                try {
                    if (searchAudioDataPojo.getSuccess() == 1) {
                        LogUtil.d(TAG, "Response :: Success :: Received data");
                        // Only the first element of getData() is read. Its clips are appended to
                        // the grid, not swapped in.
                        listenGridAdapter.updateData(searchAudioDataPojo.getData().get(0).getClips());
                        // The page advances only here, so failed or empty attempts never skip a
                        // page.
                        mPage++;
                    } else {
                        LogUtil.d(TAG, "Response :: Success :: No data found");
                        // mPage is left unchanged, and the scroll listener stops loading.
                        dataAvailable = false;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    LogUtil.d(TAG, "Response :: Success :: Exception - " + e.getMessage());
                    // The retry repeats the same page, because mPage was not advanced. The scroll
                    // listener cannot trigger it, since the item count has not changed.
                    customProgressLayout.showError(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            getSearchData();
                        }
                    });
                }
            }

            @Override
            public void onFailure(Call<SearchAudioDataPojo> call, Throwable t) {
                LogUtil.d(TAG, "Response :: Failed - " + t.getMessage());
                t.printStackTrace();
                // Network or conversion failures show the same retry view as a bad response.
                customProgressLayout.showError(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        getSearchData();
                    }
                });
            }
        });
    }
}
