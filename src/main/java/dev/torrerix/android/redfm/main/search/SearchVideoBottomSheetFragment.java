/*
 * Shows a full-height bottom sheet holding a grid of video search results for one category and
 * keyword, and loads further pages from the web service as the user scrolls to the end of the
 * grid. onCreateDialog installs a sheet callback that dismisses the sheet when it is hidden and
 * pushes it back to expanded whenever it is dragged. setupDialog inflates the layout, reads the
 * arguments stored by getFragmentInstance, builds the grid through setGridView and attaches the
 * scroll listener that calls getWatchByCategory. Each successful response appends clips to the
 * grid adapter and advances the page, while a non-success response stops further loading. A grid
 * tap is passed to the BaseCallBackManager given through setBaseCallBackManager, and then the
 * sheet closes.
 */
package dev.torrerix.android.redfm.main.search;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.app.ActivityCompat;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import dev.torrerix.android.redfm.R;
import dev.torrerix.android.redfm.base.BaseCallBackManager;
import dev.torrerix.android.redfm.signUpAndIn.SignInPreferences;
import dev.torrerix.android.redfm.utilities.CustomProgressLayout;
import dev.torrerix.android.redfm.utilities.LogUtil;
import dev.torrerix.android.redfm.webServices.RetrofitApis;
import dev.torrerix.android.redfm.webServices.SearchVideoDataPojo;
import dev.torrerix.android.redfm.webServices.ServiceGenerator;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SearchVideoBottomSheetFragment extends BottomSheetDialogFragment {

    private final String TAG = "Red_FM_SearchVideoAll";
    private SearchVideoGridAdapter gridAdapter;
    private GridView gridView;
    private BaseCallBackManager baseCallBackManager;    // this is to provide manual click for every item in the view
    private String userId, categoryId, searchKeyword, categoryTitle;

    /**
     * page is the next page number sent to the service; it starts at 1 and grows only after a
     * successful response. totalCount holds the grid item count at the last request and starts at
     * -1, so the scroll listener's first report, made while the grid is still empty, passes the 0
     * > -1 check and starts the first load.
     */
    private int page = 1, totalCount = -1;
    /**
     * Cleared when the service reports non-success; after that, scrolling never requests another
     * page.
     */
    private boolean dataAvailable = true;

    private CustomProgressLayout customProgressLayout;
    private BottomSheetDialog dialog;

    public SearchVideoBottomSheetFragment() {
        // Required empty public constructor
    }

    /**
     * Stores the three values in the fragment arguments; setupDialog reads them back under the
     * same keys, so the keys must stay in step.
     */
    public static SearchVideoBottomSheetFragment getFragmentInstance(String categoryId, String categoryTitle, String keyWord) {
        SearchVideoBottomSheetFragment fragment = new SearchVideoBottomSheetFragment();
        Bundle args = new Bundle();
        args.putString("SEARCH_CATEGORY_ID", categoryId);
        args.putString("SEARCH_CATEGORY_TITLE", categoryTitle);
        args.putString("SEARCH_KEY_WORD", keyWord);
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // Kept in a field so the sheet callback and the grid's item click listener can dismiss
        // this dialog.
        dialog = (BottomSheetDialog) super.onCreateDialog(savedInstanceState);
        dialog.setOnShowListener(shownDialog -> {
            BottomSheetDialog sheetDialog = (BottomSheetDialog) shownDialog;

            // The sheet container is looked up only once the dialog is shown, inside the show
            // listener.
            FrameLayout bottomSheet = sheetDialog.findViewById(com.google.android.material.R.id.design_bottom_sheet);
            BottomSheetBehavior behavior = BottomSheetBehavior.from(bottomSheet);
            behavior.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
                @Override
                public void onStateChanged(@NonNull View view, int newState) {
                    // Hiding the sheet, for example by swiping it down, closes the whole dialog.
                    if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                        dialog.dismiss();
                    }
                    // Any drag is answered by forcing the sheet back to expanded, so it cannot
                    // rest in a collapsed state.
                    if (newState == BottomSheetBehavior.STATE_DRAGGING)
                        behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                }

                @Override
                public void onSlide(@NonNull View view, float slideOffset) {

                }
            });
        });
        return dialog;
    }

    @Override
    public void setupDialog(Dialog dialog, int style) {
        @SuppressLint("RestrictedApi")
        View contentView = View.inflate(getContext(), R.layout.include_grid_view, null);
        dialog.setContentView(contentView);


        // The parent of the inflated view is the sheet container inside a CoordinatorLayout, which
        // is why its layout params can be cast to CoordinatorLayout.LayoutParams.
        CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams) ((View) contentView.getParent()).getLayoutParams();
        CoordinatorLayout.Behavior behavior = layoutParams.getBehavior();

        ((View) contentView.getParent()).setBackgroundColor(ActivityCompat.getColor(getContext(), android.R.color.transparent));

        layoutParams = (CoordinatorLayout.LayoutParams) ((View) contentView.getParent()).getLayoutParams();
        // Setting the container height to match parent makes the sheet take the full height
        // instead of its wrapped content height.
        layoutParams.height = CoordinatorLayout.LayoutParams.MATCH_PARENT;

        customProgressLayout = dialog.findViewById(R.id.customProgressLayout);

        gridView = dialog.findViewById(R.id.gridview_photo);
        TextView tv_title = dialog.findViewById(R.id.tv_title);
        ImageView iv_back = dialog.findViewById(R.id.iv_back);
        iv_back.setOnClickListener(v -> dialog.dismiss());

        // Expects the arguments set by getFragmentInstance; if the fragment was built another way,
        // args is null here.
        Bundle args = getArguments();
        categoryId = args.getString("SEARCH_CATEGORY_ID");
        categoryTitle = args.getString("SEARCH_CATEGORY_TITLE");
        searchKeyword = args.getString("SEARCH_KEY_WORD");
        tv_title.setText(categoryTitle);

        // The signed-in user's id is sent with every page request.
        userId = SignInPreferences.getUserId(getActivity());

        setGridView();
        gridView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (dataAvailable) {
                    // The end of the grid is reached when the last visible index meets the item
                    // count. For example, with 10 items and 6 visible starting at 4, 4 + 6 >= 10.
                    // Because 10 > totalCount, a page is requested and totalCount becomes 10.
                    // Later scroll events at 10 items request nothing until a response makes the
                    // grid grow.
                    if (firstVisibleItem + visibleItemCount >= totalItemCount) {
                        if (totalItemCount > totalCount) {
                            // call service to get more data and append to the current dataBase
                            getWatchByCategory();
                            // Raised right after the asynchronous request is queued, so repeated
                            // scroll events cannot queue duplicate requests while a response is
                            // pending.
                            totalCount = totalItemCount;
                        }
                    }
                }
            }
        });

    }

    public void setBaseCallBackManager(BaseCallBackManager baseCallBackManager) {
        this.baseCallBackManager = baseCallBackManager;
    }

    /**
     * Each call installs a fresh, empty adapter, so any clips already shown are dropped.
     */
    public void setGridView() {
        gridAdapter = new SearchVideoGridAdapter(getActivity());
        gridView.setAdapter(gridAdapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // Without a callback manager, taps do nothing and the sheet stays open.
                if (baseCallBackManager == null)
                    return;
                baseCallBackManager.onCallback(view, position, gridAdapter.getItem(position));
                dialog.dismiss();   // dismiss the created watch dialog
            }
        });
    }

    /**
     * Queues one request for the current page with method "getSearchData", the user id, keyword,
     * category id, category type "2" and the page number as a string. The response arrives later
     * on the callbacks.
     */
    private void getWatchByCategory() {
        RetrofitApis retrofitApis = ServiceGenerator.createService(RetrofitApis.class);
        String method = "getSearchData";

        LogUtil.d(TAG, "method : " + method + "\n" +
                "userid : " + userId + "\n" +
                "keyword : " + searchKeyword + "\n" +
                "category_id : " + categoryId + "\n" +
                "category_type : " + "2" + "\n" +
                "page : " + page);

        Call<SearchVideoDataPojo> call = retrofitApis.searchVideoData(
                method,
                userId,
                searchKeyword,
                categoryId,
                "2",
                String.valueOf(page)
        );

        call.enqueue(new Callback<SearchVideoDataPojo>() {
            @Override
            public void onResponse(Call<SearchVideoDataPojo> call, Response<SearchVideoDataPojo> response) {
                // The progress view switches to content for any response, before the body is
                // checked.
                customProgressLayout.showContent();
                try {
                    SearchVideoDataPojo responseData = response.body();
                    // Any exception while reading the body, such as a null body, is caught below
                    // and shows the error view. Its retry action requests the same page again.
                    if (responseData.getSuccess() == 1) {
                        gridAdapter.updateData(responseData.getData());
                        // The page advances only on success, so a retry after an error asks for
                        // the same page.
                        page++;
                    } else {
                        dataAvailable = false;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    LogUtil.d("Exception", e.toString());
                    customProgressLayout.showError(view -> getWatchByCategory());
                }
            }

            @Override
            public void onFailure(Call<SearchVideoDataPojo> call, Throwable t) {
                // totalCount was already raised when this request was queued, so scrolling will
                // not ask for this page again; the retry action is the only way it is repeated.
                customProgressLayout.showError(v -> getWatchByCategory());
                LogUtil.i("response", " EXCEPTOIN THROWN RETORFIT : " + t);
            }
        });
    }
}
