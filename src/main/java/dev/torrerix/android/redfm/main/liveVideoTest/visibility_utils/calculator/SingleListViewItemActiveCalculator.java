package dev.torrerix.android.redfm.main.liveVideoTest.visibility_utils.calculator;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import dev.torrerix.android.redfm.main.liveVideoTest.visibility_utils.items.ListItem;
import dev.torrerix.android.redfm.main.liveVideoTest.visibility_utils.scroll_utils.ItemsPositionGetter;
import dev.torrerix.android.redfm.main.liveVideoTest.visibility_utils.utils.Config;
import dev.torrerix.android.redfm.main.liveVideoTest.visibility_utils.utils.Logger;

import java.util.List;

/**
 * Keeps exactly one item of the list active: the one with the highest visibility percentage among
 * the rows on screen. When another item wins, the callback deactivates the old one and activates
 * the new one. The list is read live, so it may be filled after this is made.
 */
public class SingleListViewItemActiveCalculator implements ListItemsVisibilityCalculator {

    /**
     * Switches items on and off for the calculator.
     */
    public interface Callback {
        void activateNewCurrentItem(ListItem item, View view, int position);

        void deactivateCurrentItem(ListItem item, View view, int position);
    }

    private static final String TAG = "SingleListViewItemActiveCalculator";
    private static final boolean SHOW_LOGS = Config.SHOW_LOGS;

    private final Callback mCallback;
    private final List<? extends ListItem> mListItems;
    private ListItem mCurrentItem;
    private View mCurrentView;
    private int mCurrentPosition = -1;

    public SingleListViewItemActiveCalculator(Callback callback, List<? extends ListItem> listItems) {
        mCallback = callback;
        mListItems = listItems;
    }

    /**
     * Activates the most visible item, also when it is already the current one, so its video
     * starts again after it was stopped (e.g. when the screen comes back).
     */
    @Override
    public void onScrollStateIdle(ItemsPositionGetter itemsPositionGetter, int firstVisiblePosition, int lastVisiblePosition) {
        if (SHOW_LOGS) Logger.v(TAG, "onScrollStateIdle " + firstVisiblePosition + ".." + lastVisiblePosition);
        activateMostVisibleItem(itemsPositionGetter, firstVisiblePosition, lastVisiblePosition, true);
    }

    /**
     * Switches to a more visible item while the user drags the list. During a fling nothing
     * changes, so rows flying past don't start their videos; the idle call then picks the item.
     */
    @Override
    public void onScroll(ItemsPositionGetter itemsPositionGetter, int firstVisiblePosition, int visibleItemCount, int scrollState) {
        if (scrollState == RecyclerView.SCROLL_STATE_SETTLING) {
            return;
        }
        activateMostVisibleItem(itemsPositionGetter, firstVisiblePosition, firstVisiblePosition + visibleItemCount - 1, false);
    }

    /**
     * Rows on screen are the getter's children in order, so position p is child p - first. The
     * current item keeps its place unless another row is strictly more visible.
     */
    private void activateMostVisibleItem(ItemsPositionGetter itemsPositionGetter, int firstVisiblePosition, int lastVisiblePosition, boolean activateCurrentAgain) {
        if (itemsPositionGetter == null || firstVisiblePosition < 0 || lastVisiblePosition < firstVisiblePosition) {
            return;
        }
        int bestPosition = -1;
        View bestView = null;
        int bestPercents = 0;
        for (int position = firstVisiblePosition; position <= lastVisiblePosition && position < mListItems.size(); position++) {
            View view = itemsPositionGetter.getChildAt(position - firstVisiblePosition);
            if (view == null) {
                continue;
            }
            int percents = mListItems.get(position).getVisibilityPercents(view);
            boolean isCurrent = mListItems.get(position) == mCurrentItem;
            if (percents > bestPercents || (percents == bestPercents && percents > 0 && isCurrent)) {
                bestPosition = position;
                bestView = view;
                bestPercents = percents;
            }
        }
        if (bestView == null) {
            return;
        }

        ListItem bestItem = mListItems.get(bestPosition);
        if (bestItem == mCurrentItem) {
            mCurrentView = bestView;
            mCurrentPosition = bestPosition;
            if (activateCurrentAgain) {
                mCallback.activateNewCurrentItem(bestItem, bestView, bestPosition);
            }
            return;
        }
        if (SHOW_LOGS) Logger.v(TAG, "active item " + mCurrentPosition + " -> " + bestPosition + " (" + bestPercents + "%)");
        if (mCurrentItem != null) {
            mCallback.deactivateCurrentItem(mCurrentItem, mCurrentView, mCurrentPosition);
        }
        mCurrentItem = bestItem;
        mCurrentView = bestView;
        mCurrentPosition = bestPosition;
        mCallback.activateNewCurrentItem(bestItem, bestView, bestPosition);
    }
}
