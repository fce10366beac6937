/*
 * Keeps one ExoPlayer instance and a queue of Playlist entries, and moves playback through that
 * queue. createExoPlayer must run first: it stores the context and user agent, builds the data
 * source factories and track selector, releases any earlier player, builds a new one and registers
 * itself and an EventLogger as listeners. The play paths turn an entry's URI into a media source
 * chosen by inferred stream type, prepare the player and publish PLAY or INIT on RxBus channel 0.
 * playNext, playPrev and playRandom move currentTrack and also publish NEXT or PREV. When a track
 * ends, onPlayerStateChanged picks repeat, random or next, while other player events are passed on
 * to an optional ExoPlayerEvents listener.
 */
package rana.jatin.androiddevessentials.mediaPlayers.exo;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.source.dash.DashMediaSource;
import com.google.android.exoplayer2.source.dash.DefaultDashChunkSource;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.source.smoothstreaming.DefaultSsChunkSource;
import com.google.android.exoplayer2.source.smoothstreaming.SsMediaSource;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.MappingTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory;
import com.google.android.exoplayer2.upstream.HttpDataSource;
import com.google.android.exoplayer2.util.Util;

import java.util.ArrayList;
import java.util.Random;

import rana.jatin.androiddevessentials.RxEventBus.RxBus;
import rana.jatin.androiddevessentials.mediaPlayers.exo.models.AudioServiceAction;
import rana.jatin.androiddevessentials.mediaPlayers.exo.models.AudioServiceEvent;

public class ExoPlayerManager implements Player.EventListener {

    /**
     * Created eagerly when the class loads, so every getInstance caller shares the same player,
     * queue and flags.
     */
    private static final ExoPlayerManager ourInstance = new ExoPlayerManager();
    /**
     * Also passed as the application name when building the HTTP user agent in createExoPlayer.
     */
    private final String TAG = "Red_FM_ExoPlayerManager";
    private Context mContext;
    private boolean isShuffle;
    private boolean isLoop;
    private SimpleExoPlayer player;
    private MappingTrackSelector trackSelector;
    private ExoPlayerEvents playerEvents;
    private OnPlayingLastSongListener playingLastSongListener;
    /**
     * Last entry handed to play; it stays null until something has been played, so
     * getCurrentTrackId must not be called before then.
     */
    private Playlist currentPlaylist;

    /**
     * The queue that every index-based method works on; setShuffle can overwrite it from
     * shufflePlayList or topPlayList.
     */
    private ArrayList<Playlist> playlist = new ArrayList<>();
    private ArrayList<Playlist> topPlayList = new ArrayList<>();
    private ArrayList<Playlist> shufflePlayList = new ArrayList<>();
    private String userAgent;
    /**
     * Index into playlist, normally set by play through indexOf; resetCurrentTrack sets it to -1.
     */
    private int currentTrack = 0;
    public boolean isPlaying = false;
    private EventLogger eventLogger;
    private DataSource.Factory mediaDataSourceFactory;
    /**
     * Shared across all factories built with useBandwidthMeter true, so their transfers feed one
     * bandwidth estimate.
     */
    private static final DefaultBandwidthMeter BANDWIDTH_METER = new DefaultBandwidthMeter();

    public static ExoPlayerManager getInstance() {
        return ourInstance;
    }

    public ExoPlayerManager() {

    }

    public ArrayList<Playlist> getPlaylist() {
        return playlist;
    }

    public int getCurrentTrack() {
        return currentTrack;
    }

    public String getCurrentTrackId() {
        return currentPlaylist.getId();
    }

    public boolean isLoop() {
        return isLoop;
    }

    public void setLoop(boolean loop) {
        isLoop = loop;
    }

    public boolean isShuffle() {
        return isShuffle;
    }

    /**
     * Turning shuffle on replaces the queue and requires a listener to be set; turning it off only
     * clears the flag and leaves the replaced queue in place.
     */
    public void setShuffle(boolean shuffle) {
        isShuffle = shuffle;
        if (shuffle) {
            addToShufflePlayList();
            playingLastSongListener.onShuffleStart();
        }
    }

