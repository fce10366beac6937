/*
 * Robolectric tests for the screens the main activity shows in its other container (settings, the
 * Red Mic form, the in-app web page and the event chooser), plus the start banner and the sign-in
 * flows settings leads to. The tests run against the local backend held in the inherited backend
 * field. Helpers open a screen by tapping the bottom bar's More and then a drawer item, and poll
 * with AppHost.waitUntil until the fragment has a view. Assertions then read the screen's views,
 * SignInPreferences and what the backend recorded. A test that stops the backend starts a fresh
 * one in a finally block, so later tests still find one running.
 */
package dev.torrerix.android.redfm.main.other;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.provider.OpenableColumns;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import backend.BackendServer;

import com.google.gson.JsonObject;
import com.twitter.sdk.android.core.TwitterAuthConfig;

import dev.torrerix.android.redfm.AppHost;
import dev.torrerix.android.redfm.AppTest;
import dev.torrerix.android.redfm.R;
import dev.torrerix.android.redfm.main.MainActivity;
import dev.torrerix.android.redfm.main.Listen.FragmentListen;
import dev.torrerix.android.redfm.signUpAndIn.ActivitySelectCity;
import dev.torrerix.android.redfm.signUpAndIn.ActivitySignIn;
import dev.torrerix.android.redfm.signUpAndIn.ShowBannerUrlInsideAppActivity;
import dev.torrerix.android.redfm.signUpAndIn.SignInPreferences;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.time.Duration;
import java.util.Map;

import javax.imageio.ImageIO;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/**
 * The screens the drawer and the main screen open over the pages: Settings, Red Mic, the web
 * pages, the start banner and the event list.
 */
public class OtherScreensTest extends AppTest {

    /**
     * Campaign id passed with the user id to backend.redMikeEntry to fetch the entry stored for
     * the campaign a Delhi guest is shown.
     */
    private static final String DELHI_VOICES = "1";

    /**
     * JUnit creates this folder before each test and deletes it afterwards; takePicture writes
     * into its root, and Gallery.folder points there.
     */
    @Rule
    public TemporaryFolder gallery = new TemporaryFolder();

    /**
     * The device's picture gallery: another app's provider that hands out the pictures the user
     * picks by content URI, with their display name and size.
     */
    public static class Gallery extends ContentProvider {
        /**
         * Authority under which Robolectric registers the provider, so the resolver routes URIs
         * built by uriOf to it.
         */
        static final String AUTHORITY = "media.gallery.device";
        /**
         * Static because Robolectric creates the provider instance itself; file() resolves every
         * URI against it, so it must be set before the app reads a picture.
         */
        static File folder;

        static Uri uriOf(File picture) {
            return Uri.parse("content://" + AUTHORITY + "/images/" + picture.getName());
        }

        /**
         * Nothing checks that the file exists; for a missing file, query reports a size of 0 and
         * openFile throws.
         */
        private static File file(Uri uri) {
            return new File(folder, uri.getLastPathSegment());
        }

        /**
         * Returning true reports the provider as loaded successfully.
         */
        @Override
        public boolean onCreate() {
            return true;
        }

