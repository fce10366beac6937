package dev.torrerix.android.redfm.base;

import android.view.View;

/**
 * Callback a list or bottom sheet uses to hand the item the user picked back to the screen that
 * opened it.
 */
public interface BaseCallBackManager {

    /**
     * @param view     the view that was clicked
     * @param position the item's position in its list
     * @param data     the item or list the position refers to
     */
    void onCallback(View view, int position, Object data);
}