    /**
     * Copies the entries, so later changes to the caller's list do not reach this one.
     */
    public void setShufflePlayList(ArrayList<Playlist> shufflePlayList) {
        this.shufflePlayList.clear();
        this.shufflePlayList.addAll(shufflePlayList);
    }

    public void setTopPlayList(ArrayList<Playlist> topPlayList) {
        this.topPlayList.clear();
        this.topPlayList.addAll(topPlayList);
    }

    public void setOnPlayingLastSongListener(OnPlayingLastSongListener playingLastSongListener) {
        this.playingLastSongListener = playingLastSongListener;
    }

    public OnPlayingLastSongListener getOnPlayingLastSongListener() {
        return playingLastSongListener;
    }

    /**
     * userAgent must be set before the factories are built, because the HTTP factory captures it.
     * The previous player is released before the field is replaced, which also publishes RELEASE
     * even on a first call. The view may be null.
     */
    public SimpleExoPlayer createExoPlayer(Context context, CustomExoPlayerView simpleExoPlayerView) {

        mContext = context;

        userAgent = Util.getUserAgent(mContext, TAG);

        mediaDataSourceFactory = buildDataSourceFactory(true);

        AdaptiveTrackSelection.Factory videoTrackSelectionFactory =
                new AdaptiveTrackSelection.Factory();

        trackSelector =
                new DefaultTrackSelector(videoTrackSelectionFactory);

        eventLogger = new EventLogger(trackSelector);

        releasePlayer();
        player = new SimpleExoPlayer.Builder(mContext).setTrackSelector(trackSelector).build();

        if (simpleExoPlayerView != null) {
            simpleExoPlayerView.setPlayer(player);
        }

        // Register this manager and the logger for player events.
        player.addListener(this);
        player.addListener(eventLogger);
        player.addAnalyticsListener(eventLogger);
        player.addMetadataOutput(eventLogger);

        return player;
    }

    /**
     * An override extension wins over the URI. For example, "m3u8" is checked as ".m3u8" and gives
     * TYPE_HLS. DASH and SmoothStreaming fetch chunks through the metered factory and manifests
     * through an unmetered one. Any type not handled below throws IllegalStateException.
     */
    private MediaSource buildMediaSource(Uri uri, String overrideExtension) {
        int type = TextUtils.isEmpty(overrideExtension) ? Util.inferContentType(uri)
                : Util.inferContentType("." + overrideExtension);
        switch (type) {
            case C.TYPE_DASH:
                return new DashMediaSource.Factory(new DefaultDashChunkSource.Factory(mediaDataSourceFactory),
                        buildDataSourceFactory(false)).createMediaSource(uri);
            case C.TYPE_SS:
                return new SsMediaSource.Factory(new DefaultSsChunkSource.Factory(mediaDataSourceFactory),
                        buildDataSourceFactory(false)).createMediaSource(uri);
            case C.TYPE_HLS:
                return new HlsMediaSource.Factory(mediaDataSourceFactory).createMediaSource(uri);
            case C.TYPE_OTHER:
                return new ProgressiveMediaSource.Factory(mediaDataSourceFactory, new DefaultExtractorsFactory())
                        .createMediaSource(uri);
            default: {
                throw new IllegalStateException("Unsupported type: " + type);
            }
        }
    }

    /**
     * Returns a new DataSource factory.
     *
     * @param useBandwidthMeter Whether to set {@link #BANDWIDTH_METER} as a listener to the new
     *                          DataSource factory.
     * @return A new DataSource factory.
     */
    private DataSource.Factory buildDataSourceFactory(boolean useBandwidthMeter) {
        return buildDataSourceFactory(useBandwidthMeter ? BANDWIDTH_METER : null);
    }

    /**
     * Returns a new DataSource factory.
     *
     * @param bandwidthMeter If not null, this listener will receive DataSource events.
     * @return A new DataSource factory.
     */
    public DataSource.Factory buildDataSourceFactory(DefaultBandwidthMeter bandwidthMeter) {
        // Reads mContext, so it is only usable after createExoPlayer. DefaultDataSourceFactory
        // sends network URIs to the HTTP factory and reads local URIs itself.
        return new DefaultDataSourceFactory(mContext, bandwidthMeter,
                buildHttpDataSourceFactory(bandwidthMeter));
    }

