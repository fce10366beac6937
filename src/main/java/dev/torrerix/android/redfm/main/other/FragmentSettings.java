/*
 * Builds the settings screen: it shows whether the user's mobile number and email are verified,
 * lets the user change their city and the notification flag on the server, runs a
 * one-time-password flow in a dialog, and signs out through whichever provider was used at login.
 * The lifecycle sets the order of work. onAttach keeps the host activity, onCreate reads the user
 * id and builds the Google client, onCreateView binds the views and paints the verification rows
 * from SignInPreferences, and onViewCreated starts the city download, whose callback builds the
 * spinner adapter. Network steps pass data to later steps through fields: requestOTPMethod fills
 * email and mobileNumber, and otpDialog fills emailStatus, which sendLoginDataToDB then sends. The
 * inhibit_spinner flag and positionSelected link spinner callbacks to updateLocation.
 */
package dev.torrerix.android.redfm.main.other;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.facebook.login.LoginManager;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.twitter.sdk.android.Twitter;

import dev.torrerix.android.redfm.R;
import dev.torrerix.android.redfm.base.BaseAppController;
import dev.torrerix.android.redfm.main.MainActivity;
import dev.torrerix.android.redfm.signUpAndIn.ActivitySignIn;
import dev.torrerix.android.redfm.signUpAndIn.SignInPreferences;
import dev.torrerix.android.redfm.signUpAndIn.pojo.LoginStatusPojo;
import dev.torrerix.android.redfm.signUpAndIn.pojo.RequestOTPPojo;
import dev.torrerix.android.redfm.utilities.CommonUtils;
import dev.torrerix.android.redfm.utilities.CustomProgressLayout;
import dev.torrerix.android.redfm.utilities.FieldsValidator;
import dev.torrerix.android.redfm.utilities.LogUtil;
import dev.torrerix.android.redfm.webServices.CitiesPojo;
import dev.torrerix.android.redfm.webServices.RetrofitApis;
import dev.torrerix.android.redfm.webServices.ServiceGenerator;
import dev.torrerix.android.redfm.webServices.SuccessPojo;
import dev.torrerix.android.redfm.webServices.UpdateLoactionPojo;
import dev.torrerix.android.redfm.webServices.UpdateSettingsPojo;

import java.util.ArrayList;

