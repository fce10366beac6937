/*
 * Shows one of three audio clip lists from a search result, picked by type: 0 for star items, 1
 * for com items and 2 for best items. The constructor stores only the chosen list. Item count,
 * binding and clicks all branch on the same type, so the other two lists stay null and are never
 * read. Each row shows a Picasso-loaded image and the clip title, and a tap reports its position
 * to the listener inherited from BaseRecyclarAdapter.
 */
package dev.torrerix.android.redfm.main.search;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import dev.torrerix.android.redfm.R;
import dev.torrerix.android.redfm.base.baseRecyclerview.BaseRecyclarAdapter;
import dev.torrerix.android.redfm.webServices.SearchPojo;

import java.util.ArrayList;

public class SearchAudioAdapter extends BaseRecyclarAdapter {
    private Context context;
    public ArrayList<SearchPojo.Star> starArrayList;
    public ArrayList<SearchPojo.Com> comArrayList;
    public ArrayList<SearchPojo.Best> bestArrayList;
    private int type;
    /**
     * searchData must have a first element. A type other than 0, 1 or 2 stores no list, and
     * getItemCount then returns 0, so no row is ever bound.
     */
    public SearchAudioAdapter(Context context,ArrayList<SearchPojo.Data> searchData,int type){
        this.context = context;
        this.type = type;
        if(type == 0)
            this.starArrayList = searchData.get(0).getStar();
        else if(type == 1)
            this.comArrayList = searchData.get(0).getCom();
        else if(type == 2)
            this.bestArrayList = searchData.get(0).getBest();
    }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        return new ViewHolder(layoutInflater.inflate(R.layout.custom_listen_item, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // Dispatches to the bind method for the stored list; position indexes only that list.
        ViewHolder holder = (ViewHolder) viewHolder;
        if(type == 0)
            holder.BindStarView(viewHolder,position);
        else if(type == 1)
            holder.BindComView(viewHolder,position);
        else if(type == 2)
            holder.BindBestView(viewHolder,position);
    }

    @Override
    public int getItemCount() {
        if(type == 0)
            return starArrayList.size();
        else if(type == 1)
            return comArrayList.size();
        else if(type == 2)
            return bestArrayList.size();
        // Reached only for an unknown type, which makes the list empty.
        return 0;
    }
    String mp3toplay;
    /**
     * An inner, non-static holder, so its bind methods can read the adapter's context, lists and
     * listener.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        TextView title;
        ImageView  item;

        public ViewHolder(View itemView) {
            super(itemView);
            findViews(itemView);
        }

        private void findViews(View view) {
            title = (TextView) view.findViewById(R.id.tv_Title);
            item = (ImageView)view.findViewById(R.id.iv_starInterview_photo);
        }
         /**
          * viewHolder is this same holder. The click reports the position captured at bind time,
          * which indexes starArrayList. Each list has its own bind method because the three item types
          * are separate classes.
          */
         public void BindStarView(RecyclerView.ViewHolder viewHolder, final int position){
             Picasso.with(context).load(starArrayList.get(position).getPostImage()).resizeDimen(R.dimen.one_hundred_twenty_dp, R.dimen.one_hundred_twenty_dp)
                     .placeholder(R.drawable.redfm).
                     error(R.drawable.redfm).
                     centerCrop().into(item);
             title.setText(starArrayList.get(position).getClipTitle());

             viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                 @Override
                 public void onClick(View v) {
                     listener.onClick(v,position);
                 }
             });


        }
        /**
         * Repeats the BindStarView steps for comArrayList. The image is resized to 120dp and
         * center-cropped, with the redfm drawable as placeholder and error image. The title is set
         * next, and then a click that reports the position.
         */
        public void BindComView(RecyclerView.ViewHolder viewHolder, final int position){
            Picasso.with(context).load(comArrayList.get(position).getPostImage()).resizeDimen(R.dimen.one_hundred_twenty_dp, R.dimen.one_hundred_twenty_dp).
                    placeholder(R.drawable.redfm).error(R.drawable.redfm).centerCrop().into(item);
            title.setText(comArrayList.get(position).getClipTitle());
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onClick(v,position);
                }
            });
        }

        /**
         * The best-list version, reached only when type is 2, which is the one case where
         * bestArrayList is set.
         */
        public void BindBestView(RecyclerView.ViewHolder viewHolder, final int position){
            Picasso.with(context).load(bestArrayList.get(position).getPostImage()).resizeDimen(R.dimen.one_hundred_twenty_dp, R.dimen.one_hundred_twenty_dp).
                    placeholder(R.drawable.redfm).error(R.drawable.redfm).centerCrop().into(item);
          title.setText(bestArrayList.get(position).getClipTitle());

            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onClick(v, position);
                }
            });
        }
    }


}
