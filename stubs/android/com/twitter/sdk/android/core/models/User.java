// Stand-in for Twitter Kit (com.twitter.sdk.android), holding only the members the app calls.
package com.twitter.sdk.android.core.models;

/**
 * A Twitter account's profile as the account service returns it.
 */
public class User {
    public final String email;
    public final String profileImageUrl;

    public User(String email, String profileImageUrl) {
        this.email = email;
        this.profileImageUrl = profileImageUrl;
    }
}