    /**
     * Returns a new HttpDataSource factory.
     *
     * @param bandwidthMeter If not null, this listener will receive DataSource events.
     * @return A new HttpDataSource factory.
     */
    public HttpDataSource.Factory buildHttpDataSourceFactory(DefaultBandwidthMeter bandwidthMeter) {
        // Uses userAgent from createExoPlayer with the library's default timeouts; cross-protocol
        // redirects let an http URL redirect to https and the reverse.
        return new DefaultHttpDataSourceFactory(userAgent, bandwidthMeter,
                DefaultHttpDataSource.DEFAULT_CONNECT_TIMEOUT_MILLIS,
                DefaultHttpDataSource.DEFAULT_READ_TIMEOUT_MILLIS,
                true /* allowCrossProtocolRedirects */);
    }

    public Playlist getCurrentPlaylist() {
        return currentPlaylist;
    }

    private void prepareAndPlay(Playlist playlist) {
        play(playlist, true);
    }

    private void prepareToPlay(Playlist playlist) {
        play(playlist, false);
    }

    /**
     * Does nothing without a player (before createExoPlayer, after releasePlayer). Publishes PLAY
     * when starting playback, or INIT when only preparing.
     */
    private void play(Playlist playlist, boolean playOnReady) {
        if (player != null) {
            Uri uri = Uri.parse(playlist.getUri());

            // indexOf matches the first equal entry, so a duplicate entry always reports the index
            // of its first copy.
            currentTrack = this.playlist.indexOf(playlist);

            currentPlaylist = playlist;
            MediaSource mediaSource = buildMediaSource(uri, MediaSourceUtil.getExtension(uri));
            // Preparing with a new source replaces whatever the player was playing.
            player.prepare(mediaSource);
            if (playOnReady) {
                this.player.setPlayWhenReady(true);
                RxBus.getInstance().publish(0, new AudioServiceEvent(AudioServiceAction.PLAY));
            } else {
                RxBus.getInstance().publish(0, new AudioServiceEvent(AudioServiceAction.INIT));
            }
        }
    }

    /**
     * Returns false without a player or with an empty queue. In shuffle mode it delegates to
     * playRandom. Otherwise it steps forward with wrap-around: with 3 entries, 1 goes to 2 and
     * reports the last song, 2 goes to 0, and -1 (after resetCurrentTrack) goes to 0.
     */
    public boolean playNext() {

        if (player == null || playlist.isEmpty()) {
            return false;
        }

        if (isShuffle) {
            playRandom();
            return true;
        }
        // Needs a listener to be set; it is told before the index moves.
        playingLastSongListener.onNextOrPrevious();
        int lastTrack = currentTrack;

        if (lastTrack + 1 < playlist.size()) {

            lastTrack = ++currentTrack;
            if (!isShuffle && playingLastSongListener != null &&
                    lastTrack + 1 == playlist.size()) {
                playingLastSongListener.onPlayingLastSong();
            }
        } else {
            lastTrack = 0;
        }
        if (lastTrack >= playlist.size()) {
            lastTrack = 0;
        }

        currentTrack = lastTrack;
        // prepareAndPlay publishes PLAY first, then NEXT follows.
        this.prepareAndPlay(playlist.get(currentTrack));

        RxBus.getInstance().publish(0, new AudioServiceEvent(AudioServiceAction.NEXT));

        return true;
    }

    /**
     * Same preconditions and shuffle delegation as playNext. Steps back with wrap-around: with 3
     * entries, 1 goes to 0, while 0 or -1 wraps to 2. Wrapping to the end is also reported as
     * reaching the last song.
     */
    public boolean playPrev() {

        if (player == null || playlist.isEmpty()) {
            return false;
        }

        if (isShuffle) {
            playRandom();
            return true;
        }

        playingLastSongListener.onNextOrPrevious();
        int lastTrack = currentTrack;

        if (lastTrack - 1 >= 0) {

            lastTrack = currentTrack - 1;
        } else {
            lastTrack = playlist.size() - 1;
            if (!isShuffle && playingLastSongListener != null &&
                    lastTrack + 1 == playlist.size()) {
                playingLastSongListener.onPlayingLastSong();
            }
        }

         if (lastTrack >= playlist.size()) {
            lastTrack = 0;
        }

        currentTrack = lastTrack;
        prepareAndPlay(playlist.get(currentTrack));

        RxBus.getInstance().publish(0, new AudioServiceEvent(AudioServiceAction.PREV));

        return true;
    }

