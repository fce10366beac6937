/*
 * Lists search result categories, each as a row with a title, a view-all control and a horizontal
 * RecyclerView of that category's clips. Each row builds its own SearchAudioClipAdapter and passes
 * on the shared listener. That listener receives both clip taps and view-all taps. updateData
 * replaces the whole list, and clearData empties it.
 */
package dev.torrerix.android.redfm.main.search;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import dev.torrerix.android.redfm.R;
import dev.torrerix.android.redfm.webServices.ListenDataPojo;

import java.util.ArrayList;

public class SearchAudioCategoryAdapter extends RecyclerView.Adapter<SearchAudioCategoryAdapter.SearchAudioCategoryViewHolder> {
    /**
     * Holds the categories being shown, refilled by updateData.
     */
    private ArrayList<ListenDataPojo.ListenCategory> listenCategories = new ArrayList<>();
    private Context context;

    private final String TAG = "Red_FM_SearchAudAdapter";

    private OnSearchAudioAdapterListener listener;
    private LayoutInflater inflater;

    public SearchAudioCategoryAdapter(Context context, OnSearchAudioAdapterListener listener) {
        this.context = context;
        this.listener = listener;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Replaces the list instead of appending, unlike the grid adapter, which accumulates pages.
     * Every row is then redrawn.
     */
    public void updateData(ArrayList<ListenDataPojo.ListenCategory> data) {
        listenCategories.clear();
        listenCategories.addAll(data);
        notifyDataSetChanged();
    }

    public void clearData() {
        listenCategories.clear();
        notifyDataSetChanged();
    }

    @Override
    public SearchAudioCategoryViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // attachToRoot is false because the RecyclerView adds the row itself.
        View view = inflater.inflate(R.layout.layout_search_category_item, viewGroup, false);
        return new SearchAudioCategoryViewHolder(view);
    }

    @Override
    public void onBindViewHolder(SearchAudioCategoryViewHolder searchAudioCategoryViewHolder, int position) {
        searchAudioCategoryViewHolder.setView(listenCategories.get(position), position);

    }

    @Override
    public int getItemCount() {
        return listenCategories.size();
    }

    /**
     * Inner, not static, so each row can reach the adapter's context and listener.
     */
    public class SearchAudioCategoryViewHolder extends RecyclerView.ViewHolder {
        private TextView headerTitleView;
        private TextView headerViewAll;
        private RecyclerView recyclerView;
        private ImageView viewAllImageView;

        public SearchAudioCategoryViewHolder(View itemView) {
            super(itemView);
            headerTitleView = itemView.findViewById(R.id.search_category_header_name);
            headerViewAll = itemView.findViewById(R.id.search_category_header_viewAll);
            recyclerView = itemView.findViewById(R.id.search_category_recycler_view);
            viewAllImageView = itemView.findViewById(R.id.search_category_header_viewAll_image);

        }

        /**
         * A new clip adapter and layout manager are created on every bind. A recycled row
         * therefore shows only the newly bound category's clips.
         */
        public void setView(final ListenDataPojo.ListenCategory category, int position) {
            headerTitleView.setText(category.getCategory_name());
            SearchAudioClipAdapter clipAdapter = new SearchAudioClipAdapter(context, listener, category);
            LinearLayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setAdapter(clipAdapter);
            // The click listener is replaced on each bind, so the captured category is always the
            // one currently shown in the row.
            headerViewAll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onSearchAudioCategorySelect(category);
                }
            });
        }
    }
}
