// Stand-in for Twitter Kit (com.twitter.sdk.android), holding only the members the app calls.
package com.twitter.sdk.android.core.services;

import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterSession;
import com.twitter.sdk.android.core.models.User;

/**
 * The account endpoint, answered from the session without a server. Like the real
 * verify_credentials without include_email, the profile carries no email, and its picture is
 * Twitter's default one.
 */
public class AccountService {
    private static final String DEFAULT_PROFILE_IMAGE =
            "https://abs.twimg.com/sticky/default_profile_images/default_profile_normal.png";

    private final TwitterSession session;

    public AccountService(TwitterSession session) {
        this.session = session;
    }

    public Call<User> verifyCredentials(Boolean includeEntities, Boolean skipStatus) {
        return new Call<>(new User(null, DEFAULT_PROFILE_IMAGE));
    }

    /**
     * Stands in for the request object the real service returns; enqueue hands its answer to the
     * callback at once.
     */
    public static class Call<T> {
        private final T answer;

        Call(T answer) {
            this.answer = answer;
        }

        public void enqueue(Callback<T> callback) {
            callback.success(new Result<>(answer));
        }
    }
}
