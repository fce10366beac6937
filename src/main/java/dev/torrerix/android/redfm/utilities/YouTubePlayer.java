package dev.torrerix.android.redfm.utilities;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * WebView that plays YouTube videos with YouTube's IFrame player API: it loads a page holding the
 * player, drives the player with JavaScript and hands the player's events, which come in on a
 * JavaScript interface, to its listeners on the main thread. Commands sent before the player is
 * ready are skipped.
 */
@SuppressLint({"SetJavaScriptEnabled", "ViewConstructor"})
public class YouTubePlayer extends WebView {

    /**
     * Events of the player. States are the IFrame API's: -1 unstarted, 0 ended, 1 playing,
     * 2 paused, 3 buffering, 5 cued.
     */
    public interface YouTubeListener {

        /**
         * The player can take videos now.
         */
        void onReady();

        void onStateChange(int state);
    }

    private static final String BASE_URL = "https://www.youtube.com";
    private static final String BRIDGE = "YouTubePlayerBridge";
    private static final String PAGE = "<!DOCTYPE html><html><head>"
            + "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1\">"
            + "<style>html,body{margin:0;padding:0;width:100%;height:100%;background:#000;overflow:hidden}"
            + "#player{width:100%;height:100%}</style></head><body><div id=\"player\"></div>"
            + "<script>"
            + "var player;"
            + "function onYouTubeIframeAPIReady(){"
            + "player=new YT.Player('player',{width:'100%',height:'100%',"
            + "playerVars:{playsinline:1,rel:0,fs:1,enablejsapi:1,origin:'" + BASE_URL + "'},"
            + "events:{onReady:function(){" + BRIDGE + ".sendReady();},"
            + "onStateChange:function(e){" + BRIDGE + ".sendStateChange(e.data);},"
            + "onError:function(e){" + BRIDGE + ".sendError(String(e.data));}}});}"
            + "function cueVideo(id,start){player.cueVideoById(id,start);}"
            + "function loadVideo(id,start){player.loadVideoById(id,start);}"
            + "function playVideo(){player.playVideo();}"
            + "function pauseVideo(){player.pauseVideo();}"
            + "</script>"
            + "<script src=\"" + BASE_URL + "/iframe_api\" onerror=\"" + BRIDGE + ".sendLoadFailed()\"></script>"
            + "</body></html>";

    private final String TAG = "Red_FM_YouTubePlayer";
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Set<YouTubeListener> listeners = new LinkedHashSet<>();
    private boolean ready;
    private boolean loadFailed;

    public YouTubePlayer(Context context) {
        super(context);
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setMediaPlaybackRequiresUserGesture(false);
        addJavascriptInterface(new Bridge(), BRIDGE);
    }

    public void addListener(YouTubeListener listener) {
        if (listener != null) {
            listeners.add(listener);
        }
    }

    /**
     * Loads the player page afresh; the listeners hear onReady once the player is ready.
     */
    public void loadPlayer() {
        ready = false;
        loadFailed = false;
        loadDataWithBaseURL(BASE_URL, PAGE, "text/html", "utf-8", null);
    }

    public boolean isReady() {
        return ready;
    }

    /**
     * True when YouTube's player script could not be fetched, so the player will never be ready.
     */
    public boolean hasLoadFailed() {
        return loadFailed;
    }

    /**
     * Shows the video at startSeconds without playing it.
     */
    public void cueVideo(String videoId, float startSeconds) {
        run("cueVideo(" + JSONObject.quote(videoId) + "," + startSeconds + ")");
    }

    /**
     * Loads the video and plays it from startSeconds.
     */
    public void loadVideo(String videoId, float startSeconds) {
        run("loadVideo(" + JSONObject.quote(videoId) + "," + startSeconds + ")");
    }

    public void play() {
        run("playVideo()");
    }

    public void pause() {
        run("pauseVideo()");
    }

    private void run(String script) {
        if (!ready) {
            LogUtil.d(TAG, "Player not ready, skipped " + script);
            return;
        }
        evaluateJavascript(script, null);
    }

    /**
     * Receives the page's calls on the WebView's JavaScript thread and passes them on on the main
     * thread, where the listeners may drive the player again.
     */
    private class Bridge {

        @JavascriptInterface
        public void sendReady() {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    ready = true;
                    for (YouTubeListener listener : new ArrayList<>(listeners)) {
                        listener.onReady();
                    }
                }
            });
        }

        @JavascriptInterface
        public void sendStateChange(final int state) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    for (YouTubeListener listener : new ArrayList<>(listeners)) {
                        listener.onStateChange(state);
                    }
                }
            });
        }

        @JavascriptInterface
        public void sendError(String code) {
            LogUtil.e(TAG, "Player error " + code);
        }

        @JavascriptInterface
        public void sendLoadFailed() {
            LogUtil.e(TAG, "YouTube player script could not be loaded");
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    loadFailed = true;
                }
            });
        }
    }
}
