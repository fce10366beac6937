/*
 * Shows a flat list of ForYouCategory rows in a RecyclerView, with subscribed or unsubscribed mode
 * fixed at construction. The adapter keeps its own list: updateMoreData replaces its contents,
 * removeCategory drops one item, and clearAdapter and clearData empty it, each followed by a full
 * notifyDataSetChanged. Each bind hands one item to the holder, which sets the name, icon and
 * subscribe toggle and routes taps to OnForYouItemSelectListener.
 */
package dev.torrerix.android.redfm.main.foryou;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import dev.torrerix.android.redfm.R;
import dev.torrerix.android.redfm.utilities.LogUtil;
import dev.torrerix.android.redfm.webServices.ForYouPojo;

import java.util.ArrayList;
import java.util.List;

public class ForYouRecyclerAdapter extends RecyclerView.Adapter<ForYouRecyclerAdapter.ForYouCategoryViewHolder> {

    private Context context;
    private Picasso picasso;
    /**
     * Fixed for the adapter's lifetime; it picks the toggle icon for every row and is passed back
     * with each subscribeCategory tap.
     */
    private boolean isSubscribed;
    /**
     * The adapter's own list: updateMoreData copies items into it, so the caller's list is not
     * kept.
     */
    private List<ForYouPojo.ForYouCategory> forYouCategories = new ArrayList<>();
    private OnForYouItemSelectListener onForYouItemSelectListener;

    public ForYouRecyclerAdapter(Context context, OnForYouItemSelectListener onForYouItemSelectListener, boolean isSubscribed) {
        this.context = context;
        this.isSubscribed = isSubscribed;
        picasso = Picasso.with(context);
        this.onForYouItemSelectListener = onForYouItemSelectListener;
    }

    public void updateMoreData(List<ForYouPojo.ForYouCategory> categories) {
        LogUtil.d("TESTT11", "ForYouRecyclerAdapter : updateMoreData");
        // Replaces rather than appends: 10 shown items followed by updateMoreData with 5 leaves 5.
        forYouCategories.clear();
        forYouCategories.addAll(categories);
        notifyDataSetChanged();
    }

    public void clearAdapter() {
        forYouCategories.clear();
        notifyDataSetChanged();
    }

    public void removeCategory(ForYouPojo.ForYouCategory category) {
        // Removes the first element equal to category; if none matches, the list stays the same
        // but the view still refreshes.
        forYouCategories.remove(category);
        notifyDataSetChanged();
    }

    public void clearData() {
        forYouCategories.clear();
        notifyDataSetChanged();
    }

    @Override
    public ForYouCategoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated against parent without attaching, so the row's layout_ attributes are resolved
        // for the RecyclerView.
        View itemView = LayoutInflater.from(context).inflate(R.layout.layout_foryou_category_with_image, parent, false);
        return new ForYouCategoryViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ForYouRecyclerAdapter.ForYouCategoryViewHolder holder, int position) {
        LogUtil.d("TESTT11", "ForYouRecyclerAdapter : onBindViewHolder");
        holder.setForYouCategoryView(forYouCategories.get(position));
    }

    @Override
    public int getItemCount() {
        return forYouCategories.size();
    }

    public class ForYouCategoryViewHolder extends RecyclerView.ViewHolder {
        private TextView categoryName;
        private ImageView foryou_icon;
        private ImageView unsubscribeView;
        private View itemView;

        public ForYouCategoryViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            categoryName = (TextView) itemView.findViewById(R.id.foryou_category_name);
            foryou_icon = (ImageView) itemView.findViewById(R.id.foryou_icon);
            unsubscribeView = (ImageView) itemView.findViewById(R.id.foryou_category_unsubscribe);
        }

        public void setForYouCategoryView(final ForYouPojo.ForYouCategory category) {
            LogUtil.d("TESTT11", "ForYouRecyclerAdapter : setForYouCategoryView : " + category.getCategory_name());
            categoryName.setText(category.getCategory_name());
            if (TextUtils.isEmpty(category.getCategory_image())) {
                picasso.load(R.drawable.red_fm_small).placeholder(R.drawable.place_holder_small).error(R.drawable.red_fm_small).into(foryou_icon);
            } else {
                picasso.load(category.getCategory_image()).placeholder(R.drawable.place_holder_small).error(R.drawable.red_fm_small).into(foryou_icon);
            }
            if (isSubscribed) {
                unsubscribeView.setImageResource(R.drawable.unsubscribe);
            } else {
                unsubscribeView.setImageResource(R.drawable.subscribe);
            }

            // New listeners on every bind capture this item, so a recycled holder reports the
            // category it currently shows.
            categoryName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // With a null listener the tap does nothing.
                    if (onForYouItemSelectListener != null) {
                        onForYouItemSelectListener.onForYouItemSelect(category);
                    }
                }
            });

            unsubscribeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (onForYouItemSelectListener != null) {
                        // Sends the adapter-wide isSubscribed flag along with the item.
                        onForYouItemSelectListener.subscribeCategory(category, isSubscribed);
                    }
                }
            });
        }
    }
}
