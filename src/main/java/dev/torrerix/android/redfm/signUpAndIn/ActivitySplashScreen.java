/*
 * Decides which screen the app opens on and passes along any notification or deep-link data. On a
 * cold start it plays a bundled intro video and, in parallel, opens a Branch session. Two flags
 * make sure MainActivity starts only after both have finished, whichever finishes last. Users who
 * are not signed in, or have no selected city, go to sign-in or city selection instead. When
 * MainActivity is already active, the video is skipped and the Branch result goes to
 * startMainActivity1, which may first fetch audio or video details over Retrofit. The soft-key
 * check is saved to default shared preferences.
 */
package dev.torrerix.android.redfm.signUpAndIn;

import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.ViewConfiguration;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.security.ProviderInstaller;

import dev.torrerix.android.redfm.R;
import dev.torrerix.android.redfm.base.BaseAppController;
import dev.torrerix.android.redfm.base.BaseCacheManager;
import dev.torrerix.android.redfm.main.MainActivity;
import dev.torrerix.android.redfm.utilities.CustomProgressLayout;
import dev.torrerix.android.redfm.utilities.CustomVideoView;
import dev.torrerix.android.redfm.utilities.LogUtil;
import dev.torrerix.android.redfm.webServices.AudioPayLoad;
import dev.torrerix.android.redfm.webServices.RetrofitApis;
import dev.torrerix.android.redfm.webServices.ServiceGenerator;
import dev.torrerix.android.redfm.webServices.VideoPayLoad;

import io.branch.indexing.BranchUniversalObject;
import io.branch.referral.Branch;
import io.branch.referral.BranchError;
import io.branch.referral.util.LinkProperties;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Launch activity whose only job is routing: each path ends in startActivity followed by finish(),
 * so this screen never stays on the back stack once a target is chosen.
 */
public class ActivitySplashScreen extends AppCompatActivity {

    /**
     * Log tag shared by every LogUtil call in this activity, so the whole splash flow can be
     * filtered by one tag.
     */
    private final String TAG = "Red_FM_SplashScreen";
    /**
     * Set inside the Branch callback on the cold-start path; read by the video completion listener
     * to learn whether the Branch result is already available.
     */
    private boolean isBranchInitialized;
    /**
     * Set by the video completion listener only when the user is signed in and has a city; read by
     * the Branch callback to decide whether to start MainActivity now or store its result.
     */
    private boolean isVideoCompleted;
    /**
     * Branch session results held here when Branch finishes before the video, so the completion
     * listener can replay them into startMainActivity later. They stay null until
     * setBranchUniversalObject runs.
     */
    private BranchUniversalObject branchUniversalObject;
    private LinkProperties linkProperties;
    private BranchError branchError;

    /**
     * Loading overlay found in the splash layout; shown while waiting on Branch or on a payload
     * request so the screen is not blank after the video ends.
     */
    private CustomProgressLayout customProgressLayout;

    /**
     * Stores all three Branch callback values together, so a later startMainActivity call sees one
     * consistent session result rather than a mix of fresh and stale values.
     */
    public void setBranchUniversalObject(BranchUniversalObject universalObject, LinkProperties linkProperties, BranchError branchError) {
        this.branchUniversalObject = universalObject;
        this.linkProperties = linkProperties;
        this.branchError = branchError;
    }

