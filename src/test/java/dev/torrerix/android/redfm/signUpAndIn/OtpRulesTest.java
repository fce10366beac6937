/*
 * Each test signs in with Twitter through WayInTest.signInWithTwitter, fills the mobile check
 * dialog that follows, and judges the outcome from toasts, view visibility, SignInPreferences and
 * the inherited backend's record of the last code sent to each number. Numbers are typed without a
 * prefix but looked up in the backend with +91 in front, so 9812345678 is read back as
 * +919812345678.
 */
package dev.torrerix.android.redfm.signUpAndIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import dev.torrerix.android.redfm.AppHost;
import dev.torrerix.android.redfm.AppTest;
import dev.torrerix.android.redfm.R;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/**
 * The rules of the mobile number check that follows a social sign-in.
 */
public class OtpRulesTest extends AppTest {

    /**
     * Sets both fields first, because the click is what sends the request; callers pass the bare
     * ten digit number.
     */
    private static void requestOtp(Dialog otp, String mobile, String email) {
        ((EditText) otp.findViewById(R.id.et_mobile)).setText(mobile);
        ((EditText) otp.findViewById(R.id.et_email)).setText(email);
        otp.findViewById(R.id.bt_request_otp).performClick();
    }

    @Test
    public void wrongCodeIsRefusedAndTheDialogStays() {
        ActivitySignIn signIn = AppHost.openSignIn();
        Dialog otp = WayInTest.signInWithTwitter(signIn, "anil", 7001L);
        requestOtp(otp, "9812345678", "anil@example.com");
        // The code row turning visible is the sign that a code was sent, so lastOtp has a value to
        // read.
        AppHost.waitUntil(() -> otp.findViewById(R.id.ll_otp).getVisibility() == View.VISIBLE);
        // Picks a code sure to differ from the one sent: if the backend sent 1111 the test types
        // 2222, otherwise 1111.
        String wrong = backend.lastOtp("+919812345678").equals("1111") ? "2222" : "1111";

        ((EditText) otp.findViewById(R.id.et_otp)).setText(wrong);
        otp.findViewById(R.id.bt_otp_validate).performClick();

        AppHost.waitUntil(() -> "Invalid OTP".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(otp.isShowing());
        // No mobile status is stored, whereas a correct code stores "1" as WayInTest checks.
        assertNull(SignInPreferences.getLoginMobileStatus(signIn));
    }

    @Test
    public void invalidEmailIsRefusedBeforeAnyCodeIsSent() {
        ActivitySignIn signIn = AppHost.openSignIn();
        Dialog otp = WayInTest.signInWithTwitter(signIn, "bela", 7002L);

        requestOtp(otp, "9812345679", "bela-at-example");

        assertNotNull(((EditText) otp.findViewById(R.id.et_email)).getError());
        assertEquals(View.GONE, otp.findViewById(R.id.ll_otp).getVisibility());
        // No code was recorded for this number, so the email check runs before any request leaves
        // the app.
        assertNull(backend.lastOtp("+919812345679"));
    }

    @Test
    public void codeCanBeResentThreeTimesOnly() {
        ActivitySignIn signIn = AppHost.openSignIn();
        Dialog otp = WayInTest.signInWithTwitter(signIn, "chitra", 7003L);
        requestOtp(otp, "9812345670", "chitra@example.com");
        View resend = otp.findViewById(R.id.tv_resend);
        AppHost.waitUntil(() -> otp.findViewById(R.id.ll_otp).getVisibility() == View.VISIBLE);

        // Rounds for codes two to four: each moves the main looper's clock on 61 seconds, expects
        // the resend link back, and waits for one more toast, the first request having shown the
        // first, so the count reads 2, 3, then 4.
        for (int sent = 2; sent <= 4; sent++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
            assertEquals(View.VISIBLE, resend.getVisibility());
            resend.performClick();
            int toasts = sent;
            AppHost.waitUntil(() -> ShadowToast.shownToastCount() == toasts);
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));

        // After the third resend and another 61 seconds the link stays hidden as INVISIBLE, not
        // GONE.
        assertEquals(View.INVISIBLE, resend.getVisibility());
    }

    @Test
    public void verifiedNumberNeedsNoCodeAgain() {
        ActivitySignIn first = AppHost.openSignIn();
        Dialog firstOtp = WayInTest.signInWithTwitter(first, "dev", 7004L);
        requestOtp(firstOtp, "9812345600", "dev@example.com");
        AppHost.waitUntil(() -> firstOtp.findViewById(R.id.ll_otp).getVisibility() == View.VISIBLE);
        ((EditText) firstOtp.findViewById(R.id.et_otp)).setText(backend.lastOtp("+919812345600"));
        firstOtp.findViewById(R.id.bt_otp_validate).performClick();
        AppHost.next(first);
        // Kept to show later that the second sign-in got no new code for the same number.
        String firstCode = backend.lastOtp("+919812345600");
        SignInPreferences.signOutUser(first);

        ActivitySignIn second = AppHost.openSignIn();
        Dialog secondOtp = WayInTest.signInWithTwitter(second, "esha", 7005L);
        requestOtp(secondOtp, "9812345600", "esha@example.com");

        // The second user goes straight to city choice after only requesting, with no code typed.
        assertTrue(AppHost.next(second) instanceof ActivitySelectCity);
        assertEquals(firstCode, backend.lastOtp("+919812345600"));
        assertEquals("+919812345600", SignInPreferences.getLoginMobileNumber(second));
    }
}
