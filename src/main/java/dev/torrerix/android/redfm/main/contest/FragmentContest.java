/*
 * Shows the user's contests in a list, loading them from the contest web service once the host
 * activity is created, and again on refresh() or when an adapter timer asks for it. Each load
 * refills the shared contests list and builds a fresh ContestCountDownAdapter sized to the screen,
 * with this fragment as its click listener, so row buttons come back to onItemClickedListener for
 * the notify, play and share actions. Sharing first asks DeepLinkingPreferences for a link and
 * only then sends a plain-text share intent. A dialog-driven OTP flow (requestOTPMethod, then
 * verifyOtp) saves a verified mobile number into SignInPreferences.
 */
package dev.torrerix.android.redfm.main.contest;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;

import dev.torrerix.android.redfm.R;
import dev.torrerix.android.redfm.base.BaseAppController;
import dev.torrerix.android.redfm.main.MainActivity;
import dev.torrerix.android.redfm.signUpAndIn.ActivitySignIn;
import dev.torrerix.android.redfm.signUpAndIn.SignInPreferences;
import dev.torrerix.android.redfm.signUpAndIn.pojo.RequestOTPPojo;
import dev.torrerix.android.redfm.utilities.CustomProgressLayout;
import dev.torrerix.android.redfm.utilities.DeepLinkingPreferences;
import dev.torrerix.android.redfm.utilities.FieldsValidator;
import dev.torrerix.android.redfm.utilities.LogUtil;
import dev.torrerix.android.redfm.webServices.ContestListPojo;
import dev.torrerix.android.redfm.webServices.RetrofitApis;
import dev.torrerix.android.redfm.webServices.ServiceGenerator;
import dev.torrerix.android.redfm.webServices.SuccessPojo;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Serves as both the adapter's row listener and an OnSelectContestListener. goToContestActivity
 * and onSelectContest build the same four ContestActivity extras, so a change to one should be
 * mirrored in the other.
 */
public class FragmentContest extends Fragment implements ContestCountDownAdapter.ContestItemClickedListener, OnSelectContestListener {

    /**
     * Sent as a request parameter with both the OTP request and the OTP verification calls.
     */
    private static final String API_KEY = "YOUR_API_KEY";

    private final String TAG = "RedFM_ContestFragment";

    private MainActivity activity;
    private RecyclerView recyclerView;
    private TextView empty_message_view;
    private CustomProgressLayout progressLayout;
    /**
     * The same list instance is handed to every adapter built here, and it is cleared and refilled
     * in place on each successful load rather than replaced.
     */
    private List<ContestListPojo.Contest> contests = new ArrayList<>();
    private ContestCountDownAdapter contestCountDownAdapter;

    /**
     * Device token read from SignInPreferences in onCreateView; a null token becomes an empty
     * string, so the OTP calls never receive null here.
     */
    private String android_id = "";
    private FieldsValidator validator;
    private InputMethodManager imm;
    /**
     * mobile and email are captured when an OTP is requested, so verifyOtp can later save that
     * email alongside the verified number.
     */
    private String otpEntered = "", mobile = "", email = "", loginType = "";
    /**
     * Counts resend taps for the fragment's whole lifetime and is sent as a string. The first
     * request sends "0" and resends send 1, 2, 3. The timer re-shows the resend link only while
     * count is below 3, so after the third resend it stays hidden.
     */
    private int count = 0;


    /**
     * Read from the display metrics in onCreateView and passed to every adapter built in
     * getContestsMethod.
     */
    int screen_height,screen_width;

    public FragmentContest() {
        // Required empty public constructor
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be a MainActivity, otherwise this cast throws ClassCastException when the
        // fragment attaches.
        activity = (MainActivity) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_contest, container, false);

        recyclerView = view.findViewById(R.id.contest_list_view);
        empty_message_view = view.findViewById(R.id.empty_message_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        progressLayout = view.findViewById(R.id.progress_layout);
        // Used by the OTP dialog to hide the keyboard before the entered fields are validated.
        imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);

        // The token is read once per view creation; OTP calls made later use this cached value.
        android_id = SignInPreferences.getdevicetoken(getContext());
        if (android_id == null) {
            android_id = "";
        }



