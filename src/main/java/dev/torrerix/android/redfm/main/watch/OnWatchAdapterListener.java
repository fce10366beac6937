package dev.torrerix.android.redfm.main.watch;

import dev.torrerix.android.redfm.webServices.WatchPojo;

/**
 * What the user does in the Watch page's category rows, handled by FragmentWatch.
 */
public interface OnWatchAdapterListener {

    /**
     * The subscribe icon of a category was tapped.
     */
    void onSubscribe(WatchPojo.CategoryDetail category);

    /**
     * "View all" of a category was tapped.
     */
    void onWatchCategorySelected(WatchPojo.CategoryDetail category);

    /**
     * A clip in a category row was tapped.
     */
    void onWatchClipSelected(WatchPojo.CatData catData, String categoryTitle);
}
