/*
 * Feeds a vertical list in which each row is one video category: a title, a horizontal strip of
 * that category's clips and a "view all" link. Rows come from the adapter's own copy of the
 * category list, which updateData replaces and clearData empties. The shared
 * OnSearchVideoAdapterListener is handed down to each row's SearchVideoClipAdapter, so both clip
 * taps and "view all" taps reach the same listener.
 */
package dev.torrerix.android.redfm.main.search;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import dev.torrerix.android.redfm.R;
import dev.torrerix.android.redfm.webServices.WatchPojo;

import java.util.ArrayList;

public class SearchVideoCategoryAdapter extends RecyclerView.Adapter<SearchVideoCategoryAdapter.SearchVideoCategoryViewHolder> {

    /**
     * Owned by the adapter; the constructor and updateData copy elements into it, so the caller's
     * list object is never shared.
     */
    private ArrayList<WatchPojo.WatchCategory> watchCategories = new ArrayList<>();
    private Context context;
    private LayoutInflater inflater;
    private OnSearchVideoAdapterListener listener;


    public SearchVideoCategoryAdapter(Context context, OnSearchVideoAdapterListener listener, ArrayList<WatchPojo.WatchCategory> watchCategories) {
        this.context = context;
        this.listener = listener;
        inflater = LayoutInflater.from(context);
        this.watchCategories.addAll(watchCategories);
    }

    public SearchVideoCategoryAdapter(Context context, OnSearchVideoAdapterListener listener) {
        this.context = context;
        this.listener = listener;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Replaces the whole list and redraws every row. An empty list leaves no rows.
     */
    public void updateData(ArrayList<WatchPojo.WatchCategory> watchCategories) {
        this.watchCategories.clear();
        this.watchCategories.addAll(watchCategories);
        notifyDataSetChanged();
    }

    public void clearData() {
        this.watchCategories.clear();
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public SearchVideoCategoryViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        View v = inflater.inflate(R.layout.layout_search_category_item, viewGroup, false);
        return new SearchVideoCategoryViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull SearchVideoCategoryViewHolder searchVideoCategoryViewHolder, int position) {
        searchVideoCategoryViewHolder.setView(watchCategories.get(position), position);
    }

    @Override
    public int getItemCount() {
        return watchCategories.size();
    }

    public class SearchVideoCategoryViewHolder extends RecyclerView.ViewHolder {

        private TextView headerTitleView, headerViewAll;
        private RecyclerView recyclerView;
        private ImageView viewAllImageView;

        public SearchVideoCategoryViewHolder(@NonNull View itemView) {
            super(itemView);
            headerTitleView = itemView.findViewById(R.id.search_category_header_name);
            headerViewAll = itemView.findViewById(R.id.search_category_header_viewAll);
            recyclerView = itemView.findViewById(R.id.search_category_recycler_view);
            viewAllImageView = itemView.findViewById(R.id.search_category_header_viewAll_image);
        }

        /**
         * Holders are recycled across categories, so each bind creates a new clip adapter and
         * horizontal layout manager for the strip. It also sets the "view all" listener again, so
         * a tap reports the category bound now and not an earlier one.
         */
        public void setView(WatchPojo.WatchCategory category, int position) {
            headerTitleView.setText(category.getCategory_name());
            SearchVideoClipAdapter adapter = new SearchVideoClipAdapter(context, listener, category);
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
            recyclerView.setLayoutManager(linearLayoutManager);
            recyclerView.setAdapter(adapter);

            headerViewAll.setOnClickListener(view -> listener.onSearchVideoCategorySelect(category));
        }
    }

}
