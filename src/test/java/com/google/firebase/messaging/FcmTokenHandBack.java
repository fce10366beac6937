package com.google.firebase.messaging;

import android.content.Context;

import com.google.firebase.FirebaseApp;

import dev.torrerix.android.redfm.BuildConfig;
import dev.torrerix.android.redfm.R;

import java.lang.reflect.Field;

/**
 * Hands the app the device token that Firebase Cloud Messaging would have registered, by storing
 * it where the Firebase SDK keeps the token it received.
 */
public final class FcmTokenHandBack {

    private FcmTokenHandBack() {
    }

    public static void deliver(Context context, String token) {
        new Store(context).saveToken("", context.getString(R.string.gcm_defaultSenderId), token,
                String.valueOf(BuildConfig.VERSION_CODE));
    }

    /**
     * Forgets the Firebase app and token store of the test that ran before, which the SDK keeps
     * in static fields although each test has a new Application.
     */
    public static void reset() throws ReflectiveOperationException {
        FirebaseApp.clearInstancesForTest();
        Field store = FirebaseMessaging.class.getDeclaredField("store");
        store.setAccessible(true);
        store.set(null, null);
    }
}
