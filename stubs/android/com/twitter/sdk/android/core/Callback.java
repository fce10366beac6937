// Stand-in for Twitter Kit (com.twitter.sdk.android), holding only the members the app calls.
package com.twitter.sdk.android.core;

/**
 * Receives the outcome of a Twitter request: a result or an exception.
 */
public abstract class Callback<T> {

    public abstract void success(Result<T> result);

    public abstract void failure(TwitterException exception);
}
