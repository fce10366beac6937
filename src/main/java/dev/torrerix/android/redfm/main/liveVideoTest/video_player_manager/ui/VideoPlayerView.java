package dev.torrerix.android.redfm.main.liveVideoTest.video_player_manager.ui;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.graphics.Matrix;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.TextureView;

import java.util.ArrayList;
import java.util.List;

/**
 * The video area of a feed row. A TextureView, so it scrolls with the list; the manager plays a
 * source in it, it then owns a MediaPlayerWrapper drawing on its surface, fits the video into its
 * bounds and passes the player's events on to the listeners the row added.
 */
public class VideoPlayerView extends TextureView {

    private final List<MediaPlayerWrapper.MainThreadMediaPlayerListener> mMediaPlayerListeners = new ArrayList<>();
    private MediaPlayerWrapper mMediaPlayer;
    private Surface mSurface;
    private int mVideoWidth;
    private int mVideoHeight;

    public VideoPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSurfaceTextureListener(mSurfaceTextureListener);
    }

    /**
     * The listener stays for the life of the view and hears every player it gets.
     */
    public void addMediaPlayerListener(MediaPlayerWrapper.MainThreadMediaPlayerListener listener) {
        mMediaPlayerListeners.add(listener);
    }

    /**
     * Drops any player this view had and plays the video at the URL.
     */
    public void play(String videoUrl) {
        MediaPlayerWrapper player = newPlayer();
        player.setDataSource(videoUrl);
        player.prepareAsync();
        player.start();
    }

    public void play(AssetFileDescriptor assetFileDescriptor) {
        MediaPlayerWrapper player = newPlayer();
        player.setDataSource(assetFileDescriptor);
        player.prepareAsync();
        player.start();
    }

    /**
     * Resumes the video this view holds. Returns false when it holds none that can play, e.g.
     * after an error, so the caller plays the source anew.
     */
    public boolean resume() {
        if (mMediaPlayer == null || !mMediaPlayer.isUsable()) {
            return false;
        }
        mMediaPlayer.start();
        return true;
    }

    public void pause() {
        if (mMediaPlayer != null) {
            mMediaPlayer.pause();
        }
    }

    /**
     * Stops and frees the player; the listeners get onVideoStoppedMainThread.
     */
    public void stop() {
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
    }

    private MediaPlayerWrapper newPlayer() {
        stop();
        mVideoWidth = 0;
        mVideoHeight = 0;
        mMediaPlayer = new MediaPlayerWrapper(new MediaPlayer(), mPlayerEvents);
        if (mSurface != null) {
            mMediaPlayer.setSurface(mSurface);
        }
        return mMediaPlayer;
    }

    /**
     * The texture is stretched to the view by default; this scales it back so the whole video
     * shows at its own aspect ratio, centred.
     */
    private void fitVideo() {
        float viewWidth = getWidth();
        float viewHeight = getHeight();
        if (mVideoWidth == 0 || mVideoHeight == 0 || viewWidth == 0 || viewHeight == 0) {
            return;
        }
        float scale = Math.min(viewWidth / mVideoWidth, viewHeight / mVideoHeight);
        Matrix matrix = new Matrix();
        matrix.setScale(mVideoWidth * scale / viewWidth, mVideoHeight * scale / viewHeight, viewWidth / 2, viewHeight / 2);
        setTransform(matrix);
    }

    private final SurfaceTextureListener mSurfaceTextureListener = new SurfaceTextureListener() {
        @Override
        public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
            mSurface = new Surface(surfaceTexture);
            if (mMediaPlayer != null) {
                mMediaPlayer.setSurface(mSurface);
            }
            fitVideo();
        }

        @Override
        public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {
            fitVideo();
        }

        @Override
        public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
            if (mMediaPlayer != null) {
                mMediaPlayer.setSurface(null);
            }
            if (mSurface != null) {
                mSurface.release();
                mSurface = null;
            }
            return true;
        }

        @Override
        public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
        }
    };

    private final MediaPlayerWrapper.MainThreadMediaPlayerListener mPlayerEvents = new MediaPlayerWrapper.MainThreadMediaPlayerListener() {
        @Override
        public void onVideoSizeChangedMainThread(int width, int height) {
            mVideoWidth = width;
            mVideoHeight = height;
            fitVideo();
            for (MediaPlayerWrapper.MainThreadMediaPlayerListener listener : mMediaPlayerListeners) {
                listener.onVideoSizeChangedMainThread(width, height);
            }
        }

        @Override
        public void onVideoPreparedMainThread() {
            for (MediaPlayerWrapper.MainThreadMediaPlayerListener listener : mMediaPlayerListeners) {
                listener.onVideoPreparedMainThread();
            }
        }

        @Override
        public void onVideoCompletionMainThread() {
            for (MediaPlayerWrapper.MainThreadMediaPlayerListener listener : mMediaPlayerListeners) {
                listener.onVideoCompletionMainThread();
            }
        }

        @Override
        public void onErrorMainThread(int what, int extra) {
            for (MediaPlayerWrapper.MainThreadMediaPlayerListener listener : mMediaPlayerListeners) {
                listener.onErrorMainThread(what, extra);
            }
        }

        @Override
        public void onBufferingUpdateMainThread(int percent) {
            for (MediaPlayerWrapper.MainThreadMediaPlayerListener listener : mMediaPlayerListeners) {
                listener.onBufferingUpdateMainThread(percent);
            }
        }

        @Override
        public void onVideoStoppedMainThread() {
            for (MediaPlayerWrapper.MainThreadMediaPlayerListener listener : mMediaPlayerListeners) {
                listener.onVideoStoppedMainThread();
            }
        }
    };
}
