/*
 * Loads the address passed in the arguments under "url" into a WebView and keeps a modal
 * "Loading..." dialog up until the page finishes. onViewCreated creates and shows the dialog, then
 * gives the WebView a client whose onPageFinished closes it, and only then starts the load.
 * onPause closes the dialog if it is still up.
 */
package dev.torrerix.android.redfm.main.other;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.fragment.app.Fragment;

import dev.torrerix.android.redfm.R;

public class FragmentWebView extends Fragment {
    public WebView wb; // webview object
    private ProgressDialog progressDialog; // to display progressdialog when website is loading


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.layoutwebviewinside,null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        //initialize the progressdialog

        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage("Loading...");


        // Missing arguments or a missing R.id.termsweb view throw inside this block, and the catch
        // then closes the dialog so it does not stay on screen.
        try {
            progressDialog.show();
            String urlReceived = getArguments().getString("url"); //get the url passed in the arguments
            wb = (WebView) getActivity().findViewById(R.id.termsweb);
            // The client is set before loadUrl so that the first page's finish event reaches it.
            wb.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageFinished(WebView view, String url) {
                    progressDialog.dismiss();
                }
            });
            wb.loadUrl(urlReceived);//to load the url
        } catch (Exception e) {
            if (progressDialog.isShowing())
                progressDialog.dismiss();
            e.printStackTrace();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // progressDialog is always set by this point, because onViewCreated assigns it before the
        // fragment can pause.
        if(progressDialog.isShowing()){
            progressDialog.dismiss();
        }
    }

}
