/*
 * Lets the user search audio and video clips by keyword and hands the chosen clip back to the
 * calling screen as an activity result. Typing more than three characters into the search field
 * sends a Retrofit request with the stored user id. A successful response fills an audio adapter
 * and a video adapter that share the screen. Picking a clip directly, or picking one inside a
 * category's bottom sheet, puts the source type (1 for audio, 2 for video), category id, category
 * name and clip into the result Intent and finishes the screen. Any event posted on RxBus key 1
 * also finishes the screen.
 */
package dev.torrerix.android.redfm.main.search;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.Snackbar;

import dev.torrerix.android.redfm.R;
import dev.torrerix.android.redfm.base.BaseCallBackManager;
import dev.torrerix.android.redfm.signUpAndIn.SignInPreferences;
import dev.torrerix.android.redfm.utilities.CustomProgressLayout;
import dev.torrerix.android.redfm.utilities.LogUtil;
import dev.torrerix.android.redfm.webServices.ListenDataPojo;
import dev.torrerix.android.redfm.webServices.RetrofitApis;
import dev.torrerix.android.redfm.webServices.SearchDataPojo;
import dev.torrerix.android.redfm.webServices.ServiceGenerator;
import dev.torrerix.android.redfm.webServices.WatchPojo;

import io.reactivex.functions.Consumer;

