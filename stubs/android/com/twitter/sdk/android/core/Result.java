// Stand-in for Twitter Kit (com.twitter.sdk.android), holding only the members the app calls.
package com.twitter.sdk.android.core;

/**
 * The data a successful Twitter request hands to its callback.
 */
public class Result<T> {
    public final T data;

    public Result(T data) {
        this.data = data;
    }
}
