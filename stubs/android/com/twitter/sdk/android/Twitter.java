// Stand-in for Twitter Kit (com.twitter.sdk.android), holding only the members the app calls.
package com.twitter.sdk.android;

import com.twitter.sdk.android.core.TwitterApiClient;
import com.twitter.sdk.android.core.TwitterAuthConfig;
import com.twitter.sdk.android.core.TwitterSession;

/**
 * The Twitter kit handed to Fabric. It keeps no session store: a session lives only in the callbacks
 * and API clients it is given to, so signing out has nothing to clear.
 */
public class Twitter {
    private final TwitterAuthConfig authConfig;

    public Twitter(TwitterAuthConfig authConfig) {
        this.authConfig = authConfig;
    }

    public static TwitterApiClient getApiClient(TwitterSession session) {
        return new TwitterApiClient(session);
    }

    public static void logOut() {
    }
}
