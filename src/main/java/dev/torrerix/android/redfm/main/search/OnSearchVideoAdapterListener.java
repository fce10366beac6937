/*
 * Callbacks for choosing a video clip within a category, or a whole category, from search results.
 */
package dev.torrerix.android.redfm.main.search;

import dev.torrerix.android.redfm.webServices.WatchPojo;

public interface OnSearchVideoAdapterListener {
    void onSearchVideoClipSelect(WatchPojo.WatchCategory watchCategory, WatchPojo.CatData catData);

    void onSearchVideoCategorySelect(WatchPojo.WatchCategory watchCategory);
}
