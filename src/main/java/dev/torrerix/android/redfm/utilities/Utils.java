package dev.torrerix.android.redfm.utilities;

import java.util.Locale;

/**
 * State shared between the Listen, Podcasts and details screens for the app session, and the
 * video time format.
 */
public class Utils {

    /**
     * Set once the user has pressed play on a category or clip in a list; never cleared.
     */
    public static boolean isFirstTime;

    /**
     * Set when the user comes back from the podcast details screen, so the Podcasts page takes the
     * shared player back.
     */
    public static boolean isDetailsScreen;

    /**
     * Image of the category being played, the player's artwork when the clip has none.
     */
    public static String categoryImage;

    /**
     * Logo shown on the live-stream details screen; null until set from the sections reply.
     */
    public static String redIndicesLogoUrl;

    /**
     * Seconds as the video time text: "m:ss", or "h:mm:ss" from one hour on, e.g. 126 gives
     * "2:06". Negative values count as 0.
     */
    public static String formatTime(int seconds) {
        int total = Math.max(seconds, 0);
        int hours = total / 3600;
        int minutes = (total % 3600) / 60;
        int secs = total % 60;
        if (hours > 0) {
            return String.format(Locale.US, "%d:%02d:%02d", hours, minutes, secs);
        }
        return String.format(Locale.US, "%d:%02d", minutes, secs);
    }
}
