/*
 * Feeds the grid in the search bottom sheet and accumulates clips across pages. updateData appends
 * each page and redraws. getView reuses cells through a holder kept in the view's tag, so each
 * cell is looked up only once. Each bind sets the cell's image or placeholder and its title, and
 * hides the listen icon.
 */
package dev.torrerix.android.redfm.main.search;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import dev.torrerix.android.redfm.R;
import dev.torrerix.android.redfm.webServices.ListenDataPojo;

import java.util.ArrayList;

public class SearchAudioGridAdapter extends BaseAdapter {

    /**
     * Only appended to by updateData. Nothing here removes items, so the list grows with every
     * page loaded.
     */
    private ArrayList<ListenDataPojo.ListenClip> clips = new ArrayList<>();
    private Context mContext;
    private Picasso picasso;
    private LayoutInflater inflater;

    public SearchAudioGridAdapter(Context mContext) {
        this.mContext = mContext;
        picasso = Picasso.with(mContext);
        inflater = LayoutInflater.from(mContext);
    }

    /**
     * Appends rather than replaces. Two pages of 20 clips give a count of 40.
     */
    public void updateData(ArrayList<ListenDataPojo.ListenClip> data) {
        clips.addAll(data);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return clips.size();
    }

    public void setPlayingTrack(int trackNumber){
        notifyDataSetChanged();
    }

    @Override
    public ListenDataPojo.ListenClip getItem(int position) {
        return clips.get(position);
    }

    /**
     * Returns the adapter's own list, not a copy.
     */
    public ArrayList<ListenDataPojo.ListenClip> getClips() {
        return clips;
    }

    @Override
    public long getItemId(int position) {
        // Positions double as item ids.
        return position;
    }

    /**
     * A new cell is inflated and tagged with its holder only when no view is offered for reuse.
     * Otherwise the stored holder is reused and rebound.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ClipViewHolder clipViewHolder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.grid_adapter_item, parent, false);
            clipViewHolder = new ClipViewHolder(convertView);
            convertView.setTag(clipViewHolder);
        } else {
            clipViewHolder = (ClipViewHolder) convertView.getTag();
        }
        clipViewHolder.setClipView(getItem(position));
        return convertView;
    }

    private class ClipViewHolder {
        TextView title;
        ImageView item, listenView;

        public ClipViewHolder(View itemView) {
            title = itemView.findViewById(R.id.tv_Title);
            item = itemView.findViewById(R.id.iv_starInterview_photo);
            listenView = itemView.findViewById(R.id.iv_listen);
        }

        /**
         * Each field is set on every bind, so a reused cell never keeps the previous clip's title
         * or image.
         */
        public void setClipView(ListenDataPojo.ListenClip clip) {
            // Skips image loading for a null or empty URL and shows the placeholder instead.
            if (!TextUtils.isEmpty(clip.getPostimage())) {
                picasso.load(clip.getPostimage()).resizeDimen(R.dimen.one_hundred_twenty_dp, R.dimen.one_hundred_twenty_dp).placeholder(R.drawable.place_holder_small).error(R.drawable.place_holder_small).centerCrop().into(item);
            } else {
                // Cancelling stops a pending load from a reused cell's earlier clip from
                // overwriting the placeholder.
                picasso.cancelRequest(item);
                item.setImageResource(R.drawable.place_holder_small);
            }
            // The listen icon is hidden in every cell.
            listenView.setVisibility(View.GONE);
            title.setText(clip.getClip_title());
        }
    }
}
