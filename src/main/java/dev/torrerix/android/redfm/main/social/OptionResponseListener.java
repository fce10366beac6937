/*
 * Callbacks a popup uses to report a user's choice as a code, optionally with the view and string
 * data.
 */
package dev.torrerix.android.redfm.main.social;

import android.view.View;

import java.util.ArrayList;

public interface OptionResponseListener {

    public void onResponsePosition(int response);

    public void onResponseViewPosition(View v, int response);

    public void onResponseViewPositionData(View v, int response, ArrayList<String> data);
}
