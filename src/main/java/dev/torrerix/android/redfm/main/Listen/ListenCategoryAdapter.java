/*
 * Shows a vertical list of listen categories. Each row has a header name, a "view all" label, a
 * subscribe icon and a nested horizontal list of that category's clips. The nested list is driven
 * by ListenCategoryClipAdapter, which sends clip taps to the OnSelectClipUnderCategory callback.
 * Header taps go to OnSelectClipInViewAll: "view all" hands over the category object, while
 * subscribe hands over only the row position. The caller must therefore resolve that position
 * against the same array it gave this adapter.
 */
package dev.torrerix.android.redfm.main.Listen;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import dev.torrerix.android.redfm.R;
import dev.torrerix.android.redfm.utilities.LogUtil;
import dev.torrerix.android.redfm.webServices.ListenDataPojo;

public class ListenCategoryAdapter extends RecyclerView.Adapter<ListenCategoryAdapter.ListenCategoryViewHolder> {

    private Context context;
    private ListenDataPojo.ListenCategory[] categories;
    private OnSelectClipInViewAll onSelectClipListener;
    private OnSelectClipUnderCategory selectClipUnderCategory;

    public ListenCategoryAdapter(Context context, ListenDataPojo.ListenCategory[] categories,
                                 OnSelectClipInViewAll onSelectClipListener, OnSelectClipUnderCategory selectClipUnderCategory) {
        this.context = context;
        this.categories = categories;
        // A null array is swapped for an empty one so getItemCount returns 0 and binding never
        // touches null.
        if (this.categories == null) {
            this.categories = new ListenDataPojo.ListenCategory[0];
        }
        this.onSelectClipListener = onSelectClipListener;
        this.selectClipUnderCategory = selectClipUnderCategory;
    }

    @Override
    public ListenCategoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_listen_category_item, parent, false);
        return new ListenCategoryViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ListenCategoryViewHolder holder, int position) {
        holder.setListenCategoryView(categories[position], position);
    }

    @Override
    public int getItemCount() {
        return categories.length;
    }

    public class ListenCategoryViewHolder extends RecyclerView.ViewHolder {

        private TextView headerName;
        private TextView headerViewAll;
        private ImageView subscribeView;
        private RecyclerView categoriesListView;

        public ListenCategoryViewHolder(View itemView) {
            super(itemView);
            headerName = (TextView) itemView.findViewById(R.id.listen_category_header_name);
            headerViewAll = (TextView) itemView.findViewById(R.id.listen_category_header_viewAll);
            subscribeView = (ImageView) itemView.findViewById(R.id.listen_category_header_subscribe);
            categoriesListView = (RecyclerView) itemView.findViewById(R.id.listen_category_recycler_view);
        }

        /**
         * Every bind creates a new horizontal layout manager and clip adapter, so a recycled row
         * never keeps the previous category's clips.
         */
        public void setListenCategoryView(final ListenDataPojo.ListenCategory category, final int position) {
            headerName.setText(category.getCategory_name());
            ListenCategoryClipAdapter categoryClipAdapter =
                    new ListenCategoryClipAdapter(context, category, selectClipUnderCategory);
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
            categoriesListView.setLayoutManager(linearLayoutManager);
            categoriesListView.setAdapter(categoryClipAdapter);
            // A value of exactly 1 shows the unsubscribe image; any other value, including 0,
            // shows the subscribe image.
            if (category.getSubscribed() == 1) {
                subscribeView.setImageResource(R.drawable.unsubscribe);
            } else {
                subscribeView.setImageResource(R.drawable.subscribe);
            }
            headerViewAll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Header taps are ignored when no OnSelectClipInViewAll was supplied;
                    // selectClipUnderCategory gets no such check here and is passed straight to
                    // the nested adapter.
                    if (onSelectClipListener != null)
                        onSelectClipListener.onSelectCategory(category);
                }
            });
            subscribeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LogUtil.d("Red_FM","Subscribe clicked :: " + category.getCategory_name());
                    // The position captured at bind time is what gets reported, so it refers to
                    // this adapter's array as it stood then.
                    if (onSelectClipListener != null)
                        onSelectClipListener.onSubscribeCategory(position);
                }
            });
        }
    }
}
