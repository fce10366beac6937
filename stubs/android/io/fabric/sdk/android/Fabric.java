// Stand-in for Fabric (io.fabric.sdk.android), holding only the members the app calls.
package io.fabric.sdk.android;

import android.content.Context;

/**
 * Holds the kits the app starts; the first call wins, as with the real Fabric.
 */
public class Fabric {
    private static Fabric singleton;

    private final Object[] kits;

    private Fabric(Object[] kits) {
        this.kits = kits;
    }

    public static Fabric with(Context context, Object... kits) {
        if (singleton == null) {
            singleton = new Fabric(kits);
        }
        return singleton;
    }
}