        /**
         * Ignores projection, selection and order and always returns exactly one row with the two
         * OpenableColumns fields. The app reads the file name and size from them, and the Red Mic
         * test later finds those values in the backend entry.
         */
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[] {OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE});
            cursor.addRow(new Object[] {file(uri).getName(), file(uri).length()});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            // Every URI is reported as a PNG, whatever its name.
            return "image/png";
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            // Read-only access is all the picker's reader needs; a missing file surfaces as
            // FileNotFoundException.
            return ParcelFileDescriptor.open(file(uri), ParcelFileDescriptor.MODE_READ_ONLY);
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // The gallery only serves pictures, so every write operation throws.
            throw new UnsupportedOperationException();
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            throw new UnsupportedOperationException();
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            throw new UnsupportedOperationException();
        }
    }

    /** A picture in the device's gallery, as its camera would have saved it. */
    private File takePicture(String name) throws IOException {
        // The file name becomes the display name the provider reports and the filename the backend
        // stores.
        File picture = new File(gallery.getRoot(), name);
        // Writes a 40 by 30 black PNG; its byte length is what the Red Mic test compares with the
        // stored entry size.
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", picture);
        // Points the provider at this test's folder before registration, so URIs for this picture
        // resolve here.
        Gallery.folder = gallery.getRoot();
        Robolectric.setupContentProvider(Gallery.class, Gallery.AUTHORITY);
        return picture;
    }

    /** Opens the drawer from the bottom bar's "More", taps the item and waits for its screen. */
    private static <T extends Fragment> T openFromDrawer(MainActivity main, int item, Class<T> screen) {
        // The drawer has to be opened from More before its item can be clicked.
        main.findViewById(R.id.bottom_more).performClick();
        main.findViewById(item).performClick();
        // The fragment replacement may not have committed yet, so this polls until the container
        // holds an instance of the requested class that already has a view.
        AppHost.waitUntil(() -> screen.isInstance(shownOver(main)) && shownOver(main).getView() != null);
        return screen.cast(shownOver(main));
    }

    private static Fragment shownOver(MainActivity main) {
        // Whatever fragment currently sits in the other container, or null when there is none.
        return main.getSupportFragmentManager().findFragmentById(R.id.fl_other_container);
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private static String error(View parent, int id) {
        CharSequence error = ((EditText) parent.findViewById(id)).getError();
        // Null when the field has no error set, which is how the tests check that a field was
        // accepted.
        return error == null ? null : error.toString();
    }

    private static void type(View parent, int id, String text) {
        ((EditText) parent.findViewById(id)).setText(text);
    }

    /** Waits until the settings screen shows its cities, laid out as the user sees them. */
    private static Spinner cities(View settings) {
        Spinner cities = settings.findViewById(R.id.city_spinner1);
        // Requires more than one city and a laid-out selected view, so setSelection(1) afterwards
        // picks a real second entry.
        AppHost.waitUntil(() -> cities.getAdapter() != null && cities.getAdapter().getCount() > 1
                && cities.getSelectedView() != null);
        // Runs pending main-looper work, such as posted selection callbacks, before the test
        // changes the selection, so a late initial callback cannot undo it.
        shadowOf(Looper.getMainLooper()).idle();
        return cities;
    }

    private static ImageView cityLogo(MainActivity main) {
        // Searches only inside the toolbar, since city_logo is looked up by id through that view.
        return main.findViewById(R.id.tToolbar).findViewById(R.id.city_logo);
    }

    private static void waitForPicture(ImageView view) {
        // Passes only once the drawable is a bitmap 64 pixels wide, so an empty view or a drawable
        // of another type keeps it waiting.
        AppHost.waitUntil(() -> view.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) view.getDrawable()).getBitmap().getWidth() == 64);
    }

    /** Signs in with Twitter, the Twitter app handing back this account, and returns the OTP dialog. */
    private static Dialog signInWithTwitter(ActivitySignIn signIn, String screenName, long userId) {
        signIn.findViewById(R.id.twitter_button).performClick();
        // Delivers the result under Twitter's default request code, with the screen name and user
        // id as extras; the app's sign-in continues from this callback.
        shadowOf(signIn).callOnActivityResult(TwitterAuthConfig.DEFAULT_AUTH_REQUEST_CODE, Activity.RESULT_OK,
                new Intent().putExtra("screen_name", screenName).putExtra("user_id", userId));
        return latestDialog();
    }

    private static Dialog latestDialog() {
        // Waits until a dialog exists and is showing, since the dialog may appear only after a
        // backend reply.
        AppHost.waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    /** Enters the mobile number and e-mail, asks for a code and enters the one the backend sent. */
    private static void verifyMobile(Dialog otp, String mobile) {
        type(otp.findViewById(R.id.ll_mobile_email), R.id.et_mobile, mobile);
        // The e-mail is typed only when the dialog leaves that field enabled.
        if (otp.findViewById(R.id.et_email).isEnabled()) {
            type(otp.findViewById(R.id.ll_mobile_email), R.id.et_email, "listener@example.com");
        }
        otp.findViewById(R.id.bt_request_otp).performClick();
        // The code entry section appears only after the backend has accepted the request.
        AppHost.waitUntil(() -> otp.findViewById(R.id.ll_otp).getVisibility() == View.VISIBLE);
        ((EditText) otp.findViewById(R.id.et_otp)).setText(backend.lastOtp("+91" + mobile));
        otp.findViewById(R.id.bt_otp_validate).performClick();
    }

    /** Goes to the main screen as a new user who keeps the city at that place of the list. */
    private static MainActivity openMainIn(ActivitySignIn signIn, int cityIndex) {
        // The city picker is the activity the sign-in screen starts next.
        ActivitySelectCity city = AppHost.next(signIn);
        Spinner cities = city.findViewById(R.id.SpinnerSelectCity);
        // Waits until the list is long enough for cityIndex to be a valid position before
        // selecting it.
        AppHost.waitUntil(() -> cities.getAdapter() != null && cities.getAdapter().getCount() > cityIndex);
        cities.setSelection(cityIndex);
        city.findViewById(R.id.NextButtonCitySelect).performClick();
        return AppHost.next(city);
    }

    /** Waits for the Red Mic form of the user's campaign. */
    private static View redMicForm(MainActivity main) {
        View page = openFromDrawer(main, R.id.nav_red_mic, FragmentRedMic.class).getView();
        // mainPage becomes visible only after the campaign has loaded, so the form fields are
        // usable once this returns.
        AppHost.waitUntil(() -> page.findViewById(R.id.mainPage).getVisibility() == View.VISIBLE);
        return page;
    }

    /**
     * All five values pass validation; the refusal test replaces one field at a time and then
     * restores it.
     */
    private static void fillRedMicForm(View page) {
        type(page, R.id.firstNameEd, "Asha");
        type(page, R.id.lastNameEd, "Rao");
        type(page, R.id.phoneNumberEd, "9876543210");
        type(page, R.id.emailEd, "asha@example.com");
        type(page, R.id.answerEd, "The old banyan tree by the market");
    }

    /** Hands the picked picture back as the gallery does, for the picker the app started. */
    private static void pickPicture(MainActivity main, File picture) {
        // Checks that the app asked for a chooser wrapping GET_CONTENT for images, then answers
        // that same request with the Gallery URI as the result data.
        ShadowActivity.IntentForResult picker = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_CHOOSER, picker.intent.getAction());
        Intent content = picker.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_GET_CONTENT, content.getAction());
        assertEquals("image/*", content.getType());
        shadowOf(main).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(Gallery.uriOf(picture)));
    }

    @Test
    public void settingsChangeTheCityAndTheToolbarFollows() {
        MainActivity main = AppHost.openMainAsGuest();
        ImageView logo = cityLogo(main);
        waitForPicture(logo);
        // Kept so the change can be detected by identity; otherwise waitForPicture would pass
        // straight away on the old Delhi bitmap.
        Drawable delhiLogo = logo.getDrawable();
        View settings = openFromDrawer(main, R.id.nav_settings, FragmentSettings.class).getView();
        Spinner cities = cities(settings);
        assertEquals("Delhi", cities.getSelectedItem().toString());

        // Position 1 is Mumbai, which the backend stores as city "2".
        cities.setSelection(1);

        String user = SignInPreferences.getUserId(main);
        AppHost.waitUntil(() -> "2".equals(backend.userCity(user)));
        AppHost.waitUntil(() -> "Mumbai".equals(SignInPreferences.getSelectedCity(main)));
        // Waits for a new drawable first, then for the new bitmap to finish loading.
        AppHost.waitUntil(() -> logo.getDrawable() != delhiLogo);
        waitForPicture(logo);
        assertTrue(SignInPreferences.getCityLogo(main).endsWith("cities/mumbai.png"));
    }

    @Test
    public void settingsSwitchTurnsNotificationsOff() {
        MainActivity main = AppHost.openMainAsGuest();
        View settings = openFromDrawer(main, R.id.nav_settings, FragmentSettings.class).getView();
        Switch notifications = settings.findViewById(R.id.switchnotification);
        // A new guest starts with notifications on.
        assertTrue(notifications.isChecked());

        notifications.performClick();

        String user = SignInPreferences.getUserId(main);
        // The backend stores notification status as "0" or "1"; the local preference must follow
        // it.
        AppHost.waitUntil(() -> "0".equals(backend.notification(user)));
        AppHost.waitUntil(() -> !SignInPreferences.getNotificationStatus(main));
    }

    @Test
    public void settingsVerifyTheMobileNumberByOtpAndAGuestAfterTheLogOutIsNotShownIt() {
        ActivitySignIn signIn = AppHost.openSignIn();
        // Asking later skips the mobile step during sign-in, so settings start out unverified.
        signInWithTwitter(signIn, "tara", 8101L).findViewById(R.id.bt_ask_later).performClick();
        MainActivity main = openMainIn(signIn, 0);
        View settings = openFromDrawer(main, R.id.nav_settings, FragmentSettings.class).getView();
        assertEquals("Verify", text(settings, R.id.tv_mobile_verified));

        settings.findViewById(R.id.tv_mobile_verified).performClick();
        verifyMobile(latestDialog(), "9811122233");

        AppHost.waitUntil(() -> "Verified".equals(text(settings, R.id.tv_mobile_verified)));
        assertEquals("+919811122233", text(settings, R.id.tv_mobile));
        // The stored mobile status becomes "1" only after the code is validated.
        assertEquals("1", SignInPreferences.getLoginMobileStatus(main));

        settings.findViewById(R.id.logout).performClick();
        ActivitySignIn again = AppHost.next(main);
        // Skipping makes the next session a guest one; its settings must not inherit the verified
        // number of the user who logged out.
        again.findViewById(R.id.skip_button).performClick();
        View guestSettings = openFromDrawer(openMainIn(again, 0), R.id.nav_settings, FragmentSettings.class).getView();
        assertEquals("Verify", text(guestSettings, R.id.tv_mobile_verified));
        assertFalse(text(guestSettings, R.id.tv_mobile).contains("9811122233"));
    }

    @Test
    public void settingsOtpRequestThatFailsLeavesTheScreenForAnotherTry() {
        ActivitySignIn signIn = AppHost.openSignIn();
        signInWithTwitter(signIn, "uma", 8103L).findViewById(R.id.bt_ask_later).performClick();
        View settings = openFromDrawer(openMainIn(signIn, 0), R.id.nav_settings, FragmentSettings.class).getView();
        settings.findViewById(R.id.tv_mobile_verified).performClick();
        Dialog otp = latestDialog();
        type(otp.findViewById(R.id.ll_mobile_email), R.id.et_mobile, "9811122255");
        type(otp.findViewById(R.id.ll_mobile_email), R.id.et_email, "listener@example.com");

        // With the backend down the code request fails; the wait below passes once the settings
        // screen's logout button shows again.
        backend.stop();
        try {
            otp.findViewById(R.id.bt_request_otp).performClick();
            AppHost.waitUntil(() -> settings.findViewById(R.id.logout).isShown());
        } finally {
            // Restarted in finally so that a timeout in the wait still leaves a running backend
            // for the following tests.
            backend = AppHost.startBackend();
        }
        // The same dialog object is clicked again and must now reach the code step, so the failure
        // has not broken it.
        otp.findViewById(R.id.bt_request_otp).performClick();
        AppHost.waitUntil(() -> otp.findViewById(R.id.ll_otp).getVisibility() == View.VISIBLE);
    }

    @Test
    public void settingsLogOutBackToSignIn() {
        MainActivity main = AppHost.openMainAsGuest();
        View settings = openFromDrawer(main, R.id.nav_settings, FragmentSettings.class).getView();

        settings.findViewById(R.id.logout).performClick();

        ActivitySignIn signIn = AppHost.next(main);
        // Logging out finishes the main screen and clears the stored user, so the sign-in screen
        // offers skipping again.
        assertTrue(main.isFinishing());
        assertFalse(SignInPreferences.isLoggedIn(signIn));
        assertNull(SignInPreferences.getUserId(signIn));
        assertTrue(signIn.findViewById(R.id.skip_button).isShown());
    }

    @Test
    public void guestSignsInFromSettingsAndComesBack() {
        MainActivity main = AppHost.openMainAsGuest();
        String guest = SignInPreferences.getUserId(main);
        View settings = openFromDrawer(main, R.id.nav_settings, FragmentSettings.class).getView();

        settings.findViewById(R.id.tv_mobile_verified).performClick();
        ActivitySignIn signIn = AppHost.next(main);
        // The main screen stays covered while the sign-in activity is in front, and is uncovered
        // once sign-in has finished.
        AppHost.cover(main);
        // Reached from settings, the sign-in screen hides Skip.
        assertFalse(signIn.findViewById(R.id.skip_button).isShown());
        verifyMobile(signInWithTwitter(signIn, "nisha", 8102L), "9811122244");
        AppHost.waitUntil(signIn::isFinishing);
        // Sign-in finishes without starting another activity, so control returns to the existing
        // main screen.
        assertNull(shadowOf(signIn).getNextStartedActivity());
        AppHost.uncover(main);

        AppHost.waitUntil(() -> "Verified".equals(text(settings, R.id.tv_mobile_verified)));
        assertEquals("+919811122244", text(settings, R.id.tv_mobile));
        // The signed-in account replaces the guest id, and the login type becomes 2.
        assertNotEquals(guest, SignInPreferences.getUserId(main));
        assertEquals(2, SignInPreferences.getLoginType(main));
    }

    @Test
    public void redMicSendsAnEntryWithAPictureThenThanksAndReturnsToListen() throws IOException {
        File picture = takePicture("neighbourhood.png");
        MainActivity main = AppHost.openMainAsGuest();
        View page = redMicForm(main);
        assertEquals("Delhi Voices", text(page, R.id.cityname));
        assertEquals("What makes your neighbourhood special? Send us a photo and a few lines.",
                text(page, R.id.questionTV));
        waitForPicture(page.findViewById(R.id.campaign_banner_image));
        page.findViewById(R.id.txt_Terms).performClick();
        Dialog terms = ShadowDialog.getLatestDialog();
        WebView termsPage = terms.findViewById(R.id.terms_web_view);
        // The terms are loaded as data rather than from an address, so the text is read from the
        // last loaded data.
        assertTrue(shadowOf(termsPage).getLastLoadData().data.contains("One entry per listener."));
        terms.findViewById(R.id.agreeView).performClick();
        fillRedMicForm(page);

        page.findViewById(R.id.fileUploadBtn).performClick();
        pickPicture(main, picture);
        // The upload button's text reports the picked picture, which shows that the app read it
        // through the provider.
        AppHost.waitUntil(() -> "1 File selected".equals(text(page, R.id.fileUploadBtn)));
        page.findViewById(R.id.submitBtn).performClick();

        AppHost.waitUntil(() -> "Thank you for your entry! Stay tuned, you might hear yourself on air."
                .equals(text(page, R.id.thank_you_message)));
        assertTrue(page.findViewById(R.id.emptyImageLayoutRL).isShown());
        assertFalse(page.findViewById(R.id.mainPage).isShown());
        Map<String, Object> entry = backend.redMikeEntry(SignInPreferences.getUserId(main), DELHI_VOICES);
        assertEquals("The old banyan tree by the market", entry.get("description"));
        assertEquals("9876543210", entry.get("phone"));
        assertEquals("neighbourhood.png", entry.get("filename"));
        // The backend reports the size as an int, so the file length is narrowed before comparing.
        assertEquals((int) picture.length(), entry.get("size"));
        // Advances the main looper clock by ten seconds so the delayed return to the Listen page
        // runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertFalse(main.isViewVisible(R.id.fl_other_container));
        assertTrue(AppHost.shownPage(main) instanceof FragmentListen);
    }

    /** The backend names its images by their path under the app's image address. */
    @Test
    public void redMicLeftBeforeItsCampaignArrivesLeavesTheListenPage() {
        JsonObject catalogue = BackendServer.catalogue();
        // Restarts the backend with an empty imageBase in the catalogue; the finally block brings
        // back the default one.
        catalogue.addProperty("imageBase", "");
        backend.stop();
        backend = BackendServer.start(catalogue);
        try {
            MainActivity main = AppHost.openMainAsGuest();
            main.findViewById(R.id.bottom_more).performClick();
            main.findViewById(R.id.nav_red_mic).performClick();
            // Commits the fragment now, without waiting for its view, so the page is captured
            // before its campaign has arrived.
            main.getSupportFragmentManager().executePendingTransactions();
            View page = shownOver(main).getView();

            main.findViewById(R.id.bottom_listen).performClick();
            // Leaving for Listen before the campaign reply comes in.
            main.getSupportFragmentManager().executePendingTransactions();

            // The reply still fills the detached page; the assertions below check that it does not
            // bring the other container back.
            AppHost.waitUntil(() -> "Delhi Voices".equals(text(page, R.id.cityname)));
            assertFalse(main.isViewVisible(R.id.fl_other_container));
            assertTrue(AppHost.shownPage(main) instanceof FragmentListen);
        } finally {
            backend.stop();
            backend = AppHost.startBackend();
        }
    }

    @Test
    public void startBannerOpensItsPageInsideTheApp() {
        ActivitySignIn signIn = AppHost.openSignIn();
        signIn.findViewById(R.id.skip_button).performClick();
        // The city at position 2 has a start banner, which shows as an alert dialog once the main
        // screen opens.
        MainActivity main = openMainIn(signIn, 2);

        AlertDialog banner = (AlertDialog) latestDialog();
        assertEquals("Passes to the Monsoon Jam and more for our listeners this week.",
                ((TextView) banner.findViewById(android.R.id.message)).getText().toString());
        Button action = banner.getButton(AlertDialog.BUTTON_POSITIVE);
        assertEquals("See offers", action.getText().toString());
        action.performClick();

        ShowBannerUrlInsideAppActivity web = AppHost.next(main);
        assertEquals("Monsoon Offers", text(web.getWindow().getDecorView(), R.id.tv_show_banner_title));
        WebView page = web.findViewById(R.id.wv_load_banner_url_activity);
        assertEquals("http://backend.example/cms/images/banners/monsoon_offers_page.png",
                shadowOf(page).getLastLoadedUrl());
        // The banner page is loaded with JavaScript enabled.
        assertTrue(page.getSettings().getJavaScriptEnabled());
    }

    /**
     * A page the main screen is asked to show, as the search slider and the event booking button
     * do (neither is reachable here: nothing opens the legacy search, and the event details need
     * Fresco started).
     */
    @Test
    public void webPageLoadsItsAddressInsideTheMainScreen() {
        MainActivity main = AppHost.openMainAsGuest();
        Bundle page = new Bundle();
        // The fragment takes the page address from its "url" argument.
        page.putString("url", "http://backend.example/cms/images/bajaate/band_hunt_finals_large.png");
        FragmentWebView web = new FragmentWebView();
        web.setArguments(page);

        // Goes through the static MainActivity.self, which is how other screens ask the main
        // screen to show a page.
        MainActivity.self.replaceFragment(web, R.id.fl_other_container);

        AppHost.waitUntil(() -> web.getView() != null);
        assertTrue(main.isViewVisible(R.id.fl_other_container));
        assertEquals("http://backend.example/cms/images/bajaate/band_hunt_finals_large.png",
                shadowOf(web.wb).getLastLoadedUrl());
        // The fragment leaves a dialog showing after the page has been requested.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void chooseEventOpensFromTheDrawerWithItsList() {
        MainActivity main = AppHost.openMainAsGuest();

        FragmentChooseEvent choose = openFromDrawer(main, R.id.nav_choose_event, FragmentChooseEvent.class);

        assertTrue(FragmentChooseEvent.camp_eventlistview.isShown());
        // The static list view field must be the list inside the fragment now shown, not one kept
        // from an earlier instance.
        assertSame(choose.getView().findViewById(R.id.ChooseCampaignListView), FragmentChooseEvent.camp_eventlistview);
    }

    @Test
    public void redMicFormRefusesEachBadFieldInTurnAndAsksForThePicture() {
        MainActivity main = AppHost.openMainAsGuest();
        View page = redMicForm(main);
        fillRedMicForm(page);
        // Two bad values at once: phone and e-mail.
        type(page, R.id.phoneNumberEd, "98765");
        type(page, R.id.emailEd, "asha.example.com");

        page.findViewById(R.id.submitBtn).performClick();

        assertEquals(main.getString(R.string.error_phone_null), error(page, R.id.phoneNumberEd));
        // Only the phone is flagged, since validation stops at the first bad field, in the order
        // of the table below.
        assertNull(error(page, R.id.emailEd));
        // Each row holds the field, a refused value, a valid value and the expected error;
        // "98765-4321" and whitespace-only names are refused as well.
        Object[][] refused = {
                {R.id.phoneNumberEd, "98765-4321", "9876543210", R.string.error_phone_null},
                {R.id.emailEd, "asha.example.com", "asha@example.com", R.string.error_email_null},
                {R.id.firstNameEd, "  ", "Asha", R.string.error_name_null},
                {R.id.lastNameEd, "", "Rao", R.string.error_last_name_null},
                {R.id.answerEd, " ", "The old banyan tree", R.string.error_field_null}};
        for (Object[] field : refused) {
            type(page, (int) field[0], (String) field[1]);
            page.findViewById(R.id.submitBtn).performClick();
            assertEquals(main.getString((int) field[3]), error(page, (int) field[0]));
            // Restoring the valid value means the next submit can fail only on the next row's
            // field.
            type(page, (int) field[0], (String) field[2]);
        }
        // With every field valid, the missing picture is what stops the submit, so no entry
        // reaches the backend.
        page.findViewById(R.id.submitBtn).performClick();
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertTrue(prompt.isShowing());
        assertEquals("Please upload a file!", text(prompt.getWindow().getDecorView(), R.id.tv_heading));
        assertNull(backend.redMikeEntry(SignInPreferences.getUserId(main), DELHI_VOICES));
    }

    @Test
    public void notificationsSettingShowsAsStoredWhenSettingsOpenAgain() {
        MainActivity main = AppHost.openMainAsGuest();
        String user = SignInPreferences.getUserId(main);
        Switch off = openFromDrawer(main, R.id.nav_settings, FragmentSettings.class).getView()
                .findViewById(R.id.switchnotification);
        off.performClick();
        AppHost.waitUntil(() -> "0".equals(backend.notification(user)) && !SignInPreferences.getNotificationStatus(main));
        // Back closes the settings screen, so reopening it builds a new one that reads the stored
        // status.
        main.onBackPressed();
        assertFalse(main.isViewVisible(R.id.fl_other_container));

        Switch on = openFromDrawer(main, R.id.nav_settings, FragmentSettings.class).getView()
                .findViewById(R.id.switchnotification);
        // The new switch shows the stored off state; turning it on must set both the backend and
        // the preference back to on.
        assertFalse(on.isChecked());
        on.performClick();

        AppHost.waitUntil(() -> "1".equals(backend.notification(user)));
        AppHost.waitUntil(() -> SignInPreferences.getNotificationStatus(main));
    }
}
