package dev.torrerix.android.redfm.main.watch;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebSettings;
import android.webkit.WebView;

/**
 * WebView set up for web video players: JavaScript and page storage on, media may start without a
 * tap, and a VideoEnabledWebChromeClient takes the video full screen when the page asks.
 */
@SuppressLint("SetJavaScriptEnabled")
public class VideoEnabledWebView extends WebView {

    public VideoEnabledWebView(Context context) {
        super(context);
        setUp();
    }

    public VideoEnabledWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setUp();
    }

    private void setUp() {
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setMediaPlaybackRequiresUserGesture(false);
        setWebChromeClient(new VideoEnabledWebChromeClient(this));
    }
}
