package dev.torrerix.android.redfm.shadows;

import com.facebook.GraphRequest;
import com.facebook.GraphRequestAsyncTask;
import com.facebook.GraphResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

/**
 * Holds the app's Graph API requests instead of sending them to Facebook, so that a test can
 * answer them as Facebook's service would.
 */
@Implements(GraphRequest.class)
public class ShadowGraphRequest {

    private static final List<GraphRequest> pending = new ArrayList<>();

    @RealObject
    private GraphRequest request;

    @Implementation
    protected GraphRequestAsyncTask executeAsync() {
        pending.add(request);
        return null;
    }

    /**
     * Answers every pending request for the given path with the given object; false if none was
     * pending.
     */
    public static boolean answer(String graphPath, JSONObject graphObject) {
        boolean answered = false;
        for (GraphRequest waiting : new ArrayList<>(pending)) {
            if (graphPath.equals(waiting.getGraphPath()) && waiting.getCallback() != null) {
                pending.remove(waiting);
                waiting.getCallback().onCompleted(
                        new GraphResponse(waiting, null, graphObject.toString(), graphObject));
                answered = true;
            }
        }
        return answered;
    }
}
