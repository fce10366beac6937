package dev.torrerix.android.redfm.base;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.facebook.FacebookSdk;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.core.MemoryChunkType;
import com.google.firebase.FirebaseApp;

import dev.torrerix.android.redfm.main.MainActivity;
import dev.torrerix.android.redfm.utilities.FieldsValidator;

import io.branch.referral.Branch;

/**
 * The Application. It starts the SDKs the screens use without starting them themselves (Firebase,
 * Facebook, Branch, Fresco), hands out the shared form validator and tracks whether a MainActivity
 * is alive, which lets the splash screen skip its intro video. Fresco keeps images in Java buffers
 * and decodes them with the platform's decoders, so it needs none of its native libraries.
 */
public class BaseAppController extends Application implements Application.ActivityLifecycleCallbacks {

    /**
     * Base URL of the server's images; relative image paths are appended to it.
     */
    public static String Image_Link = "http://backend.example/cms/images/";

    /**
     * The section the user is in, "Listen" or "Podcasts"; null before MainActivity sets it.
     */
    public static String activityStatus;

    private static BaseAppController instance;
    private FieldsValidator validator;
    private int mainActivityCount;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        registerActivityLifecycleCallbacks(this);

        FirebaseApp.initializeApp(this);
        FacebookSdk.sdkInitialize(this);
        Branch.getAutoInstance(this);
        Fresco.initialize(this, ImagePipelineConfig.newBuilder(this)
                .setMemoryChunkType(MemoryChunkType.BUFFER_MEMORY).build(), null, false);
    }

    public static BaseAppController getInstance() {
        return instance;
    }

    public FieldsValidator getValidator() {
        if (validator == null) {
            validator = new FieldsValidator();
        }
        return validator;
    }

    public boolean isMainActivityActive() {
        return mainActivityCount > 0;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        if (activity instanceof MainActivity) {
            mainActivityCount++;
        }
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        if (activity instanceof MainActivity) {
            mainActivityCount--;
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }
}
