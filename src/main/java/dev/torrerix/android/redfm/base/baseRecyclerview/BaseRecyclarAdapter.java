package dev.torrerix.android.redfm.base.baseRecyclerview;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Base of the app's recycler adapters whose rows report clicks to one RecyclerClickListener, set
 * by the screen that owns the list.
 */
public abstract class BaseRecyclarAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    protected RecyclerClickListener listener;

    /**
     * Sets the listener the rows report their clicks to.
     */
    public void OnClickListener(RecyclerClickListener listener) {
        this.listener = listener;
    }
}
