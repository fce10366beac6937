/*
 * Runs a search for the user's query and shows the results as four horizontal lists plus a slider
 * of Bajaate Raho banners. onViewCreated reads the user id and the saved query from default shared
 * preferences, binds views through createViews, then calls getSearchResults. getSearchResults
 * sends the request asynchronously. Its callback refills searchPojo and then either shows the
 * empty state or calls populateData, which shows or hides each section and attaches adapters.
 * Clicks on items are handed to MainActivity for playback, and clicks on banners open a web view.
 * The static self lets other code reach the latest instance, for example to call refresh.
 */
package dev.torrerix.android.redfm.main.search;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;

import dev.torrerix.android.redfm.R;
import dev.torrerix.android.redfm.base.BaseAppController;
import dev.torrerix.android.redfm.base.baseRecyclerview.RecyclerClickListener;
import dev.torrerix.android.redfm.main.MainActivity;
import dev.torrerix.android.redfm.main.other.CustomTextSliderViewBajaateRaho;
import dev.torrerix.android.redfm.main.other.FragmentWebView;
import dev.torrerix.android.redfm.utilities.CustomProgressLayout;
import dev.torrerix.android.redfm.utilities.LogUtil;
import dev.torrerix.android.redfm.utilities.PreLoadingLinearLayoutManager;
import dev.torrerix.android.redfm.webServices.RetrofitApis;
import dev.torrerix.android.redfm.webServices.SearchPojo;
import dev.torrerix.android.redfm.webServices.ServiceGenerator;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FragmentSearch extends Fragment {

    /**
     * Set in onViewCreated, so it points at whichever instance most recently created its view.
     */
    public static FragmentSearch self;

    public RecyclerView searchvideos, searchcomedy, searchbestoftoday, searchstar;
    String query;
    CustomProgressLayout customProgressLayout;

    /**
     * Only element 0 is ever read. Every adapter is given this same list object rather than a copy
     * of its contents.
     */
    public ArrayList<SearchPojo.Data> searchPojo = new ArrayList<SearchPojo.Data>();
    public SliderLayout sliderBajaate;
    public TextView tvBajaateRaho,tistar,ticomedy,tibestoftoday,tivideos;

    LinearLayout content_main;
    private String userId;
    /**
     * Slide data for the banner slider. The slider click handlers index it by the slider's current
     * position, so it must stay in the same order as the slides.
     */
    private ArrayList<SearchPojo.BajaateRaho> bajaateRahos = new ArrayList<>();


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Passing null as the parent means the layout's root params are not resolved against the
        // container. The fragment manager attaches the returned view.
        return inflater.inflate(R.layout.fragment_search, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        self = this;
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
        // Falls back to "1" for the user id and "red" for the query when the keys are absent.
        userId = sharedPreferences.getString("userid", "1");
        query = sharedPreferences.getString("query", "red");
        // Must run before getSearchResults, which calls customProgressLayout.showLoading right
        // away.
        createViews();
        getSearchResults(query);
    }
    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * A null argument repeats the query read in onViewCreated. A non-null one is searched but not
     * stored, so after refresh("rock"), a later refresh(null) searches the preference query again.
     */
    public void refresh(String newQuery) {
        if (newQuery == null)
            getSearchResults(query);
        else
            getSearchResults(newQuery);
    }

    /**
     * Every view is looked up through the activity's view hierarchy, not through the fragment's
     * own root view.
     */
    void createViews()
    {
        tistar=(TextView)getActivity().findViewById(R.id.searchtistar);
        ticomedy=(TextView)getActivity().findViewById(R.id.searchticomedy);
        tibestoftoday=(TextView)getActivity().findViewById(R.id.searchtibestoftoday);
        tivideos=(TextView)getActivity().findViewById(R.id.searchtivideos);


        sliderBajaate = getActivity().findViewById(R.id.slider_bajaate_search);
        tvBajaateRaho = getActivity().findViewById(R.id.tv_bajaate_raho);

        content_main = getActivity().findViewById(R.id.content_main);
        customProgressLayout = getActivity().findViewById(R.id.customProgressLayoutSearch);

        // Each list gets its own layout manager, because RecyclerView rejects a layout manager
        // that is already attached to another RecyclerView. All four scroll horizontally and are
        // not reversed.
        PreLoadingLinearLayoutManager starLayoutManager = new PreLoadingLinearLayoutManager(getActivity(), LinearLayout.HORIZONTAL, false);
        searchstar = getActivity().findViewById(R.id.searchstarinterviews);
        searchstar.setLayoutManager(starLayoutManager);

        PreLoadingLinearLayoutManager comedyLayoutManager = new PreLoadingLinearLayoutManager(getActivity(), LinearLayout.HORIZONTAL, false);
        searchcomedy = getActivity().findViewById(R.id.searchcomedy);
        searchcomedy.setLayoutManager(comedyLayoutManager);

        PreLoadingLinearLayoutManager bestTodayLayoutManager = new PreLoadingLinearLayoutManager(getActivity(), LinearLayout.HORIZONTAL, false);
        searchbestoftoday = getActivity().findViewById(R.id.searchbestoftoday);
        searchbestoftoday.setLayoutManager(bestTodayLayoutManager);

        PreLoadingLinearLayoutManager videosLayoutManager = new PreLoadingLinearLayoutManager(getActivity(), LinearLayout.HORIZONTAL, false);
        searchvideos = getActivity().findViewById(R.id.searchvideos);
        searchvideos.setLayoutManager(videosLayoutManager);
    }

    /**
     * The retry action casts the host to MainActivity and simulates a click on its search button.
     */
    public void showNoResults() {

        customProgressLayout.showEmpty("Uh Oh, We found nothing...", "Tip: Try another search keyword.", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainActivity) getActivity()).searchbutton.performClick();
            }
        });

    }

    /**
     * The parameter shadows the field, so searching here never changes the stored query.
     */
    private void getSearchResults(String query) {
        // Shows the spinner until one of the callbacks replaces it with content, empty or error.
        customProgressLayout.showLoading();
        RetrofitApis service = ServiceGenerator.createService(RetrofitApis.class);
        Call<SearchPojo> searchCall = service.search("search", userId, query);
        // Retrofit on Android delivers these callbacks on the main thread, so the view updates
        // inside them run on the UI thread.
        searchCall.enqueue(new Callback<SearchPojo>() {
            @Override
            public void onResponse(Call<SearchPojo> call, Response<SearchPojo> response) {

                // Content is shown first. The catch block below can still replace it with the
                // error state if reading the body fails.
                customProgressLayout.showContent();

                // Several inputs end in the catch block: a null body, an empty data list (get(0)
                // throws), a null sublist, or any exception from populateData. Each one shows the
                // error state with a retry.
                try {
                    LogUtil.i("response", "response form Fragment SearchPojo: " + response.body().toString());
                    // The field keeps its one list object, the one the current adapters were built
                    // on, emptied and filled with the new data.
                    searchPojo.clear();
                    searchPojo.addAll(response.body().getData());


                    // The empty state is chosen only when all four lists are empty. The Bajaate
                    // Raho list is not checked, so a response that has only banners still shows
                    // "found nothing".
                    if (searchPojo.get(0).getBest().isEmpty() && searchPojo.get(0).getVidos().isEmpty() && searchPojo.get(0).getStar().isEmpty() && searchPojo.get(0).getCom().isEmpty()) {
                        showNoResults();
                    } else {
                        populateData();

                    }


                } catch (Exception e) {
                    e.printStackTrace();
                    // The retry action is the same as in the empty state: it clicks MainActivity's
                    // search button.
                    customProgressLayout.showError(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ((MainActivity) getActivity()).searchbutton.performClick();
                        }
                    });

                }

            }

            @Override
            public void onFailure(Call<SearchPojo> call, Throwable t) {

                // Reached on network or conversion failure, where there is no response body to
                // read.
                customProgressLayout.showError(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ((MainActivity) getActivity()).searchbutton.performClick();
                    }
                });

                LogUtil.i("response", " XCEPTOIN THROWN RETORFIT : " + t);
            }
        });
    }


    /**
     * Handles the four sections in a fixed order: star, comedy, best of today, videos. A non-empty
     * list shows its title and list and attaches a fresh adapter. An empty one hides both, so a
     * section left over from an earlier search disappears. The banners are handled last.
     */
    public void populateData() {


          if (!searchPojo.get(0).getStar().isEmpty())
              {
                  tistar.setVisibility(View.VISIBLE);
                  searchstar.setVisibility(View.VISIBLE);
                  // The number passed here is paired with the star list, as the comedy section
                  // pairs 1 with getCom and the best-of-today section pairs 2 with getBest.
                  SearchAudioAdapter mAdapterStar = new SearchAudioAdapter(getActivity(), searchPojo, 0);
                  searchstar.setAdapter(mAdapterStar);
                  // Reads the clicked item from element 0's star list by adapter position. It
                  // passes the title, description, image and high-quality MP3 to playAudio, then
                  // switches MainActivity to fragment 0.
                  mAdapterStar.OnClickListener(new RecyclerClickListener() {
                      @Override
                      public void onClick(View view, int position) {
                          ((MainActivity) getActivity()).playAudio(searchPojo.get(0).getStar().get(position).getClipTitle(), searchPojo.get(0).getStar().get(position).getDescription(),
                                  searchPojo.get(0).getStar().get(position).getPostImage(), searchPojo.get(0).getStar().get(position).getHighMp3(), "");
                          ((MainActivity) getActivity()).launchFragment(0);
                      }

                      @Override
                      public void onClick(View view, View subView, int position) {
                          switch (view.getId()) {

                          }  }    });           }

       else
       {
           tistar.setVisibility(View.GONE);
           searchstar.setVisibility(View.GONE);
       }

        if (!searchPojo.get(0).getCom().isEmpty())
        {
            ticomedy.setVisibility(View.VISIBLE);
            searchcomedy.setVisibility(View.VISIBLE );
            // Same pattern as the star section, reading from getCom at the tapped position.
            SearchAudioAdapter mAdapterComedy = new SearchAudioAdapter(getActivity(), searchPojo, 1);
            searchcomedy.setAdapter(mAdapterComedy);
            mAdapterComedy.OnClickListener(new RecyclerClickListener() {
                @Override
                public void onClick(View view, int position) {
                    ((MainActivity) getActivity()).playAudio(searchPojo.get(0).getCom().get(position).getClipTitle(), searchPojo.get(0).getCom().get(position).getDescription(),
                            searchPojo.get(0).getCom().get(position).getPostImage(), searchPojo.get(0).getCom().get(position).getHighMp3(), "");
                    ((MainActivity) getActivity()).launchFragment(0);
                }

                @Override
                public void onClick(View view, View subView, int position) {
                    switch (view.getId()) {

                    } } });
        }
       else
        {
            ticomedy.setVisibility(View.GONE);
            searchcomedy.setVisibility(View.GONE );
        }

         if (!searchPojo.get(0).getBest().isEmpty())
         {
             tibestoftoday.setVisibility(View.VISIBLE);
             searchbestoftoday.setVisibility(View.VISIBLE );
             // Same pattern again, reading from getBest at the tapped position.
             SearchAudioAdapter mAdapterBestToday = new SearchAudioAdapter(getActivity(), searchPojo, 2);
           searchbestoftoday.setAdapter(mAdapterBestToday);
          mAdapterBestToday.OnClickListener(new RecyclerClickListener() {
          @Override
          public void onClick(View view, int position) {
          ((MainActivity) getActivity()).playAudio(searchPojo.get(0).getBest().get(position).getClipTitle(), searchPojo.get(0).getBest().get(position).getDescription(),
                  searchPojo.get(0).getBest().get(position).getPostImage(), searchPojo.get(0).getBest().get(position).getHighMp3(), "");
          ((MainActivity) getActivity()).launchFragment(0);
      }

          @Override
          public void onClick(View view, View subView, int position) {
              switch (view.getId()) {

              } } });
    }
         else
          {
         tibestoftoday.setVisibility(View.GONE);
         searchbestoftoday.setVisibility(View.GONE);
    }


        if (!searchPojo.get(0).getVidos().isEmpty())
        {
            tivideos.setVisibility(View.VISIBLE);
            searchvideos.setVisibility(View.VISIBLE);
            // The video adapter takes the whole list and no section number, since only one video
            // section exists.
            SearchAdapter mAdapterVideo = new SearchAdapter(getActivity(), searchPojo);
            searchvideos.setAdapter(mAdapterVideo);
            // Passes the item's video title and video fields to playVideo, then switches to
            // fragment 1 instead of the audio player's fragment 0.
            mAdapterVideo.OnClickListener(new RecyclerClickListener() {
                @Override
                public void onClick(View view, int position) {

                    ((MainActivity) getActivity()).playVideo(searchPojo.get(0).getVidos().get(position).getVideotitle(), searchPojo.get(0).getVidos().get(position).getVideotitle(),
                       searchPojo.get(0).getVidos().get(position).getVideo(), searchPojo.get(0).getVidos().get(position).getVideo(), "");
                     ((MainActivity) getActivity()).launchFragment(1);
                }

                @Override
                public void onClick(View view, View subView, int position) {
                    switch (view.getId()) {

                   }
                }
            });
        }
        else
        {
            tivideos.setVisibility(View.GONE);
            searchvideos.setVisibility(View.GONE);
        }

        // Empties the list of the previous response and fills it with the one in the new response.
        bajaateRahos.clear();
        bajaateRahos.addAll(searchPojo.get(0).getBajaateRaho());

        // Hides the heading and the slider together, so a search without banners leaves no empty
        // carousel.
        if (bajaateRahos.isEmpty()) {
            tvBajaateRaho.setVisibility(View.GONE);
            sliderBajaate.setVisibility(View.GONE);
        } else {
            tvBajaateRaho.setVisibility(View.VISIBLE);
            sliderBajaate.setVisibility(View.VISIBLE);
            initSliderBajaateRaho();
        }
    }

    /**
     * Rebuilds the slider from bajaateRahos. Call it only after the list has been refilled,
     * because the click handlers read the list by the slider's position when the user taps.
     */
    public void initSliderBajaateRaho() {

        if (bajaateRahos.size() > 0) {
            // slides from an earlier search would no longer match bajaateRahos
            sliderBajaate.removeAllSliders();
            for (int i = 0; i < bajaateRahos.size(); i++) {
                // The view's own click listener and the slider click listener below do the same
                // thing. Both look the item up by the slider's current position, not by the loop
                // index i, then open FragmentWebView with the item's URL under the key "url" in
                // MainActivity's fl_other_container.
                CustomTextSliderViewBajaateRaho textSliderView = new CustomTextSliderViewBajaateRaho(getActivity(), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        int currentPosition = sliderBajaate.getCurrentPosition();
                        // Only the list and the element are null-checked. The position is used as
                        // it comes from the slider.
                        if (bajaateRahos == null || bajaateRahos.get(currentPosition) == null) {
                            return;
                        }

                        String url = bajaateRahos.get(currentPosition).getUrl();
                        Bundle bundle = new Bundle();
                        bundle.putString("url", url);
                        FragmentWebView fragmentWebView = new FragmentWebView();
                        fragmentWebView.setArguments(bundle);
                        MainActivity.self.replaceFragment(fragmentWebView, R.id.fl_other_container);
                    }
                });
                // The image address is BaseAppController.Image_Link followed by the item's picture
                // name. The title becomes the caption.
                textSliderView.image(BaseAppController.Image_Link + bajaateRahos.get(i).getPicture())
                        .setScaleType(BaseSliderView.ScaleType.Fit)
                        .description(bajaateRahos.get(i).getTitle())
                        .setOnSliderClickListener(new BaseSliderView.OnSliderClickListener() {
                            @Override
                            public void onSliderClick(BaseSliderView slider) {

                                int currentPosition = sliderBajaate.getCurrentPosition();
                                if (bajaateRahos == null || bajaateRahos.get(currentPosition) == null) {
                                    return;
                                }


                                String url = bajaateRahos.get(currentPosition).getUrl();
                                Bundle bundle = new Bundle();
                                bundle.putString("url", url);
                                FragmentWebView fragmentWebView = new FragmentWebView();
                                fragmentWebView.setArguments(bundle);
                                MainActivity.self.replaceFragment(fragmentWebView, R.id.fl_other_container);
                            }
                        });

                sliderBajaate.addSlider(textSliderView);
            }

            sliderBajaate.setPresetTransformer(SliderLayout.Transformer.Background2Foreground);
            sliderBajaate.setPresetIndicator(SliderLayout.PresetIndicators.Left_Bottom);

            // Sets the auto-advance interval in milliseconds. A single banner waits 50000 ms, so
            // it barely cycles. Three banners would change every 4000 ms.
            if (bajaateRahos.size() <= 1) {
                sliderBajaate.setDuration(50000);
            } else {
                sliderBajaate.setDuration(4000);
            }
        }
    }

}
