/*
 * Models one titled group for ForYouExpandableRecyclerView, giving the adapter base class its
 * child rows and asking for the group to start expanded.
 */
package dev.torrerix.android.redfm.main.foryou;

import com.bignerdranch.expandablerecyclerview.Model.ParentListItem;

import java.util.List;

public class ForYouParentListItem implements ParentListItem {

    public String title;
    /**
     * Null until setChildListItem is called; getChildItemList returns it unchanged.
     */
    public List<ForYouChildListItem> childListItem;

    public ForYouParentListItem(String title) {
        this.title = title;
    }

    @Override
    public List<ForYouChildListItem> getChildItemList() {
        return childListItem;
    }

    public void setChildListItem(List<ForYouChildListItem> childListItem) {
        this.childListItem = childListItem;
    }

    @Override
    public boolean isInitiallyExpanded() {
        return true;
    }
}
