package dev.torrerix.android.redfm.main.watch;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.widget.ImageView;
import android.widget.ProgressBar;

import dev.torrerix.android.redfm.utilities.LogUtil;

import org.json.JSONObject;

/**
 * Plays a Facebook video in a web view with Facebook's embedded video player (the JavaScript SDK's
 * fb-video plugin, set up with the app's Facebook app id). The player is driven with JavaScript and
 * its events come back on a JavaScript interface: the listener hears them on that interface's
 * thread, not the main thread. Commands sent before the player is ready are skipped.
 */
public class FacebookPlayer extends VideoEnabledWebView {

    /**
     * Events of the player. Positions and durations are seconds as decimal text, e.g. "125.6".
     */
    public interface FacebookListener {

        void onStartBuffering();

        void onFinishBuffering();

        void onStartPlaying();

        void onFinishPlaying();

        void onPaused();

        void onError();

        /**
         * Answer to FacebookPlayer.getCurrentPosition().
         */
        void getCurrentPosition(String seconds);

        /**
         * The video's length: sent when playback starts, and as the answer to
         * FacebookPlayer.getDuration().
         */
        void getDuration(String seconds);
    }

    private static final String BASE_URL = "https://www.facebook.com";
    private static final String BRIDGE = "FacebookPlayerBridge";

    private final String TAG = "Red_FM_FacebookPlayer";
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private boolean autoPlay;
    private boolean showCaptions;
    private boolean showText;
    private ImageView thumbnail;
    private ProgressBar progressBar;
    private FacebookListener listener;
    private boolean ready;

    public FacebookPlayer(Context context) {
        super(context);
        addJavascriptInterface(new Bridge(), BRIDGE);
    }

    public FacebookPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        addJavascriptInterface(new Bridge(), BRIDGE);
    }

    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
    }

    public void setShowCaptions(boolean showCaptions) {
        this.showCaptions = showCaptions;
    }

    /**
     * Whether the post's text is shown with the video.
     */
    public void setShowText(boolean showText) {
        this.showText = showText;
    }

    /**
     * Image shown in the player's place until the video is ready.
     */
    public void setThumbnail(ImageView thumbnail) {
        this.thumbnail = thumbnail;
    }

    /**
     * Spinner shown from initialize until hideProgress, or until the player fails.
     */
    public void setProgressBar(ProgressBar progressBar) {
        this.progressBar = progressBar;
    }

    /**
     * Loads the player page for videoUrl, a Facebook video link; the settings made before apply.
     */
    public void initialize(String facebookAppId, String videoUrl, FacebookListener listener) {
        this.listener = listener;
        ready = false;
        setVisible(thumbnail, true);
        setVisible(progressBar, true);
        LogUtil.d(TAG, "initialize :: " + videoUrl);
        loadDataWithBaseURL(BASE_URL, page(facebookAppId, videoUrl), "text/html", "utf-8", null);
    }

    /**
     * Makes the player as high as a 16:9 video across the screen's width.
     */
    public void setAutoPlayerHeight(Context context) {
        int height = context.getResources().getDisplayMetrics().widthPixels * 9 / 16;
        ViewGroup.LayoutParams params = getLayoutParams();
        if (params == null) {
            params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
        } else {
            params.height = height;
        }
        setLayoutParams(params);
    }

    public void play() {
        run("player.play()");
    }

    public void pause() {
        run("player.pause()");
    }

    public void seek(int seconds) {
        run("player.seek(" + seconds + ")");
    }

    public void unmute() {
        run("player.unmute()");
    }

    /**
     * Asks for the video's length; it comes back through FacebookListener.getDuration.
     */
    public void getDuration() {
        run("sendDuration()");
    }

    /**
     * Asks where playback is; it comes back through FacebookListener.getCurrentPosition.
     */
    public void getCurrentPosition() {
        run("sendPosition()");
    }

    public void hideProgress() {
        setVisible(progressBar, false);
    }

    private void run(String script) {
        if (!ready) {
            LogUtil.d(TAG, "Player not ready, skipped " + script);
            return;
        }
        evaluateJavascript(script, null);
    }

    private static void setVisible(View view, boolean visible) {
        if (view != null) {
            view.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    private String page(String appId, String videoUrl) {
        String events = subscribe("startedBuffering", BRIDGE + ".onStartBuffering()")
                + subscribe("finishedBuffering", BRIDGE + ".onFinishBuffering()")
                + subscribe("startedPlaying", BRIDGE + ".onStartPlaying();sendDuration()")
                + subscribe("finishedPlaying", BRIDGE + ".onFinishPlaying()")
                + subscribe("paused", BRIDGE + ".onPaused()")
                + subscribe("error", BRIDGE + ".onError()");
        return "<!DOCTYPE html><html><head>"
                + "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1\">"
                + "<style>html,body{margin:0;padding:0;background:#000}</style></head><body>"
                + "<div id=\"fb-root\"></div>"
                + "<script>"
                + "var player;"
                + "function sendDuration(){if(player){" + BRIDGE + ".onDuration(String(player.getDuration()));}}"
                + "function sendPosition(){if(player){" + BRIDGE + ".onPosition(String(player.getCurrentPosition()));}}"
                + "window.fbAsyncInit=function(){"
                + "FB.init({appId:" + JSONObject.quote(appId) + ",xfbml:true,version:'v8.0'});"
                + "FB.Event.subscribe('xfbml.ready',function(msg){"
                + "if(msg.type!=='video'){return;}"
                + "player=msg.instance;" + events + BRIDGE + ".onReady();});};"
                + "</script>"
                + "<div class=\"fb-video\" data-href=\"" + TextUtils.htmlEncode(videoUrl == null ? "" : videoUrl) + "\""
                + " data-width=\"auto\" data-allowfullscreen=\"true\""
                + " data-autoplay=\"" + autoPlay + "\""
                + " data-show-captions=\"" + showCaptions + "\""
                + " data-show-text=\"" + showText + "\"></div>"
                + "<script async defer src=\"https://connect.facebook.net/en_US/sdk.js\""
                + " onerror=\"" + BRIDGE + ".onError()\"></script>"
                + "</body></html>";
    }

    private static String subscribe(String event, String script) {
        return "player.subscribe('" + event + "',function(){" + script + ";});";
    }

    /**
     * Receives the page's calls on the WebView's JavaScript thread.
     */
    private class Bridge {

        @JavascriptInterface
        public void onReady() {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    ready = true;
                    setVisible(thumbnail, false);
                }
            });
        }

        @JavascriptInterface
        public void onStartBuffering() {
            if (listener != null) {
                listener.onStartBuffering();
            }
        }

        @JavascriptInterface
        public void onFinishBuffering() {
            if (listener != null) {
                listener.onFinishBuffering();
            }
        }

        @JavascriptInterface
        public void onStartPlaying() {
            if (listener != null) {
                listener.onStartPlaying();
            }
        }

        @JavascriptInterface
        public void onFinishPlaying() {
            if (listener != null) {
                listener.onFinishPlaying();
            }
        }

        @JavascriptInterface
        public void onPaused() {
            if (listener != null) {
                listener.onPaused();
            }
        }

        @JavascriptInterface
        public void onError() {
            LogUtil.e(TAG, "Facebook player error");
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    setVisible(progressBar, false);
                }
            });
            if (listener != null) {
                listener.onError();
            }
        }

        @JavascriptInterface
        public void onPosition(String seconds) {
            if (listener != null) {
                listener.getCurrentPosition(seconds);
            }
        }

        @JavascriptInterface
        public void onDuration(String seconds) {
            if (listener != null) {
                listener.getDuration(seconds);
            }
        }
    }
}
