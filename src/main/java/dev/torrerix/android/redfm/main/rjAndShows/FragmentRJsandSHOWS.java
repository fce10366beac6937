/*
 * Lists shows in a two-column grid inside MainActivity. onCreate creates an adapter over an empty
 * list, so the RecyclerView has one from the start. onViewCreated binds the views, reads the user
 * id from default shared preferences and calls getShows. getShows fetches shows over Retrofit. On
 * a non-empty result it installs a fresh adapter on the new list; otherwise it shows a not-found
 * message. refresh repeats the fetch, and tapping a show image opens RjsShowDetailsActivity with
 * that show and logs a Firebase Analytics event.
 */
package dev.torrerix.android.redfm.main.rjAndShows;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Rect;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import dev.torrerix.android.redfm.R;
import dev.torrerix.android.redfm.main.MainActivity;
import dev.torrerix.android.redfm.signUpAndIn.SignInPreferences;
import dev.torrerix.android.redfm.utilities.CustomProgressLayout;
import dev.torrerix.android.redfm.utilities.LogUtil;
import dev.torrerix.android.redfm.webServices.RetrofitApis;
import dev.torrerix.android.redfm.webServices.RjAndShowPojo;
import dev.torrerix.android.redfm.webServices.ServiceGenerator;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FragmentRJsandSHOWS extends Fragment implements RJsShowsActorItemListAdapter.RjsShowItemClickListener {

    private MainActivity activity;
    private RecyclerView rjsShowRecyclerView;
    private TextView rjsAndShowTitleTextView, rjsAndShowNotFoundTextView;
    private String userId;
    private RJsShowsActorItemListAdapter adapter;


    /**
     * Replaced by the response list on each fetch; the adapter made in onCreate keeps the original
     * empty list.
     */
    public ArrayList<RjAndShowPojo.Data> rjAndShowPojo = new ArrayList<>();
    /**
     * Points to the latest instance whose view was created, giving other code a static way to call
     * refresh.
     */
    public static FragmentRJsandSHOWS self;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be a MainActivity; any other host makes this cast throw
        // ClassCastException.
        activity = (MainActivity) context;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        adapter = new RJsShowsActorItemListAdapter(activity, rjAndShowPojo);
    }

    @Override
    public void onStart() {
        super.onStart();
        // The screen is reported only when the shared analytics instance exists and the fragment
        // is attached.
        if (MainActivity.firebaseAnalytics != null && activity != null) {
            MainActivity.firebaseAnalytics.setCurrentScreen(activity, getString(R.string.google_analytic_rjs_show_screen), null);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so the container's layout params are not applied to the root
        // view.
        return inflater.inflate(R.layout.fragment_rj_shows, null);
    }

    CustomProgressLayout customProgressLayout;

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        self = this;
        SharedPreferences myPrefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
        // Falls back to "1" when no "userid" is stored. This reads default preferences, while the
        // bottom sheet reads SignInPreferences.
        userId = myPrefs.getString("userid", "1");
        customProgressLayout = view.findViewById(R.id.customProgressLayoutRj);
        rjsShowRecyclerView = view.findViewById(R.id.rv_rjs_show);
        rjsAndShowTitleTextView = view.findViewById(R.id.tv_rjs_and_show_title);
        rjsAndShowNotFoundTextView = view.findViewById(R.id.tv_no_rjs_found);
        rjsShowRecyclerView.setLayoutManager(new GridLayoutManager(activity, 2));
        // The spacing is 0 dp, so every offset GridSpacingItemDecoration computes is 0 and it adds
        // no gap.
        rjsShowRecyclerView.addItemDecoration(new GridSpacingItemDecoration(2, dpToPx(0), true));
        rjsShowRecyclerView.setAdapter(adapter);
        // Registers this fragment on the first adapter. getShows registers it again on each
        // adapter it creates.
        adapter.setRjsShowItemClickListener(this);
        getShows();
    }

    /**
     * Public hook that runs the same request again, for example through self.
     */
    public void refresh() {
        getShows();
    }

    /**
     * Splits a spacing value across columns so that every column gets the same total horizontal
     * inset.
     */
    public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {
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
            // Gives the adapter position and the column within its row; for example, position 5
            // with 2 columns is column 1.
            int position = parent.getChildAdapterPosition(view); // item position
            int column = position % spanCount; // item column

            if (includeEdge) {
                // With edges, the outer sides get full spacing and inner gaps share it. For
                // spanCount 2 and spacing 10, column 0 gets left 10 and right 5, and column 1 gets
                // left 5 and right 10, so the inner gap is 5 + 5 = 10.
                outRect.left = spacing - column * spacing / spanCount; // spacing - column * ((1f / spanCount) * spacing)
                outRect.right = (column + 1) * spacing / spanCount; // (column + 1) * ((1f / spanCount) * spacing)

                // Only the first row gets top spacing, while every row gets bottom spacing, so
                // vertical gaps also equal spacing.
                if (position < spanCount) { // top edge
                    outRect.top = spacing;
                }
                outRect.bottom = spacing; // item bottom
            } else {
                // Without edges, the same example gives column 0 left 0 and right 5, and column 1
                // left 5 and right 0; rows after the first get top spacing only.
                outRect.left = column * spacing / spanCount; // column * ((1f / spanCount) * spacing)
                outRect.right = spacing - (column + 1) * spacing / spanCount; // spacing - (column + 1) * ((1f / spanCount) * spacing)
                if (position >= spanCount) {
                    outRect.top = spacing; // item top
                }
            }
        }
    }

    private int dpToPx(int dp) {
        Resources r = getActivity().getResources();
        // applyDimension multiplies dp by the display density and the result is rounded to the
        // nearest pixel; for example, 8 dp at density 2.0 gives 16 px.
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, r.getDisplayMetrics()));
    }

    private void getShows() {

        // Null-checked because refresh may call this before onViewCreated has found the progress
        // layout.
        if (customProgressLayout != null)
            customProgressLayout.showLoading();
        // userId must already be set; onViewCreated sets it before its first call here.
        Call<RjAndShowPojo> call = ServiceGenerator.createService(RetrofitApis.class).getRjShows("shows", userId);
        call.enqueue(new Callback<RjAndShowPojo>() {
            @Override
            public void onResponse(Call<RjAndShowPojo> call, Response<RjAndShowPojo> response) {
                if (customProgressLayout != null)
                    customProgressLayout.showContent();
                if (response != null)
                    try {
                        // A null body throws here, and the catch shows the error view with a
                        // retry.
                        rjAndShowPojo = response.body().getData();
                        if (rjAndShowPojo != null && !rjAndShowPojo.isEmpty()) {
                            // A new adapter is built on the fetched list and the click listener is
                            // set again, because each adapter holds its own listener.
                            adapter = new RJsShowsActorItemListAdapter(activity, rjAndShowPojo);
                            rjsShowRecyclerView.setAdapter(adapter);
                            adapter.setRjsShowItemClickListener(FragmentRJsandSHOWS.this);
                            rjsShowRecyclerView.setVisibility(View.VISIBLE);
                            rjsAndShowTitleTextView.setVisibility(View.VISIBLE);
                            rjsAndShowNotFoundTextView.setVisibility(View.GONE);
                        } else {
                            // A null or empty list hides the grid and the title and shows the
                            // not-found message.
                            rjsShowRecyclerView.setVisibility(View.GONE);
                            rjsAndShowTitleTextView.setVisibility(View.GONE);
                            rjsAndShowNotFoundTextView.setVisibility(View.VISIBLE);
                        }
                    } catch (Exception e) {
                        LogUtil.i("response", "Error : " + e.getMessage());
                        if (customProgressLayout != null)
                            customProgressLayout.showError(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    getShows();
                                }
                            });
                    }
            }

            @Override
            public void onFailure(Call<RjAndShowPojo> call, Throwable t) {
                if (customProgressLayout != null)
                    customProgressLayout.showError(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            getShows();
                        }
                    });
                LogUtil.i("response", " XCEPTOIN THROWN RETORFIT : " + t);
            }
        });
    }

    @Override
    public void onItemClick(View view, int position, List<RjAndShowPojo.Data> data) {
        // Only taps on the show image act; any other view passed in by the adapter is ignored.
        if (view.getId() == R.id.iv_rjs_shows) {
            RjAndShowPojo.Data show = data.get(position);
            if (show != null) {
                Intent intent = RjsShowDetailsActivity.getStartIntent(getActivity());
                // The whole show object is passed under "Data" for the details screen.
                intent.putExtra("Data", show);
                startActivity(intent);
            }
            // Analytics errors are caught and ignored, after the details activity has already been
            // started. The category logged is the show name.
            try {
                if (MainActivity.firebaseAnalytics != null && activity != null) {
                    Bundle bundle = new Bundle();
                    bundle.putString(getString(R.string.google_analytic_city), SignInPreferences.getSelectedCity(activity));
                    bundle.putString(getString(R.string.google_analytic_event), getString(R.string.google_analytic_rjs_show));
                    bundle.putString(getString(R.string.google_analytic_category), show.getShowname());
                    MainActivity.firebaseAnalytics.logEvent("RedFM_Mobileapp", bundle);
                }
            } catch (Exception e) {
            }
        }
    }
}
