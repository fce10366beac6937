/*
 * Shows the videos of one category in a full-height bottom sheet grid and loads them a page at a
 * time as the user scrolls. getFragmentInstance stores the category id and title as arguments,
 * which setupDialog reads while building the view, attaching a WatchGridAdapter and a scroll
 * listener. The listener asks the host MainActivity which kind of category the id belongs to and
 * calls one of three endpoints. Each successful response appends clips to the adapter and advances
 * page, while a non-success response stops further loading. Tapping an item passes it to the
 * BaseCallBackManager supplied by the caller and closes the sheet.
 */
package dev.torrerix.android.redfm.main.common;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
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
import dev.torrerix.android.redfm.main.MainActivity;
import dev.torrerix.android.redfm.signUpAndIn.SignInPreferences;
import dev.torrerix.android.redfm.utilities.CustomProgressLayout;
import dev.torrerix.android.redfm.utilities.LogUtil;
import dev.torrerix.android.redfm.webServices.ExploreVideoPojo;
import dev.torrerix.android.redfm.webServices.ForYouWatchPojo;
import dev.torrerix.android.redfm.webServices.RetrofitApis;
import dev.torrerix.android.redfm.webServices.ServiceGenerator;
import dev.torrerix.android.redfm.webServices.WatchPojo;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class WatchGridBottomsheetFragment extends BottomSheetDialogFragment {

    private GridView gridView;
    private WatchGridAdapter gridAdapter;
    private String title;
    private String categoryId;
    private String userId;
    private CustomProgressLayout customProgressLayout;
    private BottomSheetDialog dialog;
    private BaseCallBackManager baseCallBackManager;
    /**
     * Page number sent with the next request, starting at 1; it advances only after a page has
     * been appended.
     */
    int page=1;
    /**
     * Cleared once a response reports non-success, which stops all later scroll-driven loads for
     * this fragment.
     */
    boolean isDataAvailable=true;
    /**
     * Item count at the time of the last request; starting at -1 lets the first scroll report with
     * 0 items (0 > -1) load page 1.
     */
    private int totalCount=-1;

    /**
     * The argument keys here must match the ones setupDialog reads back.
     */
    public static WatchGridBottomsheetFragment getFragmentInstance(String categoryId,String categoryTitle)
    {
        WatchGridBottomsheetFragment f=new WatchGridBottomsheetFragment();
        Bundle bundle=new Bundle();
        bundle.putString("WATCH_CATEGORY_ID",categoryId);
        bundle.putString("WATCH_CATEGORY_TITLE",categoryTitle);
        f.setArguments(bundle);
        return f;
    }
    /**
     * The framework recreates fragments through this no-argument constructor, so data travels only
     * through the arguments Bundle.
     */
    public WatchGridBottomsheetFragment() {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // The cast holds because BottomSheetDialogFragment builds a BottomSheetDialog.
        dialog = (BottomSheetDialog) super.onCreateDialog(savedInstanceState);
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                BottomSheetDialog dialog = (BottomSheetDialog) dialogInterface;
                // design_bottom_sheet is the Material library's container that holds the sheet
                // content and carries its behaviour.
                FrameLayout bottomSheet = (FrameLayout) dialog.findViewById(R.id.design_bottom_sheet);
                BottomSheetBehavior behaviour = BottomSheetBehavior.from(bottomSheet);
                behaviour.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
                    @Override
                    public void onStateChanged(@NonNull View view, int newState) {
                        // A hidden sheet is dismissed so an invisible dialog does not stay open.
                        if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                            dialog.dismiss();
                        }
                        // Any drag is snapped back to expanded, so the sheet cannot be dragged
                        // into a partly collapsed state.
                        if (newState == BottomSheetBehavior.STATE_DRAGGING) {
                            behaviour.setState(BottomSheetBehavior.STATE_EXPANDED);
                        }

                    }

                    @Override
                    public void onSlide(@NonNull View view, float v) {

                    }
                });
            }
        });
        return dialog;
    }

    @Override
    public void setupDialog(final Dialog dialog, int style) {
        View contentView = View.inflate(getContext(), R.layout.include_grid_view, null);
        dialog.setContentView(contentView);
        CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams) ((View) contentView.getParent()).getLayoutParams();
        CoordinatorLayout.Behavior behavior = layoutParams.getBehavior();
        ((View) contentView.getParent()).setBackgroundColor(ActivityCompat.getColor(getContext(), android.R.color.transparent));


        CoordinatorLayout.LayoutParams parms = (CoordinatorLayout.LayoutParams) ((View) contentView.getParent()).getLayoutParams();
        // Sets the sheet container to match the parent's height, so the sheet opens full height.
        parms.height= ViewGroup.LayoutParams.MATCH_PARENT;
        

        customProgressLayout = (CustomProgressLayout) dialog.findViewById(R.id.customProgressLayout);
        gridView = (GridView) dialog.findViewById(R.id.gridview_photo);
        TextView titleTextView = (TextView) dialog.findViewById(R.id.tv_title);
        ImageView close = (ImageView) dialog.findViewById(R.id.iv_back);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        // The instance must come from getFragmentInstance; otherwise there are no arguments and
        // reading them fails.
        Bundle bundle=getArguments();
        title= bundle.getString("WATCH_CATEGORY_TITLE");
        categoryId= bundle.getString("WATCH_CATEGORY_ID");
        titleTextView.setText(title);
        userId= SignInPreferences.getUserId(getActivity());

        // The adapter must exist before the scroll listener is attached, since the listener's
        // loads append to it.
        setGridView();
        gridView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Loads when the last visible cell reaches the end of the list and the list has
                // grown since the previous request. For example, after page 1 starts with 0 items,
                // totalCount becomes 0, and later scroll reports with 0 items fail 0 > 0, so no
                // duplicate request goes out while it is in flight. Once 10 items arrive and the
                // end is reached, 10 > 0 requests page 2.
                if (isDataAvailable && (firstVisibleItem + visibleItemCount >= totalItemCount) && (totalItemCount>totalCount)) {
                    // Assumes the host is MainActivity, which decides the endpoint from the
                    // category id.
                    if(((MainActivity)getActivity()).isWatchCategory(categoryId)){
                        getWatchByCategory();
                    }else if(((MainActivity)getActivity()).isForYouWatchCategory(categoryId))
                    {
                        getWatchFromForYou();
                    }else {
                        getWatchFromExplore();
                    }
                    // Recorded even if the request later fails, so scrolling alone won't retry the
                    // same page; the error view's retry button does.
                    totalCount=totalItemCount;
                }
            }
        });
    }

    /**
     * Must be set before a tap for item clicks to do anything.
     */
    public void setBaseCallBackManager(BaseCallBackManager baseCallBackManager){
        this.baseCallBackManager=baseCallBackManager;
    }

    public void setGridView() {
        gridAdapter =new WatchGridAdapter(getActivity());
        gridView.setAdapter(gridAdapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Without a manager, taps are ignored and the sheet stays open.
                if(baseCallBackManager==null)
                    return;
                WatchPojo.CatData data=gridAdapter.getItem(position);
                baseCallBackManager.onCallback(view,position,data);
                dismiss();
            }
        });
    }

    private void getWatchByCategory() {
        // Sends the fixed action "getWatchData" with the user, the current page and the category.
        ServiceGenerator.createService(RetrofitApis.class).getWatchByCategory("getWatchData"
                ,userId, page, categoryId).enqueue(new Callback<WatchPojo>() {
            @Override
            public void onResponse(Call<WatchPojo> call, Response<WatchPojo> response) {
                // Switches from the progress state to content on any HTTP response, before the
                // body is checked.
                customProgressLayout.showContent();
                try {
                    // Success is the string "1" here, unlike the integer check in the other two
                    // loaders. A null body or an empty details list throws and ends in the error
                    // view.
                    if (response.body().getSuccess().equals("1")) {
                        WatchPojo.CategoryDetail paginationDetail = response.body().getCategoryDetails().get(0);
                        ArrayList<WatchPojo.CatData> list = paginationDetail.getCatData();
                        gridAdapter.setWatch(list);
                        // Advancing only after the append means a retry asks for the same page
                        // again.
                        page++;
                    } else {
                        // Non-success is read as the end of the data, and paging stops.
                        isDataAvailable=false;

                    }

                } catch (Exception err) {
                    err.printStackTrace();
                    LogUtil.d("Exception", err.toString());
                    // Retry calls the same loader, which reuses the unchanged page value.
                    customProgressLayout.showError(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            getWatchByCategory();
                        }
                    });
                }

            }

            @Override
            public void onFailure(Call<WatchPojo> call, Throwable t) {
                // Network or conversion failures show the same retry view as a bad body.
                customProgressLayout.showError(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        getWatchByCategory();
                    }
                });
                LogUtil.i("response", " EXCEPTOIN THROWN RETORFIT : " + t);
            }
        });
    }

    private void getWatchFromForYou() {
        // Sends the fixed action "forYou", the user, the category, a constant "2" and the current
        // page.
        ServiceGenerator.createService(RetrofitApis.class).getForYouWatchDetails("forYou",userId
                ,categoryId , "2",page).enqueue(new Callback<ForYouWatchPojo>() {
            @Override
            public void onResponse(Call<ForYouWatchPojo> call, Response<ForYouWatchPojo> response) {
                customProgressLayout.showContent();


                try
                {
                    ForYouWatchPojo categoryDetail=response.body();
                    // Success is an integer here, so 1 continues paging and any other value stops
                    // it.
                    if (categoryDetail.getSuccess()==1)
                    {
                        // Only the first entry of data is used; an empty list throws and shows the
                        // retry view.
                        ForYouWatchPojo.ForYouViewAllCategory category=categoryDetail.getData().get(0);
                        ArrayList<WatchPojo.CatData> clipList=category.getClips();
                        gridAdapter.setWatch(clipList);
                        page++;
                    }else {
                        isDataAvailable=false;
                    }


                }
                catch (Exception err)
                {
                    err.printStackTrace();
                    LogUtil.d("Exception",err.toString());

                    // Retrying re-requests the current page, since page was not advanced.
                    customProgressLayout.showError(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            getWatchFromForYou();
                        }
                    });
                }

            }

            @Override
            public void onFailure(Call<ForYouWatchPojo> call , Throwable t) {
                customProgressLayout.showError(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        getWatchFromForYou();
                    }
                });
                LogUtil.i("response"," EXCEPTOIN THROWN RETORFIT : "+t);
            }
        });
    }

    private void getWatchFromExplore(){
        // Sends the fixed action "explore" with the user, the category and the current page.
        ServiceGenerator.createService(RetrofitApis.class).getExploreVideoAll("explore",userId,categoryId,page).enqueue(new Callback<ExploreVideoPojo>() {
            @Override
            public void onResponse(Call<ExploreVideoPojo> call, Response<ExploreVideoPojo> response) {

                customProgressLayout.showContent();

                try
                {
                    ExploreVideoPojo categoryDetail=response.body();
                    // As in the other loaders, any value other than 1 ends pagination for this
                    // sheet.
                    if (categoryDetail.getSuccess()==1)
                    {
                        // Only the first category in data supplies clips; a null body or empty
                        // list goes to the catch block.
                        ExploreVideoPojo.ExploreVideoCategory category=categoryDetail.getData().get(0);
                        ArrayList<WatchPojo.CatData> clipList=category.getClips();
                        gridAdapter.setWatch(clipList);
                        page++;
                    }else {
                       isDataAvailable=false;
                    }

                }
                catch (Exception err)
                {
                    err.printStackTrace();
                    LogUtil.d("Exception",err.toString());

                    // A parsing failure offers a retry of the same explore page.
                    customProgressLayout.showError(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            getWatchFromExplore();
                        }
                    });
                }

            }

            @Override
            public void onFailure(Call<ExploreVideoPojo> call , Throwable t) {
                // A network failure shows the same retry path as a parsing failure.
                customProgressLayout.showError(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        getWatchFromExplore();
                    }
                });

                LogUtil.i("response"," EXCEPTOIN THROWN RETORFIT : "+t);

            }
        });


    }

}
