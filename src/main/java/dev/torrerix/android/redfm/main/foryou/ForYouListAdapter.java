/*
 * Feeds an ExpandableListView with up to three groups, Contest, Subscribed and Recommended, always
 * in that order. update rebuilds two parallel lists, so index i of headersList names the group
 * whose rows are categories.get(i). Null or empty input lists are left out, which moves the later
 * groups to lower positions. The list view reads counts, titles and items through the
 * BaseExpandableListAdapter overrides, and getGroupView expands each group as it draws it. Row
 * views are reused through holders kept in each view's tag.
 */
package dev.torrerix.android.redfm.main.foryou;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import dev.torrerix.android.redfm.R;
import dev.torrerix.android.redfm.webServices.ForYouPojo;

import java.util.ArrayList;
import java.util.List;

public class ForYouListAdapter extends BaseExpandableListAdapter {
    /**
     * Parallel to categories: update clears both lists and appends to both together, so their
     * sizes always match.
     */
    private List<String> headersList = new ArrayList<>();
    private List<List<ForYouPojo.ForYouCategory>> categories = new ArrayList<>();

    private Picasso picasso;
    private Context context;
    private LayoutInflater inflater;
    private OnForYouItemSelectListener onForYouItemSelectListener;

    public ForYouListAdapter(Context context, OnForYouItemSelectListener onForYouItemSelectListener){
        this.context=context;
        picasso=Picasso.with(context);
        inflater = LayoutInflater.from(context);
        this.onForYouItemSelectListener = onForYouItemSelectListener;
    }

    public void update(List<ForYouPojo.ForYouCategory> subscribedForYouCategoryList,
                       List<ForYouPojo.ForYouCategory> recommendedForYouCategoryList,
                       List<ForYouPojo.ForYouCategory> contestList) {
        categories.clear();
        headersList.clear();

        // e.g. no contests, two subscribed and five recommended give groups [Subscribed(2),
        // Recommended(5)], and group 0 is Subscribed.
        if (contestList != null && contestList.size() > 0) {
            headersList.add("Contest");
            // The caller's list object is stored as it is, so later changes to that list show up
            // the next time the view reads it.
            categories.add(contestList);
        }
        if (subscribedForYouCategoryList != null && subscribedForYouCategoryList.size() > 0) {
            headersList.add("Subscribed");
            categories.add(subscribedForYouCategoryList);
        }
        if (recommendedForYouCategoryList != null && recommendedForYouCategoryList.size() > 0) {
            headersList.add("Recommended");
            categories.add(recommendedForYouCategoryList);
        }
        // Runs after both lists are rebuilt so the list view re-reads group and child counts from
        // a consistent state.
        notifyDataSetChanged();
    }

    @Override
    public int getGroupCount() {
        return headersList.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return categories.get(groupPosition).size();
    }

    @Override
    public String getGroup(int groupPosition) {
        return headersList.get(groupPosition);
    }

    @Override
    public ForYouPojo.ForYouCategory getChild(int groupPosition, int childPosition) {
        return categories.get(groupPosition).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are plain positions; because hasStableIds returns false, the list view does not rely
        // on them staying the same across data changes.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View view, ViewGroup parent) {
        HeaderHolder headerHolder;
        // A new view gets a fresh HeaderHolder stored in its tag; a recycled view already carries
        // one.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_foryou_header, parent, false);
            headerHolder = new HeaderHolder(view);
            view.setTag(headerHolder);
        } else {
            headerHolder = (HeaderHolder) view.getTag();
        }
        headerHolder.setView(getGroup(groupPosition));
        // parent must be an ExpandableListView for this cast; because each group is expanded
        // whenever it is drawn, a group the user collapses opens again on the next redraw.
        ExpandableListView expandableListView = (ExpandableListView) parent;
        expandableListView.expandGroup(groupPosition);
        return view;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View view, ViewGroup parent) {
        CategoryViewHolder childHolder;
        if (view == null) {
            view = inflater.inflate(R.layout.layout_foryou_category_with_image, parent, false);
            childHolder = new CategoryViewHolder(view);
            view.setTag(childHolder);
        } else {
            childHolder = (CategoryViewHolder) view.getTag();
        }

        return view;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }


    /**
     * Caches the three category row views from layout_foryou_category_with_image so recycled rows
     * skip the view lookups.
     */
    public class CategoryViewHolder {
        private TextView categoryName;
        private ImageView foryou_icon;
        private ImageView unsubscribeView;

        public CategoryViewHolder(View itemView) {
            categoryName = (TextView) itemView.findViewById(R.id.foryou_category_name);
            foryou_icon = (ImageView) itemView.findViewById(R.id.foryou_icon);
            unsubscribeView = (ImageView) itemView.findViewById(R.id.foryou_category_unsubscribe);
        }
    }


    /**
     * Caches the header's title view so setView can set the text on each bind without looking it
     * up again.
     */
    public class HeaderHolder {
        private TextView titleView;

        public HeaderHolder(View itemView) {

            titleView = (TextView) itemView.findViewById(R.id.title_view);
        }

        public void setView(String headerTitle) {
            titleView.setText(headerTitle);
        }
    }
}