    /**
     * Sets the speed multiplier with pitch fixed at 1, for example 1.5f for faster playback; it
     * does nothing with an empty queue.
     */
    public void playspeed(float speed) {

        if (player == null || playlist.isEmpty()) {
            return;
        }

        player.setPlaybackParameters(new PlaybackParameters(speed, 1f));
    }

    /**
     * Afterwards play, navigation and speed calls do nothing until createExoPlayer builds a new
     * player.
     */
    public void releasePlayer() {
        if (player != null) {
            player.release();
            player = null;
        }

        RxBus.getInstance().publish(0, new AudioServiceEvent(AudioServiceAction.RELEASE));
    }

    /**
     * Keeps the prepared source and position, so resumePlayer continues from the same place.
     */
    public void pausePlayer() {
        if (player != null) {
            isPlaying = true;
            player.setPlayWhenReady(false);
            RxBus.getInstance().publish(0, new AudioServiceEvent(AudioServiceAction.PAUSE));
        }
    }

    public int getPlayListSize() {

        if (playlist != null) {
            return playlist.size();
        }
        return 0;
    }

    public void resumePlayer() {
        if (player != null) {
            isPlaying = false;
            player.setPlayWhenReady(true);
            RxBus.getInstance().publish(0, new AudioServiceEvent(AudioServiceAction.RESUME));
        }
    }

    /**
     * Restarts the current source from position 0 instead of moving on, and requires a listener to
     * be set.
     */
    public void loopPlayer() {
        if (player != null) {
            player.seekTo(0);
            player.setPlayWhenReady(true);
            playingLastSongListener.onRepeat();
        }
    }

    /**
     * The player keeps its prepared source, but the queue is emptied, so playNext and playPrev
     * return false until entries are added again.
     */
    public void resetPlayer() {
        pausePlayer();
        clearPlaylist();
        currentTrack = 0;
    }

    /**
     * Reports the play-when-ready intent, so it stays true while the player is buffering.
     */
    public boolean isPlaying() {
        if (player != null) {
            return player.getPlayWhenReady();
        }
        return false;
    }

    /**
     * Appends the entry; with playNow it is played at once and currentTrack becomes its index.
     */
    public void addToPlayList(Playlist playlist, boolean playNow) {
        this.playlist.add(playlist);
        if (playNow) {
            prepareAndPlay(playlist);
        }
    }

    /**
     * Replaces the whole queue with this single entry and starts it, leaving currentTrack at 0.
     */
    public void updatePlayList(Playlist playlist) {
        this.playlist.clear();
        this.playlist.add(playlist);
        prepareAndPlay(this.playlist.get(0));
    }

    /**
     * Takes the same steps as updatePlayList(Playlist): a one-entry queue that starts playing
     * right away.
     */
    public void updatePlayList1(Playlist playlist) {
        this.playlist.clear();
        this.playlist.add(playlist);
        prepareAndPlay(this.playlist.get(0));
    }

    /**
     * currentTrack indexes the combined queue, not the argument. For example, with 2 existing
     * entries and 3 added, index 2 plays the first added entry. The last-song check reads the
     * field that play has just set.
     */
    public void addToPlayList(ArrayList<Playlist> playlist, boolean playNow, int currentTrack) {
        this.playlist.addAll(playlist);
        if (playNow && currentTrack < this.playlist.size()) {
            prepareAndPlay(this.playlist.get(currentTrack));
            if (!isShuffle && playingLastSongListener != null &&
                    this.currentTrack + 1 == this.playlist.size()) {
                playingLastSongListener.onPlayingLastSong();
            }
        }
    }

