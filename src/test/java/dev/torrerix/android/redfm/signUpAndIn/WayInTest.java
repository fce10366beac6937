package dev.torrerix.android.redfm.signUpAndIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.google.firebase.messaging.FcmTokenHandBack;

import dev.torrerix.android.redfm.AppHost;
import dev.torrerix.android.redfm.AppTest;
import dev.torrerix.android.redfm.R;

import org.junit.Test;

/**
 * The way into the app, from the launcher icon: intro video, sign-in, OTP and city.
 */
public class WayInTest extends AppTest {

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
        ActivitySplashScreen splash = AppHost.launch();
        AppHost.endIntroVideo(splash);
        ActivitySignIn signIn = AppHost.next(splash);
        FcmTokenHandBack.deliver(signIn, "device-token-guest");

        signIn.findViewById(R.id.skip_button).performClick();

        ActivitySelectCity city = AppHost.next(signIn);
        assertTrue(SignInPreferences.isLoggedIn(city));
        assertEquals(4, SignInPreferences.getLoginType(city));
        assertEquals(View.VISIBLE, city.findViewById(R.id.SpinnerSelectCity).getVisibility());
    }
}
