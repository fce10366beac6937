/*
 * Callback that reports a chosen category together with the clicked position.
 */
package dev.torrerix.android.redfm.main.Listen;

import dev.torrerix.android.redfm.webServices.ListenDataPojo;

public interface OnSelectClipUnderCategory {

 void onSelectClipUnderCategory(ListenDataPojo.ListenCategory listenCategory,int clickposition);
}