import rana.jatin.androiddevessentials.RxEventBus.RxBus;
import rana.jatin.androiddevessentials.mediaPlayers.exo.models.AudioServiceAction;
import rana.jatin.androiddevessentials.mediaPlayers.exo.models.AudioServiceEvent;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FragmentSettings extends Fragment {

    /**
     * Log tag shared by every log call in this fragment.
     */
    private final String TAG = "Red_FM_SettingsFragment";
    /**
     * Backing list for the spinner adapter; getCities refills this same object in place, so its
     * indexes always match spinner positions and positionSelected can index into it.
     */
    private ArrayList<CitiesPojo.Data> citiesList = new ArrayList<>();
    /**
     * Stays null until the first successful getCities reaches setCity; onResume and refresh test
     * it so they skip spinner work before any cities are loaded.
     */
    private ArrayAdapter<CitiesPojo.Data> adapter;
    private String userId;
    private MainActivity activity;
    private Spinner SettingSpinner;
    /**
     * Starts true so the first onItemSelected after setCity is taken as programmatic and does not
     * post updateLocation; the handler clears it on that first callback.
     */
    private boolean inhibit_spinner = true;
    /**
     * Last position the spinner reported; updateLocation's response reads it to choose which city
     * object to store locally.
     */
    private int positionSelected;
    private CustomProgressLayout customProgressLayout;
    private TextView tv_email, tv_mobile, tv_mobile_verified, tv_email_verified;
    /**
     * deviceToken is made non-null in onCreateView and is sent with OTP calls. mobileNumber holds
     * the "+91"-prefixed number and mobile holds the bare digits, both taken from the dialog's
     * field in requestOTPMethod.
     */
    private String deviceToken = "", otpEntered = "", mobileNumber = "", mobile = "";
    private FieldsValidator validator;
    /**
     * emailStatus is "1" when otpDialog prefilled a stored email and "0" otherwise, and
     * sendLoginDataToDB sends it. emailVerified is the address that sendLink asks the server to
     * mail a link to.
     */
    private String loginType = "", email = "", emailVerified = "", emailStatus;
    private GoogleApiClient mGoogleApiClient;
    /**
     * Counts resend taps and is sent as the request's count; the field is not reset when a new
     * dialog opens, so the total covers every dialog shown by this fragment instance.
     */
    private int count = 0;
    private InputMethodManager imm;
    private String device_token = "";



    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = (MainActivity)context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Reads userId, which the notification, city and location calls send, and builds a Google
        // client used only by the Google branch of socialSignout. Any exception is printed and
        // leaves mGoogleApiClient null, and the Google sign-out branch checks for that.
        super.onCreate(savedInstanceState);
        try {
            userId = SignInPreferences.getUserId(activity);
            GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                    .requestEmail()
                    .build();
            if(gso != null){
                // enableAutoManage ties the client's connection to the host activity's lifecycle;
                // onDestroy undoes this with stopAutoManage before disconnecting.
                mGoogleApiClient = new GoogleApiClient.Builder(getActivity())
                        .enableAutoManage(getActivity(), new GoogleApiClient.OnConnectionFailedListener() {
                            @Override
                            public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
                                LogUtil.e(TAG, "Google connection failed");
                            }
                        })
                        .addApi(Auth.GOOGLE_SIGN_IN_API, gso)
                        .build();
            }


        }catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Views found below are kept in fields because the network callbacks and
        // updateMobileEmailStatus update them long after this method returns.
        View RootView = inflater.inflate(R.layout.settings, null);
        // Assigns and tests in one step; a missing stored token becomes an empty string so the OTP
        // requests always get a non-null value.
        if((deviceToken = SignInPreferences.getdevicetoken(getContext())) == null){
            deviceToken = "";
        }
        // Kept so the OTP request button can hide the soft keyboard before validating input.
        imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);

        customProgressLayout = (CustomProgressLayout) RootView.findViewById(R.id.customProgressLayoutSettings);
        SettingSpinner = (Spinner) RootView.findViewById(R.id.city_spinner1);
        ImageView dropdown = (ImageView) RootView.findViewById(R.id.city_spinner_dropdown);

        // The separate arrow image only forwards its tap to the spinner, so tapping either one
        // opens the same city list.
        dropdown.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SettingSpinner.performClick();
            }
        });

        TextView app_version = (TextView) RootView.findViewById(R.id.app_version_view);
        app_version.setText(CommonUtils.getVersionName(activity));

        tv_email = (TextView) RootView.findViewById(R.id.tv_email);
        tv_mobile = (TextView) RootView.findViewById(R.id.tv_mobile);
        tv_mobile_verified = (TextView) RootView.findViewById(R.id.tv_mobile_verified);
        tv_email_verified = (TextView) RootView.findViewById(R.id.tv_email_verified);
        TextView logout = (TextView) RootView.findViewById(R.id.logout);
        ImageButton logoutbutton = (ImageButton) RootView.findViewById(R.id.logoutbutton);
        logout.setText("Logout");
        // The text and the icon both run the same provider-specific sign-out.
        logout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                socialSignout();
            }
        });
        logoutbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                socialSignout();
            }
        });
        Switch notification = (Switch) RootView.findViewById(R.id.switchnotification);
        // The stored state is applied before the listener is attached, so setting it here does not
        // post a settings update.
        notification.setChecked(SignInPreferences.getNotificationStatus(activity));
        notification.setOnCheckedChangeListener( new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Maps checked to "1" and unchecked to "0"; the stored flag changes only after the
                // server confirms, inside updateNotification.
                updateNotification(b?"1":"0");
            }
        });
        // CALL UPDATE StATUS OF MOBILE AND EMAIL>
        updateMobileEmailStatus();

        // On first creation updateMobileEmailStatus runs here and again in onResume, so both must
        // tolerate repeated calls on the same views.
        return RootView;
    }

    @Override
    public void onResume() {
        // Repainting here picks up changes made elsewhere, such as after returning from the
        // sign-in screen that loginDialog opens.
        super.onResume();
        updateMobileEmailStatus();

        /* RESUME METHOD FOR CHANGE IN CITY WHILE SETTINGS ARE OPEN */
        String selecedCity = SignInPreferences.getSelectedCity(activity);
        // The flag must be raised before setSelection, so the callback this triggers counts as
        // programmatic and does not send updateLocation for a city the user did not pick here. A
        // spinner already on that city gets no callback, so neither the flag nor setSelection.
        if(adapter != null && SettingSpinner.getSelectedItemPosition() != selectedCityPosition(selecedCity)){
            inhibit_spinner = true;
            SettingSpinner.setSelection(selectedCityPosition(selecedCity));
        }

    }

    // REFRESHING ONLY SPINNER CIty DESCRIPTION
    public void refresh(){
        // Public entry that moves the spinner to the stored city; unlike onResume it leaves
        // inhibit_spinner as it is, so whether the resulting callback posts updateLocation depends
        // on the flag's current value.
        String selecedCity = SignInPreferences.getSelectedCity(activity);
        // Before the cities arrive there is nothing to select, and setCity applies the stored city
        // once they do.
        if(adapter != null){
            SettingSpinner.setSelection(selectedCityPosition(selecedCity));
        }
    }


    /**
     * Chooses the text, colour and tap action of the mobile and email rows from stored flags only,
     * making no network call. The mobile row reads "Verified" when the login mobile status is "1"
     * with a stored number, or when the separate mobile-verify flag is "1"; otherwise it reads
     * "Verify" and a tap opens getMobileVerifyOnclick. The email row walks four cases in order,
     * and each "Verify" case routes taps to sendToEmailVerifyLink.
     */
    private void updateMobileEmailStatus() {


        /* MOBILE VERIFICATION */

        if (SignInPreferences.getLoginMobileStatus(getContext()) != null && SignInPreferences.getLoginMobileStatus(getContext()).equals("1")) {
            // When the status is "1" but no number is stored, the mobile row is left exactly as it
            // was, with no text change and no new listener.
            if(SignInPreferences.getLoginMobileNumber(getContext()) !=null) {


                tv_mobile.setVisibility(View.VISIBLE);
                tv_mobile_verified.setText("Verified");
                tv_mobile_verified.setTextColor(getResources().getColor(R.color.colorPrimary));
                Log.d(TAG,"Verifed1: "+SignInPreferences.getLoginMobileNumber(getContext()));
                tv_mobile.setText(SignInPreferences.getLoginMobileNumber(getContext()));
            }
        } else if(SignInPreferences.getMobileVerify(getContext()) !=null && SignInPreferences.getMobileVerify(getContext()).equals("1"))
        {
            tv_mobile.setVisibility(View.VISIBLE);
            tv_mobile_verified.setText("Verified");
            tv_mobile_verified.setTextColor(getResources().getColor(R.color.colorPrimary));
            Log.d(TAG,"Verifed2: "+SignInPreferences.getLoginMobileNumber(getContext()));
            tv_mobile.setText(SignInPreferences.getLoginMobileNumber(getContext()));
        }
        else {
            // A tap here starts the per-provider mobile flow; the verified branches above attach
            // no listener of their own.
            tv_mobile_verified.setText("Verify");
            tv_mobile_verified.setTextColor(getResources().getColor(R.color.colorGreen));
            tv_mobile_verified.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    getMobileVerifyOnclick();
                }
            });
        }


        /* EMAIL VERIVFICATION */

        if (SignInPreferences.getLoginEmailStatus(getContext()) != null && SignInPreferences.getLoginEmailStatus(getContext()).equals("1")) {
            if(SignInPreferences.getLoginEmailID(getContext()) != null) {
                tv_email.setVisibility(View.VISIBLE);
                tv_email_verified.setText("Verified");
                tv_email_verified.setTextColor(getResources().getColor(R.color.colorPrimary));

                tv_email.setText(SignInPreferences.getLoginEmailID(getContext()));
                // Records the address so that a later sendLink call targets the same email that is
                // displayed.
                emailVerified = SignInPreferences.getLoginEmailID(getContext());
            } else {
                tv_email.setVisibility(View.VISIBLE);
                tv_email_verified.setText("Verify");
                tv_email.setText(SignInPreferences.getLoginEmailID(getContext()));
                tv_email_verified.setTextColor(getResources().getColor(R.color.colorGreen));
                tv_email_verified.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        sendToEmailVerifyLink();
                    }
                });
            }
        }
        else if (!"4".equals(SignInPreferences.getUserSocialLoginStatus(getActivity())) && SignInPreferences.getEmail(getContext()) != null && SignInPreferences.getEmail(getContext()).contains("@"))
        {
            tv_email.setVisibility(View.VISIBLE);
            tv_email_verified.setText("Verified");
            tv_email_verified.setTextColor(getResources().getColor(R.color.colorPrimary));
            tv_email.setText(SignInPreferences.getEmail(getContext()));

        }
        else if(SignInPreferences.getLoginEmail(getContext()) != null && SignInPreferences.getLoginEmail(getContext()).contains("@"))
        {
            tv_email.setVisibility(View.VISIBLE);
            tv_email_verified.setText("Verify");
            tv_email.setText(SignInPreferences.getLoginEmail(getContext()));
            tv_email_verified.setTextColor(getResources().getColor(R.color.colorGreen));
            // The address that sendLink will use once the user taps Verify on this row.
            emailVerified = SignInPreferences.getLoginEmail(getContext());
            tv_email_verified.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    sendToEmailVerifyLink();


                }
            });

        }
        else {
            // With no usable address the email text is hidden, but the Verify label still takes
            // taps.
            tv_email.setVisibility(View.GONE);
            tv_email_verified.setText("Verify");
            tv_email_verified.setTextColor(getResources().getColor(R.color.colorGreen));
            // Takes whatever getLoginEmailID returns, which the branches above treat as possibly
            // null.
            emailVerified = SignInPreferences.getLoginEmailID(getContext());
            tv_email_verified.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    sendToEmailVerifyLink();
                }
            });
        }
    }

    /**
     * Dispatches on the stored social login type. Types "1", "2" and "3" open the OTP dialog
     * unless the OTP status is already "success" and the mobile status is "1", then record the
     * provider name in loginType. Type "4" opens the sign-in screen. Any other non-null value does
     * nothing, and a null type shows an error toast.
     */
    private void getMobileVerifyOnclick() {

        if(SignInPreferences.getUserSocialLoginStatus(getActivity()) !=null) {

            if (SignInPreferences.getUserSocialLoginStatus(getActivity()).equals("1")) {

                // The dialog opens if either check fails; for example, an OTP status of "success"
                // with a mobile status of "0" still opens it.
                if (SignInPreferences.getLoginSocialOtpStatus(getActivity()) == null || !SignInPreferences.getLoginSocialOtpStatus(getActivity()).equals("success") || SignInPreferences.getLoginMobileStatus(getActivity()) == null || !SignInPreferences.getLoginMobileStatus(getActivity()).equals("1")) {
                    otpDialog();
                    loginType = "facebook";

                }
            }
            else if (SignInPreferences.getUserSocialLoginStatus(getActivity()).equals("2")) {


                if (SignInPreferences.getLoginSocialOtpStatus(getActivity()) == null || !SignInPreferences.getLoginSocialOtpStatus(getActivity()).equals("success") || SignInPreferences.getLoginMobileStatus(getActivity()) == null || !SignInPreferences.getLoginMobileStatus(getActivity()).equals("1")) {
                    otpDialog();
                    loginType = "twitter";

                }
            }
            else if (SignInPreferences.getUserSocialLoginStatus(getActivity()).equals("3")) {

                if (SignInPreferences.getLoginSocialOtpStatus(getActivity()) == null || !SignInPreferences.getLoginSocialOtpStatus(getActivity()).equals("success") || SignInPreferences.getLoginMobileStatus(getActivity()) == null || !SignInPreferences.getLoginMobileStatus(getActivity()).equals("1")) {
                    otpDialog();
                    loginType = "gmail";

                }
            }
            else if (SignInPreferences.getUserSocialLoginStatus(getActivity()).equals("4")) {

                // Local accounts verify through the sign-in screen, not through the OTP dialog.
                loginDialog();

            }
        }
        else {
            Toast.makeText(getActivity(),"Error",Toast.LENGTH_SHORT).show();

        }
    }

    /**
     * An email link is requested only after the mobile is confirmed, meaning the OTP status is
     * "success" and the mobile status is "1". Otherwise a social login first gets the OTP dialog,
     * while a local login, or no stored login type at all, goes to the sign-in screen.
     */
    private void sendToEmailVerifyLink() {

        if(SignInPreferences.getUserSocialLoginStatus(getActivity()) !=null) {

            if (SignInPreferences.getLoginSocialOtpStatus(getActivity()) != null && SignInPreferences.getLoginSocialOtpStatus(getActivity()).equals("success") && SignInPreferences.getLoginMobileStatus(getActivity()) != null && SignInPreferences.getLoginMobileStatus(getActivity()).equals("1")) {
                sendLink();

            } else if(SignInPreferences.getUserSocialLoginStatus(getContext())!=null && !SignInPreferences.getUserSocialLoginStatus(getContext()).equals("4") )
            {
                otpDialog();
            }else
            {
                loginDialog();
            }
        }
        else {
            loginDialog();
        }
    }

    private void loginDialog() {
        // The extra tells the sign-in screen it was opened from settings; the host activity is not
        // finished, so going back returns here and onResume repaints the rows.
        Intent i = new Intent(getContext(), ActivitySignIn.class);
        i.putExtra("fragmentSettings","settingsFragment");
        startActivity(i);
    }

    /**
     * Builds a dialog with two panels: ll_mobile_email for entering a number and email, and ll_otp
     * for entering the code. The panel views are handed to requestOTPMethod, whose response swaps
     * the panels and drives the countdown and resend link. Any exception while building the dialog
     * ends in a "Failed" toast.
     */
    private void otpDialog() {
        try{
            final Dialog dialog = new Dialog(getContext());
            dialog.setContentView(R.layout.dialog_otp_login);
            // A transparent window background leaves only the layout's own drawing visible.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            final TextView bt_request_otp = (TextView) dialog.findViewById(R.id.bt_request_otp);
            final TextView bt_skip = (TextView) dialog.findViewById(R.id.bt_ask_later);
            final TextView bt_otp_validate = (TextView) dialog.findViewById(R.id.bt_otp_validate);
            final EditText et_mobile = (EditText) dialog.findViewById(R.id.et_mobile);
            final EditText et_email =(EditText) dialog.findViewById(R.id.et_email);
            final EditText et_otp = (EditText) dialog.findViewById(R.id.et_otp);
            final LinearLayout ll_mobile_email = (LinearLayout) dialog.findViewById(R.id.ll_mobile_email);
            final LinearLayout ll_otp = (LinearLayout) dialog.findViewById(R.id.ll_otp);
            final TextView tv_mobilenumber = (TextView) dialog.findViewById(R.id.tv_mobilenumber);
            final TextView tv_resend = (TextView) dialog.findViewById(R.id.tv_resend);
            final TextView tv_timmer = (TextView) dialog.findViewById(R.id.tv_timmer);

            // A stored email containing "@" is prefilled and locked, and emailStatus records that
            // it came from storage, for sendLoginDataToDB to send later.
            if(SignInPreferences.getEmail(getContext()) != null && SignInPreferences.getEmail(getContext()).contains("@")){
                et_email.setText(SignInPreferences.getEmail(getContext()));
                et_email.setEnabled(false);
                emailStatus = "1";
            }
            else
            {
                emailStatus = "0";
            }

            // Tapping the shown number goes back to the entry panel so a different number can be
            // typed.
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

                    // The counter goes up before the request, so the first resend sends "1", the
                    // second "2", and so on; the first request itself sends "0".
                    count = count+1;

                    // The link stays hidden while a request and its countdown run; the timer's
                    // onFinish decides whether it reappears.
                    tv_resend.setVisibility(View.INVISIBLE);
                    requestOTPMethod(et_mobile, et_email, ll_mobile_email, ll_otp, tv_mobilenumber, tv_timmer, tv_resend, et_otp, dialog,String.valueOf(count));
                }
            });


            bt_request_otp.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The keyboard is hidden first so it does not cover the panel switch or the
                    // loading overlay.
                    imm.hideSoftInputFromWindow(ll_mobile_email.getWindowToken(), 0);
                    // The validator comes from the application controller the first time and is
                    // cached in the field after that.
                    if (validator == null)
                        validator = BaseAppController.getInstance().getValidator();

                    // A true result from either check ends the handler before any request is sent;
                    // the phone is checked before the email.
                    if (validator.validatePhoneNumberSpace(et_mobile, getString(R.string.error_phone_null))) {
                        return;
                    }

                    if (validator.validateEmail(et_email, getString(R.string.error_email_null))) {
                        return;
                    }

                    Log.d("dd0", "0");
                    requestOTPMethod(et_mobile, et_email, ll_mobile_email, ll_otp, tv_mobilenumber, tv_timmer, tv_resend, et_otp, dialog,"0");


                }
            });

            bt_skip.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            // Only a code of exactly four characters after trimming is sent; for example, "123"
            // shows the invalid-code toast. The number is read from the field at tap time and
            // prefixed with "+91".
            bt_otp_validate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    otpEntered = et_otp.getText().toString().trim();

                    if (otpEntered.length() == 4) {
                        verifyOtp("+91" + et_mobile.getText().toString().trim(), otpEntered, dialog);
                    } else {
                        Toast toast = Toast.makeText(getContext(), getResources().getString(R.string.valid_otp), Toast.LENGTH_SHORT);
                        toast.show();
                    }
                }
            });

            // Taps outside the dialog do not close it; the Skip button, a verified code or a "2"
            // response dismiss it.
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
        }catch (Exception e)
        {
            e.printStackTrace();
            Toast.makeText(getContext(),"Failed",Toast.LENGTH_SHORT).show();

        }
    }


    /**
     * Saves the typed number and email in fields, then posts getOTP. The response's success code
     * picks the outcome. "1" means a code was sent: the panels switch and a 60-second countdown
     * starts. "0" shows the server message. "2" means the number is already verified: the profile
     * is stored with status "success", the dialog closes and the data is pushed to the server. Any
     * other value is only logged.
     */
    private void requestOTPMethod(final EditText et_mobile, final EditText et_email, final LinearLayout ll_mobile_email, final LinearLayout ll_otp, final TextView tv_mobilenumber, final TextView tv_timmer, final TextView tv_resend, final EditText et_otp, final Dialog dialog, String count) {


        //RETROFIT CODE
        mobileNumber = "+91" + et_mobile.getText().toString().trim();
        // The bare digits are kept apart from the prefixed form because the "2" branch stores the
        // bare number, while the requests and sendLoginDataToDB use mobileNumber.
        mobile = et_mobile.getText().toString().trim();
        email = et_email.getText().toString().trim();

        Log.d("dd0", "getOTP");
        Log.d("dd0", deviceToken);
        Log.d("dd0", mobileNumber);
        Log.d("dd0", count);

        // The loading overlay covers the screen until either callback calls showContent.
        customProgressLayout.showLoading();

        RetrofitApis apiService = ServiceGenerator.createService(RetrofitApis.class);
        apiService.requestOTP("getOTP", deviceToken, "YOUR_AUTH_KEY", mobileNumber, count, deviceToken).enqueue(new Callback<RequestOTPPojo>() {
            @Override
            public void onResponse(Call<RequestOTPPojo> call, Response<RequestOTPPojo> response) {


                customProgressLayout.showContent();

                try {
                    RequestOTPPojo otpPojo = response.body();

                    // Codes are compared as strings; a null success field throws, and the catch
                    // below only logs it.
                    if (otpPojo != null && otpPojo.getSuccess().equals("1")) {

                        ll_mobile_email.setVisibility(View.GONE);
                        ll_otp.setVisibility(View.VISIBLE);
                        tv_mobilenumber.setText(et_mobile.getText().toString());
                        // Runs for 60000 ms and ticks every 1000 ms; each tick shows "00:" plus
                        // whole seconds left by integer division, so 45500 ms shows "00:45" and
                        // 9000 ms shows "00:9".
                        CountDownTimer timer = new CountDownTimer(60000, 1000) {

                            @Override
                            public void onTick(long l) {
                                tv_timmer.setText("00" + ":" + l / 1000);

                            }

                            @Override
                            public void onFinish() {

                                tv_timmer.setText("00:00");
                                // Qualified with FragmentSettings.this because the count parameter
                                // shadows the field. The link returns only while the field is
                                // below 3: taps raise it to 1, 2 and 3, and after the third resend
                                // it stays hidden, which allows three resends per fragment
                                // instance.
                                if (FragmentSettings.this.count < 3)
                                    tv_resend.setVisibility(View.VISIBLE);

                            }
                        };
                        timer.start();
                        Toast.makeText(getContext(), otpPojo.getMessage(), Toast.LENGTH_LONG).show();

                    } else if (otpPojo != null && otpPojo.getSuccess().equals("0")) {

                        Toast.makeText(getContext(), otpPojo.getMessage(), Toast.LENGTH_LONG).show();
                    }
                    else if (otpPojo != null && otpPojo.getSuccess().equals("2")) {

                        // Marks the OTP status "success", which getMobileVerifyOnclick and
                        // sendToEmailVerifyLink check before offering verification again.
                        SignInPreferences.loginProfileData(getContext(), SignInPreferences.getUserName(getContext()),  email, SignInPreferences.getUserId(getContext()), mobile, "success");
                        Log.d(TAG, otpPojo.getMessage());
                        dialog.dismiss();
                        // sendLoginDataToDB reads the email and mobileNumber fields filled at the
                        // top of this method, and emailStatus from otpDialog.
                        sendLoginDataToDB();
                        Toast.makeText(getContext(), "User Verified Successfully", Toast.LENGTH_SHORT).show();

                    }else
                    {
                        Log.d(TAG,otpPojo.getMessage());

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.d(TAG,e.getMessage());

                }

            }

            @Override
            public void onFailure(Call<RequestOTPPojo> call, Throwable t) {
                // On a transport failure only the overlay is removed; the dialog stays on the
                // entry panel so the user can try again.
                customProgressLayout.showContent();
                LogUtil.i("response", " XCEPTOIN THROWN RETORFIT : " + t);
                Log.d(TAG,String.valueOf(t.getMessage()));



            }
        });

    }


    /**
     * Posts the typed code for the prefixed number under method "verifyOtp". On "1" the profile is
     * stored with status "success", the data is pushed to the server and the dialog closes. On "0"
     * the server's message is shown and the dialog stays open for another try.
     */
    private void verifyOtp(final String mobileNumber, final String otpEntered, final Dialog dialog) {

        //RETROFIT CODE


        RetrofitApis apiService = ServiceGenerator.createService(RetrofitApis.class);
        apiService.verifyOTP("verifyOtp", deviceToken, "YOUR_AUTH_KEY", mobileNumber, otpEntered).enqueue(new Callback<RequestOTPPojo>() {
            @Override
            public void onResponse(Call<RequestOTPPojo> call, Response<RequestOTPPojo> response) {

                try {
                    RequestOTPPojo verificationPojo = response.body();
                    if (verificationPojo != null && verificationPojo.getSuccess().equals("1")) {


                        // The email stored here is the field set by the most recent
                        // requestOTPMethod, and the mobile is this method's prefixed parameter.
                        SignInPreferences.loginProfileData(getContext(), SignInPreferences.getUserName(getContext()), email, SignInPreferences.getUserId(getContext()), mobileNumber, "success");
                        // This push sends the mobileNumber field, not this method's parameter;
                        // both come from the same text field, but the field holds its value from
                        // the moment the code was requested.
                        sendLoginDataToDB();
                        Toast.makeText(getContext(), "OTP Verified Successfully", Toast.LENGTH_SHORT).show();

                        dialog.dismiss();


                    } else if (verificationPojo != null && verificationPojo.getSuccess().equals("0")) {

                        Toast.makeText(getContext(), verificationPojo.getMessage(), Toast.LENGTH_LONG).show();

                    }
                    else
                    {
                        Log.d(TAG,verificationPojo.getMessage());

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.d(TAG,e.getMessage());

                }

            }

            @Override
            public void onFailure(Call<RequestOTPPojo> call, Throwable t) {
                LogUtil.i("response", " XCEPTOIN THROWN RETORFIT : " + t);
                Log.d(TAG,String.valueOf(t.getMessage()));

            }
        });

    }


    /**
     * Sends the user name, email, mobile number, user id, emailStatus and a fixed status under
     * method "getUser". If the server answers "1", the saved state is reloaded through
     * getUserLoginStatusData so the rows show what the server now holds. Answers of "0" or other
     * values, and transport failures, are only logged.
     */
    private void sendLoginDataToDB() {

        String userName = SignInPreferences.getUserName(getContext());
        String id = SignInPreferences.getUserId(getContext());
        // The status flag sent is always "1".
        String status = String.valueOf(1);
        Log.d(TAG, "getUser");
        Log.d(TAG, userName);
        Log.d(TAG, email);
        Log.d(TAG, mobileNumber);
        Log.d(TAG, id);
        Log.d(TAG, emailStatus);
        Log.d(TAG, status);


        RetrofitApis apiService = ServiceGenerator.createService(RetrofitApis.class);
        apiService.submitLoginData("getUser", userName, email, mobileNumber, id, emailStatus, status).enqueue(new Callback<RequestOTPPojo>() {
            @Override
            public void onResponse(Call<RequestOTPPojo> call, Response<RequestOTPPojo> response) {

                try {
                    RequestOTPPojo requestOTPPojo = response.body();

                    if (requestOTPPojo != null && requestOTPPojo.getSuccess().equals("1")) {
                        Log.d(TAG, "getUser1:" + requestOTPPojo.getMessage());

                        getUserLoginStatusData();

                    } else if (requestOTPPojo != null && requestOTPPojo.getSuccess().equals("0")) {
                        Log.d(TAG, "getUser0:" + requestOTPPojo.getMessage());


                    }
                    else
                    {
                        Log.d(TAG,"getUserelse:"+requestOTPPojo.getMessage());

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.d(TAG, "getUserexception:" + e.getMessage());

                }

            }

            @Override
            public void onFailure(Call<RequestOTPPojo> call, Throwable t) {
                LogUtil.i("response", " XCEPTOIN THROWN RETORFIT : " + t);
                Log.d(TAG, "getUserFialure:" + t.getMessage());

            }
        });


    }

    /**
     * Fetches "getData" for the stored user id. On "1" it saves the two verification flags, the
     * mobile and the email through userloginStatusData, then repaints both rows from the response
     * itself rather than from preferences. The mobile row reads Verified only when the server's
     * mobile flag is "1". The email row reads Verified when the server's email flag is "1";
     * otherwise it reads Verify, using the login email when that contains "@".
     */
    private void getUserLoginStatusData() {


        String id = SignInPreferences.getUserId(getContext());

        RetrofitApis apiService = ServiceGenerator.createService(RetrofitApis.class);
        apiService.getUserLoginStatus("getData", id).enqueue(new Callback<LoginStatusPojo>() {
            @Override
            public void onResponse(Call<LoginStatusPojo> call, Response<LoginStatusPojo> response) {

                try {
                    LoginStatusPojo loginStatusPojo = response.body();

                    if (loginStatusPojo != null && loginStatusPojo.getSuccess().equals("1")) {

                        // The server values are stored before the rows are painted, so they
                        // persist even if painting throws into the catch below.
                        SignInPreferences.userloginStatusData(getContext(), loginStatusPojo.getData().getEmailVerification(), loginStatusPojo.getData().getMobileVerification(), loginStatusPojo.getData().getMobile(), loginStatusPojo.getData().getEmail());
                        Log.d(TAG,"*******GetData*******");
                        Log.d(TAG,loginStatusPojo.getData().getEmailVerification());
                        Log.d(TAG,loginStatusPojo.getData().getMobileVerification());
                        Log.d(TAG,loginStatusPojo.getData().getMobile());
                        Log.d(TAG,loginStatusPojo.getData().getEmail());


                        // A null flag counts as unverified, and that branch attaches the tap
                        // handler that reopens the mobile flow.
                        if(loginStatusPojo.getData().getMobileVerification() != null && loginStatusPojo.getData().getMobileVerification().equals("1")) {
                            tv_mobile.setVisibility(View.VISIBLE);
                            tv_mobile.setText(loginStatusPojo.getData().getMobile());

                            tv_mobile_verified.setText("Verified");
                            tv_mobile_verified.setTextColor(getResources().getColor(R.color.colorPrimary));
                    }
                        else
                        {
                            tv_mobile_verified.setText("Verify");
                            tv_mobile_verified.setTextColor(getResources().getColor(R.color.colorGreen));
                            tv_mobile_verified.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    getMobileVerifyOnclick();
                                }
                            });


                        }
                        if(loginStatusPojo.getData().getEmailVerification() != null && loginStatusPojo.getData().getEmailVerification().equals("1")) {
                            tv_email.setVisibility(View.VISIBLE);
                            tv_email_verified.setText("Verified");
                            tv_email_verified.setTextColor(getResources().getColor(R.color.colorPrimary));

                            tv_email.setText(loginStatusPojo.getData().getEmail());
                        }
                        else if(SignInPreferences.getLoginEmail(getContext()) != null && SignInPreferences.getLoginEmail(getContext()).contains("@"))
                        {
                            tv_email.setVisibility(View.VISIBLE);
                            tv_email_verified.setText("Verify");
                            tv_email.setText(SignInPreferences.getLoginEmail(getContext()));
                            tv_email_verified.setTextColor(getResources().getColor(R.color.colorGreen));

                            tv_email_verified.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    sendToEmailVerifyLink();
                                }
                            });

                        }
                        else {

                            // Unlike the last case of updateMobileEmailStatus, the address row
                            // stays visible here and its text is left as it was.
                            tv_email.setVisibility(View.VISIBLE);
                            tv_email_verified.setText("Verify");
                            tv_email_verified.setTextColor(getResources().getColor(R.color.colorGreen));

                            tv_email_verified.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    sendToEmailVerifyLink();
                                }
                            });
                        }

                        Log.d(TAG, "getData1: " + loginStatusPojo.getMessage());

                    } else if (loginStatusPojo != null && loginStatusPojo.getSuccess().equals("0")) {
                        Log.d(TAG, "getData0: " + loginStatusPojo.getMessage());


                    }
                    else
                    {
                        Log.d(TAG,"getDataelse: "+loginStatusPojo.getMessage());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.d(TAG,"getDatae: "+e.getMessage());

                }

            }

            @Override
            public void onFailure(Call<LoginStatusPojo> call, Throwable t) {
                LogUtil.i("response", " XCEPTOIN THROWN RETORFIT : " + t);
                Log.d(TAG,"getDataFailure: "+t.getMessage());

            }
        });

    }


    /**
     * Asks the server to mail a verification link to emailVerified for the stored user id under
     * method "verifyEmail". On "1" it confirms with a toast and reloads the verification state
     * from the server; on "0" it shows the server's message.
     */
    private void sendLink() {

        String id = SignInPreferences.getUserId(getContext());
        Log.d(TAG, "verifyEmail");
        Log.d(TAG, id);
        Log.d(TAG, emailVerified);


        RetrofitApis apiService = ServiceGenerator.createService(RetrofitApis.class);
        apiService.sendEmailLinkToUser("verifyEmail", id, emailVerified).enqueue(new Callback<RequestOTPPojo>() {
            @Override
            public void onResponse(Call<RequestOTPPojo> call, Response<RequestOTPPojo> response) {

                try {
                    RequestOTPPojo emailLinkPojo = response.body();


                    if (emailLinkPojo != null && emailLinkPojo.getSuccess().equals("1")) {


                        Toast.makeText(getContext(), "Verification link sent to " + emailVerified, Toast.LENGTH_LONG).show();
                        getUserLoginStatusData();

                    } else if (emailLinkPojo != null && emailLinkPojo.getSuccess().equals("0")) {
                        Toast.makeText(getContext(), emailLinkPojo.getMessage(), Toast.LENGTH_LONG).show();

                    }
                    else
                    {
                        Log.d(TAG,emailLinkPojo.getMessage());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.d(TAG,e.getMessage());

                }

            }

            @Override
            public void onFailure(Call<RequestOTPPojo> call, Throwable t) {
                LogUtil.i("response", " XCEPTOIN THROWN RETORFIT : " + t);
                Log.d(TAG,t.getMessage());

            }
        });
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The download is started here because its callbacks use customProgressLayout and
        // SettingSpinner, which are only bound in onCreateView.
        getCities();
    }
    private void setCity() {

        // The stored city name is matched against the freshly loaded list to find its spinner
        // position.
        String selecedCity = SignInPreferences.getSelectedCity(activity);

        // The position is worked out from citiesList before the adapter exists; the result is -1
        // when the stored name is not in the list.
        int position = selectedCityPosition(selecedCity);
        // A new adapter is built on each successful download, but over the same list object.
        adapter = new ArrayAdapter<CitiesPojo.Data>(activity, R.layout.autocomplete_list_item, citiesList);
        adapter.setDropDownViewResource(R.layout.spinner_dropdown);
        SettingSpinner.setAdapter(adapter);
        // The selection is set before the listener is attached, and inhibit_spinner, still raised,
        // makes the handler skip the callback this selection causes.
        SettingSpinner.setSelection(position);

        SettingSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {

                // The view can be null, so the accent colour is applied to the shown item only
                // when one exists.
                if(view != null){
                    ((TextView) view).setTextColor(ContextCompat.getColor(activity, R.color.colorAccent));
                }

                // Recorded for every callback, including skipped ones, so updateLocation's
                // response always reads the latest position.
                positionSelected = position;

                // The first selection after (re)setting the spinner is programmatic and is skipped
                if(inhibit_spinner){
                    inhibit_spinner = false;
                }else{
                    updateLocation();

                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });

    }

    /**
     * Posts "updateSettings" with the user id and "1" or "0". The stored flag changes only when
     * the server answers "1"; any other answer, or a transport failure, shows the same retry
     * toast.
     */
    private void updateNotification(final String notification){
        final RetrofitApis apiService = ServiceGenerator.createService(RetrofitApis.class);
        apiService.updateSettings("updateSettings",userId,notification).enqueue(new Callback<UpdateSettingsPojo>() {
            @Override
            public void onResponse(Call<UpdateSettingsPojo> call, Response<UpdateSettingsPojo> response) {
                try{
                    LogUtil.i(TAG, "response form Fragment UPDATE NOTIFICATION : "+response.body().getData().get(0).toString());

                    if(response.body().getSuccess().equalsIgnoreCase("1")){

                        SignInPreferences.updateNotificationStatus(activity,notification);

                    }else{

                        Toast.makeText(activity, "Settings update failed\nPlease try again", Toast.LENGTH_LONG).show();
                    }
                }catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<UpdateSettingsPojo> call, Throwable t) {
                Toast.makeText(activity, "Settings update failed\nPlease try again", Toast.LENGTH_LONG).show();
                LogUtil.i(TAG, " EXCEPTOIN THROWN RETORFIT : " + t);

            }
        });
    }

    /**
     * Asks the server to sign out the stored user id. On "1" it clears the local sign-in data,
     * opens the sign-in screen and finishes MainActivity so going back cannot return to a
     * signed-in screen. Any other answer is only logged, and the user stays signed in locally.
     */
    private void signout() {

        String id = SignInPreferences.getUserId(activity);
        RetrofitApis apiService = ServiceGenerator.createService(RetrofitApis.class);
        apiService.signout("signout",id).enqueue(new Callback<SuccessPojo>() {
            @Override
            public void onResponse(Call<SuccessPojo> call, Response<SuccessPojo> response) {
                try {

                    // A missing body throws here, and the catch only prints it.
                    if(response.body().getSuccess().equals("1")) {

                        SignInPreferences.signOutUser(activity);
                        Intent i = new Intent(activity, ActivitySignIn.class);
                        startActivity(i);
                        activity.finish();
                    }
                    else
                    {
                        LogUtil.e(TAG, "Signout from Red FM server failed");
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<SuccessPojo> call, Throwable t) {
                LogUtil.i(TAG, " EXCEPTOIN THROWN RETORFIT : "+t);
            }
        });
    }

    /**
     * Sends the id of the spinner's current item as the user's new city under method
     * "updateLocation". On "1" it stores the matching city object, asks MainActivity to refresh
     * its own city spinner, and publishes an AudioServiceAction.RESET event on bus id 0. Any other
     * answer, or a transport failure, shows a retry toast.
     */
    private void updateLocation() {

        RetrofitApis apiService = ServiceGenerator.createService(RetrofitApis.class);

        // The id sent is read when the request is made, but the city stored on success is looked
        // up by positionSelected when the response arrives.
        String selectedID = ((CitiesPojo.Data)SettingSpinner.getSelectedItem()).getCityid();
        LogUtil.d(TAG, "method = updateLocation, userid = " + userId + ", cityid = "+ selectedID);
        apiService.updateCity("updateLocation", userId, selectedID).enqueue(new Callback<UpdateLoactionPojo>() {
            @Override
            public void onResponse(Call<UpdateLoactionPojo> call, Response<UpdateLoactionPojo> response) {
                try {

                    if(response.body().getSuccess().equalsIgnoreCase("1")){

                        // Indexes citiesList with the last reported spinner position, which
                        // matches the adapter because both share one list.
                        CitiesPojo.Data city = citiesList.get(positionSelected);
                        SignInPreferences.updateCityPreferences(activity, city);
                        // Reached through the static self field of MainActivity, not through this
                        // fragment's activity field.
                        MainActivity.self.updateCitySpinner();
                        RxBus.getInstance().publish(0, new AudioServiceEvent(AudioServiceAction.RESET));

                    }else{

                        Toast.makeText(activity, "Update location failed\nTry again...", Toast.LENGTH_LONG).show();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<UpdateLoactionPojo> call, Throwable t) {
                LogUtil.i(TAG, " XCEPTOIN THROWN RETORFIT : "+t);
                Toast.makeText(activity, "Update location failed\nTry again...", Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Shows the loading overlay and posts "getCities" for the user. On "1" the list is refilled
     * and setCity builds the spinner. A non-"1" answer, an exception while handling the response,
     * or a transport failure each show an error view whose tap calls this method again, which
     * starts a new request.
     */
    private void getCities() {

        customProgressLayout.showLoading();

        RetrofitApis apiService = ServiceGenerator.createService(RetrofitApis.class);
        apiService.getCities("getCities", userId).enqueue(new Callback<CitiesPojo>() {
            @Override
            public void onResponse(Call<CitiesPojo> call, Response<CitiesPojo> response) {

                customProgressLayout.showContent();

                try {

                    CitiesPojo cities = response.body();

                    if (cities != null && cities.getSuccess().equals("1")) {

                        // Clearing and refilling the same list object keeps the existing list
                        // reference valid for any adapter already built on it.
                        citiesList.clear();
                        citiesList.addAll(cities.getData());
                        setCity();

                    } else {
                        LogUtil.e(TAG, "Getting cities data failed");
                        customProgressLayout.showError(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                getCities();
                            }
                        });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    LogUtil.i(TAG, "try XCEPTOIN THROWN RETORFIT : "+e.toString());
                    customProgressLayout.showError(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            getCities();
                        }
                    });
                }
            }

            @Override
            public void onFailure(Call<CitiesPojo> call, Throwable t) {

                customProgressLayout.showError(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        getCities();
                    }
                });

                LogUtil.i(TAG, " XCEPTOIN THROWN RETORFIT : "+t);
            }
        });
    }


    /*
    Function for making the call to get logout
    from various login methods that user has
    opted on Signing in.
    Cases: 4
    -> Facebook,
    -> Twitter,
    -> Google
    -> Local
     */

    private void socialSignout() {


        // Switches on the stored numeric login type, following the case comments: 1 Facebook, 2
        // Twitter, 3 Google, 4 local. Any other value does nothing. For Facebook and Twitter the
        // provider logout runs first and the server sign-out follows without waiting for anything.
        switch (SignInPreferences.getLoginType(activity)) {
            case 1:
                //Signing out from Facebook
                LogUtil.d(TAG,"Logging out from facebook");
                LoginManager.getInstance().logOut();
                signout();
                break;
            case 2:
                //Signing out from Twitter
                Twitter.logOut();
                LogUtil.d(TAG,"Twitter logout");
                signout();
                break;
            case 3:
                //Signing out from Google
                try {

                    // When the client is null, this case runs nothing further, not even the server
                    // sign-out.
                    if (mGoogleApiClient != null) {
                        // After 100 ms on the current thread's looper: if the client is connected,
                        // the Google sign-out runs and the server sign-out follows only when its
                        // status succeeds; if the client is not connected, or an exception is
                        // thrown, the server sign-out runs directly.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {

                                try {

                                    if (mGoogleApiClient != null && mGoogleApiClient.isConnected()) {

                                        Auth.GoogleSignInApi.signOut(mGoogleApiClient).setResultCallback(
                                                new ResultCallback<Status>() {
                                                    @Override
                                                    public void onResult(@NonNull Status status) {

                                                        if (status.isSuccess()) {
                                                            signout();
                                                        } else {
                                                            LogUtil.e(TAG, "Google Sign out failed");
                                                        }

                                                    }
                                                });

                                    } else {
                                        signout();
                                    }
                                } catch (Exception e) {
                                    signout();
                                }

                            }
                        }, 100);

                    }

                } catch (Exception e) {
                    signout();
                }
                break;
            case 4:
                //No need to sign out from local login
                signout();
                break;
            default:

                break;
        }
    }

    /**
     * Linear search for the first entry whose name equals the given string exactly; for example, a
     * list of A, B, C with "B" returns 1. An empty list or no match gives -1.
     */
    private int selectedCityPosition(String selectedCityName) {
      final int length = citiesList.size();
        for (int i = 0; i < length; i++) {
            String name = citiesList.get(i).getName();
            if (name.equals(selectedCityName)) {
                return i;
            }
        }
        LogUtil.e(TAG,"SHOULD NEVER HAPPENED");
        // Callers pass the -1 straight to setSelection, so the spinner is asked for position -1.
        return -1;
    }

    @Override
    public void onDestroy() {
        // Undoes enableAutoManage from onCreate and disconnects the client before super.onDestroy;
        // any exception is printed so the fragment still finishes destroying.
        try {
            if(mGoogleApiClient != null){
                mGoogleApiClient.stopAutoManage(activity);
                mGoogleApiClient.disconnect();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }
}
