package dev.torrerix.android.redfm.utilities;

import android.content.Context;
import android.content.pm.PackageManager;

import dev.torrerix.android.redfm.BuildConfig;

/**
 * Small helpers shared by the screens.
 */
public class CommonUtils {

    /**
     * The installed app's version name, as sent to the server at sign-up and shown in Settings.
     */
    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return BuildConfig.VERSION_NAME;
        }
    }
}
