package dev.torrerix.android.redfm.utilities;

/**
 * YouTubeListener that ignores every event, so a screen overrides only the events it needs.
 */
public abstract class AbstractYouTubeListener implements YouTubePlayer.YouTubeListener {

    @Override
    public void onReady() {
    }

    @Override
    public void onStateChange(int state) {
    }
}