    /**
     * Chooses between the warm path (MainActivity already active: no video, straight to Branch and
     * startMainActivity1) and the cold path (video plus Branch in parallel). The launcher guard
     * runs before any layout work so a duplicate launch exits at once.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // When the task already exists and the launcher icon is tapped again, Android can start
        // this activity on top of the running task; finishing here returns the user to the
        // existing screen instead of replaying the splash.
        if (!isTaskRoot()
                && getIntent().hasCategory(Intent.CATEGORY_LAUNCHER)
                && getIntent().getAction() != null
                && getIntent().getAction().equals(Intent.ACTION_MAIN)) {

            LogUtil.i(TAG, "Opened by clicking launcher icon again. So closing activity programmatically");
            finish();
            return;
        }

        // The no-title feature has to be requested before setContentView, because Android rejects
        // window feature requests once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // Both layout views used below, the video view and the progress layout, come from this
        // layout, so it must be set before any findViewById call.
        setContentView(R.layout.activity_splash_screen);

        // Warm path: the main screen is already running, so only the Branch session is needed to
        // learn whether a deep link or notification came with this intent.
        if (((BaseAppController) getApplicationContext()).isMainActivityActive()) {

            customProgressLayout = findViewById(R.id.customProgressLayout);

            customProgressLayout.showLoading();

            // The intent's data URI is passed so Branch can resolve a link that opened the app;
            // its callback calls startMainActivity1, which can resolve notification payloads over
            // the network.
            Branch.getInstance().initSession(new Branch.BranchUniversalReferralInitListener() {

                @Override
                public void onInitFinished(BranchUniversalObject universalObject, LinkProperties linkProperties, BranchError error) {
                    LogUtil.i(TAG, "Branch SDK initialized");
                    startMainActivity1(universalObject, linkProperties, error);
                }
            }, this.getIntent().getData(), this);
        } else {

            //Check if the device has software keys and store the result
            hasSoftKeys(getWindowManager());

            // Cold-start only: the base cache is cleared before the video plays, so the next
            // MainActivity start does not reuse cached data.
            BaseCacheManager.getInstance().clearBaseCache();

            // Updates the Google Play Services security provider when needed. Both failures are
            // swallowed, so a device without Play Services, or with an outdated copy, still gets
            // through the splash.
            try {
                ProviderInstaller.installIfNeeded(getApplicationContext());
            } catch (GooglePlayServicesNotAvailableException e) { //This is thrown when the device doesn't have Google Play Services installed
                e.printStackTrace();
            } catch (GooglePlayServicesRepairableException e) { //This is thrown when the device has improperly installed or outdated Google Play Services
                //Ignored
            }

            CustomVideoView videoView = findViewById(R.id.fullScreenVideoView);
            customProgressLayout = findViewById(R.id.customProgressLayout);

            // Resolves the raw resource by name at runtime. getIdentifier returns 0 when no
            // resource of that name exists.
            int intro_video = getResources().getIdentifier("new_splass_video", "raw", getPackageName());

            String path = "android.resource://" + getPackageName() + "/" + intro_video;
            LogUtil.i(TAG, "Path :- " + path);

            // Playback starts right away; the completion listener set just below decides where the
            // app goes once the clip ends.
            videoView.setVideoURI(Uri.parse(path));
            videoView.requestFocus();
            videoView.start();

            // Runs once the intro video ends. Its three branches are ordered so that sign-in is
            // checked before city selection, and both come before the main screen.
            videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mediaPlayer) {

                    // Not signed in goes to ActivitySignIn, whatever Branch or the notification
                    // carried.
                    if (!SignInPreferences.isLoggedIn(ActivitySplashScreen.this)) {
                        Intent intent = new Intent(ActivitySplashScreen.this, ActivitySignIn.class);
                        startActivity(intent);
                        finish();
                    } else if (SignInPreferences.getSelectedCity(ActivitySplashScreen.this) == null) {
                        // Signed in but with no selected city goes to city selection. Branch is
                        // never started in this case, because the initSession call below is also
                        // gated on a selected city.
                        Intent intent = new Intent(ActivitySplashScreen.this, ActivitySelectCity.class);
                        startActivity(intent);
                        finish();
                    } else {

                        // Marks the video as done before checking the Branch flag, so a Branch
                        // callback arriving later will start MainActivity itself.
                        ActivitySplashScreen.this.isVideoCompleted = true;

                        // If Branch has already answered, its stored results are used now.
                        // Otherwise the loader is shown and the Branch callback will finish the
                        // routing.
                        if (ActivitySplashScreen.this.isBranchInitialized)
                           startMainActivity(branchUniversalObject, linkProperties, branchError);
                        else
                            customProgressLayout.showLoading();
                    }
                }
            });

            // Branch is only needed when the flow can reach MainActivity, which requires a
            // selected city. Without one, the completion listener always leaves for sign-in or
            // city selection.
            if (SignInPreferences.getSelectedCity(this) != null) {
                Branch.getInstance().initSession(new Branch.BranchUniversalReferralInitListener() {

                    @Override
                    public void onInitFinished(BranchUniversalObject universalObject, LinkProperties linkProperties, BranchError error) {

                        // Set before checking isVideoCompleted, so the two callbacks hand off in
                        // either order: whichever runs second calls startMainActivity.
                        ActivitySplashScreen.this.isBranchInitialized = true;

                        // Video already finished: route immediately. Otherwise the results are
                        // parked in fields for the completion listener to pick up.
                        if (ActivitySplashScreen.this.isVideoCompleted)
                            startMainActivity(universalObject, linkProperties, error);
                        else
                            setBranchUniversalObject(universalObject, linkProperties, error);
                    }
                }, this.getIntent().getData(), this);
            }
        }
    }

    /**
     * The lifecycle overrides below only log each transition under TAG and add no behavior of
     * their own.
     */
    @Override
    public void onStart() {
        super.onStart();
        LogUtil.i(TAG, "onStart");
    }

