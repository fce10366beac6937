/*
 * Shows the clips of one must-listen category as a RecyclerView list, each row an image and a
 * title. The constructor keeps the category's clip list, which supplies both the item count and
 * the clip bound at each position. Each row's holder loads the clip's post image with Picasso and
 * reports a tap to the listener as the row's position, so the listener must look the clip up in
 * that same list.
 */
package dev.torrerix.android.redfm.main.explore;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import dev.torrerix.android.redfm.R;
import dev.torrerix.android.redfm.webServices.ExplorePojo;
import dev.torrerix.android.redfm.webServices.ListenDataPojo;

import java.util.ArrayList;

class ExploreMustListenClipAdapter extends RecyclerView.Adapter<ExploreMustListenClipAdapter.MustListenClipViewHolder> {

    private Context context;
    /**
     * Taken from the category once at construction and read by getItemCount and onBindViewHolder,
     * so its order fixes the positions reported on tap.
     */
    private ArrayList<ListenDataPojo.ListenClip> mustListenClips;
    private OnExploreAudioClipSelectListener onExploreAudioClipSelectListener;

    ExploreMustListenClipAdapter(Context context, ExplorePojo.MustListenCategory mustListenCategory,
                                 OnExploreAudioClipSelectListener onExploreAudioClipSelectListener) {
        this.context = context;
        this.mustListenClips = mustListenCategory.getClips();
        this.onExploreAudioClipSelectListener = onExploreAudioClipSelectListener;
    }

    @Override
    public MustListenClipViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false because RecyclerView attaches the row to the parent
        // itself.
        View view = LayoutInflater.from(context).inflate(R.layout.custom_listen_item, parent, false);
        return new MustListenClipViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MustListenClipViewHolder holder, int position) {
        holder.setClipView(position, mustListenClips.get(position));
    }

    @Override
    public int getItemCount() {
        return mustListenClips.size();
    }

    class MustListenClipViewHolder extends RecyclerView.ViewHolder {

        View view;
        TextView title;
        ImageView image;


        MustListenClipViewHolder(View itemView) {
            super(itemView);

            this.view = itemView;
            title = (TextView) itemView.findViewById(R.id.tv_Title);
            image = (ImageView) itemView.findViewById(R.id.iv_starInterview_photo);
        }

        void setClipView(int position, ListenDataPojo.ListenClip listenClip) {
            // Only an image value longer than one character is loaded, so an empty or
            // one-character value skips Picasso. Otherwise the image is resized to the 120dp
            // dimension on both sides and center-cropped, with the placeholder shown while loading
            // and on error.
            if (listenClip.getPostimage().length() > 1)
                Picasso.with(context).load(listenClip.getPostimage()).resizeDimen(R.dimen.one_hundred_twenty_dp, R.dimen.one_hundred_twenty_dp).placeholder(R.drawable.place_holder_medium).error(R.drawable.place_holder_medium).centerCrop().into(image);
            title.setText(listenClip.getClip_title());
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Passes the position captured at bind time rather than the clip itself.
                    onExploreAudioClipSelectListener.onAudioSelect(position);
                }
            });
        }
    }

}
