/*
 * Callback contract for receiving a chosen For You category and requests to subscribe to a
 * category.
 */
package dev.torrerix.android.redfm.main.foryou;

import dev.torrerix.android.redfm.webServices.ForYouPojo;

public interface OnForYouItemSelectListener {
    public void onForYouItemSelect(ForYouPojo.ForYouCategory mForYouCategory);
    public void  subscribeCategory(ForYouPojo.ForYouCategory category, boolean notifyAdapter);

}
