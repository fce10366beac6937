/*
 * Wraps one ForYouCategory so it can sit as a child row under a ForYouParentListItem group.
 */
package dev.torrerix.android.redfm.main.foryou;

import dev.torrerix.android.redfm.webServices.ForYouPojo;

public class ForYouChildListItem {
    public ForYouPojo.ForYouCategory childListItem;

    public ForYouChildListItem(ForYouPojo.ForYouCategory childListItem) {
        this.childListItem = childListItem;
    }
}