    @Override
    protected void onResume() {
        super.onResume();
        LogUtil.i(TAG, "onResume");
    }

    @Override
    protected void onPause() {
        super.onPause();
        LogUtil.i(TAG, "onPause");
    }

    @Override
    protected void onStop() {
        super.onStop();
        LogUtil.i(TAG, "onStop");
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        LogUtil.i(TAG, "onRestart");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LogUtil.i(TAG, "onDestroy");
    }


    /**
     * Cold-path router, called once both the video and Branch are done. Notification payloads are
     * forwarded to MainActivity as raw IDs (TYPE, CLIP_ID, CATEGORY_ID) and no network request is
     * made, unlike startMainActivity1.
     */
    private void startMainActivity(BranchUniversalObject universalObject, LinkProperties linkProperties, BranchError error) {

        // A null Branch object, or one whose metadata has the $android_deeplink_path key, counts
        // as a non-deep-link launch, so the intent extras are inspected instead. Any other Branch
        // object is handled as a deep link in the final else.
        if (universalObject == null || universalObject.getMetadata().containsKey("$android_deeplink_path")) {

            // Any extras at all, not just notification keys, send the flow into the notification
            // branch.
            Bundle bundle = getIntent().getExtras();

            if (bundle == null) { //App is not opened by deep link and Notification
                LogUtil.i(TAG, "App is not opened by deep link and Notification");
                Intent intent = new Intent(this, MainActivity.class);

                // The custom main action is copied onto the new intent only when the launching
                // intent carried exactly that action string; every other action is dropped.
                if (getIntent().getAction() != null && getIntent().getAction().equals("dev.torrerix.android.redfm.audioManager.action.main"))
                    intent.setAction(getIntent().getAction());

                // NEW_TASK together with CLEAR_TOP brings an existing MainActivity to the top and
                // clears the activities above it, instead of stacking a second copy.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();

            } else { //App is opened by Notification
                LogUtil.i(TAG, "App is opened by Notification startMainActivity");
                // Starts empty so the catch block below can still forward a message even if
                // reading the bundle fails later; it holds null when the Notification_Message key
                // is absent.
                String message = "";
                if (bundle != null) {
                    message = bundle.getString("Notification_Message");
                }
                LogUtil.i(TAG, "Notification startMainActivity :-" + message);

                // Any exception while parsing PAYLOAD_MESSAGE, such as a malformed JSON string or
                // a missing type, clipid or categoryid key (getString throws JSONException), falls
                // to the catch, which opens MainActivity as a general notification.
                try {
                    String payload_message = bundle.getString("PAYLOAD_MESSAGE");

                    // The payload is a JSON string; only its type field decides the branch,
                    // compared case-insensitively, so "Audio" and "audio" both match.
                    JSONObject payload_object = new JSONObject(payload_message);
                    String type = payload_object.getString("type");

                    // The audio, originals and live branches differ only in the TYPE value they
                    // forward; each requires both clipid and categoryid to be present.
                    if (type.equalsIgnoreCase("audio")) {
                        LogUtil.i(TAG, "Audio Notification");
                        String clip_id = payload_object.getString("clipid");
                        String category_id = payload_object.getString("categoryid");

                        Intent intent = new Intent(ActivitySplashScreen.this, MainActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.putExtra("TYPE", "audio");
                        intent.putExtra("CLIP_ID", clip_id);
                        intent.putExtra("CATEGORY_ID", category_id);
                        intent.putExtra("source", "1");
                        startActivity(intent);
                        finish();
                    } else if (type.equalsIgnoreCase("originals")) {
                        LogUtil.i(TAG, "Audio originals Notification");
                        String clip_id = payload_object.getString("clipid");
                        String category_id = payload_object.getString("categoryid");

                        Intent intent = new Intent(ActivitySplashScreen.this, MainActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.putExtra("TYPE", "originals");
                        intent.putExtra("CLIP_ID", clip_id);
                        intent.putExtra("CATEGORY_ID", category_id);
                        intent.putExtra("source", "1");
                        startActivity(intent);
                        finish();
                    } else if (type.equalsIgnoreCase("live")) {
                        LogUtil.i(TAG, "Audio Live Notification");
                        String clip_id = payload_object.getString("clipid");
                        String category_id = payload_object.getString("categoryid");

                        Intent intent = new Intent(ActivitySplashScreen.this, MainActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.putExtra("TYPE", "live");
                        intent.putExtra("CLIP_ID", clip_id);
                        intent.putExtra("CATEGORY_ID", category_id);
                        intent.putExtra("source", "1");
                        startActivity(intent);
                        finish();

                    } else if (type.equalsIgnoreCase("contest")) {
                        LogUtil.i(TAG, "Contest Notification");

                        Intent intent = new Intent(ActivitySplashScreen.this, MainActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.putExtra("TYPE", "contest");
                        intent.putExtra("source", "1");
                        startActivity(intent);
                        finish();

                    } else if (type.equalsIgnoreCase("video")) {
                        // Video payloads need only clipid; CATEGORY_ID is sent as an empty string
                        // so MainActivity always finds the key.
                        LogUtil.i(TAG, "Video Notification");
                        String clip_id = payload_object.getString("clipid");

                        Intent intent = new Intent(ActivitySplashScreen.this, MainActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.putExtra("TYPE", "video");
                        intent.putExtra("CLIP_ID", clip_id);
                        intent.putExtra("CATEGORY_ID", "");
                        intent.putExtra("source", "1");
                        startActivity(intent);
                        finish();
                    } else { //General Notification

                        // Any unrecognized type is handled like a general notification: the
                        // message is forwarded with source "10" and no media extras.
                        Intent intent = new Intent(ActivitySplashScreen.this, MainActivity.class);

                        if (getIntent().getAction() != null && getIntent().getAction().equals("dev.torrerix.android.redfm.audioManager.action.main"))
                            intent.setAction(getIntent().getAction());

                        intent.putExtra("notification_message", message);
                        intent.putExtra("source", "10");
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                        finish();
                    }

                } catch (Exception e) {
                    // Same result as an unknown type, so a bad payload still opens the app, with
                    // whatever message was read before the failure.
                    e.printStackTrace();
                    LogUtil.i(TAG, "General notification");
                    Intent intent = new Intent(ActivitySplashScreen.this, MainActivity.class);

                    if (getIntent().getAction() != null && getIntent().getAction().equals("dev.torrerix.android.redfm.audioManager.action.main"))
                        intent.setAction(getIntent().getAction());

                    intent.putExtra("notification_message", message);
                    intent.putExtra("source", "10");
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    finish();

                }
            }
        } else { //App is opened by deep link

            // Deep-link branch: the metadata key "view" selects which extras are copied from the
            // Branch object's metadata. If view is empty or matches none of the five names,
            // MainActivity starts with only its flags.
            Intent intent = new Intent(this, MainActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            LogUtil.i(TAG, "App is opened by deep link");

            // getMetadata().get returns null for a missing key; TextUtils.isEmpty covers both null
            // and "", so no equals call runs on null.
            String view = universalObject.getMetadata().get("view");

            // Listen and Watch copy title, description, image and media URLs; for Watch the same
            // titledesc value fills both title and description.
            if (!TextUtils.isEmpty(view) && view.equals("Listen")) {

                intent.putExtra("title", universalObject.getMetadata().get("selectedListenTitle"));
                intent.putExtra("description", universalObject.getMetadata().get("selectedListenDesc"));
                intent.putExtra("image_url", universalObject.getMetadata().get("selectedListenImage"));
                intent.putExtra("media_url", universalObject.getMetadata().get("selectedMP3"));
                intent.putExtra("media_type", "1");
                intent.putExtra("media_source", "");
                intent.putExtra("source", "2");

            } else if (!TextUtils.isEmpty(view) && view.equals("Watch")) {

                intent.putExtra("title", universalObject.getMetadata().get("titledesc"));
                intent.putExtra("description", universalObject.getMetadata().get("titledesc"));
                intent.putExtra("image_url", universalObject.getMetadata().get("selectedWatchVideoImage"));
                intent.putExtra("media_url", universalObject.getMetadata().get("videoUrl"));
                intent.putExtra("media_type", "2");
                intent.putExtra("media_source", "");
                intent.putExtra("source", "2");

            } else if (!TextUtils.isEmpty(view) && view.equals("RedMike")) {

                intent.putExtra("media_type", "3");
                intent.putExtra("source", "2");

            } else if (!TextUtils.isEmpty(view) && view.equals("Explore")) {

                intent.putExtra("media_type", "4");
                intent.putExtra("source", "2");

            } else if (!TextUtils.isEmpty(view) && view.equals("Contest")) {

                intent.putExtra("media_type", "5");
                intent.putExtra("source", "2");

            }

            // Reached for every view value, including unmatched ones, so a deep link always ends
            // on MainActivity.
            startActivity(intent);
            finish();
        }
    }


    /**
     * Warm-path router, used when MainActivity is already active. It follows the same three-way
     * split as startMainActivity, but audio, originals and video notifications first fetch full
     * media details through getAudioPayload or getVideoPayload, and those callbacks start
     * MainActivity later.
     */
    private void startMainActivity1(BranchUniversalObject universalObject, LinkProperties linkProperties, BranchError error) {

        // Same deep-link test as startMainActivity: a null object, or metadata with
        // $android_deeplink_path, goes to the extras-based handling.
        if (universalObject == null || universalObject.getMetadata().containsKey("$android_deeplink_path")) {

            String message = "";

            Bundle bundle = getIntent().getExtras();

            if (bundle == null) { //App is not opened by deep link and Notification
                LogUtil.i(TAG, "App is not opened by deep link and Notification");

                Intent intent = new Intent(this, MainActivity.class);

                if (getIntent().getAction() != null && getIntent().getAction().equals("dev.torrerix.android.redfm.audioManager.action.main"))
                    intent.setAction(getIntent().getAction());

                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();

            } else { //App is opened by Notification

                LogUtil.i(TAG, "App is opened by Notification startMainActivity1");

                // Always true inside this else branch, since a null bundle was handled above;
                // message therefore holds the Notification_Message value or null.
                if (bundle != null) {
                    message = bundle.getString("Notification_Message");
                }

                LogUtil.i(TAG, "Notification startMainActivity1 :-" + message);

                try {
                    // Parse failures, including a missing key read with getString, drop to the
                    // catch below, which treats the launch as a general notification.
                    String payload_message = bundle.getString("PAYLOAD_MESSAGE");

                    JSONObject payload_object = new JSONObject(payload_message);
                    String type = payload_object.getString("type");

                    if (type.equalsIgnoreCase("audio")) {
                        LogUtil.i(TAG, "Audio Notification");

                        String clip_id = payload_object.getString("clipid");
                        String category_id = payload_object.getString("categoryid");

                        // Nothing is started here: the Retrofit callback in getAudioPayload owns
                        // the startActivity and finish calls, so this activity stays open with the
                        // loader until the request finishes.
                        getAudioPayload(clip_id, category_id, type);

                    } else if (type.equalsIgnoreCase("originals")) {
                        LogUtil.i(TAG, "Audio Originals Notification");

                        String clip_id = payload_object.getString("clipid");
                        String category_id = payload_object.getString("categoryid");

                        getAudioPayload(clip_id, category_id, type);

                    } else if (type.equalsIgnoreCase("live")) {
                        LogUtil.i(TAG, "Audio Live Notification");

                        // Live notifications need no lookup; the intent carries TYPE "live" with
                        // media_type "1" and no clip id, even though the payload may contain one.
                        Intent intent = new Intent(ActivitySplashScreen.this, MainActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.putExtra("TYPE", "live");
                        intent.putExtra("media_type", "1");
                        intent.putExtra("source", "1");
                        startActivity(intent);
                        finish();

                    } else if (type.equalsIgnoreCase("contest")) {
                        LogUtil.i(TAG, "Contest Notification");

                        Intent intent = new Intent(ActivitySplashScreen.this, MainActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.putExtra("media_type", "5");
                        intent.putExtra("source", "1");
                        intent.putExtra("TYPE", "contest");
                        startActivity(intent);
                        finish();

                    } else if (type.equalsIgnoreCase("video")) {
                        LogUtil.i(TAG, "Video Notification");

                        // As with audio, routing is deferred to the asynchronous getVideoPayload
                        // callback.
                        String clip_id = payload_object.getString("clipid");
                        getVideoPayload(clip_id);

                    } else { //General Notification

                        // An unknown type forwards the notification message with source "10",
                        // keeping the custom main action when it matches exactly.
                        Intent intent = new Intent(ActivitySplashScreen.this, MainActivity.class);

                        if (getIntent().getAction() != null && getIntent().getAction().equals("dev.torrerix.android.redfm.audioManager.action.main"))
                            intent.setAction(getIntent().getAction());

                        intent.putExtra("source", "10");
                        intent.putExtra("notification_message", message);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                        finish();
                    }

                } catch (Exception e) {
                    // Catch-all for payload errors; the launch still reaches MainActivity as a
                    // general notification.
                    e.printStackTrace();
                    LogUtil.i(TAG, "General notification");
                    Intent intent = new Intent(ActivitySplashScreen.this, MainActivity.class);

                    if (getIntent().getAction() != null && getIntent().getAction().equals("dev.torrerix.android.redfm.audioManager.action.main"))
                        intent.setAction(getIntent().getAction());

                    intent.putExtra("notification_message", message);
                    intent.putExtra("source", "10");
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    finish();

                }
            }
        } else { //App is opened by deep link

            // Deep-link handling matches startMainActivity exactly: the metadata "view" key
            // selects the extras, and unmatched views start MainActivity with no extras.
            Intent intent = new Intent(this, MainActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            LogUtil.i(TAG, "App is opened by deep link");

            String view = universalObject.getMetadata().get("view");

            if (!TextUtils.isEmpty(view) && view.equals("Listen")) {

                intent.putExtra("title", universalObject.getMetadata().get("selectedListenTitle"));
                intent.putExtra("description", universalObject.getMetadata().get("selectedListenDesc"));
                intent.putExtra("image_url", universalObject.getMetadata().get("selectedListenImage"));
                intent.putExtra("media_url", universalObject.getMetadata().get("selectedMP3"));
                intent.putExtra("media_type", "1");
                intent.putExtra("media_source", "");
                intent.putExtra("source", "2");

            } else if (!TextUtils.isEmpty(view) && view.equals("Watch")) {

                intent.putExtra("title", universalObject.getMetadata().get("titledesc"));
                intent.putExtra("description", universalObject.getMetadata().get("titledesc"));
                intent.putExtra("image_url", universalObject.getMetadata().get("selectedWatchVideoImage"));
                intent.putExtra("media_url", universalObject.getMetadata().get("videoUrl"));
                intent.putExtra("media_type", "2");
                intent.putExtra("media_source", "");
                intent.putExtra("source", "2");

            } else if (!TextUtils.isEmpty(view) && view.equals("RedMike")) {

                intent.putExtra("media_type", "3");
                intent.putExtra("source", "2");

            } else if (!TextUtils.isEmpty(view) && view.equals("Explore")) {

                intent.putExtra("media_type", "4");
                intent.putExtra("source", "2");

            } else if (!TextUtils.isEmpty(view) && view.equals("Contest")) {

                intent.putExtra("media_type", "5");
                intent.putExtra("source", "2");

            }

            startActivity(intent);
            finish();
        }
    }


    @Override
    public void onNewIntent(Intent intent) {
        this.setIntent(intent); //must store the new intent, otherwise getIntent() will return the old one
    }

    /**
     * Decides whether the device uses on-screen navigation keys and saves the answer under
     * "hasSoftwareKeys" in default shared preferences, where other screens can read it. The value
     * is also returned, but onCreate ignores it.
     */
    public boolean hasSoftKeys(WindowManager windowManager) {
        boolean hasSoftwareKeys;

        // From API 17, the full physical display size is compared with the usable app area; any
        // gap in width or height is taken to be space used by on-screen keys.
        if (Build.VERSION.SDK_INT >= 17) {
            Display d = this.getWindowManager().getDefaultDisplay();

            DisplayMetrics realDisplayMetrics = new DisplayMetrics();
            d.getRealMetrics(realDisplayMetrics);

            int realHeight = realDisplayMetrics.heightPixels;
            int realWidth = realDisplayMetrics.widthPixels;

            DisplayMetrics displayMetrics = new DisplayMetrics();
            d.getMetrics(displayMetrics);

            int displayHeight = displayMetrics.heightPixels;
            int displayWidth = displayMetrics.widthPixels;

            // Example: real height 1920, usable height 1794, width 1080 in both; 1920 - 1794 = 126
            // > 0, so the result is true. Equal sizes in both dimensions give false.
            hasSoftwareKeys = (realWidth - displayWidth) > 0 || (realHeight - displayHeight) > 0;
        } else {
            // Before API 17 there is no real-size query, so the device counts as having soft keys
            // only when it has neither a permanent menu key nor a hardware back key.
            boolean hasMenuKey = ViewConfiguration.get(this).hasPermanentMenuKey();
            boolean hasBackKey = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK);

            hasSoftwareKeys = !hasMenuKey && !hasBackKey;
        }

        // apply() writes asynchronously; a reader of the preference right after this call gets the
        // new in-memory value, but the disk write may not have finished.
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("hasSoftwareKeys", hasSoftwareKeys);
        editor.apply();
        LogUtil.d("softkey", String.valueOf(hasSoftwareKeys));
        return hasSoftwareKeys;
    }


    /**
     * Loads audio details for a notification from the server, then opens MainActivity with the
     * full media extras. Every outcome (success, unsuccessful body, exception or network failure)
     * ends in startActivity plus finish, so the splash never gets stuck waiting.
     */
    private void getAudioPayload(String clip_id, String category_id, final String type) {

        // Null when the cold-path layout lookup has not run. On the warm path it was set in
        // onCreate before Branch was started, so the loader normally shows.
        if (customProgressLayout != null)
            customProgressLayout.showLoading();

        // A service is built per call; the request sends the "pushNotificationData" action
        // together with the clip id, type and category id from the payload.
        RetrofitApis apiService = ServiceGenerator.createService(RetrofitApis.class);
        Call<AudioPayLoad> call = apiService.getAudioPayload("pushNotificationData", clip_id, type, category_id);

        // enqueue runs the request off the main thread and delivers the callbacks on Android's
        // main thread, so starting activities inside them needs no thread switch.
        call.enqueue(new Callback<AudioPayLoad>() {
            @Override
            public void onResponse(Call<AudioPayLoad> call, Response<AudioPayLoad> response) {
                try {
                    AudioPayLoad audioPayLoad = response.body();

                    // Only a non-null body whose success field is exactly 1 counts as a hit. Any
                    // other value, or an HTTP error that leaves the body null, opens a plain
                    // MainActivity.
                    if (audioPayLoad != null && audioPayLoad.getSuccess() == 1) {

                        AudioPayLoad.Payload payload = audioPayLoad.getPayload();
                        Intent intent = new Intent(ActivitySplashScreen.this, MainActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        // Extras are taken from the payload getters; TYPE passes through the
                        // original payload type, so MainActivity can tell audio from originals.
                        intent.putExtra("title", payload.getSelectedListenTitle());
                        intent.putExtra("description", payload.getSelectedListenDesc());
                        intent.putExtra("image_url", payload.getSelectedListenImage());
                        intent.putExtra("media_url", payload.getSelectedMP3());
                        intent.putExtra("category", payload.getSelectedCategory());
                        intent.putExtra("TYPE", type);
                        intent.putExtra("media_type", "1");
                        intent.putExtra("source", "1");
                        startActivity(intent);
                        finish();

                    } else { //General Notification

                        // Fallback with flags only and no media extras: the user still reaches the
                        // main screen.
                        Intent intent = new Intent(ActivitySplashScreen.this, MainActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                        finish();
                    }

                } catch (Exception e) {
                    // Catches runtime errors while building the intent, such as a null payload
                    // object inside a successful body, and falls back to a plain MainActivity.
                    Intent intent = new Intent(ActivitySplashScreen.this, MainActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    finish();
                }
            }

            @Override
            public void onFailure(Call<AudioPayLoad> call, Throwable t) {
                // Network or conversion failure: same plain fallback, so a notification tap never
                // leaves the user on the splash.
                Intent intent = new Intent(ActivitySplashScreen.this, MainActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            }
        });
    }


    /**
     * Video counterpart of getAudioPayload: it sends the "pushNotificationData" action with type
     * "video" and, on success, forwards media_type "2" extras. Failures fall back to a plain
     * MainActivity in the same way.
     */
    private void getVideoPayload(String clip_id) {

        if (customProgressLayout != null)
            customProgressLayout.showLoading();

        RetrofitApis apiService = ServiceGenerator.createService(RetrofitApis.class);
        Call<VideoPayLoad> call = apiService.getVideoPayload("pushNotificationData", clip_id, "video");

        call.enqueue(new Callback<VideoPayLoad>() {
            @Override
            public void onResponse(Call<VideoPayLoad> call, Response<VideoPayLoad> response) {
                try {
                    VideoPayLoad videoPayLoad = response.body();

                    // Success again requires a non-null body with success == 1; titledesc fills
                    // both title and description, as in the Watch deep-link branch.
                    if (videoPayLoad != null && videoPayLoad.getSuccess() == 1) {
                        VideoPayLoad.Payload payload = videoPayLoad.getPayload();
                        Intent intent = new Intent(ActivitySplashScreen.this, MainActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.putExtra("title", payload.getTitledesc());
                        intent.putExtra("description", payload.getTitledesc());
                        intent.putExtra("image_url", payload.getSelectedWatchVideoImage());
                        intent.putExtra("media_url", payload.getVideoUrl());
                        intent.putExtra("media_type", "2");
                        intent.putExtra("source", "1");
                        startActivity(intent);
                        finish();
                    } else {
                        //General Notification
                        Intent intent = new Intent(ActivitySplashScreen.this, MainActivity.class);
                        // Unsuccessful response: open MainActivity with no media extras.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                        finish();
                    }

                } catch (Exception e) {
                    // Any runtime error while reading the payload leads to the same plain
                    // MainActivity start.
                    Intent intent = new Intent(ActivitySplashScreen.this, MainActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    finish();
                }
            }

            @Override
            public void onFailure(Call<VideoPayLoad> call, Throwable t) {
                // Request failed outright; the flow still moves on to MainActivity.
                Intent intent = new Intent(ActivitySplashScreen.this, MainActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            }
        });
    }
}
