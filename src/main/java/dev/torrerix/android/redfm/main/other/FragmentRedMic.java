/*
 * Shows one campaign form fetched from the server, validates the user's name, phone, email and
 * answer (plus an optional image), posts them as a multipart request and then reloads the
 * campaign. onViewCreated starts getRedMikeCampaigns, whose response shows one of three screens:
 * the form in mainLayout, the thank-you layout in emptyImageLayoutRL, or the text in emptyMessage.
 * The last two screens also arm a ten-second timer that switches the host activity to its listen
 * fragment. Submitting runs onClick validation, then sendMail, which on success clears the form
 * and fetches again. The callbacks share data, redmikeId, campaignName, path and the navigation
 * handler and runnable; refresh, share_campaign and onDestroy cancel the pending timer.
 */
package dev.torrerix.android.redfm.main.other;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.squareup.picasso.Picasso;

import dev.torrerix.android.redfm.R;
import dev.torrerix.android.redfm.base.BaseAppController;
import dev.torrerix.android.redfm.main.MainActivity;
import dev.torrerix.android.redfm.signUpAndIn.SignInPreferences;
import dev.torrerix.android.redfm.utilities.CustomProgressLayout;
import dev.torrerix.android.redfm.utilities.DeepLinkingPreferences;
import dev.torrerix.android.redfm.utilities.FieldsValidator;
import dev.torrerix.android.redfm.utilities.LogUtil;
import dev.torrerix.android.redfm.utilities.PermissionsManager;
import dev.torrerix.android.redfm.utilities.RealPathUtil;
import dev.torrerix.android.redfm.utilities.RedMicBannerView;
import dev.torrerix.android.redfm.webServices.RedMikePojo;
import dev.torrerix.android.redfm.webServices.RetrofitApis;
import dev.torrerix.android.redfm.webServices.SendMailPojo;
import dev.torrerix.android.redfm.webServices.ServiceGenerator;

import java.io.File;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Every click in the screen goes to the single onClick: background tap, submit, upload, close, and
 * both share controls.
 */
public class FragmentRedMic extends Fragment implements View.OnClickListener {

    private final String TAG = "RedFM_RedMic";

    private MainActivity activity;
    /**
     * onActivityResult matches this code to recognise the image chooser's result.
     */
    private final int SELECT_IMAGE_REQUEST_CODE = 12001;
    private InputMethodManager imm;
    private TextView questionTV, emptyMessage, cityname, thankYouMessageView, shareCampaign, closeCampaign;
    private TextView txt_Terms;
    private RedMicBannerView campaignBannerImage;
    /**
     * First campaign entry from the latest successful fetch; it stays null until then, which is
     * why both share cases return early.
     */
    private RedMikePojo.Data data;
    private LinearLayout mainLayout;
    private RelativeLayout emptyImageLayoutRL;
    /**
     * Set in onDestroy so autoNavigateToListenSection posts nothing once the fragment is gone;
     * reset in onCreate.
     */
    boolean isDestroied = false;

