package dev.torrerix.android.redfm.utilities;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads the video id out of the YouTube links the server gives, for thumbnails
 * (img.youtube.com/vi/ID/...), shared links and the player.
 */
public class YouTubeHelper {

    // watch?v=ID, youtu.be/ID, /embed/ID, /v/ID, /shorts/ID and /live/ID; ids are 11 characters.
    private static final Pattern VIDEO_ID = Pattern.compile(
            "(?:[?&]v=|youtu\\.be/|/embed/|/v/|/shorts/|/live/)([A-Za-z0-9_-]{11})");
    private static final Pattern BARE_ID = Pattern.compile("[A-Za-z0-9_-]{11}");

    /**
     * The video id in url, or url itself when it already is an id; an empty text when neither.
     */
    public String extractVideoIdFromUrl(String url) {
        if (url == null) {
            return "";
        }
        String trimmed = url.trim();
        Matcher matcher = VIDEO_ID.matcher(trimmed);
        if (matcher.find()) {
            return matcher.group(1);
        }
        if (BARE_ID.matcher(trimmed).matches()) {
            return trimmed;
        }
        return "";
    }
}