        // Pixel size of the default display, used only to size adapter rows.
        Display display = getActivity().getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        screen_height = outMetrics.heightPixels ;
        screen_width = outMetrics.widthPixels ;
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The first load runs here rather than in onCreate because getContestsMethod needs
        // progressLayout and the list views that onCreateView has just bound.
        getContestsMethod();
    }

    public void refresh() {
        getContestsMethod();
    }

    private void getContestsMethod() {
        // The loader stays up until a callback arrives. Any HTTP response switches to content,
        // while an exception or a network failure switches to the retry error view.
        progressLayout.showLoading();
        String userId = SignInPreferences.getUserId(activity);

        RetrofitApis apis = ServiceGenerator.createService(RetrofitApis.class);
        LogUtil.i(TAG, " userid :-" + userId);
        // The "getContests" action and the stored user id select the list; an empty or absent user
        // id is still sent as given.
        retrofit2.Call<ContestListPojo> responseCall = apis.getContestListData("getContests", userId);
        responseCall.enqueue(new retrofit2.Callback<ContestListPojo>() {
            @Override
            public void onResponse(retrofit2.Call<ContestListPojo> call, retrofit2.Response<ContestListPojo> response) {
                // Content is shown before the body is inspected, so a status other than 1 or 0
                // leaves whatever the views showed before.
                progressLayout.showContent();
                try {
                    ContestListPojo responseBody = response.body();
                    // A null body throws on this line, so control goes to the catch below, which
                    // shows the error view with a retry.
                    LogUtil.i(TAG, " response: " + responseBody.getSuccess());
                    if (responseBody != null) {
                        int status = responseBody.getSuccess();
                        // With status 1 and at least one contest, the list is replaced and a new
                        // adapter is bound. Status 1 with an empty array changes nothing, so any
                        // earlier rows stay. Status 0 hides the list and shows the empty message.
                        if (status == 1) {
                            if (responseBody.getData().getContest().size() > 0) {
                                contests.clear();
                                contests.addAll(responseBody.getData().getContest());
                                if (contests.size() > 0) {
                                    // A new adapter is built on every successful load, so row
                                    // state that is not stored in the contest models does not
                                    // survive a reload.
                                    contestCountDownAdapter = new ContestCountDownAdapter(contests,activity,screen_height,screen_width);
                                    recyclerView.setVisibility(View.VISIBLE);
                                    empty_message_view.setVisibility(View.GONE);
                                    recyclerView.setAdapter(contestCountDownAdapter);
                                    // Attached right after binding, so every row click on the new
                                    // adapter reaches onItemClickedListener.
                                    contestCountDownAdapter.setClickedListener(FragmentContest.this);
                                    LogUtil.i(TAG, "contest size: " + contests.size());
                                } else {
                                    recyclerView.setVisibility(View.GONE);
                                    empty_message_view.setVisibility(View.VISIBLE);
                                }
                            }
                        } else if (status == 0) {
                            recyclerView.setVisibility(View.GONE);
                            empty_message_view.setVisibility(View.VISIBLE);
                        }
                    }

                } catch (Exception e) {
                    // The retry click runs the whole load again, including the loading state.
                    progressLayout.showError(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            getContestsMethod();
                        }
                    });
                    LogUtil.i(TAG, "Exception in getContestsMethod :: " + e.getMessage());
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(retrofit2.Call<ContestListPojo> call, Throwable t) {
                progressLayout.showError(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        getContestsMethod();
                    }
                });
                LogUtil.i(TAG, "Failure in getContestsMethod :: " + t.getMessage());
                t.printStackTrace();
            }
        });



    }

    @Override
    public void onItemClickedListener(View view, int position, List<ContestListPojo.Contest> contestList) {
        // The clicked view's id picks the action, and position indexes into the list the adapter
        // passed in.
        switch (view.getId()) {
            case R.id.btn_notify_me:
                try {
                    // View.findViewById returns the view itself when the id matches, so this is
                    // the clicked button.
                    Button btnNotify = view.findViewById(R.id.btn_notify_me);
                    ContestListPojo.Contest data = contestList.get(position);
                    // The button is disabled at once so repeated taps cannot send duplicate notify
                    // requests. These changes touch only this view, and a rebind shows whatever
                    // the adapter draws from is_notified.
                    btnNotify.setText("Thank You");
                    btnNotify.setBackgroundColor(Color.LTGRAY);
                    btnNotify.setEnabled(false);
                    if(data != null) {
                        // The row's model is marked as notified locally, whatever the server
                        // replies; only a failed request marks it back.
                        data.setIs_notified("1");
                        setNotify(data);
                        Log.d("dd0",new Gson().toJson(data));
                    }
                } catch (Exception e) {

                }
                break;
            case R.id.btn_contest_play:
                goToContestActivity(position, contestList);
                break;
            case R.id.contest_share_button:
                // Contest share prefers the small image and falls back to the large one when the
                // small one is null or empty.
                ContestListPojo.Contest data = contestList.get(position);
                if (data != null) {
                    String image = data.getContestimagesmall();

                    if (TextUtils.isEmpty(image)) {
                        image = data.getContestimagelarge();
                    }
                    shareContest(data.getContesttitle(), data.getContestdescription(), image);
                }
                break;

            case R.id.count_down_share_button:
                data = contestList.get(position);
                // Countdown sharing needs a countdown title. Its image is the countdown image when
                // present, otherwise the small contest image with no large fallback, and the text
                // uses the contest description.
                if(data != null && !TextUtils.isEmpty(data.getCountdowntitle()))
                {
                    if(data.getCountdownimage() != null && !data.getCountdownimage().isEmpty())
                        shareContest(data.getCountdowntitle(), data.getContestdescription(), data.getCountdownimage());
                    else
                        shareContest(data.getCountdowntitle(), data.getContestdescription(), data.getContestimagesmall());
                }
                break;

        }
    }

    private void goToContestActivity(int position, List<ContestListPojo.Contest> contestList) {
        ContestListPojo.Contest pojo = contestList.get(position);
        if (pojo != null) {

            try {
                // Analytics is logged only when the shared FirebaseAnalytics instance and the
                // activity both exist. Any exception here is printed and swallowed, so navigation
                // still goes ahead.
                if (MainActivity.firebaseAnalytics != null && activity != null) {
                    Bundle params = new Bundle();
                    params.putString(getString(R.string.google_analytic_city), SignInPreferences.getSelectedCity(activity));
                    params.putString(getString(R.string.google_analytic_event), getString(R.string.google_analytics_contest_label));
                    params.putString(getString(R.string.google_analytic_category), pojo.getContesttitle());
                    MainActivity.firebaseAnalytics.logEvent("RedFM_Mobileapp", params);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }


            // Module name from preferences, passed on as the page name extra.
            String pageName = SignInPreferences.getContestModuleName(activity);
            String image = pojo.getContestimagesmall();

            if (TextUtils.isEmpty(image)) {
                image = pojo.getContestimagelarge();
            }

            // ContestActivity receives the contest id, title, chosen image and page name under
            // these exact keys.
            Intent intent = new Intent(activity, ContestActivity.class);
            intent.putExtra("CONTEST_ID", pojo.getContestid());
            intent.putExtra("CONTEST_NAME", pojo.getContesttitle());
            intent.putExtra("CONTEST_IMAGE", image);
            intent.putExtra("CONTEST_PAGE_NAME", pageName);

            startActivity(intent);
        }
    }

    @Override
    public void onItemTimeReachedListener(boolean isRequestForList) {
        // Adapter timers report through this callback, and only a true flag triggers a full
        // reload.
        if (isRequestForList)
            getContestsMethod();
    }

    @Override
    public void shareContest(ContestListPojo.Contest pojo) {

        // Same image choice as the contest share button: small image first, then large.
        String image = pojo.getContestimagesmall();

        if (TextUtils.isEmpty(image)) {
            image = pojo.getContestimagelarge();
        }
        shareContest(pojo.getContesttitle(), pojo.getContestdescription(), image);
    }

    public void shareContest(final String contestTitle, final String contestDesc, String contestImage) {

        // The link is built asynchronously, and the share intent is built only inside the
        // callback. For a title "Win Tickets" the body is "Win Tickets", a newline, then the
        // returned link.
        DeepLinkingPreferences.getInstance(activity).getDeepLink(5, contestTitle, contestDesc, contestImage, null
                , "", ""
                , new DeepLinkingPreferences.DeepLinkCallback() {
                    @Override
                    public void onLinkCreate(String url) {

                        try {

                            Intent intent = new Intent();
                            String shareBody = contestTitle + "\n" + url;

                            intent.setType("text/plain");
                            intent.setAction(Intent.ACTION_SEND);
                            intent.putExtra(Intent.EXTRA_SUBJECT, contestTitle);
                            intent.putExtra(Intent.EXTRA_TEXT, shareBody);

                            // The send intent is started without a chooser, and an exception such
                            // as no app handling it is only logged.
                            startActivity(intent);

                        } catch (Exception e) {

                            LogUtil.e(TAG, "Share Exception :: " + e.getMessage());
                        }


                    }
                });


    }

    /**
     * A failed call marks the row as not notified again and rebinds the list, so the user's Notify
     * Me button is back for another try.
     */
    private void setNotify(ContestListPojo.Contest contest) {


        String userId = SignInPreferences.getUserId(activity);

        // Notify subscriptions use the count-down contest id, not the id used to open the contest.
        LogUtil.i(TAG, "Notify click userid : " + userId + " contestId : " + contest.getCountcontestid());

        RetrofitApis apis = ServiceGenerator.createService(RetrofitApis.class);
        retrofit2.Call<SuccessPojo> responseCall = apis.subscribeNotifyContest("contestNotify", userId,
                contest.getCountcontestid());
        responseCall.enqueue(new Callback<SuccessPojo>() {
            @Override
            public void onResponse(Call<SuccessPojo> call, Response<SuccessPojo> response) {
                // Retrofit calls onResponse for any HTTP reply, error codes included, so this
                // toast shows whenever the server answers. Only a transport failure reverts the
                // flag.
                Toast.makeText(activity, "Notifed Scuuess", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFailure(Call<SuccessPojo> call, Throwable t) {
                LogUtil.i(TAG, "Failure in notify me :: " + t.getMessage());
                // Resetting the flag and rebinding every row lets the adapter redraw the button
                // from the model.
                contest.setIs_notified("0");
                contestCountDownAdapter.notifyDataSetChanged();
                t.printStackTrace();
            }

        });
    }
    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Offers sign-in in a dialog. The login button opens ActivitySignIn with the "fragmentContest"
     * extra and then dismisses the dialog, and any setup exception ends in a "Failed" toast.
     */
    private void loginDialog() {
        try {
            final Dialog dialog = new Dialog(getContext());
            dialog.setContentView(R.layout.contest_login_info_dialog);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            final TextView tv_info_text = dialog.findViewById(R.id.tv_info_text);
            final TextView bt_login = dialog.findViewById(R.id.bt_login);
            bt_login.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getContext(), ActivitySignIn.class);
                    intent.putExtra("fragmentContest","contest");

                    startActivity(intent);
                    dialog.dismiss();
                }
            });
            // Touching outside dismisses this dialog, unlike the OTP dialog below.
            dialog.setCanceledOnTouchOutside(true);
            dialog.show();

        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(getContext(), "Failed", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Two panels share one dialog: ll_mobile_email for entry and ll_otp for the code.
     * requestOTPMethod swaps to the code panel on success, and tapping the shown number swaps back
     * so it can be edited.
     */
    private void otpDialog() {
        try {
            final Dialog dialog = new Dialog(getContext());
            dialog.setContentView(R.layout.dialog_otp_login);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            final TextView bt_request_otp = dialog.findViewById(R.id.bt_request_otp);
            final TextView bt_ask_later = dialog.findViewById(R.id.bt_ask_later);
            final TextView bt_otp_validate = dialog.findViewById(R.id.bt_otp_validate);
            final EditText et_mobile = dialog.findViewById(R.id.et_mobile);
            final EditText et_email = dialog.findViewById(R.id.et_email);
            final EditText et_otp = dialog.findViewById(R.id.et_otp);
            final LinearLayout ll_mobile_email = dialog.findViewById(R.id.ll_mobile_email);
            final LinearLayout ll_otp = dialog.findViewById(R.id.ll_otp);
            final TextView tv_mobilenumber = dialog.findViewById(R.id.tv_mobilenumber);
            final TextView tv_resend = dialog.findViewById(R.id.tv_resend);
            final TextView tv_timmer = dialog.findViewById(R.id.tv_timmer);
            tv_mobilenumber.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ll_mobile_email.setVisibility(View.VISIBLE);
                    ll_otp.setVisibility(View.GONE);
                }
            });

            tv_resend.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The count is raised before the request, and the link is hidden until the
                    // next timer finishes.
                    count = count + 1;
                    tv_resend.setVisibility(View.INVISIBLE);
                    requestOTPMethod(et_mobile, et_email, ll_mobile_email, ll_otp, tv_mobilenumber, tv_timmer, tv_resend, et_otp, dialog, String.valueOf(count));
                }
            });
            bt_request_otp.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The keyboard is closed before validation, so any error shown on a field is
                    // not covered by it.
                    imm.hideSoftInputFromWindow(ll_mobile_email.getWindowToken(), 0);
                    // The validator is fetched lazily from BaseAppController once and reused after
                    // that.
                    if (validator == null) {
                        validator = BaseAppController.getInstance().getValidator();
                    }
                    // A true result means the field failed and has been flagged, so the request is
                    // skipped. The phone is checked before the email.
                    if (validator.validatePhoneNumberSpace(et_mobile, getString(R.string.error_phone_null))) {
                        return;
                    }
                    if (validator.validateEmail(et_email, getString(R.string.error_email_null))) {
                        return;
                    }
                    Log.d("dd0", "0");

                    // A first request always sends "0" as its count, whatever the resend count is.
                    requestOTPMethod(et_mobile, et_email, ll_mobile_email, ll_otp, tv_mobilenumber, tv_timmer, tv_resend, et_otp, dialog, "0");
                }
            });
            bt_ask_later.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            bt_otp_validate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    otpEntered = et_otp.getText().toString().trim();
                    // Only a code of exactly four characters after trimming is sent; anything else
                    // shows the invalid-code toast.
                    if (otpEntered.length() == 4) {
                        // The same prefix is added as in requestOTPMethod, so verification names
                        // the number that received the code.
                        verifyOtp("+91" + et_mobile.getText().toString().trim(), otpEntered, dialog);
                    } else {
                        Toast.makeText(getContext(), getResources().getString(R.string.valid_otp), Toast.LENGTH_SHORT).show();
                    }
                }
            });
            // An outside touch cannot dismiss this dialog; it closes through "ask later" or a
            // successful verification.
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();

        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(getContext(), "Failed", Toast.LENGTH_SHORT).show();
        }
    }

    private void requestOTPMethod(final EditText et_mobile, final EditText et_email, final LinearLayout ll_mobile_email
            , final LinearLayout ll_otp, final TextView tv_mobilenumber, final TextView tv_timmer, final TextView tv_resend
            , final EditText et_otp, final Dialog dialog, String count) {

        // The prefixed number is what the server receives, while the bare number and the email are
        // stored for verifyOtp.
        String mobileNumber = "+91" + et_mobile.getText().toString().trim();
        mobile = et_mobile.getText().toString().trim();
        email = et_email.getText().toString().trim();
        et_email.getText().toString().trim();
        Log.d("dd0", "getOTP");
        Log.d("dd0", android_id);
        Log.d("dd0", mobileNumber);
        Log.d("dd0", count);
        RetrofitApis apis = ServiceGenerator.createService(RetrofitApis.class);
        // The device token fills two parameters of the request, and count tells the server which
        // attempt this is.
        retrofit2.Call<RequestOTPPojo> responseCall = apis.requestOTP("getOTP", android_id, API_KEY, mobileNumber, count, android_id);
        responseCall.enqueue(new Callback<RequestOTPPojo>() {
            @Override
            public void onResponse(Call<RequestOTPPojo> call, Response<RequestOTPPojo> response) {
                try {
                    RequestOTPPojo responseBody = response.body();
                    // Success comes as the string "1" here, unlike the integer status of the
                    // contest list. A null success value throws, and the catch logs it.
                    if (responseBody != null && responseBody.getSuccess().equals("1")) {
                        ll_mobile_email.setVisibility(View.GONE);
                        ll_otp.setVisibility(View.VISIBLE);
                        tv_mobilenumber.setText(et_mobile.getText().toString());
                        // A 10-second countdown ticking every second. The label shows whole
                        // seconds by integer division, so 4500 ms left reads "00 : 4".
                        new CountDownTimer(10000, 1000) {

                            public void onTick(long millisUntilFinished) {
                                tv_timmer.setText("00 : " + millisUntilFinished / 1000);
                            }

                            public void onFinish() {
                                tv_timmer.setText("00:00");
                                // Reads the field, not the count parameter, so the resend limit
                                // follows the running total.
                                if (FragmentContest.this.count < 3) {
                                    tv_resend.setVisibility(View.VISIBLE);
                                }
                            }
                        }.start();
                    } else if (responseBody != null && responseBody.getSuccess().equals("0")) {
                        Log.d(TAG, responseBody.getMessage());
                    } else {
                        Log.d(TAG, responseBody.getMessage());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.d(TAG, e.getMessage());
                }
            }

            @Override
            public void onFailure(Call<RequestOTPPojo> call, Throwable e) {
                LogUtil.i("response", " XCEPTOIN THROWN RETORFIT : " + e);
                Log.d(TAG, e.getMessage());
            }
        });
    }

    private void verifyOtp(final String mobileNumber, String otp, final Dialog dialog) {
        RetrofitApis apis = ServiceGenerator.createService(RetrofitApis.class);
        // The code is checked for the prefixed number, together with the device token and the API
        // key.
        retrofit2.Call<RequestOTPPojo> responseCall = apis.verifyOTP("verifyOtp", android_id, API_KEY, mobileNumber, otp);
        responseCall.enqueue(new Callback<RequestOTPPojo>() {
            @Override
            public void onResponse(Call<RequestOTPPojo> call, Response<RequestOTPPojo> response) {
                try {
                    RequestOTPPojo responseBody = response.body();
                    if (responseBody != null && responseBody.getSuccess().equals("1")) {
                        // Saves the stored name and user id unchanged, with the email from the
                        // last OTP request, the prefixed verified number and "success".
                        SignInPreferences.loginProfileData(activity, SignInPreferences.getUserName(activity), email,
                                SignInPreferences.getUserId(activity), mobileNumber, "success");
                        Toast.makeText(activity, "OTP Verified Successfully", Toast.LENGTH_SHORT).show();
                        // Only a verified code closes the dialog. Any other reply is just logged,
                        // and the dialog stays open for another try.
                        dialog.dismiss();
                    } else if (responseBody != null && responseBody.getSuccess().equals("0")) {
                        Log.d(TAG, responseBody.getMessage());
                    } else {
                        Log.d(TAG, responseBody.getMessage());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.d(TAG, e.getMessage());
                }
            }

            @Override
            public void onFailure(Call<RequestOTPPojo> call, Throwable e) {
                LogUtil.i("response", " XCEPTOIN THROWN RETORFIT : " + e);
                Log.d(TAG, e.getMessage());
            }

        });
    }

    @Override
    public void onSelectContest(ContestListPojo.Contest pojo) {
        String pageName = SignInPreferences.getContestModuleName(activity);
        String image = pojo.getContestimagesmall();

        if (TextUtils.isEmpty(image)) {
            image = pojo.getContestimagelarge();
        }

        Intent intent = new Intent(activity, ContestActivity.class);
        intent.putExtra("CONTEST_ID", pojo.getContestid());
        intent.putExtra("CONTEST_NAME", pojo.getContesttitle());
        intent.putExtra("CONTEST_IMAGE", image);
        intent.putExtra("CONTEST_PAGE_NAME", pageName);

        startActivity(intent);
        Log.d(TAG,"CONTEST_ID"+pojo.getContestid());
    }
}
