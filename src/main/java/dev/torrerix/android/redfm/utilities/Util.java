package dev.torrerix.android.redfm.utilities;

import android.content.Context;
import android.net.Uri;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Facebook video helpers: the id of a video from the link the server gives for it, used for its
 * Graph picture thumbnail and in shared links.
 */
public class Util {

    private final String TAG = "Red_FM_Util";

    // "v=ID" of watch/ and video.php links, and the number after /videos/ (past any "vb.PAGE/").
    private static final Pattern VIDEO_PARAMETER = Pattern.compile("[?&]v=(\\d+)");
    private static final Pattern VIDEOS_PATH = Pattern.compile("/videos/(?:vb\\.\\d+/)?(?:[^/?#]+/)?(\\d+)");
    private static final Pattern LAST_NUMBER = Pattern.compile("(\\d{5,})(?!.*\\d{5,})");

    public Util(Context context) {
    }

    /**
     * The video id in a Facebook video link, e.g. "10153231379946729" for
     * "https://www.facebook.com/page/videos/10153231379946729/". Plugin links
     * (plugins/video.php?href=...) are read through their encoded href. Falls back to the last
     * long number in the link, and to an empty text when there is none.
     */
    public String getFbVideoId(String facebookVideoUrl) {
        if (facebookVideoUrl == null) {
            return "";
        }
        String url = facebookVideoUrl;
        String href = Uri.parse(url).getQueryParameter("href");
        if (href != null) {
            url = href;
        }
        Matcher matcher = VIDEO_PARAMETER.matcher(url);
        if (matcher.find()) {
            return matcher.group(1);
        }
        matcher = VIDEOS_PATH.matcher(url);
        if (matcher.find()) {
            return matcher.group(1);
        }
        matcher = LAST_NUMBER.matcher(url);
        if (matcher.find()) {
            return matcher.group(1);
        }
        LogUtil.d(TAG, "No Facebook video id in " + facebookVideoUrl);
        return "";
    }
}
