/*
 * Turns the intent the Facebook SDK used to open its login screen into the result intent the SDK
 * expects back. The request is read from the login intent's bundle, an access token is built for
 * it, and a token result wrapping both is put under the result key.
 */
package com.facebook.login;

import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.AccessTokenSource;

/**
 * Builds the result the Facebook login screen hands back to the app after the user accepted.
 */
public final class FacebookHandBack {

    private FacebookHandBack() {
    }

    public static Intent loginAccepted(Intent loginIntent, String userId) {
        LoginClient.Request request = loginIntent.getBundleExtra("com.facebook.LoginFragment:Request")
                .getParcelable("request");
        // The token string is "token-" plus the user id, so user 42 gives "token-42"; the
        // application id and permissions are taken from the request.
        AccessToken token = new AccessToken("token-" + userId, request.getApplicationId(), userId,
                request.getPermissions(), null, null, AccessTokenSource.FACEBOOK_APPLICATION_WEB,
                null, null, null);
        return new Intent().putExtra("com.facebook.LoginFragment:Result",
                LoginClient.Result.createTokenResult(request, token));
    }
}
