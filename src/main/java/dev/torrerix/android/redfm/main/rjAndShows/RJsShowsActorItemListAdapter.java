/*
 * Binds a list of shows to RecyclerView rows that show the show image, the first RJ's name, the
 * show name, the day and a from-to time range. The constructor keeps the caller's list reference
 * without copying it, and updateRjsShowList changes that list in place, so the caller sees the new
 * contents too. Taps on a row's image go to a listener registered with
 * setRjsShowItemClickListener, together with the adapter position and the whole list.
 */
package dev.torrerix.android.redfm.main.rjAndShows;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import dev.torrerix.android.redfm.R;
import dev.torrerix.android.redfm.base.BaseAppController;
import dev.torrerix.android.redfm.webServices.RjAndShowPojo;

import java.util.List;

public class RJsShowsActorItemListAdapter extends RecyclerView.Adapter<RJsShowsActorItemListAdapter.RJsShowActorHolder> {

    private Context context;
    private List<RjAndShowPojo.Data> actorsList;
    private RjsShowItemClickListener rjsShowItemClickListener;

    public interface RjsShowItemClickListener {
        void onItemClick(View view, int position, List<RjAndShowPojo.Data> actorsList);
    }

    public RJsShowsActorItemListAdapter(Context context, List<RjAndShowPojo.Data> actorsList) {
        this.context = context;
        this.actorsList = actorsList;
    }

    /**
     * A null or empty list is ignored and the current rows stay. Otherwise the contents are
     * replaced and every row is rebound.
     */
    public void updateRjsShowList(List<RjAndShowPojo.Data> actorsList) {
        if (actorsList != null && actorsList.size() > 0) {
            this.actorsList.clear();
            this.actorsList.addAll(actorsList);
            notifyDataSetChanged();
        }
    }

    @Override
    public RJsShowActorHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.adapter_rjs_show_item_layout, parent, false);
        return new RJsShowActorHolder(view);
    }

    @Override
    public void onBindViewHolder(RJsShowActorHolder holder, int position) {
        if (actorsList != null && !actorsList.isEmpty()) {

            // With no image, any pending Glide request is cleared and the placeholder is set, so a
            // recycled holder can't keep or later receive the previous row's picture.
            if (actorsList.get(position).getShowimage() != null) {
                String imagePath = actorsList.get(position).getShowimage();
                if (!imagePath.startsWith("http")){
                    imagePath = BaseAppController.Image_Link+actorsList.get(position).getShowimage();
                }
                Glide.with(context).load(imagePath).placeholder(R.drawable.place_holder_large).error(R.drawable.place_holder_large).into(holder.showsImageView);
            } else {
                Glide.with(context).clear(holder.showsImageView);
                holder.showsImageView.setImageResource(R.drawable.place_holder_large);
            }
            // Both branches set visibility, because a recycled holder may carry the state of
            // another row.
            if (!actorsList.get(position).getRjs().isEmpty()) {
                holder.rjsNameTextView.setText(actorsList.get(position).getRjs().get(0).getName());
                holder.rjsNameTextView.setVisibility(View.VISIBLE);
            } else {
                holder.rjsNameTextView.setVisibility(View.GONE);
            }

            holder.rjsShowNameTextView.setText(actorsList.get(position).getShowname());
            holder.rjsShowDateTextView.setText(actorsList.get(position).getDay());
            // For example, "10:00" and "12:00" yield "10:00-12:00".
            holder.rjsShowTimeTextView.setText(actorsList.get(position).getShowtimingsfrom() + "-" + actorsList.get(position).getShowtimingsto());
        }
    }

    @Override
    public int getItemCount() {
        // A null or empty list yields zero rows, which also keeps onBindViewHolder from being
        // called on it.
        return actorsList == null || actorsList.isEmpty() ? 0 : actorsList.size();
    }

    public void setRjsShowItemClickListener(RjsShowItemClickListener rjsShowItemClickListener) {
        this.rjsShowItemClickListener = rjsShowItemClickListener;
    }

    public class RJsShowActorHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        ImageView showsImageView;
        TextView rjsNameTextView, rjsShowNameTextView, rjsShowDateTextView, rjsShowTimeTextView;

        public RJsShowActorHolder(View itemView) {
            super(itemView);
            showsImageView = (ImageView) itemView.findViewById(R.id.iv_rjs_shows);
            rjsNameTextView = (TextView) itemView.findViewById(R.id.tv_rjs_name);
            rjsShowNameTextView = (TextView) itemView.findViewById(R.id.tv_rjs_show_name);
            rjsShowDateTextView = (TextView) itemView.findViewById(R.id.tv_rjs_show_date);
            rjsShowTimeTextView = (TextView) itemView.findViewById(R.id.tv_rjs_show_time);
            // Only the image is clickable, not the whole row.
            showsImageView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            if (rjsShowItemClickListener != null) {
                // getAdapterPosition can be RecyclerView.NO_POSITION (-1) while the holder's
                // position is pending, and it is passed on unchanged.
                rjsShowItemClickListener.onItemClick(view, getAdapterPosition(), actorsList);
            }
        }
    }
}
