package dev.torrerix.android.redfm.main.watch;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.WebChromeClient;

/**
 * WebChromeClient that plays a page's HTML5 video full screen when the page asks for it: the view
 * the WebView hands over is put on top of the window's root view until the page or the user
 * leaves full screen.
 */
public class VideoEnabledWebChromeClient extends WebChromeClient {

    private final View webView;
    private View fullScreenView;

    /**
     * @param webView the WebView this client serves; its window gets the full-screen video
     */
    public VideoEnabledWebChromeClient(View webView) {
        this.webView = webView;
    }

    @Override
    public void onShowCustomView(View view, CustomViewCallback callback) {
        View root = webView.getRootView();
        if (fullScreenView != null || !(root instanceof ViewGroup) || root == webView) {
            callback.onCustomViewHidden();
            return;
        }
        fullScreenView = view;
        ((ViewGroup) root).addView(view, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    public void onHideCustomView() {
        if (fullScreenView == null) {
            return;
        }
        ViewParent parent = fullScreenView.getParent();
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(fullScreenView);
        }
        fullScreenView = null;
    }
}