    /**
     * Replaces the queue. An index past the end plays nothing and leaves the field unchanged. With
     * playNow false the source is prepared without starting, and INIT is published instead of
     * PLAY.
     */
    public void updatePlayList(ArrayList<Playlist> playlist, boolean playNow, int currentTrack) {
        this.playlist.clear();

        this.playlist.addAll(playlist);

        if (currentTrack < this.playlist.size()) {
            if (playNow) {
                prepareAndPlay(this.playlist.get(currentTrack));
            } else {
                prepareToPlay(this.playlist.get(currentTrack));
            }
            if (!isShuffle && playingLastSongListener != null &&
                    this.currentTrack + 1 == this.playlist.size()) {
                playingLastSongListener.onPlayingLastSong();
            }
        }
    }

    /**
     * With -1, the next playNext starts at index 0 and playPrev wraps to the last entry.
     */
    public void resetCurrentTrack() {
        currentTrack = -1;
    }

    /**
     * Prefers the shuffle list over the top list; if both are empty, the queue is left untouched.
     */
    public void addToShufflePlayList() {
        if (!shufflePlayList.isEmpty()) {
            playlist.clear();
            playlist.addAll(shufflePlayList);
        } else if (!topPlayList.isEmpty()) {
            playlist.clear();
            playlist.addAll(topPlayList);
        }
    }

    /**
     * Indexes past the end are ignored.
     */
    public void playFromPlaylist(int trackId) {
        if (trackId < playlist.size()) {
            prepareAndPlay(playlist.get(trackId));
        }
    }

    public void clearPlaylist() {
        playlist.clear();
    }

    /**
     * With one entry the loop takes index 0 straight away. With more entries it keeps drawing
     * until the pick differs from currentTrack. NEXT is published even when called through
     * playPrev.
     */
    public void playRandom() {

        if (player == null || playlist.isEmpty()) {
            return;
        }

        int randomTrack;
        Random random = new Random();
        // Pick a track other than the current one when there is a choice.
        do {
            randomTrack = random.nextInt(playlist.size());
        } while (playlist.size() > 1 && randomTrack == currentTrack);

        prepareAndPlay(playlist.get(randomTrack));
        RxBus.getInstance().publish(0, new AudioServiceEvent(AudioServiceAction.NEXT));
    }

    /**
     * The reason argument is dropped when passing the event on.
     */
    @Override
    public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {
        if (playerEvents != null) {
            playerEvents.onTimelineChanged(timeline, manifest);
        }

    }

    @Override
    public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
        if (playerEvents != null) {
            playerEvents.onTracksChanged(trackGroups, trackSelections);
        }
    }

    @Override
    public void onLoadingChanged(boolean isLoading) {
        if (playerEvents != null) {
            playerEvents.onLoadingChanged(isLoading);
        }
    }

    /**
     * Events are passed on first. Then a finished track is handled: repeat takes priority, then
     * shuffle, then playNext, which wraps to the start of the queue.
     */
    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        if (playerEvents != null) {
            playerEvents.onPlayerStateChanged(playWhenReady, playbackState);
        }

        switch (playbackState) {
            case Player.STATE_ENDED:
                if (isLoop) {
                    loopPlayer();
                } else {
                    if (isShuffle) {
                        playRandom();
                    } else {
                        playNext();
                    }

                }
                break;
        }

    }

    @Override
    public void onRepeatModeChanged(int repeatMode) {

    }

    @Override
    public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {

    }

    @Override
    public void onPlayerError(ExoPlaybackException error) {
        if (playerEvents != null) {
            playerEvents.onPlayerError(error);
        }
    }

    /**
     * The discontinuity reason is not passed on.
     */
    @Override
    public void onPositionDiscontinuity(int reason) {
        if (playerEvents != null) {
            playerEvents.onPositionDiscontinuity();
        }
    }

    @Override
    public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {
        if (playerEvents != null) {
            playerEvents.onPlaybackParametersChanged(playbackParameters);
        }
    }

    @Override
    public void onSeekProcessed() {

    }

    /**
     * Passing null stops events from being passed on.
     */
    public void setEventListener(ExoPlayerEvents playerEvents) {
        this.playerEvents = playerEvents;
    }
}
