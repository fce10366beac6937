/*
 * Wraps a single first-time flag fixed at construction; getPlayerStatus returns that flag, and
 * nothing can change it afterwards.
 */
package dev.torrerix.android.redfm.webServices.pojo;

public class YouTubePlayerStatus {

    private boolean isFirstTime;

    public YouTubePlayerStatus(boolean isFirstTime) {
        this.isFirstTime = isFirstTime;
    }

    public boolean getPlayerStatus() {
        return isFirstTime;
    }

}
