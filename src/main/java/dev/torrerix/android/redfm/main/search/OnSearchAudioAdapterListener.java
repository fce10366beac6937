/*
 * Callbacks for choosing an audio clip within a category, or a whole category, from search
 * results.
 */
package dev.torrerix.android.redfm.main.search;

import dev.torrerix.android.redfm.webServices.ListenDataPojo;

public interface OnSearchAudioAdapterListener {
    void onSearchAudioClipSelect(ListenDataPojo.ListenCategory listenCategory, ListenDataPojo.ListenClip listenClip);

    void onSearchAudioCategorySelect(ListenDataPojo.ListenCategory listenCategory);
}
