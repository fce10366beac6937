/*
 * Shows one row per watch category in a RecyclerView. Each row inflates a sectioned layout with a
 * title, a view-all link, a subscribe icon and a nested horizontal list of that category's items.
 * The adapter keeps the given list by reference, and positions index straight into it. A single
 * listener receives the view-all and subscribe clicks and is also handed to every nested list
 * adapter.
 */
package dev.torrerix.android.redfm.main.watch;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import dev.torrerix.android.redfm.R;
import dev.torrerix.android.redfm.base.baseRecyclerview.BaseRecyclarAdapter;
import dev.torrerix.android.redfm.webServices.WatchPojo;

import java.util.ArrayList;

public class WachCategoryAdapter extends BaseRecyclarAdapter {
    private Context context;
    private OnWatchAdapterListener listener;
    private ArrayList<WatchPojo.CategoryDetail> categoryList;

    public WachCategoryAdapter(Context context, ArrayList<WatchPojo.CategoryDetail> categoryList, OnWatchAdapterListener listener) {
        this.context = context;
        this.listener = listener;
        this.categoryList = categoryList;
        // A null list becomes an empty one, so getItemCount returns 0 instead of throwing.
        if (categoryList == null) {
            this.categoryList = new ArrayList<WatchPojo.CategoryDetail>();
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recyclerview_sectioned, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        final ViewHolder viewHolder = (ViewHolder) holder;
        getItemViewType(position);
        viewHolder.bindViews(position);
    }

    @Override
    public int getItemCount() {
        return categoryList.size();
    }

    /**
     * Inner, not static, so it reads the adapter's categoryList, context and listener directly.
     */
    class ViewHolder extends RecyclerView.ViewHolder {


        private TextView tvSectionTitle;
        private RecyclerView rvSection;
        private TextView tv_viewAll;
        private ImageView watch_category_header_subscribe;
        public ViewHolder(View itemView) {
            super(itemView);
            findViews(itemView);


        }

        private void findViews(View itemView) {
            tvSectionTitle = itemView.findViewById(R.id.tv_section_title);
            rvSection = itemView.findViewById(R.id.rv_section);
            tv_viewAll=itemView.findViewById(R.id.tv_viewAll);
            watch_category_header_subscribe=itemView.findViewById(R.id.watch_category_header_subscribe);
        }

        private void bindViews(final int position) {

            // Holders are recycled, so the category is looked up on each bind, and both click
            // listeners capture this bind's category.
            final WatchPojo.CategoryDetail category = categoryList.get(position);
            tvSectionTitle.setText(category.getCatTitle());

            tv_viewAll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onWatchCategorySelected(category);
                }
            });

            // Each bind sets a fresh layout manager and nested adapter, replacing what a recycled
            // row showed before.
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false);
            rvSection.setLayoutManager(linearLayoutManager);
            rvSection.setAdapter(new AdapterRecyclerViewWatchmiddleList(context, category.getCatTitle(), categoryList.get(position).getCatData(), listener));

            // A value of 1 shows the unsubscribe icon, offering the opposite action. Any other
            // value, including 0, shows the subscribe icon.
            if(category.getSubscribed()==1){

                watch_category_header_subscribe.setImageResource(R.drawable.unsubscribe);
            }else {
                watch_category_header_subscribe.setImageResource(R.drawable.subscribe);
            }

            watch_category_header_subscribe.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // The icon is not changed here. It only reflects a new state after the row is
                    // bound again with updated data.
                    listener.onSubscribe(category);


                }
            });
        }
    }


}