    //Form Data Fields
    private EditText firstNameEd, lastNameEd, phoneNumberEd, emailEd, answerEd;
    private FieldsValidator validator;
    /**
     * Id of the campaign being shown; it is set only when an unanswered campaign loads, and
     * sendMail returns at once while it is empty.
     */
    private String redmikeId;
    private CustomProgressLayout customProgressLayout;
    /**
     * Read only to decide whether to log the analytics event after a submission, which needs a
     * length above 1.
     */
    private String campaignName = "";

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that is not a MainActivity throws ClassCastException here; this reference is
        // later used for preferences, dialogs and launchListenFragment.
        activity = (MainActivity) getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so the root's layout parameters are not resolved against
        // container.
        View rootView = inflater.inflate(R.layout.red_mic, null);
        // Views must be bound here before any request callback runs, because every callback writes
        // to these fields.
        findViews(rootView);
        Log.i(TAG, SignInPreferences.getUserId(activity));
        return rootView;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isDestroied = false;
    }

    @Override
    public void onStart() {
        super.onStart();
        if (MainActivity.firebaseAnalytics != null && activity != null)
            MainActivity.firebaseAnalytics.setCurrentScreen(activity, getString(R.string.google_analytic_red_mike_screen), null);
    }

    public void findViews(View view) {
        // Kept so onClick can hide the soft keyboard before validating or when the background is
        // tapped.
        imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        customProgressLayout = (CustomProgressLayout) view.findViewById(R.id.customProgressLayoutMic);
        questionTV = (TextView) view.findViewById(R.id.questionTV);
        campaignBannerImage = (RedMicBannerView) view.findViewById(R.id.campaign_banner_image);
        cityname = (TextView) view.findViewById(R.id.cityname);
        firstNameEd = (EditText) view.findViewById(R.id.firstNameEd);
        lastNameEd = (EditText) view.findViewById(R.id.lastNameEd);
        phoneNumberEd = (EditText) view.findViewById(R.id.phoneNumberEd);
        emailEd = (EditText) view.findViewById(R.id.emailEd);
        answerEd = (EditText) view.findViewById(R.id.answerEd);
        txt_Terms = (TextView) view.findViewById(R.id.txt_Terms);
        emptyMessage = (TextView) view.findViewById(R.id.emptyMessage);
        emptyImageLayoutRL = (RelativeLayout) view.findViewById(R.id.emptyImageLayoutRL);
        mainLayout = (LinearLayout) view.findViewById(R.id.mainPage);
        mainLayout.setOnClickListener(this);
        // Hidden until the campaign fetch decides which of the three screens to show.
        mainLayout.setVisibility(View.GONE);
        thankYouMessageView = (TextView) view.findViewById(R.id.thank_you_message);
        shareCampaign = (TextView) view.findViewById(R.id.share_campaign);
        closeCampaign = (TextView) view.findViewById(R.id.close_campaign);
        shareCampaign.setOnClickListener(this);
        closeCampaign.setOnClickListener(this);
        // button_share and share_campaign both share, but only share_campaign also cancels the
        // pending auto-navigation.
        view.findViewById(R.id.button_share).setOnClickListener(this);

        Button submitBtn = (Button) view.findViewById(R.id.submitBtn);
        submitBtn.setOnClickListener(this);
        // The field is declared further down; the button stays hidden until a loaded campaign asks
        // for a file, and its visibility is also what makes sendMail require one.
        fileUploadBtn = (Button) view.findViewById(R.id.fileUploadBtn);
        fileUploadBtn.setVisibility(View.GONE);
        fileUploadBtn.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.mainPage:
                imm.hideSoftInputFromWindow(mainLayout.getWindowToken(), 0);
                break;
            case R.id.submitBtn:
                imm.hideSoftInputFromWindow(mainLayout.getWindowToken(), 0);
                // Fetched once, on the first submit.
                if (validator == null)
                    validator = BaseAppController.getInstance().getValidator();
                // Each validate call returns true when its field fails, so the first failure stops
                // the submit; the checks run in this order: first name, last name, phone, email,
                // answer.
                if (validator.validateUsernameSpace(firstNameEd, getString(R.string.error_name_null))) {
                    return;
                }
                if (validator.validateUsernameSpace(lastNameEd, getString(R.string.error_last_name_null))) {
                    return;
                }
                if (validator.validatePhoneNumberSpace(phoneNumberEd, getString(R.string.error_phone_null))) {
                    return;
                }
                if (validator.validateEmail(emailEd, getString(R.string.error_email_null))) {
                    return;
                }
                if (validator.validateUsernameSpace(answerEd, getString(R.string.error_field_null))) {
                    return;
                }
                sendMail();
                break;
            case R.id.fileUploadBtn:
                PermissionsManager permissionsManager = new PermissionsManager(activity);
                // Without the permission this only requests it, so the chooser opens only on a tap
                // made once the permission is held.
                if (permissionsManager.checkPermissionForReadExternalStorage()) {
                    Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                    intent.setType("image/*");
                    // The chooser's result comes back to onActivityResult tagged with
                    // SELECT_IMAGE_REQUEST_CODE.
                    startActivityForResult(Intent.createChooser(intent, "Choose a Picture"),
                            SELECT_IMAGE_REQUEST_CODE);
                } else
                    permissionsManager.requestPermissionForReadExternalStorage(activity);
                break;
            case R.id.close_campaign:
                // Leaves the campaign at once instead of waiting for the timer.
                if (activity != null)
                    activity.launchListenFragment();
                break;
            case R.id.button_share:
                if (data == null) return;
                share();
                break;
            case R.id.share_campaign:
                if (data == null) return;
                // Cancels the pending auto-navigation so the user is not sent to the listen
                // section while the share sheet is open.
                if (navigationHandler != null && navigationRunnable != null)
                    navigationHandler.removeCallbacks(navigationRunnable);
                share();
                break;
        }
    }

    private void share() {
        // The share intent starts only inside the callback, after the link is built; this passes
        // the campaign name, then the question or, when the question is empty, the campaign name
        // again, then the banner image.
        DeepLinkingPreferences.getInstance(activity).getDeepLink(3, data.getCampaignname(),
                TextUtils.isEmpty(data.getQuestion()) ? data.getCampaignname() : data.getQuestion(),
                data.getBanner_image(),
                null, "", null, new DeepLinkingPreferences.DeepLinkCallback() {
                    @Override
                    public void onLinkCreate(String url) {
                        try {
                            Intent intent = new Intent();
                            // The shared text is the campaign name, a newline, then the link; a
                            // campaign named Quiz gives Quiz on the first line and the url on the
                            // second.
                            String shareUrl = data.getCampaignname() + "\n" + url;
                            intent.setAction(Intent.ACTION_SEND);
                            intent.putExtra(Intent.EXTRA_SUBJECT, data.getCampaignname());
                            intent.putExtra(Intent.EXTRA_TEXT, shareUrl);
                            intent.setType("text/plain");
                            startActivity(intent);
                        } catch (Exception e) {
                            LogUtil.e(TAG, "Share Exception :: " + e.getMessage());
                        }
                    }
                });
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The first fetch waits until the view exists, because its callback writes to the bound
        // views.
        getRedMikeCampaigns();
    }

    /**
     * Clears the form and any pending auto-navigation before fetching again, so a stale timer
     * cannot fire over the new result.
     */
    public void refresh() {
        clearDataOnFields();
        if (navigationHandler != null && navigationRunnable != null)
            navigationHandler.removeCallbacks(navigationRunnable);
        getRedMikeCampaigns();
    }

    /**
     * Filesystem path of the chosen image, set by onActivityResult and cleared by
     * clearDataOnFields; null means no file is attached.
     */
    private String path;

    /**
     * To post data to web server
     */
    public void sendMail() {
        // Precondition: an unanswered campaign must have loaded.
        if (TextUtils.isEmpty(redmikeId)) return;
        RetrofitApis service = ServiceGenerator.createService(RetrofitApis.class);

        MultipartBody.Part body = null;
        // The file goes as a part named upload, carrying its own file name.
        if (path != null) {
            File file = new File(path);
            LogUtil.i(TAG, "File :: " + path + " to form data");
            RequestBody requestFile = RequestBody.create(MediaType.parse("multipart/form-data"), file);
            // MultipartBody.Part is used to send also the actual file name
            body = MultipartBody.Part.createFormData("upload", file.getName(), requestFile);
        } else {
            // With no file chosen and the upload button visible, the user is told to pick one and
            // nothing is sent; with the button hidden, body stays null.
            if (fileUploadBtn.getVisibility() == View.VISIBLE) {
                showDialog();
                return;
            }
        }

        // Loading starts only after the file check, so the dialog path never leaves the overlay
        // showing.
        customProgressLayout.showLoading();

        SignInPreferences.getUserId(activity);

        // Each value goes as its own text part, and field values are trimmed first.
        RequestBody method = RequestBody.create(MediaType.parse("multipart/form-data"), "sendMail");
        RequestBody userId = RequestBody.create(MediaType.parse("multipart/form-data"), SignInPreferences.getUserId(activity));
        RequestBody redmikeid = RequestBody.create(MediaType.parse("multipart/form-data"), redmikeId);
        RequestBody firstName = RequestBody.create(MediaType.parse("multipart/form-data"), firstNameEd.getText().toString().trim());
        RequestBody lastName = RequestBody.create(MediaType.parse("multipart/form-data"), lastNameEd.getText().toString().trim());
        RequestBody phoneNumber = RequestBody.create(MediaType.parse("multipart/form-data"), phoneNumberEd.getText().toString().trim());
        RequestBody email = RequestBody.create(MediaType.parse("multipart/form-data"), emailEd.getText().toString().trim());
        RequestBody answer = RequestBody.create(MediaType.parse("multipart/form-data"), answerEd.getText().toString().trim());

        // String.valueOf here logs the RequestBody object, not the text sendMail.
        Log.i(TAG, String.valueOf(method));
        Log.i(TAG, SignInPreferences.getUserId(activity));
        Log.i(TAG, redmikeId);
        Log.i(TAG, firstNameEd.getText().toString().trim());
        Log.i(TAG, lastNameEd.getText().toString().trim());
        Log.i(TAG, phoneNumberEd.getText().toString().trim());
        Log.i(TAG, emailEd.getText().toString().trim());
        Log.i(TAG, answerEd.getText().toString().trim());
        Log.i(TAG, String.valueOf(body));

        Call<SendMailPojo> sendMailCall = service.sendMail(method, userId, redmikeid, firstName, lastName,
                phoneNumber, email, answer, body);

        sendMailCall.enqueue(new Callback<SendMailPojo>() {
            @Override
            public void onResponse(Call<SendMailPojo> call, Response<SendMailPojo> response) {
                // Content is shown before the body is inspected, so neither branch leaves the
                // loading overlay up.
                customProgressLayout.showContent();
                try {
                    SendMailPojo sendMailPojo = response.body();
                    // Only a success value of exactly "1" counts. Anything else, including a null
                    // body, keeps the form visible with its entries intact so the user can
                    // resubmit.
                    if (sendMailPojo == null || sendMailPojo.getSuccess() == null || !sendMailPojo.getSuccess().equals("1")) {
                        LogUtil.i(TAG, "Form submition failed in response :: " + (sendMailPojo == null ? null : sendMailPojo.getMessage()));
                        mainLayout.setVisibility(View.VISIBLE);
                        emptyMessage.setVisibility(View.GONE);
                        emptyImageLayoutRL.setVisibility(View.GONE);
                        return;
                    }
                    // On success the form is cleared and the thank-you layout shown, then a fresh
                    // fetch decides the final screen; an answered campaign brings the thank-you
                    // text and the timer.
                    clearDataOnFields();
                    mainLayout.setVisibility(View.GONE);
                    emptyMessage.setVisibility(View.GONE);
                    emptyImageLayoutRL.setVisibility(View.VISIBLE);
                    // emptyMessage is hidden at this point; its text only shows if a later fetch
                    // makes it visible.
                    emptyMessage.setText(sendMailPojo.getMessage());
                    Log.i(TAG, "Success " + response.body().getMessage());
                    getRedMikeCampaigns();
                } catch (Exception e) {
                    LogUtil.i(TAG, "Form submition failed in response :: " + e.getMessage());
                    // Retry calls sendMail again, reading whatever the fields hold at that moment.
                    customProgressLayout.showError(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            sendMail();
                        }
                    });
                    return;
                }
                try {
                    // Analytics runs only after a successful submission, and any exception in it
                    // is swallowed so the screen already shown is unaffected.
                    if (MainActivity.firebaseAnalytics != null && campaignName != null && campaignName.length() > 1) {
                        Bundle bundle = new Bundle();
                        bundle.putString(getString(R.string.google_analytic_city), SignInPreferences.getSelectedCity(activity));
                        bundle.putString(getString(R.string.google_analytic_event), getString(R.string.google_analytics_red_mike));
                        bundle.putString(getString(R.string.google_analytic_category), campaignName);
                        MainActivity.firebaseAnalytics.logEvent("RedFM_Mobileapp", bundle);
                    }
                } catch (Exception e) {
                }
            }

            @Override
            public void onFailure(Call<SendMailPojo> call, Throwable t) {
                LogUtil.i(TAG, "Form submition failed in Failure :: " + t.getMessage());
                // A network or conversion failure shows the error view; retry resends using the
                // current field values.
                customProgressLayout.showError(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        sendMail();
                    }
                });
            }
        });
    }

    /**
     * Shown when a file is required but none was chosen; its one action only dismisses it.
     */
    public void showDialog() {
        final Dialog dialog = new Dialog(activity);
        // Window.requestFeature must come before setContentView, or Android throws
        // AndroidRuntimeException.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.single_button_dialog_popup);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        TextView tv_heading = (TextView) dialog.findViewById(R.id.tv_heading);
        TextView tv_action1 = (TextView) dialog.findViewById(R.id.tv_action1);
        tv_heading.setText("Please upload a file!");
        tv_action1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        isDestroied = true;
        // Removes the pending runnable so launchListenFragment cannot run after the fragment is
        // destroyed.
        if (navigationHandler != null && navigationRunnable != null)
            navigationHandler.removeCallbacks(navigationRunnable);
    }

    private void clearDataOnFields() {
        // Does nothing if the views are not bound yet, for example when refresh runs before
        // onCreateView.
        if (firstNameEd == null || lastNameEd == null || phoneNumberEd == null
                || emailEd == null || answerEd == null || questionTV == null) return;
        firstNameEd.setText("");
        lastNameEd.setText("");
        phoneNumberEd.setText("");
        emailEd.setText("");
        answerEd.setText("");
        // The question text is cleared too; the next fetch fills it again.
        questionTV.setText("");
        // Dropping the path means the next submit carries no file unless one is picked again.
        path = null;
    }
	
	/**
	 * Bound in findViews; sendMail reads its visibility to decide whether a file is required.
	 */
	private Button fileUploadBtn;


    /**
     * To get campagin details from web server
     */
    private void getRedMikeCampaigns() {
        // The overlay stays up until one of the callbacks below replaces it.
        customProgressLayout.showLoading();
        RetrofitApis service = ServiceGenerator.createService(RetrofitApis.class);
        final String userid = SignInPreferences.getUserId(activity);
        LogUtil.i(TAG, "method : getRedMIkeCampaigns, userid : " + userid);
        Call<RedMikePojo> redMickCall = service.getRedMik("getRedMIkeCampaigns", userid);

        redMickCall.enqueue(new Callback<RedMikePojo>() {
            @Override
            public void onResponse(Call<RedMikePojo> call, Response<RedMikePojo> response) {
                // Retrofit gives a null body for unsuccessful HTTP responses; that case shows the
                // error view whose retry fetches again.
                if (response.body() != null) {
                    customProgressLayout.showContent();
                    RedMikePojo redMikePojo = response.body();
                    LogUtil.i(TAG, "Response :: " + redMikePojo.getMessage());
                    // Only the first element of the returned list is used.
                    if (redMikePojo != null && redMikePojo.getSuccess() != null && redMikePojo.getSuccess().equals("1")) {
                        data = redMikePojo.getData().get(0);
                        // A campaign already answered by this user shows the thank-you layout and
                        // schedules the return to the listen section.
                        if (data.isAnswered()) {
                            mainLayout.setVisibility(View.GONE);
                            emptyMessage.setVisibility(View.GONE);
                            emptyImageLayoutRL.setVisibility(View.VISIBLE);
                            thankYouMessageView.setText(redMikePojo.getThankyou());
                            autoNavigateToListenSection();
                        } else {
                            mainLayout.setVisibility(View.VISIBLE);
                            emptyMessage.setVisibility(View.GONE);
                            emptyImageLayoutRL.setVisibility(View.GONE);

                            // Storing redmikeId here is what lets sendMail proceed.
                            redmikeId = data.getRedmikeid();
                            questionTV.setText(data.getQuestion());
                            cityname.setText(data.getCampaignname());
                            campaignName = data.getCampaignname();
                            // This visibility both offers the upload control and makes a file
                            // mandatory in sendMail.
                            fileUploadBtn.setVisibility(data.isIsfileupload() ? View.VISIBLE : View.GONE);

                            String imageUrl = data.getBanner_image();
                            // A value starting with http is used unchanged; any other value is
                            // treated as relative and prefixed with base_url_images.
                            imageUrl = imageUrl.startsWith("http") ? imageUrl : (activity.getString(R.string.base_url_images) + imageUrl);
                            Picasso.with(activity)
                                    .load(imageUrl).placeholder(R.drawable.place_holder_half)
                                    .error(R.drawable.place_holder_half)
                                    .into(campaignBannerImage);

                            // The listener is set again on each load; it reads the data field when
                            // clicked, so it shows the terms of the latest campaign.
                            txt_Terms.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    try {
                                        final Dialog dialog = new Dialog(activity);
                                        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                        dialog.setContentView(R.layout.terms_mic_dialog);
                                        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                                        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
                                        // 10% margin of the screen width
                                        int width = (int) (displayMetrics.widthPixels * 0.10);
                                        dialog.getWindow().setLayout(displayMetrics.widthPixels - width,
                                                displayMetrics.heightPixels - (width * 2));

                                        WebView webView = (WebView) dialog.findViewById(R.id.terms_web_view);
                                        webView.getSettings().setJavaScriptEnabled(true);
                                        webView.setVerticalScrollBarEnabled(false);
                                        View view = dialog.findViewById(R.id.agreeView);
                                        view.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                dialog.dismiss();
                                            }
                                        });
                                        // The terms come from the server as HTML and are rendered
                                        // with JavaScript enabled.
                                        webView.loadData(data.getTandc(), "text/html; charset=UTF-8", null);
                                        // Touches outside the dialog do not close it; the agree
                                        // view dismisses it.
                                        dialog.setCanceledOnTouchOutside(false);
                                        dialog.show();
                                    } catch (Exception e) {
                                        LogUtil.i(TAG, "Exception :: " + e.getMessage());
                                        showErrorMessage();
                                    }
                                }
                            });
                        }
                    } else {
                        // A response without success "1" shows the server's message and still
                        // schedules the return to the listen section.
                        mainLayout.setVisibility(View.GONE);
                        emptyMessage.setVisibility(View.VISIBLE);
                        emptyImageLayoutRL.setVisibility(View.GONE);
                        emptyMessage.setText(redMikePojo.getMessage());
                        autoNavigateToListenSection();
                    }
                } else {
                    showErrorMessage();
                    Log.i(TAG, "ResponseBody null");
                }
            }

            @Override
            public void onFailure(Call<RedMikePojo> call, Throwable t) {
                // Failures such as network errors show the error view, whose retry fetches again.
                LogUtil.i(TAG, "On failure  NULL");
                LogUtil.i(TAG, "Request failed :: " + t.getMessage());
                showErrorMessage();
            }
        });
    }

    /**
     * The handler is created lazily; new Handler() binds to the calling thread's looper, and the
     * calls here come from Retrofit callbacks, which on Android run on the main thread.
     */
    private Handler navigationHandler;
    private Runnable navigationRunnable;

    public void autoNavigateToListenSection() {
        if (isDestroied) return;
        if (navigationHandler == null)
            navigationHandler = new Handler();
        // Only the most recently posted runnable is kept, and every cancel call in this class
        // removes that one.
        navigationRunnable = new Runnable() {
            @Override
            public void run() {
                if (activity != null)
                    activity.launchListenFragment();
            }
        };
        // The delay is 10 × 1000 ms, that is ten seconds.
        navigationHandler.postDelayed(navigationRunnable, 10 * 1000);
    }

    public void showErrorMessage() {
        // Retry reruns the campaign fetch, not a submission.
        customProgressLayout.showError(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getRedMikeCampaigns();
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful chooser result is handled; a cancelled pick changes nothing, and the
        // parameter named data shadows the campaign field.
        if (resultCode == Activity.RESULT_OK && requestCode == SELECT_IMAGE_REQUEST_CODE && data != null) {
            Uri uri = data.getData();
// Get the path
            path = RealPathUtil.getPath(activity, uri);
            if (path == null)
                LogUtil.i(TAG, "Selected image path is NULL");
            else {
                // The label confirms that a single image is now attached.
                fileUploadBtn.setText("1 File selected");
                LogUtil.i(TAG, "Selected image path :: " + path);
            }
        }
    }

}
