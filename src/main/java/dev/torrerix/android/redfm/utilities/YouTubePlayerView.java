package dev.torrerix.android.redfm.utilities;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.WebChromeClient;
import android.widget.FrameLayout;

/**
 * The Watch page's YouTube player: a frame holding a YouTubePlayer, made and loaded on the first
 * initialize. Play and pause before the player is ready do nothing. The player's own full-screen
 * button shows the video over the whole window until it is left there or by exitFullScreen.
 */
public class YouTubePlayerView extends FrameLayout {

    private final String TAG = "Red_FM_YouTubePlayerView";
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private YouTubePlayer player;
    private View fullScreenView;
    private WebChromeClient.CustomViewCallback fullScreenCallback;
    private ConnectivityManager.NetworkCallback networkCallback;

    public YouTubePlayerView(Context context) {
        super(context);
    }

    public YouTubePlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Makes the player on the first call and loads its page. Every call leads to listener.onReady
     * once the player is ready, or right away when it already is; a page that failed to load is
     * loaded again. With handleNetworkEvents, a page that failed to load is also loaded again
     * when a network comes up.
     */
    public void initialize(final YouTubePlayer.YouTubeListener listener, boolean handleNetworkEvents) {
        if (player == null) {
            player = new YouTubePlayer(getContext());
            player.setWebChromeClient(new FullScreenChromeClient());
            addView(player, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            player.addListener(listener);
            player.loadPlayer();
        } else {
            player.addListener(listener);
            if (player.isReady() && listener != null) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onReady();
                    }
                });
            } else if (player.hasLoadFailed()) {
                player.loadPlayer();
            }
        }
        if (handleNetworkEvents) {
            listenForNetwork();
        }
    }

    /**
     * Shows the video at startSeconds without playing it.
     */
    public void cueVideo(String videoId, float startSeconds) {
        if (player != null) {
            player.cueVideo(videoId, startSeconds);
        }
    }

    /**
     * Loads the video and plays it from startSeconds.
     */
    public void loadVideo(String videoId, float startSeconds) {
        if (player != null) {
            player.loadVideo(videoId, startSeconds);
        }
    }

    public void playVideo() {
        if (player != null) {
            player.play();
        }
    }

    public void pauseVideo() {
        if (player != null) {
            player.pause();
        }
    }

    /**
     * Takes the video out of full screen; nothing happens when it is not in full screen.
     */
    public void exitFullScreen() {
        WebChromeClient.CustomViewCallback callback = fullScreenCallback;
        if (removeFullScreenView()) {
            callback.onCustomViewHidden();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (networkCallback != null) {
            ConnectivityManager manager = (ConnectivityManager) getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
            try {
                manager.unregisterNetworkCallback(networkCallback);
            } catch (RuntimeException e) {
                LogUtil.e(TAG, "unregisterNetworkCallback :: " + e.getMessage());
            }
            networkCallback = null;
        }
    }

    private void listenForNetwork() {
        if (networkCallback != null) {
            return;
        }
        ConnectivityManager manager = (ConnectivityManager) getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) {
            return;
        }
        ConnectivityManager.NetworkCallback callback = new ConnectivityManager.NetworkCallback() {
            @Override
            public void onAvailable(Network network) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (player != null && player.hasLoadFailed()) {
                            LogUtil.i(TAG, "Network available, loading the player again");
                            player.loadPlayer();
                        }
                    }
                });
            }
        };
        try {
            NetworkRequest request = new NetworkRequest.Builder()
                    .addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                    .build();
            manager.registerNetworkCallback(request, callback);
            networkCallback = callback;
        } catch (RuntimeException e) {
            LogUtil.e(TAG, "registerNetworkCallback :: " + e.getMessage());
        }
    }

    /**
     * Returns false when no full-screen view was showing.
     */
    private boolean removeFullScreenView() {
        if (fullScreenView == null) {
            return false;
        }
        ViewParent parent = fullScreenView.getParent();
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(fullScreenView);
        }
        fullScreenView = null;
        fullScreenCallback = null;
        return true;
    }

    /**
     * Puts the view the player hands over for full screen on top of the window's root view.
     */
    private class FullScreenChromeClient extends WebChromeClient {

        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {
            View root = getRootView();
            if (fullScreenView != null || !(root instanceof ViewGroup) || root == YouTubePlayerView.this) {
                callback.onCustomViewHidden();
                return;
            }
            fullScreenView = view;
            fullScreenCallback = callback;
            ((ViewGroup) root).addView(view, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }

        @Override
        public void onHideCustomView() {
            removeFullScreenView();
        }
    }
}
