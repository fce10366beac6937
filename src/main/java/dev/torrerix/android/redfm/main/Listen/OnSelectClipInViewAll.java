/*
 * Callback for a view-all screen: select a category, or subscribe to the category at a position.
 */
package dev.torrerix.android.redfm.main.Listen;

import dev.torrerix.android.redfm.webServices.ListenDataPojo;

public interface OnSelectClipInViewAll {
    void onSelectCategory(ListenDataPojo.ListenCategory listenCategory);
    void onSubscribeCategory(int position);

}
