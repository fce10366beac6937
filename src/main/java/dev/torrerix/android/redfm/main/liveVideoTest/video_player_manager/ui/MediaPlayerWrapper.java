package dev.torrerix.android.redfm.main.liveVideoTest.video_player_manager.ui;

import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.view.Surface;

import dev.torrerix.android.redfm.utilities.LogUtil;

import java.io.IOException;

/**
 * Wraps one android.media.MediaPlayer for a VideoPlayerView. It tracks the player's state so that
 * no call is made in a state where MediaPlayer would throw, and hands the player's events to its
 * listener on the main thread.
 */
public class MediaPlayerWrapper implements MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener,
        MediaPlayer.OnErrorListener, MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnVideoSizeChangedListener {

    /**
     * MediaPlayer's events, delivered on the main thread so they can touch views.
     */
    public interface MainThreadMediaPlayerListener {
        void onVideoSizeChangedMainThread(int width, int height);

        void onVideoPreparedMainThread();

        void onVideoCompletionMainThread();

        void onErrorMainThread(int what, int extra);

        void onBufferingUpdateMainThread(int percent);

        /**
         * The player was stopped and freed; nothing shows in the view any more.
         */
        void onVideoStoppedMainThread();
    }

    private enum State {
        IDLE, INITIALIZED, PREPARING, PREPARED, STARTED, PAUSED, PLAYBACK_COMPLETED, ERROR, END
    }

    private static final String TAG = "MediaPlayerWrapper";

    private final MediaPlayer mMediaPlayer;
    private final MainThreadMediaPlayerListener mListener;
    private final Handler mMainThreadHandler = new Handler(Looper.getMainLooper());
    private State mState = State.IDLE;
    private boolean mStartWhenPrepared;

    public MediaPlayerWrapper(MediaPlayer mediaPlayer, MainThreadMediaPlayerListener listener) {
        mMediaPlayer = mediaPlayer;
        mListener = listener;
        mMediaPlayer.setOnPreparedListener(this);
        mMediaPlayer.setOnCompletionListener(this);
        mMediaPlayer.setOnErrorListener(this);
        mMediaPlayer.setOnBufferingUpdateListener(this);
        mMediaPlayer.setOnVideoSizeChangedListener(this);
    }

    public void setDataSource(String videoUrl) {
        try {
            mMediaPlayer.setDataSource(videoUrl);
            mState = State.INITIALIZED;
        } catch (IOException | RuntimeException e) {
            onSourceFailed(e);
        }
    }

    public void setDataSource(AssetFileDescriptor assetFileDescriptor) {
        try {
            mMediaPlayer.setDataSource(assetFileDescriptor.getFileDescriptor(),
                    assetFileDescriptor.getStartOffset(), assetFileDescriptor.getLength());
            mState = State.INITIALIZED;
        } catch (IOException | RuntimeException e) {
            onSourceFailed(e);
        }
    }

    /**
     * A null surface lets the player go on without drawing, e.g. while the view has none.
     */
    public void setSurface(Surface surface) {
        if (mState != State.END && mState != State.ERROR) {
            mMediaPlayer.setSurface(surface);
        }
    }

    public void prepareAsync() {
        if (mState == State.INITIALIZED) {
            mState = State.PREPARING;
            mMediaPlayer.prepareAsync();
        }
    }

    /**
     * Starts or resumes playback; while the player is still preparing it starts once prepared.
     */
    public void start() {
        switch (mState) {
            case PREPARING:
                mStartWhenPrepared = true;
                break;
            case PREPARED:
            case PAUSED:
            case PLAYBACK_COMPLETED:
                mMediaPlayer.start();
                mState = State.STARTED;
                break;
            default:
                break;
        }
    }

    public void pause() {
        if (mState == State.STARTED) {
            mMediaPlayer.pause();
            mState = State.PAUSED;
        } else if (mState == State.PREPARING) {
            mStartWhenPrepared = false;
        }
    }

    /**
     * True while the video plays, is paused, is about to play or has played to its end; false
     * after an error or release, when only a new player can show it again.
     */
    public boolean isUsable() {
        return mState == State.PREPARING || mState == State.PREPARED || mState == State.STARTED
                || mState == State.PAUSED || mState == State.PLAYBACK_COMPLETED;
    }

    /**
     * Stops playback and frees the player. Events not yet delivered are dropped, and the listener
     * gets onVideoStoppedMainThread.
     */
    public void release() {
        if (mState == State.END) {
            return;
        }
        LogUtil.v(TAG, "release, state " + mState);
        mState = State.END;
        mMediaPlayer.release();
        mMainThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                mListener.onVideoStoppedMainThread();
            }
        });
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        if (mState != State.PREPARING) {
            return;
        }
        mState = State.PREPARED;
        if (mStartWhenPrepared) {
            start();
        }
        postToListener(new Runnable() {
            @Override
            public void run() {
                mListener.onVideoPreparedMainThread();
            }
        });
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        if (mState != State.STARTED) {
            return;
        }
        mState = State.PLAYBACK_COMPLETED;
        postToListener(new Runnable() {
            @Override
            public void run() {
                mListener.onVideoCompletionMainThread();
            }
        });
    }

    /**
     * Returns true so that MediaPlayer does not also report a completion.
     */
    @Override
    public boolean onError(MediaPlayer mp, final int what, final int extra) {
        LogUtil.e(TAG, "onError, what " + what + ", extra " + extra);
        if (mState != State.END) {
            mState = State.ERROR;
            postError(what, extra);
        }
        return true;
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, final int percent) {
        postToListener(new Runnable() {
            @Override
            public void run() {
                mListener.onBufferingUpdateMainThread(percent);
            }
        });
    }

    @Override
    public void onVideoSizeChanged(MediaPlayer mp, final int width, final int height) {
        postToListener(new Runnable() {
            @Override
            public void run() {
                mListener.onVideoSizeChangedMainThread(width, height);
            }
        });
    }

    private void onSourceFailed(Exception e) {
        LogUtil.e(TAG, "cannot open the video: " + e);
        mState = State.ERROR;
        postError(MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_IO);
    }

    private void postError(final int what, final int extra) {
        postToListener(new Runnable() {
            @Override
            public void run() {
                mListener.onErrorMainThread(what, extra);
            }
        });
    }

    /**
     * Posts an event to the main thread; it is dropped if the player is released before it runs.
     */
    private void postToListener(final Runnable event) {
        mMainThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mState != State.END) {
                    event.run();
                }
            }
        });
    }
}
