package dev.torrerix.android.redfm.shadows;

import android.media.AudioTrack;
import android.os.SystemClock;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowAudioTrack;

/**
 * The device's audio output playing in the device's time: what it was given is played at the
 * track's sample rate while the track plays, and holds its place while paused. Robolectric's own
 * track reports everything it received as played at once, so a clip would end the moment it is
 * loaded.
 */
@Implements(AudioTrack.class)
public class ShadowRealTimeAudioTrack extends ShadowAudioTrack {

    @RealObject
    private AudioTrack track;

    private long playedFrames;
    private long lastPoll = -1;

    @Implementation
    @Override
    protected int getPlaybackHeadPosition() {
        long now = SystemClock.uptimeMillis();
        if (track.getPlayState() == AudioTrack.PLAYSTATE_PLAYING && lastPoll >= 0) {
            playedFrames += (now - lastPoll) * track.getSampleRate() / 1000;
        }
        lastPoll = now;
        playedFrames = Math.min(playedFrames, super.getPlaybackHeadPosition());
        return (int) playedFrames;
    }
}
