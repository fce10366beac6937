/*
 * Callback contract for taps on list rows, optionally naming a tapped child view.
 */
package dev.torrerix.android.redfm.base.baseRecyclerview;

import android.view.View;

public interface RecyclerClickListener {

    void onClick(View view, int position);

    void onClick(View view, View subView, int position);
}
