/*
 * Tests walk the app from the launcher or the sign-in screen through each social sign-in, the
 * guest skip, mobile verification and city choice. Provider sign-ins are completed by feeding
 * activity results back to ActivitySignIn through its Robolectric shadow: Twitter under
 * DEFAULT_AUTH_REQUEST_CODE, Facebook and Google through the intent the app started for result.
 * The stored login type tells the paths apart: 1 for Facebook, 2 Twitter, 3 Google, 4 guest.
 * signInWithTwitter and otpDialog are also used by OtpRulesTest.
 */
package dev.torrerix.android.redfm.signUpAndIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;

import com.facebook.login.FacebookHandBack;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.Status;
import com.twitter.sdk.android.core.TwitterAuthConfig;

import dev.torrerix.android.redfm.AppHost;
import dev.torrerix.android.redfm.AppTest;
import dev.torrerix.android.redfm.R;
import dev.torrerix.android.redfm.main.MainActivity;
import dev.torrerix.android.redfm.shadows.ShadowGraphRequest;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/**
 * The way into the app, from the launcher icon: intro video, sign-in, OTP and city.
 */
public class WayInTest extends AppTest {

    /**
     * Signs in with Twitter, the Twitter app handing back the given account, and returns the OTP
     * dialog the app then shows.
     */
    static Dialog signInWithTwitter(ActivitySignIn signIn, String screenName, long userId) {
        // The click makes TwitterAuthClient keep the callback; the result delivered next is what
        // completes it.
        signIn.findViewById(R.id.twitter_button).performClick();
        // The extras match what TwitterAuthClient reads; user_id must be a long, because
        // getLongExtra gives 0 for an extra of another type. With no "email" extra, requestEmail
        // has nothing for this user and fails.
        Intent account = new Intent().putExtra("screen_name", screenName).putExtra("user_id", userId);
        shadowOf(signIn).callOnActivityResult(TwitterAuthConfig.DEFAULT_AUTH_REQUEST_CODE,
                Activity.RESULT_OK, account);
        return otpDialog();
    }

