/*
 * Turns player callbacks into Logcat lines under one tag and never calls back into the player.
 * Most callbacks write a single line; onTracksChanged and onMetadata write a bracketed block over
 * several lines. Error callbacks that receive an exception pass it to Log.e, which keeps its stack
 * trace. State, play-when-ready, error, decoder and format lines are stamped by getSessionTime
 * with the seconds since the constructor ran, while others, such as loading, repeat mode and video
 * size, are not. The track selector passed in is read only to map tracks to their renderers.
 */
package rana.jatin.androiddevessentials.mediaPlayers.exo;

import android.os.SystemClock;
import android.util.Log;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.analytics.AnalyticsListener;
import com.google.android.exoplayer2.decoder.DecoderReuseEvaluation;
import com.google.android.exoplayer2.metadata.Metadata;
import com.google.android.exoplayer2.metadata.MetadataOutput;
import com.google.android.exoplayer2.source.LoadEventInfo;
import com.google.android.exoplayer2.source.MediaLoadData;
import com.google.android.exoplayer2.source.TrackGroup;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.MappingTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelection;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.video.VideoSize;

import java.io.IOException;
import java.util.Locale;

/**
 * Logs what the player does, for debugging, and never changes playback. Player state, tracks and
 * errors come in as a Player.EventListener; audio and video decoder events and media loading
 * errors as an AnalyticsListener; timed metadata (ICY, ID3) as a MetadataOutput. Each line
 * carries the seconds since the logger was made.
 */
public class EventLogger implements Player.EventListener, AnalyticsListener, MetadataOutput {

    private static final String TAG = "EventLogger";

    /**
     * Used only by onTracksChanged, to learn which track groups belong to which renderer.
     */
    private final MappingTrackSelector trackSelector;
    /**
     * elapsedRealtime is monotonic, so session times stay correct if the wall clock is changed.
     */
    private final long startTimeMs;

    public EventLogger(MappingTrackSelector trackSelector) {
        this.trackSelector = trackSelector;
        startTimeMs = SystemClock.elapsedRealtime();
    }

    @Override
    public void onIsLoadingChanged(boolean isLoading) {
        Log.d(TAG, "loading [" + isLoading + "]");
    }

    @Override
    public void onPlaybackStateChanged(int state) {
        // The state is written as one letter from getStateString.
        Log.d(TAG, "state [" + getSessionTime() + ", " + getStateString(state) + "]");
    }

    @Override
    public void onPlayWhenReadyChanged(boolean playWhenReady, int reason) {
        // The reason is logged as the raw int that the player passed.
        Log.d(TAG, "playWhenReady [" + getSessionTime() + ", " + playWhenReady + ", " + reason + "]");
    }

    @Override
    public void onRepeatModeChanged(int repeatMode) {
        // Logged as the raw Player.REPEAT_MODE_* int.
        Log.d(TAG, "repeatMode [" + repeatMode + "]");
    }

    @Override
    public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {
        Log.d(TAG, "shuffleModeEnabled [" + shuffleModeEnabled + "]");
    }

    @Override
    public void onPositionDiscontinuity(int reason) {
        // This callback form only gets the reason int, so no positions are logged.
        Log.d(TAG, "positionDiscontinuity [" + reason + "]");
    }

    @Override
    public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {
        // Speed and pitch are written with two decimals, for example speed=1.00, pitch=1.00.
        Log.d(TAG, String.format(Locale.US, "playbackParameters [speed=%.2f, pitch=%.2f]",
                playbackParameters.speed, playbackParameters.pitch));
    }

    @Override
    public void onTimelineChanged(Timeline timeline, int reason) {
        Log.d(TAG, "timelineChanged [periods=" + timeline.getPeriodCount() + ", windows="
                + timeline.getWindowCount() + ", reason=" + reason + "]");
    }

    @Override
    public void onPlayerError(ExoPlaybackException error) {
        // Log.e with the exception writes its stack trace after the line.
        Log.e(TAG, "playerFailed [" + getSessionTime() + "]", error);
    }

