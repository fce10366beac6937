/*
 * Shows a web page inside the app, taking the address and an optional heading from the launching
 * Intent's "Banner_Url" and "Banner_Title" extras. onCreate hides the title and status bars, then
 * initialzeComponent binds the views and sets up the WebView with JavaScript and DOM storage
 * enabled. It attaches LoadBannerUrlWebViewClient and loads the address when one is given. The
 * client keeps http and https navigation in the WebView and hides the progress bar once a page
 * becomes visible. Back steps through the WebView's history before leaving the screen.
 */
package dev.torrerix.android.redfm.signUpAndIn;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.SslErrorHandler;
import android.webkit.URLUtil;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import dev.torrerix.android.redfm.R;

public class ShowBannerUrlInsideAppActivity extends AppCompatActivity implements View.OnClickListener {

    // Start UI Variables...
    private ProgressBar progressBar;
    private TextView titleTextView;
    // End UI Variables...

    // Start Variables...
    private ProgressDialog progressDialog;
    // End Variables...

    // Start Webview related variables..
    private WebView webViewLoadBannerUrl;

    // End Webview related variables..

    public static Intent getStartIntent(Context context) {
        // The returned Intent carries no extras, so the caller must add Banner_Url and
        // Banner_Title; without them the page stays blank and the layout's default title is kept.
        return new Intent(context, ShowBannerUrlInsideAppActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_show_banner_url_inside_app);

        initialzeComponent();
    }

    // Initializing views

    private void initialzeComponent() {

        // A null or empty address skips loadUrl below, leaving the WebView blank with the progress
        // bar still showing.
        String bannerUrl = getIntent().getStringExtra("Banner_Url");

        titleTextView = (TextView) findViewById(R.id.tv_show_banner_title);
        progressBar = (ProgressBar) findViewById(R.id.progress_bar);

        String title = getIntent().getStringExtra("Banner_Title");
        if (!TextUtils.isEmpty(title))
            titleTextView.setText(title);

        findViewById(R.id.iv_back_load_url_banner_activity).setOnClickListener(this);


        webViewLoadBannerUrl = (WebView) findViewById(R.id.wv_load_banner_url_activity);
        webViewLoadBannerUrl.getSettings().setJavaScriptEnabled(true);
        // A wide viewport combined with overview mode lays the page out at its own declared width
        // and zooms out to fit the screen.
        webViewLoadBannerUrl.getSettings().setLoadWithOverviewMode(true);
        webViewLoadBannerUrl.getSettings().setUseWideViewPort(true);
        webViewLoadBannerUrl.getSettings().setDomStorageEnabled(true);
        // The client is attached before loadUrl so that the callbacks for the first load already
        // reach it.
        webViewLoadBannerUrl.setWebViewClient(new LoadBannerUrlWebViewClient());


        if (!TextUtils.isEmpty(bannerUrl))
            webViewLoadBannerUrl.loadUrl(bannerUrl);

    }

    // Handling click events

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        // Only the back icon registers this listener, so any other id is ignored.
        if (viewId == R.id.iv_back_load_url_banner_activity)
            finish();
    }

    // Handling webview events

    private class LoadBannerUrlWebViewClient extends WebViewClient {

        // Network links load inside the app, other schemes are handed to the system
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            try {
                // Returning false lets the WebView load the URL itself; every other path returns
                // true, which tells the WebView the app has handled the URL, even when no app
                // could open it.
                if (URLUtil.isNetworkUrl(url))
                    return false;

                // ActivityNotFoundException below covers schemes that no installed app handles;
                // those links are then dropped without a message.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                startActivity(intent);
                return true;
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
                return true;
            } catch (Exception exce) {
                exce.printStackTrace();
                return true;
            }
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }

        @Override
        public void onPageCommitVisible(WebView view, String url) {
            // Nothing shows the bar again, so it stays hidden for later navigations inside the
            // page.
            super.onPageCommitVisible(view, url);
            // Hide progress bar
            progressBar.setVisibility(View.GONE);

        }

        @Override
        public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
            // The default WebViewClient handling cancels the load when a certificate error occurs.
            super.onReceivedSslError(view, handler, error);
        }
    }


    @Override
    public void onBackPressed() {
        // Back goes to the previous page inside the WebView while there is history, and only
        // closes the screen when there is none.
        if (webViewLoadBannerUrl.canGoBack())
            webViewLoadBannerUrl.goBack();
        else
            super.onBackPressed();

    }
}
