// Stand-in for Twitter Kit (com.twitter.sdk.android), holding only the members the app calls.
package com.twitter.sdk.android.core.identity;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterAuthConfig;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;

import java.util.HashMap;
import java.util.Map;

/**
 * Twitter sign-in. The Twitter app that would sign the user in is not part of this build, so
 * authorize starts nothing and keeps the callback; the sign-in result comes back as an activity
 * result with request code {@link TwitterAuthConfig#DEFAULT_AUTH_REQUEST_CODE}, which the activity
 * forwards to onActivityResult of any instance. RESULT_OK carries the extras "screen_name" and
 * "user_id" (long) as the Twitter app's result does, plus an optional "email" that requestEmail
 * then gives for that user; any other result code fails the sign-in.
 */
public class TwitterAuthClient {
    private static Callback<TwitterSession> pendingCallback;
    private static final Map<Long, String> emails = new HashMap<>();

    public void authorize(Activity activity, Callback<TwitterSession> callback) {
        pendingCallback = callback;
    }

    public int getRequestCode() {
        return TwitterAuthConfig.DEFAULT_AUTH_REQUEST_CODE;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != getRequestCode() || pendingCallback == null) {
            return;
        }
        Callback<TwitterSession> callback = pendingCallback;
        pendingCallback = null;
        if (resultCode == Activity.RESULT_OK && data != null) {
            long userId = data.getLongExtra("user_id", 0L);
            emails.put(userId, data.getStringExtra("email"));
            callback.success(new Result<>(new TwitterSession(userId, data.getStringExtra("screen_name"))));
        } else {
            callback.failure(new TwitterException("Authorize failed."));
        }
    }

    /**
     * Gives the email the sign-in result carried for the session's user; fails, as for an app without
     * email access, when there is none.
     */
    public void requestEmail(TwitterSession session, Callback<String> callback) {
        String email = emails.get(session.getUserId());
        if (TextUtils.isEmpty(email)) {
            callback.failure(new TwitterException("Your application may not have access to email addresses "
                    + "or the user may not have an email address."));
        } else {
            callback.success(new Result<>(email));
        }
    }
}
