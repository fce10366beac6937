/*
 * Fills one category's horizontal clip strip, showing each clip's title and a Picasso thumbnail.
 * Tapping either the thumbnail or the title reports the same category and clip index to
 * OnSelectClipUnderCategory. The count and each item are read from listenCategory.getClips() on
 * demand, so the list the category returns defines what is shown.
 */
package dev.torrerix.android.redfm.main.Listen;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import dev.torrerix.android.redfm.R;
import dev.torrerix.android.redfm.webServices.ListenDataPojo;

public class ListenCategoryClipAdapter extends RecyclerView.Adapter<ListenCategoryClipAdapter.ClipViewHolder> {

    private OnSelectClipUnderCategory selectClipUnderCategoryListener;
    private Context context;
    private ListenDataPojo.ListenCategory listenCategory;

    public ListenCategoryClipAdapter(Context context, ListenDataPojo.ListenCategory listenCategory,
                                     OnSelectClipUnderCategory selectClipUnderCategoryListener) {
        this.context = context;
        this.listenCategory = listenCategory;
        this.selectClipUnderCategoryListener = selectClipUnderCategoryListener;
    }

    @Override
    public ClipViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.custom_listen_item, parent, false);
        return new ClipViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ClipViewHolder holder, int position) {
        // Row positions map one-to-one onto indexes in the category's clip list.
        holder.setClipView(position, listenCategory.getClips().get(position));
    }

    @Override
    public int getItemCount() {
        return listenCategory.getClips().size();
    }

    class ClipViewHolder extends RecyclerView.ViewHolder {

        TextView title;
        ImageView item;

        public ClipViewHolder(View view) {
            super(view);
            title = view.findViewById(R.id.tv_Title);
            item = view.findViewById(R.id.iv_starInterview_photo);
        }

        public void setClipView(final int position, ListenDataPojo.ListenClip clip) {
            // Image paths of one character or fewer get the placeholder instead of a network load.
            if (clip.getPostimage().length() > 1) {
                Picasso.with(context)
                        .load(clip.getPostimage())
                        .resizeDimen(R.dimen.one_hundred_twenty_dp, R.dimen.one_hundred_twenty_dp)
                        .placeholder(R.drawable.place_holder_medium)
                        .error(R.drawable.place_holder_medium)
                        .centerCrop()
                        .into(item);
            } else {
                // Cancelling any earlier request for this recycled view stops a late load from
                // replacing the placeholder with another clip's image.
                Picasso.with(context).cancelRequest(item);
                item.setImageResource(R.drawable.place_holder_medium);
            }
            title.setText(clip.getClip_title());
            // The bind-time position is captured, so both taps report the index this row was bound
            // with.
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectClipUnderCategoryListener.onSelectClipUnderCategory(listenCategory, position);
                }
            });
            title.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectClipUnderCategoryListener.onSelectClipUnderCategory(listenCategory, position);
                }
            });
        }
    }
}