    /**
     * Lists each renderer's tracks, marking the selected ones with [X].
     */
    @Override
    public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
        MappingTrackSelector.MappedTrackInfo mappedTrackInfo = trackSelector.getCurrentMappedTrackInfo();
        // Before the selector has mapped any tracks there is no info, so an empty list is logged
        // instead.
        if (mappedTrackInfo == null) {
            Log.d(TAG, "tracks []");
            return;
        }
        Log.d(TAG, "tracks [");
        for (int rendererIndex = 0; rendererIndex < mappedTrackInfo.getRendererCount(); rendererIndex++) {
            TrackGroupArray rendererTrackGroups = mappedTrackInfo.getTrackGroups(rendererIndex);
            // Renderers with no track groups, such as a video renderer for an audio stream, are
            // left out of the block.
            if (rendererTrackGroups.length == 0) {
                continue;
            }
            // The selection is looked up by renderer index and may be null when that renderer has
            // nothing selected.
            TrackSelection selection = trackSelections.get(rendererIndex);
            Log.d(TAG, "  " + mappedTrackInfo.getRendererName(rendererIndex) + " [");
            for (int groupIndex = 0; groupIndex < rendererTrackGroups.length; groupIndex++) {
                TrackGroup group = rendererTrackGroups.get(groupIndex);
                for (int trackIndex = 0; trackIndex < group.length; trackIndex++) {
                    // A track counts as selected only if the selection's group is this very group
                    // object and the selection contains its index.
                    boolean selected = selection != null && selection.getTrackGroup() == group
                            && selection.indexOf(trackIndex) != -1;
                    Log.d(TAG, "    " + (selected ? "[X] " : "[ ] ")
                            + Format.toLogString(group.getFormat(trackIndex)));
                }
            }
            Log.d(TAG, "  ]");
        }
        Log.d(TAG, "]");
    }

    @Override
    public void onMetadata(Metadata metadata) {
        Log.d(TAG, "metadata [");
        for (int i = 0; i < metadata.length(); i++) {
            // Each entry, such as an ICY or ID3 frame, is written with its own toString.
            Log.d(TAG, "  " + metadata.get(i));
        }
        Log.d(TAG, "]");
    }

    @Override
    public void onAudioDecoderInitialized(EventTime eventTime, String decoderName,
                                          long initializedTimestampMs, long initializationDurationMs) {
        Log.d(TAG, "audioDecoderInitialized [" + getSessionTime() + ", " + decoderName + "]");
    }

    @Override
    public void onAudioInputFormatChanged(EventTime eventTime, Format format,
                                          DecoderReuseEvaluation decoderReuseEvaluation) {
        Log.d(TAG, "audioFormatChanged [" + getSessionTime() + ", " + Format.toLogString(format) + "]");
    }

    @Override
    public void onAudioSessionIdChanged(EventTime eventTime, int audioSessionId) {
        Log.d(TAG, "audioSessionId [" + audioSessionId + "]");
    }

    @Override
    public void onAudioUnderrun(EventTime eventTime, int bufferSize, long bufferSizeMs,
                                long elapsedSinceLastFeedMs) {
        // An underrun means the audio output ran out of data; it goes to the error log so it
        // stands out from the debug lines.
        Log.e(TAG, "audioTrackUnderrun [" + bufferSize + ", " + bufferSizeMs + ", "
                + elapsedSinceLastFeedMs + "]");
    }

    @Override
    public void onAudioSinkError(EventTime eventTime, Exception audioSinkError) {
        Log.e(TAG, "audioSinkError [" + getSessionTime() + "]", audioSinkError);
    }

    @Override
    public void onAudioCodecError(EventTime eventTime, Exception audioCodecError) {
        Log.e(TAG, "audioCodecError [" + getSessionTime() + "]", audioCodecError);
    }

    @Override
    public void onVideoDecoderInitialized(EventTime eventTime, String decoderName,
                                          long initializedTimestampMs, long initializationDurationMs) {
        Log.d(TAG, "videoDecoderInitialized [" + getSessionTime() + ", " + decoderName + "]");
    }

    @Override
    public void onVideoInputFormatChanged(EventTime eventTime, Format format,
                                          DecoderReuseEvaluation decoderReuseEvaluation) {
        Log.d(TAG, "videoFormatChanged [" + getSessionTime() + ", " + Format.toLogString(format) + "]");
    }

    @Override
    public void onDroppedVideoFrames(EventTime eventTime, int droppedFrames, long elapsedMs) {
        // The count covers the frames dropped since the player last reported, not the whole
        // session.
        Log.d(TAG, "droppedFrames [" + getSessionTime() + ", " + droppedFrames + "]");
    }

    @Override
    public void onVideoSizeChanged(EventTime eventTime, VideoSize videoSize) {
        Log.d(TAG, "videoSizeChanged [" + videoSize.width + ", " + videoSize.height + "]");
    }

    @Override
    public void onRenderedFirstFrame(EventTime eventTime, Object output, long renderTimeMs) {
        // The output, usually the surface rendered to, is written with its toString.
        Log.d(TAG, "renderedFirstFrame [" + output + "]");
    }

    @Override
    public void onVideoCodecError(EventTime eventTime, Exception videoCodecError) {
        Log.e(TAG, "videoCodecError [" + getSessionTime() + "]", videoCodecError);
    }

    /**
     * Load errors of the media sources reach the player's analytics listeners, so stream and
     * network failures are logged here even when the player retries them.
     */
    @Override
    public void onLoadError(EventTime eventTime, LoadEventInfo loadEventInfo, MediaLoadData mediaLoadData,
                            IOException error, boolean wasCanceled) {
        // The URI of the failed load is logged with the exception; this callback does not stop the
        // player from retrying.
        Log.e(TAG, "loadError [" + getSessionTime() + ", " + loadEventInfo.uri + "]", error);
    }

    private String getSessionTime() {
        // Milliseconds since construction as seconds with two decimals, for example 12340 ms gives
        // "12.34".
        return String.format(Locale.US, "%.2f", (SystemClock.elapsedRealtime() - startTimeMs) / 1000f);
    }

    private static String getStateString(int state) {
        // Any state not listed, including a future one, is shown as "?".
        switch (state) {
            case Player.STATE_BUFFERING:
                return "B";
            case Player.STATE_ENDED:
                return "E";
            case Player.STATE_IDLE:
                return "I";
            case Player.STATE_READY:
                return "R";
            default:
                return "?";
        }
    }
}
