/*
 * Each test stores sign-in state through SignInPreferences on the application context before
 * launch, ends the splash intro video and checks which activity comes next: city choice when no
 * city is stored, the main screen when one is.
 */
package dev.torrerix.android.redfm.signUpAndIn;

import static org.junit.Assert.assertTrue;

import android.content.Context;

import dev.torrerix.android.redfm.AppHost;
import dev.torrerix.android.redfm.AppTest;
import dev.torrerix.android.redfm.main.MainActivity;
import dev.torrerix.android.redfm.webServices.CitiesPojo;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/**
 * Where the splash screen sends a returning user once the intro video ends.
 */
public class SplashRoutingTest extends AppTest {

    /**
     * The application context lets preferences be written before any activity exists.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void signedInUserWithoutCityChoosesACity() {
        SignInPreferences.updateLoginStatus(context);

        ActivitySplashScreen splash = AppHost.launch();
        AppHost.endIntroVideo(splash);

        assertTrue(AppHost.next(splash) instanceof ActivitySelectCity);
    }

    @Test
    public void signedInUserWithCityGoesToTheMainScreen() {
        SignInPreferences.updateLoginStatus(context);
        // Data is an inner class, so it needs a CitiesPojo instance to be created from.
        CitiesPojo.Data city = new CitiesPojo().new Data();
        city.setCityid("1");
        city.setName("Delhi");
        SignInPreferences.updateCityPreferences(context, city);

        ActivitySplashScreen splash = AppHost.launch();
        AppHost.endIntroVideo(splash);

        assertTrue(AppHost.next(splash) instanceof MainActivity);
    }
}
