/*
 * Runs the sign-in screen. A Facebook, Google or Twitter login yields a display name and an email,
 * or the provider's user id when there is no email, and these are sent to the app server's signup
 * call with the Firebase device token. If the server reports the mobile number as verified, the
 * stored verification data is fetched and the screen moves on. Otherwise a dialog collects a
 * mobile number and email, requests a four-digit OTP and verifies it, then posts the user record
 * and fetches that same data. The skip button registers a guest user instead, and onActivityResult
 * routes the external login screens' results by request code and a Twitter click flag.
 */
package dev.torrerix.android.redfm.signUpAndIn;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;
import com.twitter.sdk.android.core.identity.TwitterAuthClient;

import dev.torrerix.android.redfm.R;
import dev.torrerix.android.redfm.base.BaseAppController;
import dev.torrerix.android.redfm.signUpAndIn.pojo.LoginStatusPojo;
import dev.torrerix.android.redfm.signUpAndIn.pojo.RequestOTPPojo;
import dev.torrerix.android.redfm.utilities.CommonUtils;
import dev.torrerix.android.redfm.utilities.CustomProgressLayout;
import dev.torrerix.android.redfm.utilities.FieldsValidator;
import dev.torrerix.android.redfm.utilities.LogUtil;
import dev.torrerix.android.redfm.webServices.RetrofitApis;
import dev.torrerix.android.redfm.webServices.ServiceGenerator;
import dev.torrerix.android.redfm.webServices.SignUpPojo;

import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import twitter4j.auth.RequestToken;

/**
 * This activity is itself the click listener, the Google connection-failure listener and the
 * Twitter profile callback, so the listener objects handed to the SDKs and views are all this
 * instance.
 */
