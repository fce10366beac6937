/*
 * Keeps no state of its own besides the two references, so every answer reflects the current
 * layout. The layout manager is expected to be the one attached to this RecyclerView; otherwise
 * child indices and visible positions would describe different lists.
 */
package dev.torrerix.android.redfm.main.liveVideoTest.visibility_utils.scroll_utils;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * ItemsPositionGetter over a RecyclerView laid out by a LinearLayoutManager: children come from
 * the RecyclerView, visible positions from the layout manager.
 */
public class RecyclerViewItemPositionGetter implements ItemsPositionGetter {

    private final LinearLayoutManager mLayoutManager;
    private final RecyclerView mRecyclerView;

    public RecyclerViewItemPositionGetter(LinearLayoutManager layoutManager, RecyclerView recyclerView) {
        mLayoutManager = layoutManager;
        mRecyclerView = recyclerView;
    }

    @Override
    public View getChildAt(int position) {
        // The argument is an index among the child views attached right now, not an adapter
        // position, and an index out of range gives null.
        return mRecyclerView.getChildAt(position);
    }

    @Override
    public int indexOfChild(View view) {
        return mRecyclerView.indexOfChild(view);
    }

    @Override
    public int getLastVisiblePosition() {
        return mLayoutManager.findLastVisibleItemPosition();
    }

    @Override
    public int getChildCount() {
        return mRecyclerView.getChildCount();
    }

    @Override
    public int getFirstVisiblePosition() {
        // Gives RecyclerView.NO_POSITION (-1) when no item is visible, for example with an empty
        // adapter; the same holds for the last visible position.
        return mLayoutManager.findFirstVisibleItemPosition();
    }
}
