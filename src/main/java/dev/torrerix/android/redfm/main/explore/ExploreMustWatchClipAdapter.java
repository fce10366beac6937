/*
 * Shows the clips of one must-watch category as a RecyclerView list of video rows. The constructor
 * keeps the category's clip list, which drives both the item count and the clip bound at each
 * position. On each bind the holder sets the title, builds a thumbnail address from the clip's
 * video link and loads it with Picasso. A tap passes the row's position to the listener, which
 * must look the clip up in the same list.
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
import dev.torrerix.android.redfm.utilities.Util;
import dev.torrerix.android.redfm.utilities.YouTubeHelper;
import dev.torrerix.android.redfm.webServices.ExplorePojo;
import dev.torrerix.android.redfm.webServices.WatchPojo;

import java.util.ArrayList;

class ExploreMustWatchClipAdapter extends RecyclerView.Adapter<ExploreMustWatchClipAdapter.MustWatchViewHolder> {

    private Context context;
    /**
     * Read at every bind and for the count, so its order defines the positions handed to the
     * listener.
     */
    private ArrayList<WatchPojo.CatData> mustWatchClips;
    private OnExploreVideoClipSelectListener onExploreVideoClipSelectListener;


    ExploreMustWatchClipAdapter(Context context, ExplorePojo.MustWatchCategory mustWatchCategory,
                                OnExploreVideoClipSelectListener onExploreVideoClipSelectListener) {
        this.context = context;
        this.mustWatchClips = mustWatchCategory.getClips();
        this.onExploreVideoClipSelectListener = onExploreVideoClipSelectListener;
    }

    @Override
    public MustWatchViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates with the parent's context, while image loading and the Util helper use the
        // context stored at construction.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.custom_watch_item, parent, false);
        return new MustWatchViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MustWatchViewHolder holder, int position) {
        holder.setView(position, mustWatchClips.get(position));
    }

    @Override
    public int getItemCount() {
        return mustWatchClips.size();
    }

    class MustWatchViewHolder extends RecyclerView.ViewHolder {

        ImageView image;
        ImageView imageButton;
        TextView titlewatch;
        View view;
        ImageView videoIv;

        MustWatchViewHolder(View itemView) {
            super(itemView);
            this.view = itemView;

            image = (ImageView) itemView.findViewById(R.id.contentimage);
            titlewatch = (TextView) itemView.findViewById(R.id.mym);
            imageButton = (ImageView) itemView.findViewById(R.id.imageButton2);
            videoIv = (ImageView) itemView.findViewById(R.id.iv_video);
        }

        /**
         * Runs on every bind, so the video ID is extracted and the thumbnail address rebuilt each
         * time a row scrolls into view.
         */
        void setView(int position, WatchPojo.CatData watchData) {
            titlewatch.setText(watchData.getVideotitle());
            String video = watchData.getVideo();
            String imageUrl;
            // Facebook videos use the Graph API picture, all others a YouTube thumbnail
            if (video.contains("facebook")) {
                Util util = new Util(context);
                String videoId = util.getFbVideoId(video);
                // The extracted ID is placed between the Graph host and "/picture"; for example,
                // ID 123 yields the host followed by 123/picture.
                imageUrl = "https://graph.facebook.com/" + videoId + "/picture";
            } else {
                String videoId = new YouTubeHelper().extractVideoIdFromUrl(video);
                // The same splice pattern: ID abc yields the thumbnail host followed by
                // vi/abc/0.jpg.
                imageUrl = "http://img.youtube.com/vi/" + videoId + "/0.jpg";
            }
            // Only a placeholder is given here, and the image goes into videoIv without resizing.
            Picasso.with(context).load(imageUrl).placeholder(R.drawable.place_holder_medium).into(videoIv);

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Sends the position captured when this row was bound.
                    onExploreVideoClipSelectListener.onVideoSelect(position);
                }
            });
        }
    }

}
