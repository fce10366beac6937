package dev.torrerix.android.redfm.utilities;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * LinearLayoutManager that lays out one list's length of items beyond each edge, so rows and
 * their thumbnails are ready before they scroll into view.
 */
public class PreLoadingLinearLayoutManager extends LinearLayoutManager {

    public PreLoadingLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    @Override
    protected void calculateExtraLayoutSpace(RecyclerView.State state, int[] extraLayoutSpace) {
        int space = getOrientation() == HORIZONTAL ? getWidth() : getHeight();
        extraLayoutSpace[0] = space;
        extraLayoutSpace[1] = space;
    }
}
