package rana.jatin.androiddevessentials.mediaPlayers.exo;

import android.net.Uri;

/**
 * Helpers for choosing the media source of a URI.
 */
public class MediaSourceUtil {

    /**
     * The extension of the URI's last path segment without the dot ("mp3", "m3u8"),
     * or null when it has none. The query string plays no part.
     */
    public static String getExtension(Uri uri) {
        String segment = uri.getLastPathSegment();
        if (segment == null) {
            return null;
        }
        int dot = segment.lastIndexOf('.');
        if (dot < 0 || dot == segment.length() - 1) {
            return null;
        }
        return segment.substring(dot + 1);
    }
}
