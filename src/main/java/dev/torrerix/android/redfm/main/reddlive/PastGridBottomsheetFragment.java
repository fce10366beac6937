/*
 * Shows past live events in a full-height bottom sheet holding a grid. setupDialog inflates the
 * layout, wires the back button and title, then calls getRedLive. getRedLive fetches events over
 * Retrofit and, on success, hands the first data entry's past list to setgridView. setgridView
 * builds a PastGridAdapter whose tap callback packs the chosen event into a string list, opens
 * FragmentBookTicket in MainActivity's other container and dismisses the sheet. A
 * CustomProgressLayout shows loading, content or a retryable error while the request runs.
 */
package dev.torrerix.android.redfm.main.reddlive;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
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
import dev.torrerix.android.redfm.base.BaseAppController;
import dev.torrerix.android.redfm.base.BaseCallBackManager;
import dev.torrerix.android.redfm.main.MainActivity;
import dev.torrerix.android.redfm.main.other.FragmentBookTicket;
import dev.torrerix.android.redfm.signUpAndIn.SignInPreferences;
import dev.torrerix.android.redfm.utilities.CustomProgressLayout;
import dev.torrerix.android.redfm.webServices.RedLivePojo;
import dev.torrerix.android.redfm.webServices.RetrofitApis;
import dev.torrerix.android.redfm.webServices.ServiceGenerator;
import dev.torrerix.android.redfm.webServices.WatchPojo;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PastGridBottomsheetFragment extends BottomSheetDialogFragment implements View.OnClickListener {
    private GridView gridView;
    private BaseCallBackManager baseCallBackManager;
    private String title, userId;
    /**
     * Filled only by a successful getRedLive response; setgridView and the tap callback read it by
     * index.
     */
    private ArrayList<RedLivePojo.Past> pastArrayList;
    private View contentView;
    public ArrayList<WatchPojo.CatData> cat1ArrayList = null;

    public PastGridBottomsheetFragment() {
        // Required empty public constructor
    }

    /**
     * Dismisses the fragment when a drag hides the sheet, so no hidden dialog is left open.
     */
    private BottomSheetBehavior.BottomSheetCallback mBottomSheetBehaviorCallback = new BottomSheetBehavior.BottomSheetCallback() {

        @Override
        public void onStateChanged(@NonNull View bottomSheet, int newState) {
            if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                dismiss();
            }
        }

        @Override
        public void onSlide(@NonNull View bottomSheet, float slideOffset) {
        }
    };

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        BottomSheetDialog dialog = (BottomSheetDialog) super.onCreateDialog(savedInstanceState);

        //code for the full height of bottom sheet
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                BottomSheetDialog d = (BottomSheetDialog) dialog;
                FrameLayout bottomSheet = d.findViewById(R.id.design_bottom_sheet);
                BottomSheetBehavior behavior = BottomSheetBehavior.from(bottomSheet);
                //code for the full screen of bottom sheet
                behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
            } });
        return dialog;
    }

    @Override
    public void setupDialog(@NonNull final Dialog dialog, int style) {
        // The content goes into the dialog first. Its parent is the bottom-sheet container, whose
        // CoordinatorLayout params carry the BottomSheetBehavior used below.
        contentView = View.inflate(getContext(), R.layout.include_grid_view, null);
        dialog.setContentView(contentView);
        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) ((View) contentView.getParent()).getLayoutParams();
        CoordinatorLayout.Behavior behavior = params.getBehavior();
        if (behavior != null && behavior instanceof BottomSheetBehavior) {
            ((BottomSheetBehavior) behavior).setBottomSheetCallback(mBottomSheetBehaviorCallback);
        }
        ((View) contentView.getParent()).setBackgroundColor(ActivityCompat.getColor(getContext(), android.R.color.transparent));
        CoordinatorLayout.LayoutParams param = ((CoordinatorLayout.LayoutParams) ((View) contentView.getParent()).getLayoutParams());

        // MATCH_PARENT height, together with the expanded state set in onCreateDialog, makes the
        // sheet fill the screen.
        param.height = ViewGroup.LayoutParams.MATCH_PARENT;
        // Must be found before getRedLive runs, because getRedLive calls showLoading on it at
        // once.
        customProgressLayout = dialog.findViewById(R.id.customProgressLayout);

        gridView = dialog.findViewById(R.id.gridview_photo);
        TextView titleView = dialog.findViewById(R.id.tv_title);
        ImageView back = dialog.findViewById(R.id.iv_back);

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        // Requires arguments with a "title" entry; getArguments() is used here without a null
        // check.
        title = getArguments().getString("title");
        titleView.setText(title);
        userId = SignInPreferences.getUserId(getActivity());
        getRedLive();
    }

    @Override
    public void onClick(View v) {
    }

    /**
     * Declared here but assigned in setupDialog.
     */
    CustomProgressLayout customProgressLayout;

    /**
     * Optional outside listener for grid item clicks; while it is unset, the item click listener
     * below returns without doing anything.
     */
    public void setBaseCallBackManager(BaseCallBackManager baseCallBackManager) {
        this.baseCallBackManager = baseCallBackManager;
    }

    public void setgridView() {
        // Taps on a cell's image or title are handled by this adapter callback, not by
        // baseCallBackManager.
        PastGridAdapter pastGridAdapter = new PastGridAdapter(getActivity(), new BaseCallBackManager() {
            @Override
            public void onCallback(View view, int position, Object object) {
                ((MainActivity) getActivity()).showBottomSheetSnake(contentView, "Playing: " + pastArrayList.get(position).getTitle());
                // The entries are told apart only by position: 0 description, 1 artists, 2 start
                // time, 3 end time, 4 artists prefixed "with - ", 5 full image URL, 6 end date, 7
                // title, 8 the getFstartdate value, 9 start time again, 10 venue address, 11 book
                // label, 12 book link.
                ArrayList<String> bookTicketList = new ArrayList<>();
                bookTicketList.add(pastArrayList.get(position).getDescription());
                bookTicketList.add(pastArrayList.get(position).getArtists());
                bookTicketList.add(pastArrayList.get(position).getStarttime());
                bookTicketList.add(pastArrayList.get(position).getEndtime());
                bookTicketList.add("with - " + pastArrayList.get(position).getArtists());
                bookTicketList.add(BaseAppController.Image_Link + pastArrayList.get(position).getImage());
                bookTicketList.add(pastArrayList.get(position).getEnddate());
                bookTicketList.add(pastArrayList.get(position).getTitle());
                bookTicketList.add(pastArrayList.get(position).getFstartdate());
                bookTicketList.add(pastArrayList.get(position).getStarttime());
                bookTicketList.add(pastArrayList.get(position).getVenueAddress());
                bookTicketList.add(pastArrayList.get(position).getBookLabel());
                bookTicketList.add(pastArrayList.get(position).getBook_link());
                Bundle arguments = new Bundle();
                arguments.putStringArrayList("bookTicketList", bookTicketList);
                FragmentBookTicket fragment = new FragmentBookTicket();
                fragment.setArguments(arguments);
                // Uses the static MainActivity.self, not getActivity(). The dismiss that follows
                // closes the sheet so the booking screen is visible.
                MainActivity.self.replaceFragment(fragment, R.id.fl_other_container);
                dismiss();
            }
        });

        gridView.setAdapter(pastGridAdapter);
        // Receives the position and the adapter's item id, which PastGridAdapter always reports as
        // 0.
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                if (baseCallBackManager == null)
                    return;
                baseCallBackManager.onCallback(view, position, l);
            }
        });
        // The data is set after the adapter is attached, so notifyDataSetChanged redraws the grid
        // with the fetched events.
        pastGridAdapter.setWatch(pastArrayList);
    }

    private void getRedLive() {
        customProgressLayout.showLoading();

        // Requests past events for the current user with the fixed arguments shown. The call runs
        // asynchronously, and the callbacks below run later.
        Call<RedLivePojo> call = ServiceGenerator.createService(RetrofitApis.class).getRedLivePast("redLive", userId, "3", "1");

        call.enqueue(new Callback<RedLivePojo>() {
            @Override
            public void onResponse(Call<RedLivePojo> call, Response<RedLivePojo> response) {
                // Content is shown before parsing, so an empty data list leaves the content view
                // up with no adapter on the grid.
                customProgressLayout.showContent();
                try {

                    // A null body makes this line throw; the catch then shows the error view with
                    // a retry.
                    Log.i("response", "response form Fragment RED LIVE : " + response.body().toString());
                    if (!response.body().getData().isEmpty()) {
                        // Only the first data entry's past list is used.
                        pastArrayList = response.body().getData().get(0).getPast();
                        setgridView();

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // The retry runs the whole request again, including showLoading.
                    customProgressLayout.showError(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            getRedLive();
                        }
                    });
                }
            }

            @Override
            public void onFailure(Call<RedLivePojo> call, Throwable t) {
                Log.i("response", " XCEPTOIN THROWN RETORFIT : " + t);
                // Network or conversion failures offer the same retry path.
                customProgressLayout.showError(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        getRedLive();
                    }
                });
            }
        });


    }
}
