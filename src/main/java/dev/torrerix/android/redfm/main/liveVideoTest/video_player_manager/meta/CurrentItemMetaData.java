package dev.torrerix.android.redfm.main.liveVideoTest.video_player_manager.meta;

import android.view.View;

/**
 * The list position and row view of the item that became active, kept for the manager's logs and
 * for PlayerItemChangeListener.
 */
public class CurrentItemMetaData implements MetaData {

    private final int positionOfCurrentItem;
    private final View currentItemView;

    public CurrentItemMetaData(int positionOfCurrentItem, View currentItemView) {
        this.positionOfCurrentItem = positionOfCurrentItem;
        this.currentItemView = currentItemView;
    }

    @Override
    public String toString() {
        return "CurrentItemMetaData{position=" + positionOfCurrentItem + ", view=" + currentItemView + "}";
    }
}
