// Stand-in for Twitter Kit (com.twitter.sdk.android), holding only the members the app calls.
package com.twitter.sdk.android.core;

/**
 * The app's consumer key and secret, and the request code a sign-in result comes back with.
 */
public class TwitterAuthConfig {
    public static final int DEFAULT_AUTH_REQUEST_CODE = 140;

    private final String consumerKey;
    private final String consumerSecret;

    public TwitterAuthConfig(String consumerKey, String consumerSecret) {
        this.consumerKey = consumerKey;
        this.consumerSecret = consumerSecret;
    }
}
