/*
 * Shows a full-height bottom sheet that lists one category's clips in a grid and loads more pages
 * from a web service as the user scrolls to the end. A factory method stores the category id,
 * title and type as arguments, and setupDialog reads them and builds the grid. When the id matches
 * the holder singleton's current listen category, setupDialog reuses the holder's clip list and
 * page count and listens for play events to highlight the playing track. Each successful page is
 * appended to the clips list that the adapter reads, and for the current category it is also added
 * to the player's playlist while the holder's page count moves forward. Tapping a clip dismisses
 * the sheet and passes the position and paging state to the callback manager, which must be set
 * through setBaseCallBackManager or taps do nothing.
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
import android.widget.Toast;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.app.ActivityCompat;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import dev.torrerix.android.redfm.R;
import dev.torrerix.android.redfm.base.BaseCallBackManager;
import dev.torrerix.android.redfm.main.MainActivity;
import dev.torrerix.android.redfm.signUpAndIn.SignInPreferences;
import dev.torrerix.android.redfm.utilities.AudioSongInfoHolder;
import dev.torrerix.android.redfm.utilities.CustomProgressLayout;
import dev.torrerix.android.redfm.utilities.LogUtil;
import dev.torrerix.android.redfm.webServices.ExploreAudioPojo;
import dev.torrerix.android.redfm.webServices.ForYouListenPojo;
import dev.torrerix.android.redfm.webServices.ListenDataPojo;
import dev.torrerix.android.redfm.webServices.RetrofitApis;
import dev.torrerix.android.redfm.webServices.ServiceGenerator;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;

import rana.jatin.androiddevessentials.RxEventBus.RxBus;
import rana.jatin.androiddevessentials.mediaPlayers.exo.ExoPlayerManager;
import rana.jatin.androiddevessentials.mediaPlayers.exo.Playlist;
import rana.jatin.androiddevessentials.mediaPlayers.exo.models.AudioServiceAction;
import rana.jatin.androiddevessentials.mediaPlayers.exo.models.AudioServiceEvent;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ListenGridBottomSheetFragment extends BottomSheetDialogFragment implements View.OnClickListener {

    private final String TAG = "Red_FM_ListenViewAll";
    /**
     * Receives grid item taps; while it is null, taps are ignored and the sheet stays open.
     */
    private BaseCallBackManager baseCallBackManager;
    /**
     * Set in onCreateDialog and used by the item tap handler to dismiss the sheet.
     */
    private BottomSheetDialog dialog;
    private CustomProgressLayout customProgressLayout;
    /**
     * The list the adapter displays. For the current category this field is replaced in
     * setupDialog by the list the holder returns, before the adapter is built.
     */
    private ArrayList<ListenDataPojo.ListenClip> clips = new ArrayList<>();
    private String categoryId;
    private String categoryTitle;
    /**
     * Read from arguments. A value of 1 makes getListen use the listenData method and any other
     * value uses originalsData. The two-argument factory stores no type, so Bundle.getInt returns
     * 0 here.
     */
    private int categoryType;
    private String userId;
    private GridView gridView;
    private ListenGridAdapter listenGridAdapter;
    /**
     * The page to request, starting at 1. For the current category it is read again from the
     * holder before each request, because there the holder's count moves forward instead of this
     * field.
     */
    private int mPage = 1;
    /**
     * The grid's item count when the last page was requested. The scroll listener only requests
     * again once the grid has grown past it, so one end-of-grid position starts one request. The
     * starting value of -1 lets the first check pass even when there are 0 items.
     */
    private int totalCount = -1;
    /**
     * Cleared for good once the server reports no data, which stops all further paging for this
     * sheet.
     */
    private boolean dataAvailable = true;
    private boolean isCurrentCategory;

    public ListenGridBottomSheetFragment() {
    }

    /**
     * Stores no CATEGORY_TYPE, so the sheet reads type 0 and getListen requests originalsData.
     */
    public static ListenGridBottomSheetFragment getFragmentInstance(String id, String title){
        ListenGridBottomSheetFragment instance = new ListenGridBottomSheetFragment();
        Bundle args = new Bundle();
        LogUtil.d("Red_FM_ListenViewAll","Cat id selected = "+id+", title = "+title);
        args.putString("LISTEN_CATEGORY_ID",id);
        args.putString("LISTEN_CATEGORY_TITLE",title);
        instance.setArguments(args);
        return instance;
    }

    /**
     * Same as the two-argument factory, but the type is stored, so type 1 selects listenData.
     */
    public static ListenGridBottomSheetFragment getFragmentInstance(String id, String title, int type){
        ListenGridBottomSheetFragment instance = new ListenGridBottomSheetFragment();
        Bundle args = new Bundle();
        LogUtil.d("Red_FM_ListenViewAll","Cat id selected = "+id+", title = "+title);
        args.putString("LISTEN_CATEGORY_ID",id);
        args.putString("LISTEN_CATEGORY_TITLE",title);
        args.putInt("CATEGORY_TYPE",type);
        instance.setArguments(args);
        return instance;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // BottomSheetDialogFragment's super implementation returns a BottomSheetDialog, which
        // makes this cast hold.
        dialog = (BottomSheetDialog) super.onCreateDialog(savedInstanceState);
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                BottomSheetDialog d = (BottomSheetDialog) dialog;
                // The behavior is looked up on show, when the sheet's container with the
                // design_bottom_sheet id is attached and can be found.
                FrameLayout bottomSheet = d.findViewById(R.id.design_bottom_sheet);
                BottomSheetBehavior bottomSheetBehavior = BottomSheetBehavior.from(bottomSheet);
                bottomSheetBehavior.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
                    @Override
                    public void onStateChanged(View bottomSheet, int newState) {
                        // If the sheet is swiped fully away, the dialog is dismissed so the
                        // fragment does not stay open behind a hidden sheet.
                        if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                            dialog.dismiss();
                        }
                        // Dragging is not allowed; snap back to the expanded state
                        if (newState == BottomSheetBehavior.STATE_DRAGGING) {
                            bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                        }
                    }

                    @Override
                    public void onSlide(View bottomSheet, float slideOffset) {
                    }
                });
            }
        });
        return dialog;
    }

    @Override
    public void setupDialog(Dialog dialog, int style) {
        // The content view's parent is the sheet's container inside a CoordinatorLayout, which is
        // why its layout params can be cast to CoordinatorLayout params below and their height set
        // to MATCH_PARENT so the sheet fills the screen.
        View contentView = View.inflate(getContext(), R.layout.include_grid_view, null);
        dialog.setContentView(contentView);
        CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams)
                ((View) contentView.getParent()).getLayoutParams();
        CoordinatorLayout.Behavior behavior = layoutParams.getBehavior();
        ((View) contentView.getParent()).setBackgroundColor(ActivityCompat.getColor(getContext(), android.R.color.transparent));
        ((CoordinatorLayout.LayoutParams) ((View) contentView.getParent()).getLayoutParams()).height = ViewGroup.LayoutParams.MATCH_PARENT;
        customProgressLayout = dialog.findViewById(R.id.customProgressLayout);
        gridView = dialog.findViewById(R.id.gridview_photo);
        TextView title = dialog.findViewById(R.id.tv_title);
        ImageView back = dialog.findViewById(R.id.iv_back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // The arguments must come from a factory method, and the category id must be non-null
        // because equals is called on it below.
        Bundle bundle = getArguments();
        categoryId = bundle.getString("LISTEN_CATEGORY_ID");
        categoryTitle = bundle.getString("LISTEN_CATEGORY_TITLE");
        categoryType = bundle.getInt("CATEGORY_TYPE");
        title.setText(categoryTitle);
        userId = SignInPreferences.getUserId(getActivity());
        // The current category reuses the holder's page count and clips, so the sheet continues
        // from where that list stopped instead of starting again at page 1.
        if (categoryId.equals(AudioSongInfoHolder.getInstance().getCurrentListenCategoryId())) {
            isCurrentCategory = true;
            mPage = AudioSongInfoHolder.getInstance().getPageCount();
            clips = AudioSongInfoHolder.getInstance().getListenClips();
            // Subscribes with tag 0. The cast assumes every event on this subscription is an
            // AudioServiceEvent. On PLAY the adapter is told the player's current track id, which
            // moves the highlight as tracks change.
            RxBus.getInstance().subscribe(0, this, new Consumer<Object>() {
                @Override
                public void accept(Object o) throws Exception {
                    AudioServiceEvent currState = (AudioServiceEvent) o;
                    if (currState.getAction() == AudioServiceAction.PLAY) {
                        listenGridAdapter.setPlayingTrack(ExoPlayerManager.getInstance().getCurrentTrackId());
                    }
                }
            });
        }
        // The adapter is built before the scroll listener is attached, because the first onScroll
        // can already start a request whose response calls notifyDataSetChanged on it.
        setgridView();
        gridView.setOnScrollListener(new AbsListView.OnScrollListener() {
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            // Example: with 20 items and the last one visible, 20 > totalCount starts a request
            // and totalCount becomes 20. Later scrolls at 20 items start nothing until the page
            // arrives and the grid reaches 40. With an empty grid, 0 + 0 >= 0 and 0 > -1, so page
            // one is requested as soon as the grid is first laid out.
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (dataAvailable) {
                    // Load the next page once the end of the grid is reached
                    if ((firstVisibleItem + visibleItemCount >= totalItemCount) && (totalItemCount > totalCount)) {
                        // MainActivity decides which group the id belongs to. For-you ids are
                        // loaded by getForYou, and every other id is loaded by getListen.
                        if (((MainActivity) getActivity()).isListenCategory(categoryId)) {
                            getListen();
                        }else if (((MainActivity) getActivity()).isForYouListenCategory(categoryId)){
                            getForYou();
                        }else {
                            getListen();
                        }
                        // Recorded as soon as the request is queued, not when it answers, so
                        // scroll events during the request do not repeat it.
                        totalCount = totalItemCount;
                    }
                }
            }
        });
    }


    public void setBaseCallBackManager(BaseCallBackManager baseCallBackManager) {
        this.baseCallBackManager = baseCallBackManager;
    }

    public void setgridView() {
        // The playing track id is passed only for the current category, so no clip is highlighted
        // in other categories.
        listenGridAdapter = new ListenGridAdapter(getActivity(), clips, isCurrentCategory ? ExoPlayerManager.getInstance().getCurrentTrackId() : "");
        gridView.setAdapter(listenGridAdapter);

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                if (baseCallBackManager == null) {
                    return;
                }
                // The bundle sent with the tap holds the page counter, the category id and title,
                // and the whole clips list, next to the tapped view and position.
                dialog.dismiss();
                Bundle bundle = new Bundle();
                bundle.putInt("PAGE_COUNT", mPage);
                bundle.putString("LISTEN_CATEGORY_ID",categoryId);
                bundle.putString("LISTEN_CATEGORY_TITLE",categoryTitle);
                bundle.putSerializable("LISTEN_CATEGORY_CLIPS", clips);
               baseCallBackManager.onCallback(v, position,bundle);
            }
        });

    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Picks the service method from categoryType, requests page mPage of this category, and on
     * success appends the clips and moves the page count forward. On any failure it shows a retry
     * view.
     */
    private void getListen(){
        String method;
        if (categoryType == 1){
            method = "listenData";
        }else {
            method = "originalsData";
        }
        // For the current category the holder's count decides the page, because after each success
        // the holder is moved forward and mPage is not.
        if (isCurrentCategory) mPage = AudioSongInfoHolder.getInstance().getPageCount();
        LogUtil.d(TAG, "Request ::" + "\nmethod = " + method + "\nuserid = " + userId
                + "\nsection = " + categoryId + "\npage = " + mPage);
        // The page number is sent as a string here. Retrofit's enqueue runs the callbacks on the
        // Android main thread, so views and the adapter can be changed directly.
        Call<ListenDataPojo> requestCall = ServiceGenerator.
                createService(RetrofitApis.class).getListenDataAll(method, userId, categoryId, String.valueOf(mPage));
        requestCall.enqueue(new Callback<ListenDataPojo>() {
            @Override
            public void onResponse(Call<ListenDataPojo> call, Response<ListenDataPojo> response) {
                // Runs for every HTTP response. A non-2xx response has a null body, so getSuccess
                // throws and the catch below shows the retry view.
                customProgressLayout.showContent();
                ListenDataPojo dataPojo = response.body();
                LogUtil.d(TAG, "Bottom sheet mp3 url :-" + dataPojo);
                try {
                    // Success is the string "1", matched without regard to case. Only the first
                    // data element's clips are used.
                    if (dataPojo.getSuccess().equalsIgnoreCase("1")) {
                        LogUtil.d(TAG, "Response :: Success :: Received data");
                        if (isCurrentCategory) {
                            // A holder page count of 1 means this is the first page of a fresh
                            // list. Clearing first keeps old clips from staying in front of it.
                            // The refilled grid may not grow, so the scroll guard starts over.
                            if (AudioSongInfoHolder.getInstance().getPageCount() == 1) {
                                clips.clear();
                                totalCount = -1;
                            }
                            clips.addAll(dataPojo.getData()[0].getClips());
                            updateMoreClips(dataPojo.getData()[0].getClips(), categoryTitle);
                            // Example: after page 3 arrives the holder is set to 4, and the next
                            // request reads 4 from it at the top of this method.
                            AudioSongInfoHolder.getInstance().setPageCount(mPage + 1);
                        }else {
                            clips.addAll(dataPojo.getData()[0].getClips());
                            // Other categories keep their own counter in the fragment.
                            mPage++;
                        }
                        listenGridAdapter.notifyDataSetChanged();
                        LogUtil.d(TAG,"Clips size = "+AudioSongInfoHolder.getInstance().getListenClips().size());
                    } else {
                        LogUtil.d(TAG, "Response :: Success :: No data found");
                        // Any success value other than "1" ends paging. The server's message is
                        // shown only when the grid is still empty, so running out after earlier
                        // pages stays silent.
                        dataAvailable = false;
                        if (clips.size() == 0) {
                            Toast.makeText(getActivity(), response.body().getMessage(), Toast.LENGTH_LONG).show();
                        }
                    }
                } catch (Exception e) {
                    // A null body, a missing data element or any other exception leads here. The
                    // retry asks for the same page again, since counters only move on success.
                    e.printStackTrace();
                    LogUtil.d(TAG, "Response :: Success :: Exception - " + e.getMessage());
                    customProgressLayout.showError(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            getListen();
                        }
                    });
                }
            }

            @Override
            public void onFailure(Call<ListenDataPojo> call, Throwable t) {
                // A network or conversion failure offers the same retry as the exception path
                // above.
                LogUtil.d(TAG, "Response :: Failed - " + t.getMessage());
                t.printStackTrace();
                customProgressLayout.showError(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        getListen();
                    }
                });

            }
        });

    }

    /**
     * Turns the new clips into playlist entries and appends them to the player's playlist. A
     * holder count of 1 means this is the first page, so the playlist is cleared first. The
     * callers run this before setPageCount, because afterwards the count would be at least 2 and
     * the clear would never happen.
     */
    private void updateMoreClips(ArrayList<ListenDataPojo.ListenClip> clips, String categoryName) {
        ArrayList<Playlist> moreSongs = clipsToPlaylist(clips, categoryName);
        if (AudioSongInfoHolder.getInstance().getPageCount() == 1) {
            ExoPlayerManager.getInstance().clearPlaylist();
        }
        ExoPlayerManager.getInstance().addToPlayList(moreSongs, false, 0);
    }

    /**
     * Makes one Playlist entry per clip, in the same order, using the clip's id, title,
     * description, image and high mp3 URL, with the category name.
     */
    private ArrayList<Playlist> clipsToPlaylist(ArrayList<ListenDataPojo.ListenClip> clips, String categoryName) {
        ArrayList<Playlist> playlists = new ArrayList<>();
        for (ListenDataPojo.ListenClip clip : clips) {
            Playlist playlist = new Playlist(clip.getClipid(), clip.getClip_title(), clip.getDescription(), clip.getPostimage(),
                    clip.getHigh_mp3(),categoryName);
            playlists.add(playlist);
        }
        return playlists;
    }

    /**
     * Works like getListen for the forYou method, with category_type fixed at "1", the page sent
     * as an int, and success compared as the integer 1.
     */
    private void getForYou(){
        if (isCurrentCategory) mPage = AudioSongInfoHolder.getInstance().getPageCount();
        LogUtil.d(TAG, "Request ::" + "\nmethod = " + "forYou" + "\nuserid = " + userId
                + "\nsection = " + categoryId + "\ncategory_type = 1\n" + "page = " + mPage);
        Call<ForYouListenPojo> call = ServiceGenerator.createService(RetrofitApis.class).
                getForYouListenDetails("forYou", userId, categoryId, "1",mPage);
        call.enqueue(new Callback<ForYouListenPojo>() {
            @Override
            public void onResponse(Call<ForYouListenPojo> call, Response<ForYouListenPojo> response) {
                customProgressLayout.showContent();
                try {
                    ForYouListenPojo dataPojo = response.body();
                    if (dataPojo.getSuccess() == 1) {
                        if (isCurrentCategory) {
                            if (AudioSongInfoHolder.getInstance().getPageCount() == 1) {
                                clips.clear();
                                totalCount = -1;
                            }
                            clips.addAll(dataPojo.getData().get(0).getClips());
                            updateMoreClips(dataPojo.getData().get(0).getClips(), categoryTitle);
                            AudioSongInfoHolder.getInstance().setPageCount(mPage + 1);
                        }else {
                            clips.addAll(dataPojo.getData().get(0).getClips());
                            mPage++;
                        }
                        listenGridAdapter.notifyDataSetChanged();

                    } else {
                        LogUtil.d(TAG, "Response :: Success :: No data found");
                        dataAvailable = false;
                        if (clips.size() == 0) {
                            Toast.makeText(getActivity(), response.body().getMessage(), Toast.LENGTH_LONG).show();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    LogUtil.d(TAG, "Response :: Success :: Exception - " + e.getMessage());
                    customProgressLayout.showError(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            getForYou();
                        }
                    });
                }
            }

            @Override
            public void onFailure(Call<ForYouListenPojo> call, Throwable t) {
                t.printStackTrace();
                LogUtil.d(TAG, "Response :: Failed - " + t.getMessage());
                customProgressLayout.showError(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        getForYou();
                    }
                });
            }
        });

    }

    private void getExplore(){
        if (isCurrentCategory) mPage = AudioSongInfoHolder.getInstance().getPageCount();
        LogUtil.d(TAG, "Request ::" + "\nmethod = " + "explore" + "\nuserid = " + userId
                + "\nsection = " + categoryId + "\n" + "page = " + mPage);
        Call<ExploreAudioPojo> requestExplore = ServiceGenerator
                .createService(RetrofitApis.class).getExploreAudioAll("explore",
                        userId, categoryId, mPage);
        requestExplore.enqueue(new Callback<ExploreAudioPojo>() {
            @Override
            public void onResponse(Call<ExploreAudioPojo> call, Response<ExploreAudioPojo> response) {
                customProgressLayout.showContent();
                try {
                    ExploreAudioPojo dataPojo = response.body();
                    if (dataPojo.getSuccess() == 1) {
                        if (isCurrentCategory) {
                            if (AudioSongInfoHolder.getInstance().getPageCount() == 1) {
                                clips.clear();
                                totalCount = -1;
                            }
                            clips.addAll(dataPojo.getData().get(0).getClips());
                            updateMoreClips(dataPojo.getData().get(0).getClips(), categoryTitle);
                            AudioSongInfoHolder.getInstance().setPageCount(mPage + 1);
                        }else {
                            clips.addAll(dataPojo.getData().get(0).getClips());
                            mPage++;
                        }
                        listenGridAdapter.notifyDataSetChanged();
                    } else {
                        LogUtil.d(TAG, "Response :: Success :: No data found");
                        dataAvailable = false;
                        if (clips.size() == 0) {
                            Toast.makeText(getActivity(), response.body().getMessage(), Toast.LENGTH_LONG).show();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    LogUtil.d(TAG, "Response :: Success :: Exception - " + e.getMessage());
                    customProgressLayout.showError(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            getExplore();
                        }
                    });
                }
            }

            @Override
            public void onFailure(Call<ExploreAudioPojo> call, Throwable t) {
                t.printStackTrace();
                LogUtil.d(TAG, "Response :: Failed - " + t.getMessage());
                customProgressLayout.showError(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        getExplore();
                    }
                });

            }
        });

    }
}
