/*
 * Declares the callbacks the manager forwards from the player. Some bundle or drop details:
 * onPlayerStateChanged carries play-when-ready and playback state in one call, onTimelineChanged
 * carries an untyped manifest, and onPositionDiscontinuity carries no reason.
 */
package rana.jatin.androiddevessentials.mediaPlayers.exo;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;

/**
 * Player events that ExoPlayerManager forwards to the listener given to setEventListener.
 */
public interface ExoPlayerEvents {

    void onTimelineChanged(Timeline timeline, Object manifest);

    void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections);

    void onLoadingChanged(boolean isLoading);

    void onPlayerStateChanged(boolean playWhenReady, int playbackState);

    void onPlayerError(ExoPlaybackException error);

    void onPositionDiscontinuity();

    void onPlaybackParametersChanged(PlaybackParameters playbackParameters);
}
