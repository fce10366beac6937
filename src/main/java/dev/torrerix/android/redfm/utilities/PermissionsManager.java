package dev.torrerix.android.redfm.utilities;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

/**
 * Runtime permission checks and requests for picking a file to upload. The grant comes back to
 * the activity's onRequestPermissionsResult; nothing waits on it, the user taps the upload
 * button again once it is granted.
 * From Android 13 on, READ_EXTERNAL_STORAGE is never granted to this app and is not needed:
 * the picked file is read through the Uri the picker grants (see RealPathUtil), so the check
 * passes there.
 */
public class PermissionsManager {

    private final String TAG = "Red_FM_PermissionsManager";
    private static final int READ_STORAGE_PERMISSION_REQUEST_CODE = 12002;

    private final Activity activity;

    public PermissionsManager(Activity activity) {
        this.activity = activity;
    }

    public boolean checkPermissionForReadExternalStorage() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) return true;
        return ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED;
    }

    public void requestPermissionForReadExternalStorage(Activity activity) {
        LogUtil.i(TAG, "Requesting READ_EXTERNAL_STORAGE");
        ActivityCompat.requestPermissions(activity,
                new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                READ_STORAGE_PERMISSION_REQUEST_CODE);
    }
}
