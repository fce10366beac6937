/*
 * RecyclerView holder that only wraps its item view; BaseVideoItem tags empty_layout rows with it.
 */
package dev.torrerix.android.redfm.main.liveVideoTest.holders;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class EmptyViewHolder  extends RecyclerView.ViewHolder {

    public EmptyViewHolder(View itemView) {
        super(itemView);
    }
}