    static Dialog otpDialog() {
        // Waits for a showing dialog, then returns the latest one, so the caller gets whatever
        // dialog the app showed last.
        AppHost.waitUntil(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void newUserLandsOnSignIn() {
        ActivitySplashScreen splash = AppHost.launch();
        AppHost.endIntroVideo(splash);

        ActivitySignIn signIn = AppHost.next(splash);
        assertTrue(signIn.findViewById(R.id.facebook_button).isShown());
        assertTrue(signIn.findViewById(R.id.google_button).isShown());
        assertTrue(signIn.findViewById(R.id.twitter_button).isShown());
    }

    @Test
    public void guestSkipsToCityChoice() {
        ActivitySignIn signIn = AppHost.openSignIn();

        signIn.findViewById(R.id.skip_button).performClick();

        ActivitySelectCity city = AppHost.next(signIn);
        assertTrue(SignInPreferences.isLoggedIn(city));
        // Login type 4 is the guest's.
        assertEquals(4, SignInPreferences.getLoginType(city));
    }

    /** The user first taps Twitter and backs out of its sign-in. */
    @Test
    @Config(shadows = ShadowGraphRequest.class)
    public void facebookSignInSignsUpAndAsksForTheMobileNumber() throws Exception {
        ActivitySignIn signIn = AppHost.openSignIn();
        signIn.findViewById(R.id.twitter_button).performClick();
        // A canceled result with no data takes TwitterAuthClient's failure path and clears its
        // kept callback, so the Facebook sign-in that follows starts with no Twitter one pending.
        shadowOf(signIn).callOnActivityResult(TwitterAuthConfig.DEFAULT_AUTH_REQUEST_CODE,
                Activity.RESULT_CANCELED, null);

        signIn.findViewById(R.id.facebook_button).performClick();
        ShadowActivity.IntentForResult login = shadowOf(signIn).getNextStartedActivityForResult();
        // The Facebook login reply is built from the intent the app started, accepting it for user
        // id 1001.
        shadowOf(signIn).receiveResult(login.intent, Activity.RESULT_OK,
                FacebookHandBack.loginAccepted(login.intent, "1001"));
        // With ShadowGraphRequest in this test's config, the profile request waits in its list
        // until this answer completes it; the name and email given here are what the asserts below
        // expect.
        ShadowGraphRequest.answer("me", new JSONObject().put("id", "1001")
                .put("name", "Asha Rao").put("email", "asha@example.com"));

        Dialog otp = otpDialog();
        assertEquals(1, SignInPreferences.getLoginType(signIn));
        assertEquals("Asha Rao", SignInPreferences.getUserName(signIn));
        // The email from the profile is put into the dialog's email field for the user.
        assertEquals("asha@example.com", ((EditText) otp.findViewById(R.id.et_email)).getText().toString());
    }

    @Test
    public void googleSignInSignsUpAndAsksForTheMobileNumber() throws Exception {
        ActivitySignIn signIn = AppHost.openSignIn();

        signIn.findViewById(R.id.google_button).performClick();
        ShadowActivity.IntentForResult chooser = shadowOf(signIn).getNextStartedActivityForResult();
        GoogleSignInAccount account = GoogleSignInAccount.zaa(new JSONObject().put("id", "g-77")
                .put("email", "ravi@example.com").put("displayName", "Ravi Kumar")
                .put("expirationTime", 4102444800L).put("obfuscatedIdentifier", "g-77")
                .put("grantedScopes", new org.json.JSONArray()).toString());
        // The chooser's reply carries the account and a success status under the extras the Google
        // sign-in result uses.
        shadowOf(signIn).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent()
                .putExtra("googleSignInAccount", account)
                .putExtra("googleSignInStatus", Status.RESULT_SUCCESS));

        otpDialog();
        assertEquals(3, SignInPreferences.getLoginType(signIn));
        assertEquals("Ravi Kumar", SignInPreferences.getUserName(signIn));
    }

    /** Firebase has no device token for the app yet and cannot get one (no Play services here). */
    @Test
    public void twitterSignInSignsUpAndAsksForTheMobileNumber() {
        // Starting from launch rather than openSignIn also covers the route from splash to
        // sign-in.
        ActivitySplashScreen splash = AppHost.launch();
        AppHost.endIntroVideo(splash);
        ActivitySignIn signIn = AppHost.next(splash);

        signInWithTwitter(signIn, "meera", 4242L);

        assertEquals(2, SignInPreferences.getLoginType(signIn));
        assertEquals("meera", SignInPreferences.getUserName(signIn));
    }

    @Test
    public void mobileNumberIsVerifiedWithTheCodeSent() {
        ActivitySignIn signIn = AppHost.openSignIn();
        Dialog otp = signInWithTwitter(signIn, "kiran", 5151L);

        ((EditText) otp.findViewById(R.id.et_mobile)).setText("9876543210");
        ((EditText) otp.findViewById(R.id.et_email)).setText("kiran@example.com");
        otp.findViewById(R.id.bt_request_otp).performClick();
        AppHost.waitUntil(() -> otp.findViewById(R.id.ll_otp).getVisibility() == View.VISIBLE);
        ((EditText) otp.findViewById(R.id.et_otp)).setText(backend.lastOtp("+919876543210"));
        // The code typed is the one the backend recorded for the number with +91 in front.
        otp.findViewById(R.id.bt_otp_validate).performClick();

        ActivitySelectCity city = AppHost.next(signIn);
        // A verified number is stored with status "1" and in its +91 form.
        assertEquals("1", SignInPreferences.getLoginMobileStatus(city));
        assertEquals("+919876543210", SignInPreferences.getLoginMobileNumber(city));
    }

    @Test
    public void chosenCityIsStoredAndShownOnTheMainScreen() {
        ActivitySignIn signIn = AppHost.openSignIn();
        signIn.findViewById(R.id.skip_button).performClick();
        ActivitySelectCity city = AppHost.next(signIn);
        Spinner cities = city.findViewById(R.id.SpinnerSelectCity);
        // Index 1 is chosen below, so the test waits until the list, filled after the screen
        // opens, has at least two entries.
        AppHost.waitUntil(() -> cities.getAdapter() != null && cities.getAdapter().getCount() > 1);

        cities.setSelection(1);
        city.findViewById(R.id.NextButtonCitySelect).performClick();

        MainActivity main = AppHost.next(city);
        assertEquals(cities.getSelectedItem().toString(), SignInPreferences.getSelectedCity(main));
        // The backend holds the same city id for this user as the app stored.
        assertEquals(SignInPreferences.getCityId(main), backend.userCity(SignInPreferences.getUserId(main)));
        ImageView logo = main.findViewById(R.id.tToolbar).findViewById(R.id.city_logo);
        // The logo arrives after the main screen opens, so the test waits for a bitmap of width 64
        // in the toolbar's logo view.
        AppHost.waitUntil(() -> logo.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) logo.getDrawable()).getBitmap().getWidth() == 64);
        assertTrue(main.findViewById(R.id.searchbutton).isShown());
    }
}