public class ActivitySignIn extends AppCompatActivity implements View.OnClickListener,
        GoogleApiClient.OnConnectionFailedListener, TwitterPageNavigateInterface {

    /**
     * Login type codes sent to the signup calls and stored through updateUserPreferences. Each
     * provider flow passes its own code to signUpUser, and the guest flow sends LOGIN_TYPE_GUEST.
     */
    public final String LOGIN_TYPE_FACEBOOK = "1", LOGIN_TYPE_TWITTER = "2", LOGIN_TYPE_GOOGLE = "3", LOGIN_TYPE_GUEST = "4";
    /**
     * Device type value sent with both the social signup and the guest signup requests.
     */
    private final String DEVICE_TYPE_ANDROID = "2";
    private final String TAG = "Red_FM_ActivitySignIn";
    /**
     * Request code for the Google sign-in intent. onActivityResult checks it before anything else,
     * so a Twitter or Facebook result with the same code would be taken for a Google one.
     */
    private final int GOOGLE_SIGN_IN_REQUEST_CODE = 11011;
    /**
     * Created in initFacebookCallbackManager; onActivityResult forwards non-Google, non-Twitter
     * results to it so the registered Facebook callback fires.
     */
    private CallbackManager fbCallbackManager;
    private GoogleApiClient mGoogleApiClient;
    private RequestToken requestTokenTwitter;
    private TextView skipBtn, cancelBtn;
    /**
     * Set when the Twitter button is tapped and cleared in onActivityResult, so the next
     * non-Google result goes to the Twitter client instead of the Facebook callback manager.
     */
    private boolean twitter_button_click = false;
    /**
     * Shared progress layout that the network steps switch between loading, content, empty and
     * error states, so overlapping calls all drive the same view.
     */
    private CustomProgressLayout customProgressLayout;
    /**
     * loginEmail holds the email reported by the last social login; loginDialog uses it to decide
     * whether the email field is prefilled and locked.
     */
    private String screenName = "", loginEmail, socialLoginType;
    private SharedPreferences pref;
    private String oauth_verifier, oauth_url, android_id = "", otpEntered = "";
    /**
     * Number of OTP resends requested. It is never reset, so it counts across every dialog opened
     * during this activity's life and limits the resend link to three uses.
     */
    private int count = 0;
    private FieldsValidator validator;
    /**
     * mobile keeps the bare digits and mobileNumber the same digits with a +91 prefix, both filled
     * by requestOTPMethod. emailID is the dialog's email, and emailStatus is set by loginDialog.
     * sendLoginDataToDB reads all of them after the network replies.
     */
    private String mobile = "", mobileNumber = "", emailID = "", uid = "", emailStatus;
    /**
     * Firebase messaging token. It starts empty, is filled from preferences or FirebaseMessaging
     * before the signup calls, and is reused by the OTP requests.
     */
    String deviceToken = "";
    private InputMethodManager imm;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features have to be requested before setContentView, so the no-title and
        // fullscreen setup must stay ahead of it.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_sign_in);
        // initUI assigns skipBtn, and checkskip uses it right after, so these two calls cannot
        // swap order.
        initUI();
        checkskip();
        imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);

        // The ANDROID_ID read here is only written to the log by requestOTPMethod.
        android_id = Settings.Secure.getString(getApplicationContext().getContentResolver(),
                Settings.Secure.ANDROID_ID);
        pref = getSharedPreferences("pref", Context.MODE_PRIVATE);
        // The Facebook callback is registered before any login can start, because results reach it
        // only through fbCallbackManager in onActivityResult.
        initFacebookCallbackManager();
        // Builds the Google client here, since signUpWithGoogle needs mGoogleApiClient to create
        // its sign-in intent.
        initializeGooglePlus();
    }

    private void initUI() {
        customProgressLayout = (CustomProgressLayout) findViewById(R.id.customProgressLayoutSignIn);
        skipBtn = (TextView) findViewById(R.id.skip_button);
        cancelBtn = (TextView) findViewById(R.id.cancel_button);
        Button facebookLoginButton = (Button) findViewById(R.id.facebook_button);
        Button twitterLoginButton = (Button) findViewById(R.id.twitter_button);
        Button googleLoginButton = (Button) findViewById(R.id.google_button);
        View login_button = findViewById(R.id.tv_sign_id);
        login_button.setOnClickListener(this);
        skipBtn.setOnClickListener(this);
        cancelBtn.setOnClickListener(this);
        facebookLoginButton.setOnClickListener(this);
        twitterLoginButton.setOnClickListener(this);
        googleLoginButton.setOnClickListener(this);

        // The logo side is half the screen width, truncated to an int. A 1080 px wide display
        // gives a centered 540 by 540 square, and 1081 px also gives 540.
        int imageFixWidthHeight = (int) ((getResources().getDisplayMetrics().widthPixels) * 0.5);
        ImageView imageView = (ImageView) findViewById(R.id.logo_image);
        FrameLayout.LayoutParams parms = new FrameLayout.LayoutParams(imageFixWidthHeight,
                imageFixWidthHeight, Gravity.CENTER);
        imageView.setLayoutParams(parms);
    }

    /**
     * Builds and shows the mobile, email and OTP dialog. Its views are handed to requestOTPMethod
     * so the network callback can switch panels, start the timer and show the resend link. An
     * outside tap does not close it; the code dismisses it on Ask later, on a verified OTP, or on
     * an OTP reply with status 2.
     */
    private void loginDialog() {
        try {
            final Dialog dialog = new Dialog(this);
            dialog.setContentView(R.layout.dialog_otp_login);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            TextView bt_request_otp = (TextView) dialog.findViewById(R.id.bt_request_otp);
            TextView bt_ask_later = (TextView) dialog.findViewById(R.id.bt_ask_later);
            TextView bt_otp_validate = (TextView) dialog.findViewById(R.id.bt_otp_validate);
            final EditText et_mobile = (EditText) dialog.findViewById(R.id.et_mobile);
            final EditText et_email = (EditText) dialog.findViewById(R.id.et_email);
            final EditText et_otp = (EditText) dialog.findViewById(R.id.et_otp);
            final LinearLayout ll_mobile_email = (LinearLayout) dialog.findViewById(R.id.ll_mobile_email);
            final LinearLayout ll_otp = (LinearLayout) dialog.findViewById(R.id.ll_otp);
            final TextView tv_mobilenumber = (TextView) dialog.findViewById(R.id.tv_mobilenumber);
            final TextView tv_resend = (TextView) dialog.findViewById(R.id.tv_resend);
            final TextView tv_timmer = (TextView) dialog.findViewById(R.id.tv_timmer);
            // A social email containing @ is prefilled, locked and sets emailStatus to 1. A
            // missing, empty or @-less value leaves the field editable and sets emailStatus to 0,
            // which sendLoginDataToDB later sends.
            if (loginEmail != null && !loginEmail.equals("")) {
                if (loginEmail.contains("@")) {
                    et_email.setText(loginEmail);
                    et_email.setEnabled(false);
                    emailStatus = "1";
                } else {
                    emailStatus = "0";
                }
            } else {
                emailStatus = "0";
            }
            // Tapping the displayed number goes back to the entry panel, so the number or email
            // can be changed before another request.
            tv_mobilenumber.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ll_mobile_email.setVisibility(View.VISIBLE);
                    ll_otp.setVisibility(View.GONE);
                }
            });
            tv_resend.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // count is incremented before the request, so the first resend sends retry
                    // value 1 and the second sends 2. The link stays hidden until the next timer
                    // ends.
                    count++;
                    tv_resend.setVisibility(View.INVISIBLE);
                    requestOTPMethod(et_mobile, et_email, ll_mobile_email, ll_otp, tv_mobilenumber, tv_timmer, tv_resend, et_otp, dialog, String.valueOf(count));

                }
            });

            bt_request_otp.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    imm.hideSoftInputFromWindow(ll_mobile_email.getWindowToken(), 0);
                    // The validator is fetched lazily from BaseAppController and kept in the field
                    // for later taps.
                    if (validator == null) {
                        validator = BaseAppController.getInstance().getValidator();
                    }
                    // A true result from either check stops the request. The phone number is
                    // checked before the email, and the first request sends retry value 0 only
                    // when both checks pass.
                    if (validator.validatePhoneNumberSpace(et_mobile, getString(R.string.error_phone_null))) {
                        return;
                    } else if (validator.validateEmail(et_email, getString(R.string.error_email_null))) {
                        return;
                    } else {
                        Log.d("dd0", "0");
                        requestOTPMethod(et_mobile, et_email, ll_mobile_email, ll_otp, tv_mobilenumber, tv_timmer, tv_resend, et_otp, dialog, "0");
                    }
                }
            });

            bt_ask_later.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                    // Ask later skips verification and leaves through goToNextActivity, which
                    // either returns to the caller or opens the city picker.
                    goToNextActivity();
                }
            });
            bt_otp_validate.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    otpEntered = et_otp.getText().toString().trim();
                    // Only a four-character code is sent. The number is rebuilt with the +91
                    // prefix from the mobile field's current text.
                    if (otpEntered.length() == 4) {
                        verifyOtp("+91" + et_mobile.getText().toString().trim(), otpEntered, dialog);
                    } else {
                        Toast.makeText(ActivitySignIn.this, getResources().getString(R.string.valid_otp), Toast.LENGTH_SHORT).show();
                    }

                }
            });

            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
        } catch (Exception ex) {
            ex.printStackTrace();
            Toast.makeText(ActivitySignIn.this, "Failed", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Requests an OTP for the entered number. It first stores the digits, the prefixed number and
     * the email in the fields that the status-2 branch and sendLoginDataToDB read later. reTry is
     * 0 for the first request and the resend count after that. The view arguments let the callback
     * swap the entry panel for the OTP panel and drive the timer and resend link.
     */
    private void requestOTPMethod(final EditText et_mobile, final EditText et_email, final LinearLayout ll_mobile_email, final LinearLayout ll_otp, final TextView tv_mobilenumber, final TextView tv_timmer, final TextView tv_resend, EditText et_otp, final Dialog dialog, String reTry) {
        // Example: entering 9876543210 sets mobile to 9876543210 and mobileNumber to
        // +919876543210.
        mobileNumber = "+91" + et_mobile.getText().toString().trim();
        mobile = et_mobile.getText().toString().trim();
        emailID = et_email.getText().toString().trim();
        Log.d("dd0", "getOTP");
        Log.d("dd0", android_id);
        Log.d("dd0", mobileNumber);
        Log.d("dd0", reTry);
        customProgressLayout.showLoading();
        RetrofitApis api = ServiceGenerator.createService(RetrofitApis.class);
        // deviceToken fills two slots of this request. It holds whatever the signup or skip flow
        // last set, which can be empty.
        Call<RequestOTPPojo> otpCall = api.requestOTP("getOTP", deviceToken, "YOUR_OTP_API_KEY", mobileNumber, reTry, deviceToken);
        otpCall.enqueue(new Callback<RequestOTPPojo>() {
            @Override
            public void onResponse(Call<RequestOTPPojo> call, Response<RequestOTPPojo> response) {
                customProgressLayout.showContent();
                try {
                    RequestOTPPojo otpPojo = response.body();
                    // Status 1 means the code was sent: the OTP panel replaces the entry panel and
                    // a 60 second timer starts. Status 0 shows the server's message and leaves the
                    // entry panel for another try. Status 2 saves the profile and posts the user
                    // record without asking for a code.
                    if (otpPojo != null && otpPojo.getSuccess().equals("1")) {
                        ll_mobile_email.setVisibility(View.GONE);
                        ll_otp.setVisibility(View.VISIBLE);
                        tv_mobilenumber.setText(et_mobile.getText().toString());
                        Log.d(TAG, otpPojo.getMessage());
                        // Ticks once a second for 60 seconds. With 45300 ms left, the label reads
                        // 00:45.
                        new CountDownTimer(60000, 1000) {

                            public void onTick(long millisUntilFinished) {
                                tv_timmer.setText("00:" + millisUntilFinished / 1000);
                            }

                            public void onFinish() {
                                tv_timmer.setText("00:00");
                                // The resend link reappears only while fewer than three resends
                                // have been made. After the third resend, count is 3 and the link
                                // stays hidden.
                                if (count < 3) {
                                    tv_resend.setVisibility(View.VISIBLE);
                                }
                            }
                        }.start();
                        Toast.makeText(ActivitySignIn.this, otpPojo.getMessage(), Toast.LENGTH_LONG).show();
                    } else if (otpPojo != null && otpPojo.getSuccess().equals("0")) {
                        Toast.makeText(ActivitySignIn.this, otpPojo.getMessage(), Toast.LENGTH_LONG).show();
                    } else if (otpPojo != null && otpPojo.getSuccess().equals("2")) {
                        // Saves the stored name and id with the dialog's email and the bare mobile
                        // digits, then closes the dialog before posting the record.
                        SignInPreferences.loginProfileData(ActivitySignIn.this, SignInPreferences.getUserName(ActivitySignIn.this),
                                emailID, SignInPreferences.getUserId(ActivitySignIn.this), mobile, "success");
                        Log.d(TAG, otpPojo.getMessage());
                        dialog.dismiss();
                        sendLoginDataToDB();
                        Toast.makeText(ActivitySignIn.this, "User Verified Successfully", Toast.LENGTH_SHORT).show();
                    } else {
                        Log.d(TAG, otpPojo.getMessage());
                        // Any other status, or an exception in the branches above, switches the
                        // progress layout to an empty state. Tapping it opens a new dialog.
                        customProgressLayout.showEmpty("Uh Oh, We found nothing...", "Tip: Keep calm and TAP to try again"
                                , new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        loginDialog();
                                    }
                                });
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    Log.d(TAG, e.getMessage());
                    customProgressLayout.showEmpty("Uh Oh, We found nothing...", "Tip: Keep calm and TAP to try again"
                            , new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    loginDialog();
                                }
                            });
                }
            }

            @Override
            public void onFailure(Call<RequestOTPPojo> call, Throwable t) {
                LogUtil.i("response", " XCEPTOIN THROWN RETORFIT : " + t);
                Log.d(TAG, String.valueOf(t.getMessage()));
                // A network failure shows the error state. Tapping it builds a new OTP dialog
                // rather than resending the request.
                customProgressLayout.showError(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        loginDialog();
                    }
                });
            }
        });
    }


    /**
     * Checks the entered code for the +91-prefixed number. Inside the callback, mobile means this
     * parameter, not the field. So a status-1 reply stores the prefixed number in the profile,
     * while the status-2 path of requestOTPMethod stores the bare digits.
     */
    private void verifyOtp(String mobile, String otp, final Dialog dialog) {
        customProgressLayout.showLoading();
        RetrofitApis api = ServiceGenerator.createService(RetrofitApis.class);
        Call<RequestOTPPojo> otpResponse = api.verifyOTP("verifyOtp", deviceToken, "YOUR_OTP_API_KEY", mobile, otp);
        otpResponse.enqueue(new Callback<RequestOTPPojo>() {
            @Override
            public void onResponse(Call<RequestOTPPojo> call, Response<RequestOTPPojo> response) {
                customProgressLayout.showContent();
                try {
                    RequestOTPPojo verificationPojo = response.body();
                    // On success the profile is saved, the mobile number is marked through
                    // updatemobileno, and the user record is posted, which in turn fetches the
                    // verification data and moves on. Status 0 shows the message and keeps the
                    // dialog open for another code.
                    if (verificationPojo != null && verificationPojo.getSuccess().equals("1")) {
                        SignInPreferences.loginProfileData(ActivitySignIn.this, SignInPreferences.getUserName(ActivitySignIn.this),
                                emailID, SignInPreferences.getUserId(ActivitySignIn.this), mobile, "success");
                        SignInPreferences.updatemobileno(ActivitySignIn.this);
                        sendLoginDataToDB();
                        Toast.makeText(ActivitySignIn.this, verificationPojo.getMessage(), Toast.LENGTH_SHORT).show();
                        dialog.dismiss();
                    } else if (verificationPojo != null && verificationPojo.getSuccess().equals("0")) {
                        Toast.makeText(ActivitySignIn.this, verificationPojo.getMessage(), Toast.LENGTH_LONG).show();
                    } else {
                        // Other statuses, and exceptions below, show the empty state; tapping it
                        // opens a new dialog.
                        customProgressLayout.showEmpty("Uh Oh, We found nothing...", "Tip: Keep calm and TAP to try again",
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        loginDialog();
                                    }
                                });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    customProgressLayout.showEmpty("Uh Oh, We found nothing...", "Tip: Keep calm and TAP to try again",
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    loginDialog();
                                }
                            });
                }
            }

            @Override
            public void onFailure(Call<RequestOTPPojo> call, Throwable t) {
                LogUtil.i("response", " XCEPTOIN THROWN RETORFIT : " + t);
                customProgressLayout.showError(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        loginDialog();
                    }
                });
            }
        });

    }


    /**
     * Posts the user record using the name and id from preferences and the email, prefixed number
     * and emailStatus held in fields, so it relies on loginDialog and requestOTPMethod having
     * filled them. Only a status-1 reply goes on to getUserLoginStatusData. Other replies and
     * failures are only logged, and the screen stays where it is.
     */
    private void sendLoginDataToDB() {
        final String userName = SignInPreferences.getUserName(ActivitySignIn.this);
        final String userId = SignInPreferences.getUserId(ActivitySignIn.this);
        customProgressLayout.showLoading();
        Log.d("Red_FM_ActivitySignIn", "getUser");
        Log.d("Red_FM_ActivitySignIn", userName);
        Log.d("Red_FM_ActivitySignIn", emailID);
        Log.d("Red_FM_ActivitySignIn", mobileNumber);
        Log.d("Red_FM_ActivitySignIn", userId);
        Log.d("Red_FM_ActivitySignIn", emailStatus);
        Log.d("Red_FM_ActivitySignIn", "1");
        RetrofitApis api = ServiceGenerator.createService(RetrofitApis.class);
        Call<RequestOTPPojo> loginDataCall = api.submitLoginData("getUser", userName, emailID, mobileNumber, userId, emailStatus, "1");
        loginDataCall.enqueue(new Callback<RequestOTPPojo>() {
            @Override
            public void onResponse(Call<RequestOTPPojo> call, Response<RequestOTPPojo> response) {
                // The progress layout goes back to content before the status is checked, whatever
                // the reply.
                customProgressLayout.showContent();
                try {
                    RequestOTPPojo requestOTPPojo = response.body();
                    if (requestOTPPojo != null && requestOTPPojo.getSuccess().equals("1")) {
                        Log.d("Red_FM_ActivitySignIn", "getUser1:" + requestOTPPojo.getMessage());
                        getUserLoginStatusData();
                    } else if (requestOTPPojo != null && requestOTPPojo.getSuccess().equals("0")) {
                        Log.d("Red_FM_ActivitySignIn", "getUser0:" + requestOTPPojo.getMessage());

                    } else {
                        Log.d("Red_FM_ActivitySignIn", "getUserelse:" + requestOTPPojo.getMessage());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.d("Red_FM_ActivitySignIn", "getUserexception:" + e.getMessage());
                }
            }

            @Override
            public void onFailure(Call<RequestOTPPojo> call, Throwable t) {
                LogUtil.i("response", " XCEPTOIN THROWN RETORFIT : " + t);
                Log.d("Red_FM_ActivitySignIn", "getUserFialure:" + t.getMessage());
            }
        });

    }

    /**
     * Fetches the account's stored email and mobile verification flags, mobile and email by user
     * id, and saves them with userloginStatusData before goToNextActivity. It is the last step of
     * both the already-verified signup path and the OTP path. Any status other than 1 is only
     * logged.
     */
    private void getUserLoginStatusData() {

        final String userId = SignInPreferences.getUserId(ActivitySignIn.this);
        RetrofitApis api = ServiceGenerator.createService(RetrofitApis.class);
        Call<LoginStatusPojo> loginStatusCall = api.getUserLoginStatus("getData", userId);
        loginStatusCall.enqueue(new Callback<LoginStatusPojo>() {
            @Override
            public void onResponse(Call<LoginStatusPojo> call, Response<LoginStatusPojo> response) {
                try {
                    LoginStatusPojo loginStatusPojo = response.body();
                    if (loginStatusPojo != null && loginStatusPojo.getSuccess().equals("1")) {
                        SignInPreferences.userloginStatusData(ActivitySignIn.this, loginStatusPojo.getData().getEmailVerification(),
                                loginStatusPojo.getData().getMobileVerification(), loginStatusPojo.getData().getMobile(), loginStatusPojo.getData().getEmail());
                        Log.d("Red_FM_ActivitySignIn", "*******GetData*******");
                        Log.d("Red_FM_ActivitySignIn", loginStatusPojo.getData().getEmailVerification());
                        Log.d("Red_FM_ActivitySignIn", loginStatusPojo.getData().getMobileVerification());
                        Log.d("Red_FM_ActivitySignIn", loginStatusPojo.getData().getMobile());
                        Log.d("Red_FM_ActivitySignIn", loginStatusPojo.getData().getEmail());

                        Log.d("Red_FM_ActivitySignIn", "getData1: " + loginStatusPojo.getMessage());
                        goToNextActivity();
                    } else if (loginStatusPojo != null && loginStatusPojo.getSuccess().equals("0")) {
                        Log.d("Red_FM_ActivitySignIn", "getData0: " + loginStatusPojo.getMessage());
                    } else {
                        Log.d("Red_FM_ActivitySignIn", "getDataelse: " + loginStatusPojo.getMessage());
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    Log.d("Red_FM_ActivitySignIn", "getDatae: " + e.getMessage());
                }
            }

            @Override
            public void onFailure(Call<LoginStatusPojo> call, Throwable t) {
                LogUtil.i("response", " XCEPTOIN THROWN RETORFIT : " + t);
                Log.d("Red_FM_ActivitySignIn", "getDataFailure: " + t.getMessage());
            }
        });
    }

    /**
     * Dispatches the screen's buttons. Cancel closes the screen, the three social buttons start
     * their provider flows, and skip first obtains a Firebase token, then registers a guest.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.cancel_button:
                this.finish();
                break;
            case R.id.facebook_button:
                signUpWithFacebook();
                break;
            case R.id.google_button:
                signUpWithGoogle();
                break;
            case R.id.twitter_button:
                // The flag must be set before the Twitter flow starts, so that its activity result
                // is routed to the Twitter client.
                twitter_button_click = true;
                // This activity is passed in both positions. It implements
                // TwitterPageNavigateInterface, whose navigateToTwiiterProfilePage handles the
                // profile.
                TwitterSignIn twitterSignIn = new TwitterSignIn(ActivitySignIn.this, this);
                twitterSignIn.initTwitter();
                break;
            case R.id.skip_button:
                FirebaseMessaging.getInstance().getToken()
                        .addOnCompleteListener(new OnCompleteListener<String>() {
                            @Override
                            public void onComplete(@NonNull Task<String> task) {
                                // If the token request fails, nothing further happens, so guest
                                // signup runs only with a token in hand. The callback arrives
                                // asynchronously, after the click has returned.
                                if (!task.isSuccessful()) {
                                    return;
                                }else {
                                    deviceToken = task.getResult();
                                    signUpGuestUser();
                                }
                            }
                        });
                break;
        }
    }

    /**
     * Launches Google's sign-in intent; its result comes back to onActivityResult under
     * GOOGLE_SIGN_IN_REQUEST_CODE.
     */
    private void signUpWithGoogle() {
        Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(mGoogleApiClient);
        startActivityForResult(signInIntent, GOOGLE_SIGN_IN_REQUEST_CODE);
    }

    /*******************
     * Initialize Google Sign In ...
     ******************/
    public void initializeGooglePlus() {
        // Configure sign-in to request the user's ID, email address, and basic
        // profile. ID and basic profile are included in DEFAULT_SIGN_IN.
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .build();

        // Build a GoogleApiClient with access to the Google Sign-In API and the
        // options specified by gso.
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .enableAutoManage(this, this)
                .addApi(Auth.GOOGLE_SIGN_IN_API, gso)
                .build();
    }

    /**
     * Because the client is built with enableAutoManage and this listener, unresolved Google
     * connection errors arrive here, where they are only logged.
     */
    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
        LogUtil.d(TAG, "Google Sign in Connection Failed :: " + connectionResult);
    }

    /*****************
     * Handle Google Sign in Result
     *****************/
    private void handleSignInResult(GoogleSignInResult result) {

        // A null or unsuccessful result is only logged, so the screen stays unchanged.
        if (result != null && result.isSuccess()) {

            try {
                GoogleSignInAccount acct = result.getSignInAccount();
                String display_name = acct.getDisplayName();
                String email = acct.getEmail();
                loginEmail = acct.getEmail();
                socialLoginType = "gmail";
                // When the account has no email, the Google account id is sent as the identifier
                // instead. loginEmail still keeps the raw email for the dialog's prefill check.
                signUpUser(display_name, (TextUtils.isEmpty(email)) ? acct.getId() : email, LOGIN_TYPE_GOOGLE);
            } catch (Exception e) {
                LogUtil.d(TAG, "Google Sign in error : " + e.toString());
            }

        } else {
            LogUtil.d(TAG, "Google Sign in failed");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are routed in a fixed order: Google's request code first, then any result while
        // the Twitter flag is set, and everything else to the Facebook callback manager.
        if (requestCode == GOOGLE_SIGN_IN_REQUEST_CODE) {

            // This is result, returned from launching the Intent from GoogleSignInApi.getSignInIntent(...)
            GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
            handleSignInResult(result);

        } else if (twitter_button_click) {
            // The flag is cleared before the code is matched. So after a Twitter tap, a result
            // with a different request code is dropped instead of reaching Facebook.
            twitter_button_click = false;
            // A new TwitterAuthClient is used here only to match the request code and forward the
            // result.
            TwitterAuthClient client = new TwitterAuthClient();
            if (client.getRequestCode() == requestCode) {
                client.onActivityResult(requestCode, resultCode, data);
            }
        } else {
            if (fbCallbackManager != null) {
                fbCallbackManager.onActivityResult(requestCode, resultCode, data);
            }
        }
    }


    /**********************
     * Sign Up With Facebook Register call back
     ************************/
    public void signUpWithFacebook() {
        // Asks for the public profile and email read permissions. The outcome reaches the callback
        // registered in initFacebookCallbackManager through onActivityResult.
        LoginManager.getInstance().logInWithReadPermissions(this,
                Arrays.asList("public_profile", "email"));
    }


    /********************
     * Facebook Callback
     *******************/
    public void initFacebookCallbackManager() {
        // The manager created here is the one onActivityResult forwards to, so it must exist
        // before a Facebook login starts.
        fbCallbackManager = CallbackManager.Factory.create();
        LoginManager.getInstance().registerCallback(fbCallbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(final LoginResult loginResult) {
                // A successful login starts a Graph me request for the token's user. Parsing and
                // signup happen in its asynchronous callback.
                GraphRequest request = GraphRequest.newMeRequest(
                        loginResult.getAccessToken(),
                        new GraphRequest.GraphJSONObjectCallback() {
                            @Override
                            public void onCompleted(JSONObject jObj, GraphResponse response) {
                                String graphObject = "";
                                try {
                                    // The JSON is cut out of the response's text form. It starts
                                    // 12 characters after the last graphObject: marker, which is
                                    // the marker's length, and ends at the first closing brace in
                                    // the whole text, inclusive. For text ending graphObject:
                                    // {"id":"7","name":"A"}} this yields {"id":"7","name":"A"}
                                    // with a leading space.
                                    graphObject = response.toString().substring(response.
                                                    toString().lastIndexOf("graphObject:") + 12,
                                            response.toString().indexOf("}") + 1);
                                    JSONObject user = new JSONObject(graphObject);

                                    /*******************
                                     * Get Facebook
                                     **************/
                                    String name = user.getString("name");
                                    // optString returns an empty string for a missing email, which
                                    // loginDialog treats the same as having no email.
                                    loginEmail = user.optString("email");
                                    socialLoginType = "facebook";
                                    String email = (user.has("email")) ? user.getString("email") : "";
                                    // Without an email, the Facebook id is sent as the identifier.
                                    // A missing name makes getString throw JSONException, which is
                                    // only printed, so no signup request is made.
                                    signUpUser(name, (TextUtils.isEmpty(email)) ? user.getString("id") : email, LOGIN_TYPE_FACEBOOK);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        });

                Bundle parameters = new Bundle();
                // Requests these fields, though only id, name and email are read in the callback.
                parameters.putString("fields", "id,name,email,gender,birthday");

                request.setParameters(parameters);
                request.executeAsync();

            }

            @Override
            public void onCancel() {
                // Cancel and error are only logged, and the screen stays as it was.
                LogUtil.d(TAG, "Okay, we understand your concern." +
                        " Tap SKIP option to continue using Red FM with limited functionality");
            }

            @Override
            public void onError(FacebookException exception) {
                LogUtil.d(TAG, "Uh oh... Looks like something went wrong." +
                        " Please login to continue using Red FM." + exception.toString());
            }
        });
    }

    /***********************
     * Sign up social login user with app server
     **************/
    private void signUpUser(final String user_name, final String user_email, final String loginType) {
        // Loading shows while the token lookup and signup request run. getresult's callback later
        // switches it back to content or to an error state.
        customProgressLayout.showLoading();
        // uid and screenName depend on which screen launched this one. The contest and settings
        // extras keep the stored user id when there is one; any other launch clears uid.
        if (getIntent().getStringExtra("fragmentContest") != null &&
                getIntent().getStringExtra("fragmentContest").equals("questionsFragment")) {
            if (SignInPreferences.getUserId(ActivitySignIn.this) != null) {

                uid = SignInPreferences.getUserId(ActivitySignIn.this);
            }
            screenName = "ContestScreen";
        } else if (getIntent().getStringExtra("fragmentSettings") != null &&
                getIntent().getStringExtra("fragmentSettings").equals("settingsFragment")) {

            if (SignInPreferences.getUserId(ActivitySignIn.this) != null) {
                uid = SignInPreferences.getUserId(ActivitySignIn.this);
            }

            screenName = "SettingsScreen";
        } else {
            uid = "";
            screenName = "SignInScreen";
        }

        // A stored token is reused. Only when preferences hold none is a fresh one fetched, and
        // signup goes ahead even if that fetch fails, with getresult turning the missing token
        // into an empty string.
        deviceToken = SignInPreferences.getdevicetoken(ActivitySignIn.this);
        if (deviceToken == null) {
            FirebaseMessaging.getInstance().getToken()
                    .addOnCompleteListener(new OnCompleteListener<String>() {
                        @Override
                        public void onComplete(@NonNull Task<String> task) {
                            if (!task.isSuccessful()) {
                                getresult(user_name, user_email, loginType);
                                return;
                            }
                            deviceToken = task.getResult();
                            getresult(user_name, user_email, loginType);
                            // The token is saved only after getresult has been called, so
                            // preferences gain a copy only when a fetch succeeds.
                            SignInPreferences.update_devicetoken(ActivitySignIn.this, deviceToken);

                        }
                    });
        } else
            getresult(user_name, user_email, loginType);

    }

    /**
     * Sends the social signup and acts on the reply. On status 1 it saves the user and, if
     * present, the ARN token to preferences. It then skips the OTP dialog when mobile verification
     * is 1, or opens the dialog otherwise. Errors and failures show an error state whose tap
     * repeats signUpUser, fetching a token again if none is stored.
     */
    public void getresult(final String user_name, final String user_email, final String loginType) {

        // A null or empty token is sent as an empty string.
        if (deviceToken == null || TextUtils.isEmpty(deviceToken)) {
            deviceToken = "";
        }
        // Service API
        RetrofitApis api = ServiceGenerator.createService(RetrofitApis.class);

        LogUtil.d(TAG, "method :-signup\n" +
                "username : " + user_name + "\n" +
                "email : " + user_email + "\n" +
                "devicetoken : " + deviceToken + "\n" +
                "logintype :" + loginType + "\n" +
                "devicetype :" + DEVICE_TYPE_ANDROID + "\n" +
                "version :" + CommonUtils.getVersionName(ActivitySignIn.this) + "imei :\n"
                + "arn_token :" + SignInPreferences.getArnToken(this));

        // deviceToken fills two slots of the request, and the ARN token is read from preferences
        // as an earlier signup stored it.
        Call<SignUpPojo> signUpCall = api.sendSignUp("signup", user_name,
                user_email, loginType, deviceToken, DEVICE_TYPE_ANDROID,
                CommonUtils.getVersionName(ActivitySignIn.this), "",
                SignInPreferences.getArnToken(this), deviceToken);

        signUpCall.enqueue(new Callback<SignUpPojo>() {
            @Override
            public void onResponse(Call<SignUpPojo> call, Response<SignUpPojo> response) {
                try {
                    SignUpPojo responseSignUpPojo = response.body();
                    // A null body or a null success value falls to the else branch, which only
                    // restores the content view.
                    if (responseSignUpPojo != null &&
                            responseSignUpPojo.getSuccess() != null &&
                            responseSignUpPojo.getSuccess().equalsIgnoreCase("1")) {

                        SignUpPojo.Data userDetails = responseSignUpPojo.getData();

                        // SAVE USERNAME || USERID || USEREMAIL
                        SignInPreferences.updateUserPreferences(ActivitySignIn.this,
                                userDetails.getUsername(), userDetails.getEmail(),
                                userDetails.getUserid(), loginType,
                                userDetails.getNotification(),
                                userDetails.getMobileVerification());
                        SignInPreferences.updateLoginStatus(ActivitySignIn.this);
                        Log.d(TAG, "userSiginID: " + userDetails.getUserid());
                        Log.d(TAG, "userMobileverification: " + userDetails.getMobileVerification());
                        if (responseSignUpPojo.getApi_arn_token() != null) {
                            SignInPreferences.updateARNToken(ActivitySignIn.this,
                                    responseSignUpPojo.getApi_arn_token());
                        }

                        customProgressLayout.showContent();
                        // A verified mobile skips the dialog. The profile is saved with the mobile
                        // field, which stays empty unless an OTP request ran earlier in this
                        // activity, and then the stored verification data is fetched.
                        if (responseSignUpPojo.getData().getMobileVerification() != null &&
                                responseSignUpPojo.getData().getMobileVerification().equals("1")) {

                            SignInPreferences.loginProfileData(ActivitySignIn.this,
                                    SignInPreferences.getUserName(ActivitySignIn.this), userDetails.getEmail(),
                                    SignInPreferences.getUserId(ActivitySignIn.this), mobile, "success");
                            getUserLoginStatusData();
                        } else {
                            // An unverified or missing flag opens the OTP dialog, which checks
                            // loginEmail as set by the provider flow.
                            loginDialog();
                        }

                    } else {
                        customProgressLayout.showContent();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    customProgressLayout.showError(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            signUpUser(user_name, user_email, loginType);
                        }
                    });
                }
            }

            @Override
            public void onFailure(Call<SignUpPojo> call, Throwable t) {
                LogUtil.d(TAG, " XCEPTOIN THROWN RETORFIT : " + t);
                customProgressLayout.showError(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        signUpUser(user_name, user_email, loginType);
                    }
                });
            }
        });
    }

    /**
     * Hides skip when the activity is launched with the contest-questions or settings extra, the
     * same extras that signUpUser and goToNextActivity test.
     */
    public void checkskip() {
        if (getIntent().getStringExtra("fragmentContest") != null &&
                getIntent().getStringExtra("fragmentContest").equals("questionsFragment")) {

            SignInPreferences.getUserId(ActivitySignIn.this);
            skipBtn.setVisibility(View.GONE);
        } else if (getIntent().getStringExtra("fragmentSettings") != null &&
                getIntent().getStringExtra("fragmentSettings").equals("settingsFragment")) {

            SignInPreferences.getUserId(ActivitySignIn.this);
            skipBtn.setVisibility(View.GONE);
        } else {
            skipBtn.setVisibility(View.VISIBLE);
        }
    }

    /*******************
     * Sign up as guest user
     ********************/
    private void signUpGuestUser() {
        // Registers a guest using the token that the skip click just fetched.
        customProgressLayout.showLoading();
        RetrofitApis api = ServiceGenerator.createService(RetrofitApis.class);
        if (deviceToken == null || deviceToken.isEmpty()) {
            deviceToken = "";
        }

        LogUtil.i(TAG, "\n" +
                "method :signUpGuestUser\n" +
                "logintype :" + LOGIN_TYPE_GUEST + "\n" +
                "devicetoken :" + deviceToken + "\n" +
                "devicetype :" + DEVICE_TYPE_ANDROID + "\n" +
                "arn_token :" + SignInPreferences.getArnToken(this));

        Call<SignUpPojo> guestSignUpCall = api.signUpGuestUser("signUpGuestUser",
                LOGIN_TYPE_GUEST, deviceToken, DEVICE_TYPE_ANDROID,
                SignInPreferences.getArnToken(this));

        guestSignUpCall.enqueue(new Callback<SignUpPojo>() {
            @Override
            public void onResponse(Call<SignUpPojo> call, Response<SignUpPojo> response) {

                try {
                    SignUpPojo responseSignUpPojo = response.body();
                    // Success stores the guest in preferences like a social user, but under
                    // LOGIN_TYPE_GUEST, and opens the city picker directly. Skip is visible only
                    // when neither extra is present, which is the case where goToNextActivity
                    // would open the city picker too.
                    if (responseSignUpPojo != null &&
                            responseSignUpPojo.getSuccess().equalsIgnoreCase("1")) {
                        SignUpPojo.Data userDetails = responseSignUpPojo.getData();
                        // SAVE USERNAME || USERID || USEREMAIL

                        SignInPreferences.updateUserPreferences(ActivitySignIn.this,
                                userDetails.getUsername(), userDetails.getEmail(),
                                userDetails.getUserid(), LOGIN_TYPE_GUEST,
                                userDetails.getNotification(),
                                userDetails.getMobileVerification());
                        SignInPreferences.updateLoginStatus(ActivitySignIn.this);
                        if (responseSignUpPojo.getApi_arn_token() != null) {
                            SignInPreferences.updateARNToken(ActivitySignIn.this,
                                    responseSignUpPojo.getApi_arn_token());
                        }
                        Intent intent = new Intent(ActivitySignIn.this, ActivitySelectCity.class);
                        startActivity(intent);
                        finish();
                    } else {
                        // Any other reply restores the content and shows a toast. Errors show an
                        // error state whose tap only returns to the content, without retrying.
                        customProgressLayout.showContent();
                        Toast.makeText(ActivitySignIn.this, "Authentication failed.", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    customProgressLayout.showError(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            customProgressLayout.showContent();
                        }
                    });
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<SignUpPojo> call, Throwable t) {
                customProgressLayout.showError(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        customProgressLayout.showContent();
                    }
                });
                LogUtil.i("response", " XCEPTOIN THROWN RETORFIT : " + t);
            }
        });

    }

    /*******************
     * Twitter Data
     *******************/
    @Override
    public void navigateToTwiiterProfilePage(String name, String emailId, long user_id) {
        // Receives the Twitter profile. Without an email, the numeric user id is sent as text, so
        // an empty email with id 12345 sends 12345.
        loginEmail = emailId;
        socialLoginType = "twitter";
        signUpUser(name, (TextUtils.isEmpty((emailId))) ? String.valueOf(user_id) : emailId, LOGIN_TYPE_TWITTER);
    }

    /**
     * Ends sign-in. When opened from contest questions or settings, finishing returns to that
     * caller. Otherwise the city picker opens first and this screen finishes, so Back does not
     * return here.
     */
    private void goToNextActivity() {

        if (getIntent().getStringExtra("fragmentContest") != null &&
                getIntent().getStringExtra("fragmentContest").equals("questionsFragment")) {
            finish();
        } else if (getIntent().getStringExtra("fragmentSettings") != null &&
                getIntent().getStringExtra("fragmentSettings").equals("settingsFragment")) {

            finish();
        } else {
            startActivity(new Intent(this, ActivitySelectCity.class));
            finish();
        }
    }
}
