/*
 * Binds each CatData to a custom_watch_item row. The title goes to the text view, a thumbnail URL
 * is derived from the clip's video link and loaded with Picasso, and a tap goes to the listener
 * with the category title fixed at construction. The list is stored by reference, so changes made
 * to it elsewhere show only after a notify call.
 */
package dev.torrerix.android.redfm.main.watch;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import dev.torrerix.android.redfm.R;
import dev.torrerix.android.redfm.utilities.Util;
import dev.torrerix.android.redfm.utilities.YouTubeHelper;
import dev.torrerix.android.redfm.webServices.WatchPojo;

import java.util.ArrayList;

/**
 * The horizontal strip of one Watch category's clips. Facebook clips show their Graph picture,
 * all others a YouTube thumbnail; a tapped clip is reported with the category's title.
 */
public class AdapterRecyclerViewWatchmiddleList extends RecyclerView.Adapter<AdapterRecyclerViewWatchmiddleList.ClipViewHolder> {

    private final Context context;
    private final String categoryTitle;
    private final ArrayList<WatchPojo.CatData> clips;
    private final OnWatchAdapterListener listener;

    public AdapterRecyclerViewWatchmiddleList(Context context, String categoryTitle, ArrayList<WatchPojo.CatData> clips, OnWatchAdapterListener listener) {
        this.context = context;
        this.categoryTitle = categoryTitle;
        // A null list becomes an empty one, so getItemCount and onBindViewHolder never touch null.
        this.clips = clips != null ? clips : new ArrayList<WatchPojo.CatData>();
        this.listener = listener;
    }

    @Override
    public ClipViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView adds the row itself; the parent only
        // supplies layout params.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.custom_watch_item, parent, false);
        return new ClipViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ClipViewHolder holder, int position) {
        holder.bind(clips.get(position));
    }

    @Override
    public int getItemCount() {
        return clips.size();
    }

    class ClipViewHolder extends RecyclerView.ViewHolder {

        private final ImageView thumbnail;
        private final TextView title;

        ClipViewHolder(View itemView) {
            super(itemView);
            thumbnail = itemView.findViewById(R.id.iv_video);
            title = itemView.findViewById(R.id.mym);
        }

        void bind(final WatchPojo.CatData clip) {
            title.setText(clip.getVideotitle());
            // A missing link counts as empty text, which falls through to the YouTube branch.
            String video = clip.getVideo() != null ? clip.getVideo() : "";
            String imageUrl;
            // Any link containing "facebook" uses the Graph picture of the id Util extracts. Every
            // other link is taken as YouTube and shown as that id's 0.jpg frame.
            if (video.contains("facebook")) {
                imageUrl = "https://graph.facebook.com/" + new Util(context).getFbVideoId(video) + "/picture";
            } else {
                imageUrl = "http://img.youtube.com/vi/" + new YouTubeHelper().extractVideoIdFromUrl(video) + "/0.jpg";
            }
            // The same placeholder shows while loading and on failure, so a recycled row does not
            // keep the previous clip's picture.
            Picasso.with(context).load(imageUrl)
                    .placeholder(R.drawable.place_holder_medium)
                    .error(R.drawable.place_holder_medium)
                    .into(thumbnail);

            // The listener is set again on every bind, so a recycled row reports its current clip,
            // not an earlier one.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Without a listener a tap does nothing.
                    if (listener != null) {
                        listener.onWatchClipSelected(clip, categoryTitle);
                    }
                }
            });
        }
    }
}
