/*
 * Callback taking a dialog, a view and an integer position.
 */
package dev.torrerix.android.redfm.audioManager;

import android.app.Dialog;
import android.view.View;

public interface DialogCallback {
    void onCallback(Dialog dialog, View view, int position);
}
