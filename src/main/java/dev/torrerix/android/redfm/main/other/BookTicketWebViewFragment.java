package dev.torrerix.android.redfm.main.other;

import android.os.Bundle;

import dev.torrerix.android.redfm.utilities.LogUtil;

/**
 * Shows an event's ticket-booking page. It is FragmentWebView under the name FragmentBookTicket
 * uses; the page arrives in the "link" argument, which is handed on as FragmentWebView's "url".
 */
public class BookTicketWebViewFragment extends FragmentWebView {

    private final String TAG = "Red_FM_BookTicketWebView";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        if (arguments != null && !arguments.containsKey("url")) {
            arguments.putString("url", arguments.getString("link"));
            LogUtil.d(TAG, "Booking link :: " + arguments.getString("link"));
        }
    }
}
