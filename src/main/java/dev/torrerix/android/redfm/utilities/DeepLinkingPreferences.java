/*
 * Singleton that builds Branch universal objects for the app's share cards and turns them into
 * short share links. getInstance keeps the first activity it is given, and later calls get that
 * same instance, whatever activity they pass. getDeepLink calls getLatestDeepLinkingObj, which
 * chooses a view label and metadata keys by card type. It then asks Branch for a short URL
 * asynchronously and passes only successful links to the caller's DeepLinkCallback.
 */
package dev.torrerix.android.redfm.utilities;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import dev.torrerix.android.redfm.R;

import io.branch.indexing.BranchUniversalObject;
import io.branch.referral.Branch;
import io.branch.referral.BranchError;
import io.branch.referral.util.LinkProperties;

public class DeepLinkingPreferences {
    private static DeepLinkingPreferences instance;
    private final String TAG = "DeepLinkingPreferences";
    private Context context;
    private Activity mActivity;

    private DeepLinkingPreferences(Activity activity) {
        // The base context is used for link generation, and the activity is used only to read the
        // error string resource.
        this.context = activity.getBaseContext();
        this.mActivity = activity;
    }


    public static DeepLinkingPreferences getInstance(Activity activity) {
        if (instance == null) {
            instance = new DeepLinkingPreferences(activity);
        }

        return instance;
    }

    /**
     * The arguments come in a different order from getDeepLink's, where cardViewType is first, so
     * callers must match each signature separately.
     */
    public BranchUniversalObject getLatestDeepLinkingObj(String title, String description, String img, String url, int cardViewType, String videoType, String videoOrCategoryId) {
        BranchUniversalObject branchUniversalObject;

        // Card types run from 1 to 5. Only types 1 and 2 put url into metadata, and type 1 stores
        // videoOrCategoryId under "selectedCategory".
        if (cardViewType == 1) {
            // Listen cards carry the URL as selectedMP3, and videoOrCategoryId as
            // selectedCategory.
            branchUniversalObject = new BranchUniversalObject()
                    .setTitle(title)
                    .setContentDescription(description)
                    .setContentImageUrl(img)
                    .setContentIndexingMode(BranchUniversalObject.CONTENT_INDEX_MODE.PUBLIC)
                    .addContentMetadata("view", "Listen")
                    .addContentMetadata("selectedListenTitle", title)
                    .addContentMetadata("selectedListenDesc", description)
                    .addContentMetadata("selectedListenImage", img)
                    .addContentMetadata("selectedMP3", url)
                    .addContentMetadata("selectedCategory", videoOrCategoryId);
        } else if (cardViewType == 2) {
            // Watch cards carry the URL as videoUrl, videoOrCategoryId as youtubeid, and videoType
            // as videoTypePlaying.
            branchUniversalObject = new BranchUniversalObject()
                    .setTitle(title)
                    .setContentDescription(description)
                    .setContentImageUrl(img)
                    .setContentIndexingMode(BranchUniversalObject.CONTENT_INDEX_MODE.PUBLIC)
                    .addContentMetadata("view", "Watch")
                    .addContentMetadata("titledesc", title)
                    .addContentMetadata("selectedWatchVideoImage", img)
                    .addContentMetadata("videoTypePlaying", videoType)
                    .addContentMetadata("videoUrl", url)
                    .addContentMetadata("youtubeid", videoOrCategoryId);
        } else if (cardViewType == 3) {
            // Cards of types 3 and 4 carry only the view label, so url, videoType and
            // videoOrCategoryId are not stored for them.
            branchUniversalObject = new BranchUniversalObject()
                    .setTitle(title)
                    .setContentDescription(description)
                    .setContentImageUrl(img)
                    .setContentIndexingMode(BranchUniversalObject.CONTENT_INDEX_MODE.PUBLIC)
                    .addContentMetadata("view", "RedMike");
        } else if (cardViewType == 4) {
            branchUniversalObject = new BranchUniversalObject()
                    .setTitle(title)
                    .setContentDescription(description)
                    .setContentImageUrl(img)
                    .setContentIndexingMode(BranchUniversalObject.CONTENT_INDEX_MODE.PUBLIC)
                    .addContentMetadata("view", "Explore");
        } else if (cardViewType == 5) {
            // Contest cards repeat the title, description and image as contest-specific metadata
            // keys, but store no URL.
            branchUniversalObject = new BranchUniversalObject()
                    .setTitle(title)
                    .setContentDescription(description)
                    .setContentImageUrl(img)
                    .setContentIndexingMode(BranchUniversalObject.CONTENT_INDEX_MODE.PUBLIC)
                    .addContentMetadata("view", "Contest")
                    .addContentMetadata("contestTitle", title)
                    .addContentMetadata("contestDesc", description)
                    .addContentMetadata("contestImage", img);
        } else {
            // Any other card type is logged, and null is returned.
            Log.e(TAG, mActivity.getString(R.string.error_message_unexpected));
            branchUniversalObject = null;
        }
        return branchUniversalObject;
    }

    public void getDeepLink(int cardViewType, String title, String description, String img, String url, String videoType, String videoOrCategoryId, final DeepLinkCallback deepLinkCallback) {
        // buo is used below without a null check, so cardViewType must be between 1 and 5 here.
        BranchUniversalObject buo = getLatestDeepLinkingObj(title, description, img, url, cardViewType, videoType, videoOrCategoryId);

        // The channel and feature labels are attached to the generated link.
        LinkProperties lp = new LinkProperties()
                .setChannel("Share")
                .setFeature("sharing");
        buo.generateShortUrl(context, lp, new Branch.BranchLinkCreateListener() {
            @Override
            public void onLinkCreate(String url, BranchError error) {
                // The callback runs only for a non-empty URL with no error, and a failure gets no
                // call at all.
                if (error == null && !TextUtils.isEmpty(url)) {
                    Log.i(TAG, "Created Branch link to share : " + url);
                    deepLinkCallback.onLinkCreate(url);
                }
            }
        });
    }

    /**
     * Receives the created short link on the thread where Branch delivers onLinkCreate.
     */
    public interface DeepLinkCallback {
        void onLinkCreate(String link);
    }
}