import rana.jatin.androiddevessentials.RxEventBus.RxBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SearchActivity extends AppCompatActivity implements OnSearchAudioAdapterListener
        ,OnSearchVideoAdapterListener{

    private ImageView backView,cancelView;
    private EditText searchText;
    private RecyclerView searchAudioView,searchVideoView;
    private SearchAudioCategoryAdapter audioCategoryAdapter;
    private SearchVideoCategoryAdapter videoCategoryAdapter;
    private CustomProgressLayout customProgressLayout;
    private final String TAG = "Red_FM_SearchActivity";
    /**
     * Read once in onCreate from SignInPreferences and sent with every search request.
     */
    private String userId;
    /**
     * Searches on every change that leaves more than three characters. Typing "rock" and then
     * "rocks" sends two requests, while one to three characters send none.
     */
    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            searchText.setFocusableInTouchMode(true);
            searchText.requestFocus();
            if(s.length() > 3)
                getSearchData(s.toString());
            else if(s.length() == 0){
                InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(searchText.getWindowToken(), 0);
            }
        }
        @Override
        public void afterTextChanged(Editable s) {
            searchText.setFocusableInTouchMode(true);
            searchText.requestFocus();
        }
    };
    /**
     * Shared by both header images; the cancel branch uses the adapters created in onCreate.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()){
                case R.id.backButton:{
                    SearchActivity.this.finish();
                    break;
                }case R.id.cancelImage:{
                    // Clearing the text fires the watcher with length 0, which hides the keyboard
                    // before both result lists are emptied.
                    searchText.setText("");
                    audioCategoryAdapter.clearData();
                    videoCategoryAdapter.clearData();
                    break;
                }
            }
        }
    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title bar and fullscreen flags are set before setContentView, because window
        // features must be requested before content is added.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_search);

        searchText = (EditText) findViewById(R.id.searchView);
        searchText.setFocusableInTouchMode(true);
        searchText.requestFocus();
        backView = (ImageView) findViewById(R.id.backButton);
        cancelView = (ImageView) findViewById(R.id.cancelImage);
        searchAudioView = (RecyclerView) findViewById(R.id.searchAudioView);
        searchVideoView = (RecyclerView) findViewById(R.id.searchVideoView);
        customProgressLayout = (CustomProgressLayout)findViewById(R.id.customProgressLayout);

        backView.setOnClickListener(onClickListener);
        cancelView.setOnClickListener(onClickListener);
        searchText.addTextChangedListener(textWatcher);
        // Handles the keyboard's search key. A null event covers the soft keyboard, and the
        // ACTION_DOWN check limits a hardware key to one call per press.
        searchText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if ((actionId == EditorInfo.IME_ACTION_SEARCH)
                        && (event == null || event.getAction() == KeyEvent.ACTION_DOWN)) {
                    // No request is sent here, because the text watcher has already searched any
                    // field with four or more characters. Only short input gets the snackbar, and
                    // returning true consumes the search action either way.
                    if(searchText.length() < 4)
                        showSnackBar();
                    return true;
                } else {
                    return false;
                }
            }
        });
        userId = SignInPreferences.getUserId(this);
        // Each adapter gets this activity both as its context and as its selection listener, so
        // row taps arrive at the onSearch callbacks below.
        audioCategoryAdapter = new SearchAudioCategoryAdapter(this, this);
        LinearLayoutManager audioLayoutManager = new LinearLayoutManager(this,LinearLayoutManager.VERTICAL,false);
        searchAudioView.setLayoutManager(audioLayoutManager);
        searchAudioView.setAdapter(audioCategoryAdapter);
        videoCategoryAdapter = new SearchVideoCategoryAdapter(this, this);
        LinearLayoutManager videoLayoutManager = new LinearLayoutManager(this,LinearLayoutManager.VERTICAL,false);
        searchVideoView.setLayoutManager(videoLayoutManager);
        searchVideoView.setAdapter(videoCategoryAdapter);
        subscribeAudioService();
    }
    /**
     * Registers this activity on RxBus key 1; any event there is logged and finishes the screen.
     */
    private void subscribeAudioService() {
        RxBus.getInstance().subscribe(1, this, new Consumer<Object>() {
            @Override
            public void accept(Object event) throws Exception {
                LogUtil.d(TAG,"RxBus.CLOSE_APP");
                SearchActivity.this.finish();
            }
        });
    }

    /**
     * Shows the loading view, fetches results for the keyword and fills both adapters. On failure
     * it shows an error view whose retry button calls this method again with the same keyword.
     */
    private void getSearchData(final String keyword){
        // Repeats the watcher's length rule, so retries and any other caller also skip keywords
        // under four characters.
        if(keyword.length() < 4)
            return;
        customProgressLayout.showLoading();
        RetrofitApis retrofitApis = ServiceGenerator.createService(RetrofitApis.class);
        LogUtil.d(TAG,"method="+ "getSearchData" +"\n"+"userid="+ userId + "\n" + "keyword=" + keyword);
        Log.d(TAG,"method = " + "getSearchData" + "\n" + "userid = " + userId + "\n" + "keyword = " + keyword);
        retrofitApis.searchData("getSearchData", userId, keyword).enqueue(new Callback<SearchDataPojo>() {
            @Override
            public void onResponse(Call<SearchDataPojo> call, Response<SearchDataPojo> response) {
                // Any HTTP response ends the loading state; the body's status is judged
                // afterwards.
                customProgressLayout.showContent();
                try {
                    // Retrofit returns a null body for a non-2xx status. Reading it then throws
                    // inside the try and lands in the catch, which shows the same retry view as a
                    // failed success flag.
                    SearchDataPojo body = response.body();
                    // Only a success value of 1 updates the lists. Any other value leaves the
                    // adapters' previous data untouched and shows the retry view.
                    if (body.getSuccess() == 1) {
                        Log.i("dd0", "test");
                        audioCategoryAdapter.updateData(body.getData().getAudio_clips());
                        videoCategoryAdapter.updateData(body.getData().getVideo_clips());
                    } else{
                        customProgressLayout.showError(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                getSearchData(keyword);
                            }
                        });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.i("dd0", "exception");
                    customProgressLayout.showError(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            getSearchData(keyword);
                        }
                    });
                    LogUtil.i("response", " XCEPTOIN THROWN RETORFIT getListen :catch (Exception ExoEventBus) " + e);
                }
            }
            @Override
            public void onFailure(Call<SearchDataPojo> call, Throwable t) {
                Log.i("dd0", "failure");
                customProgressLayout.showError(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        getSearchData(keyword);
                    }
                });
                LogUtil.i("response", " XCEPTOIN THROWN RETORFIT getListen onFailure: " + t.toString());
            }
        });
    }

    /**
     * A direct clip pick: SOURCE_TYPE 1 marks an audio clip, and the clip object goes into
     * CLIP_SOURCE, so ListenClip has to be storable as an Intent extra.
     */
    @Override
    public void onSearchAudioClipSelect(ListenDataPojo.ListenCategory category, ListenDataPojo.ListenClip clip) {
        Intent intent = new Intent();
        intent.putExtra("SOURCE_TYPE",1);
        intent.putExtra("CATEGORY_ID",category.getCategory_id());
        intent.putExtra("CATEGORY_NAME",category.getCategory_name());
        intent.putExtra("CLIP_SOURCE",clip);
        SearchActivity.this.setResult(Activity.RESULT_OK,intent);
        SearchActivity.this.finish();
    }

    @Override
    public void onSearchAudioCategorySelect(final ListenDataPojo.ListenCategory category) {
        SearchAudioBottomSheetFragment bottomSheetFragment = SearchAudioBottomSheetFragment
                .getFragmentInstance(category.getCategory_id(),category.getCategory_name(),searchText.getText().toString());
        bottomSheetFragment.setBaseCallBackManager(new BaseCallBackManager() {
            @Override
            public void onCallback(View view, int code, Object selected) {
                Intent intent = new Intent();
                intent.putExtra("SOURCE_TYPE",1);
                intent.putExtra("CATEGORY_ID",category.getCategory_id());
                intent.putExtra("CATEGORY_NAME",category.getCategory_name());
                // selected is cast to ListenClip, so the fragment must pass that type or the cast
                // throws ClassCastException.
                intent.putExtra("CLIP_SOURCE",(ListenDataPojo.ListenClip)selected);
                SearchActivity.this.setResult(Activity.RESULT_OK,intent);
                SearchActivity.this.finish();
            }
        });
        bottomSheetFragment.show(getSupportFragmentManager(),bottomSheetFragment.getTag());
    }

    @Override
    public void onSearchVideoClipSelect(WatchPojo.WatchCategory category, WatchPojo.CatData clip) {
        Intent intent = new Intent();
        intent.putExtra("SOURCE_TYPE",2);
        intent.putExtra("CATEGORY_ID",category.getCategory_id());
        intent.putExtra("CATEGORY_NAME",category.getCategory_name());
        intent.putExtra("CLIP_SOURCE",clip);
        SearchActivity.this.setResult(Activity.RESULT_OK,intent);
        SearchActivity.this.finish();
    }

    @Override
    public void onSearchVideoCategorySelect(final WatchPojo.WatchCategory category) {
        SearchVideoBottomSheetFragment bottomSheetFragment = SearchVideoBottomSheetFragment
                .getFragmentInstance(category.getCategory_id(),category.getCategory_name(),searchText.getText().toString());
        bottomSheetFragment.setBaseCallBackManager(new BaseCallBackManager() {
            @Override
            public void onCallback(View view, int code, Object selected) {
                Intent intent = new Intent();
                intent.putExtra("SOURCE_TYPE",2);
                intent.putExtra("CATEGORY_ID",category.getCategory_id());
                intent.putExtra("CATEGORY_NAME",category.getCategory_name());
                intent.putExtra("CLIP_SOURCE",(WatchPojo.CatData)selected);
                SearchActivity.this.setResult(Activity.RESULT_OK,intent);
                SearchActivity.this.finish();
            }
        });
        bottomSheetFragment.show(getSupportFragmentManager(),bottomSheetFragment.getTag());
    }

    /**
     * Builds a title-less dialog from the single-button popup layout with a four-character hint;
     * its only button dismisses it.
     */
    public void showAlertDialog() {
        final Dialog dialog = new Dialog(this);
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.common_single_button_popup);
        TextView tv_action1, heading;
        heading = (TextView) dialog.findViewById(R.id.tv_heading);
        tv_action1 = (TextView) dialog.findViewById(R.id.tv_action1);
        heading.setText("Please enter 4 or more characters to search");
        tv_action1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }




    /**
     * The hint shown when the search key is pressed with fewer than four characters. It is
     * anchored to the progress layout, with an accent background and white, centered text at least
     * three lines tall.
     */
    public void showSnackBar() {
        Snackbar snackbar = Snackbar.make(
                customProgressLayout,
                "Search text should be more than 3 characters",
                Snackbar.LENGTH_LONG);
        View snackBarView = snackbar.getView();
        TextView textView = (TextView) snackBarView.findViewById(com.google.android.material.R.id.snackbar_text);
        snackBarView.setBackgroundColor(ContextCompat.getColor(this,R.color.colorAccent));
        textView.setTextColor(Color.WHITE);
        textView.setGravity(Gravity.CENTER);
        textView.setMinLines(3);
        snackbar.show();
    }
}
