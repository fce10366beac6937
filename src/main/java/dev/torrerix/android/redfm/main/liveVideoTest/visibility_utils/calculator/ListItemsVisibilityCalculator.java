package dev.torrerix.android.redfm.main.liveVideoTest.visibility_utils.calculator;

import dev.torrerix.android.redfm.main.liveVideoTest.visibility_utils.scroll_utils.ItemsPositionGetter;

/**
 * Fed with a list's scroll events, decides which of its visible items are active.
 */
public interface ListItemsVisibilityCalculator {

    /**
     * Scrolling has stopped with the given positions on screen.
     */
    void onScrollStateIdle(ItemsPositionGetter itemsPositionGetter, int firstVisiblePosition, int lastVisiblePosition);

    /**
     * The list moved; visibleItemCount rows from firstVisiblePosition are on screen.
     */
    void onScroll(ItemsPositionGetter itemsPositionGetter, int firstVisiblePosition, int visibleItemCount, int scrollState);
}
