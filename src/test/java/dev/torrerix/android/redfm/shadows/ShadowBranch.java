package dev.torrerix.android.redfm.shadows;

import android.app.Activity;
import android.net.Uri;

import io.branch.indexing.BranchUniversalObject;
import io.branch.referral.Branch;
import io.branch.referral.util.LinkProperties;

import org.json.JSONObject;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Holds the listener a screen gives Branch when it starts a session, instead of asking Branch's
 * server, so that a test can hand it the link that opened the app as the SDK would.
 */
@Implements(Branch.class)
public class ShadowBranch {

    private static Branch.BranchUniversalReferralInitListener listener;

    @Implementation
    protected boolean initSession(Branch.BranchUniversalReferralInitListener callback, Uri data, Activity activity) {
        listener = callback;
        return true;
    }

    /**
     * The session opened by a link: the SDK reads the link's data into a universal object.
     */
    public static void openedByLink(JSONObject linkData) {
        listener.onInitFinished(BranchUniversalObject.createInstance(linkData), new LinkProperties(), null);
    }
}
