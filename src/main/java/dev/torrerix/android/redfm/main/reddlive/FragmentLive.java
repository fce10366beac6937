/*
 * Builds the live-events screen: one current-event card plus horizontal lists of past and upcoming
 * events, all from a single Retrofit request made for the signed-in user. Calls follow the
 * lifecycle order. onAttach stores the host as activity, onCreateView finds the views and gives
 * both lists layout managers, and onViewCreated reads the image base address and the user id
 * before calling getRedLive. A response is stored in redLivePojos and drawn by populateData, while
 * a failure or any exception shows an error view whose retry fetches again. Tapping the current
 * event's image opens booking, and "view all" opens a bottom sheet of past events.
 */
package dev.torrerix.android.redfm.main.reddlive;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import dev.torrerix.android.redfm.R;
import dev.torrerix.android.redfm.base.BaseCallBackManager;
import dev.torrerix.android.redfm.main.MainActivity;
import dev.torrerix.android.redfm.main.other.FragmentBookTicket;
import dev.torrerix.android.redfm.signUpAndIn.SignInPreferences;
import dev.torrerix.android.redfm.utilities.CustomProgressLayout;
import dev.torrerix.android.redfm.utilities.LogUtil;
import dev.torrerix.android.redfm.webServices.RedLivePojo;
import dev.torrerix.android.redfm.webServices.RetrofitApis;
import dev.torrerix.android.redfm.webServices.ServiceGenerator;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FragmentLive extends Fragment  implements View.OnClickListener {
    /**
     * Filled in onViewCreated from the base_url_images string. Only the current event's image uses
     * it; the two adapters build their addresses from BaseAppController.Image_Link.
     */
    private String IMAGE_LINK ; //to store the images base url
    private FrameLayout nocurrentevent; // to display message when the current event is not there
    private CustomProgressLayout customProgressLayout;

    /**
     * Set only after the response body has been logged, so a null body never reaches it.
     */
    private RedLivePojo redLivePojos;
    private TextView eventartist, eventstartdate, eventstarttime, eventtile,pasteventtitle,upcomintitle;
    private ImageView eventImageView,iv_eventdate,iv_eventtime;
    private RecyclerView upcoming, pastevent;
    /**
     * Set in onAttach, which runs before onCreateView, so initializeViews and the adapters can
     * rely on it; the cast fails if the host is not a MainActivity.
     */
    private MainActivity activity;
    private String userId;
    private TextView tvViewAllPastEvent;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to container
        // itself.
        View view = inflater.inflate(R.layout.fragment_live, container, false);
        initializeViews(view);
        return view;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Both values are read once per view and reused by every later getRedLive and populateData
        // call, including retries and refresh.
        IMAGE_LINK = getString(R.string.base_url_images);
        userId= SignInPreferences.getUserId(activity);

        getRedLive();
    }

    /**
     * Repeats the request with the userId read at view creation. It relies on the views found by
     * initializeViews, so it must not run before onCreateView.
     */
    public void refresh () {
        getRedLive();
    }

    private void initializeViews (View view) {
        customProgressLayout = (CustomProgressLayout) view.findViewById(R.id.customProgressLayoutLive);
        tvViewAllPastEvent = (TextView) view.findViewById(R.id.tv_viewAllPastEvent);
        eventartist = (TextView) view.findViewById(R.id.eventartist);
        eventstartdate = (TextView) view.findViewById(R.id.eventdate);
        eventstarttime = (TextView) view.findViewById(R.id.eventtime);
        eventtile = (TextView) view.findViewById(R.id.eventitle);
        eventImageView = (ImageView) view.findViewById(R.id.eventimage);
        pasteventtitle=(TextView) view.findViewById(R.id.titlepastevents);
        upcomintitle=(TextView)view.findViewById(R.id.titleupcomingevent);
        nocurrentevent = (FrameLayout) view.findViewById(R.id.nocurrenteventview);
        iv_eventdate=(ImageView) view.findViewById(R.id.iv_eventdate);
        iv_eventtime=(ImageView) view.findViewById(R.id.iv_eventtime);
        upcoming = (RecyclerView) view.findViewById(R.id.rv_upcoming_events);
        pastevent = (RecyclerView) view.findViewById(R.id.rv_pastevents);
        // Each RecyclerView needs its own layout manager instance; both scroll horizontally and
        // are not reversed.
        RecyclerView.LayoutManager upcomingLayoutManager = new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false);
        upcoming.setLayoutManager(upcomingLayoutManager);
        RecyclerView.LayoutManager pastLayoutManager = new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false);
        pastevent.setLayoutManager(pastLayoutManager);
        // The fragment itself is the listener, and onClick tells views apart by identity.
        tvViewAllPastEvent.setOnClickListener(this);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = (MainActivity) context;
    }
    private void getRedLive() {
        // The null checks on customProgressLayout cover a layout without the
        // customProgressLayoutLive view, since findViewById then returns null.
        if (customProgressLayout != null) customProgressLayout.showLoading();
        // A new service and a new Call are made on every fetch, so retries never reuse a Call that
        // has already run.
        RetrofitApis apiService = ServiceGenerator.createService(RetrofitApis.class);
        final Call<RedLivePojo> redLiveCall = apiService.getRedLive("redLive",userId);

        // enqueue returns at once, and Retrofit on Android delivers both callbacks on the main
        // thread, so they may touch views directly.
        redLiveCall.enqueue(new Callback<RedLivePojo>() {
            @Override
            public void onResponse(Call<RedLivePojo> call, Response<RedLivePojo> response) {
                // Content is shown before the body is checked, so a bad body replaces it with the
                // error view a moment later.
                if (customProgressLayout != null) customProgressLayout.showContent();

                    try {
                        // For an unsuccessful HTTP status the body is null, so toString throws
                        // here and the catch below shows the error view. Exceptions from
                        // populateData, such as one caused by a null past, upcoming or current
                        // list, land in the same catch.
                        LogUtil.i("response", "response form Fragment RED LIVE : "+response.body().toString());
                        redLivePojos=response.body();
                        populateData();
                    }catch (Exception e){
                        e.printStackTrace();
                        if (customProgressLayout != null)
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
                // Reached for network errors and for bodies that cannot be converted to
                // RedLivePojo.
                LogUtil.i("response", " XCEPTOIN THROWN RETORFIT : "+t);
                if (customProgressLayout != null)
                    customProgressLayout.showError(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            getRedLive();
                        }
                    });
            }
        });
    }

    public void populateData() {
        // The guard stops on a missing body, a null or empty data list, or a null first element.
        // For example, an empty data array gives size 0 and shows the error view with retry
        // instead of any section.
        if (redLivePojos == null || redLivePojos.getData() == null || redLivePojos.getData().size() == 0 ||redLivePojos.getData().get(0)==null) {
            customProgressLayout.showError(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getRedLive();
                }
            });
            return;
        }
        // Only the first Data element is used; any further elements are ignored.
        final ArrayList<RedLivePojo.Data> data = redLivePojos.getData();
        // Each section is drawn only when its list is non-empty; an empty list hides both the list
        // and its title.
        if (data.get(0).getPast().size() > 0) {
            // A new adapter is attached on every load, replacing the previous list contents.
            pastevent.setAdapter(new AdapterRecyclerViewListen(activity, data.get(0).getPast()));
        } else{
            pastevent.setVisibility(View.GONE);
            pasteventtitle.setVisibility(View.GONE);
        }

        if (data.get(0).getUpcoming().size() > 0) {
            upcoming.setAdapter(new AdapterRecyclerViewListenupcoming(activity, data.get(0).getUpcoming()));
        }else {
            upcoming.setVisibility(View.GONE);
            upcomintitle.setVisibility(View.GONE);
        }
        // Only the first current event is shown, even if the list holds more.
        if (data.get(0).getCurrent().size()>0){
            // The list is captured as final so that the click listener below reads the same event
            // later.
            final ArrayList<RedLivePojo.Current> currentArrayList = data.get(0).getCurrent();
            eventtile.setText(currentArrayList.get(0).getTitle());
            eventartist.setText(currentArrayList.get(0).getArtists());
            eventstartdate.setText(currentArrayList.get(0).getStartdate());
            eventstarttime.setText(currentArrayList.get(0).getStarttime());
            Picasso.with(activity).load(IMAGE_LINK + currentArrayList.get(0).getImage())
                    .fit()
                    .into(eventImageView); //load image
            //show all the data..
            eventtile.setVisibility(View.VISIBLE);
            eventartist.setVisibility(View.VISIBLE);
            eventstartdate.setVisibility(View.VISIBLE);
            eventstarttime.setVisibility(View.VISIBLE);
            eventImageView.setVisibility(View.VISIBLE);
            // While an event is shown, the date icon is visible but the time icon stays hidden.
            iv_eventtime.setVisibility(View.GONE);
            iv_eventdate.setVisibility(View.VISIBLE);
            // nocurrentevent is hidden so its message does not cover the event card.
            nocurrentevent.setVisibility(View.GONE);
            // Same 13-entry order as the upcoming list, but the image address is built with
            // IMAGE_LINK.
            eventImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundleLive;
                    ArrayList<String> bookTicketList = new ArrayList<>();
                    bookTicketList.add(currentArrayList.get(0).getDescription());
                    bookTicketList.add(currentArrayList.get(0).getArtists());
                    bookTicketList.add(currentArrayList.get(0).getStarttime());
                    bookTicketList.add(currentArrayList.get(0).getEndtime());
                    bookTicketList.add("with - "+currentArrayList.get(0).getArtists());
                    bookTicketList.add(IMAGE_LINK + currentArrayList.get(0).getImage());
                    bookTicketList.add(currentArrayList.get(0).getEnddate());

                    bookTicketList.add(currentArrayList.get(0).getTitle());

                    bookTicketList.add(currentArrayList.get(0).getFstartdate());
                    bookTicketList.add(currentArrayList.get(0).getStarttime());
                    bookTicketList.add(currentArrayList.get(0).getVenueAddress());
                    bookTicketList.add(currentArrayList.get(0).getBookLabel());
                    bookTicketList.add(currentArrayList.get(0).getBook_link());

                    bundleLive = new Bundle();
                    bundleLive.putStringArrayList("bookTicketList", bookTicketList);
                    FragmentBookTicket fragmentBookTicket = new FragmentBookTicket();
                    fragmentBookTicket.setArguments(bundleLive);
                    MainActivity.self.replaceFragment(fragmentBookTicket,R.id.fl_other_container);
                }
            });
        }else {
            // With no current event, every current-event view is hidden and nocurrentevent shown.
            eventtile.setVisibility(View.GONE);
            eventartist.setVisibility(View.GONE);
            eventstartdate.setVisibility(View.GONE);
            eventstarttime.setVisibility(View.GONE);
            eventImageView.setVisibility(View.GONE);
            nocurrentevent.setVisibility(View.VISIBLE);
            iv_eventtime.setVisibility(View.GONE);
            iv_eventdate.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // Only tvViewAllPastEvent is registered with this listener, so this check matches every
        // click it gets.
        if(v == tvViewAllPastEvent) {
            PastGridBottomsheetFragment fragment = new PastGridBottomsheetFragment();
            fragment.setBaseCallBackManager(new BaseCallBackManager() {
                @Override
                public void onCallback(View object, int index, Object additionalData) {

                }
            });
            Bundle bundle = new Bundle();
            // The sheet's heading is passed under the key "title".
            bundle.putString("title","Past Events");
            fragment.setArguments(bundle);
            // The child fragment manager ties the sheet to this fragment's lifecycle; the tag is
            // null because the new fragment has not been added yet.
            fragment.show(getChildFragmentManager(),fragment.getTag());
        }
    }
}
