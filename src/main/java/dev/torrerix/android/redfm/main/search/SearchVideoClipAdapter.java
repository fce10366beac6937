/*
 * Fills one horizontal strip with the clips of a single category. Each item shows the clip title
 * and a thumbnail chosen by the kind of video link. The clips are copied from the category once,
 * at construction, and are not refreshed afterwards. Tapping an item reports both the category and
 * the clip to the listener.
 */
package dev.torrerix.android.redfm.main.search;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import dev.torrerix.android.redfm.R;
import dev.torrerix.android.redfm.utilities.LogUtil;
import dev.torrerix.android.redfm.utilities.Util;
import dev.torrerix.android.redfm.utilities.YouTubeHelper;
import dev.torrerix.android.redfm.webServices.WatchPojo;

import java.util.ArrayList;

public class SearchVideoClipAdapter extends RecyclerView.Adapter<SearchVideoClipAdapter.SearchVideoClipViewHolder> {

    private Context context;
    /**
     * Kept so that a clip tap can also report which category the clip came from.
     */
    private WatchPojo.WatchCategory category;
    private ArrayList<WatchPojo.CatData> watchClips = new ArrayList<>();
    private LayoutInflater inflater;
    private OnSearchVideoAdapterListener listener;


    public SearchVideoClipAdapter(Context context, OnSearchVideoAdapterListener listener, WatchPojo.WatchCategory category) {
        this.context = context;
        this.listener = listener;
        this.category = category;
        // The copy is taken once, so later changes to the category's video list do not show in
        // this strip.
        this.watchClips.addAll(category.getVideos());
        inflater = LayoutInflater.from(context);
    }

    @NonNull
    @Override
    public SearchVideoClipViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        View v = inflater.inflate(R.layout.custom_watch_item, viewGroup, false);
        return new SearchVideoClipViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull SearchVideoClipViewHolder searchVideoClipViewHolder, int position) {
        searchVideoClipViewHolder.setClipView(watchClips.get(position));
    }

    @Override
    public int getItemCount() {
        return watchClips.size();
    }

    public class SearchVideoClipViewHolder extends RecyclerView.ViewHolder {
        private View view;
        private ImageView image;
        private TextView titlewatch;
        private ImageView imageButton;
        private ImageView videoIv;

        public SearchVideoClipViewHolder(@NonNull View itemView) {
            super(itemView);
            view = itemView;
            image = itemView.findViewById(R.id.contentimage);
            titlewatch = itemView.findViewById(R.id.mym);
            imageButton = itemView.findViewById(R.id.imageButton2);
            videoIv = itemView.findViewById(R.id.iv_video);
        }

        /**
         * Sets the title, loads the thumbnail and rebinds the click listener. All three are reset
         * on every bind because holders are reused for other clips.
         */
        public void setClipView(WatchPojo.CatData clip) {
            titlewatch.setText(clip.getVideotitle());

            if (clip.getVideo().contains("facebook")) {

                Util util = new Util(context);

                // This string is only logged; the load call below builds the same URL again.
                String thumnail = "https://graph.facebook.com/" + util.getFbVideoId(clip.getVideo()) + "/picture";

                LogUtil.d("this is url", thumnail);
                LogUtil.d("real  url", clip.getVideo());

                // Picasso resizes the image to the 120dp square dimension and center-crops it. The
                // medium placeholder is shown while loading and also if loading fails.
                Picasso.with(context)
                        .load("https://graph.facebook.com/" + util.getFbVideoId(clip.getVideo()) + "/picture")
                        .resizeDimen(R.dimen.one_hundred_twenty_dp, R.dimen.one_hundred_twenty_dp)
                        .placeholder(R.drawable.place_holder_medium)
                        .error(R.drawable.place_holder_medium)
                        .centerCrop()
                        .into(videoIv);
            } else {
                YouTubeHelper youTubeHelper = new YouTubeHelper();
                String videoId = youTubeHelper.extractVideoIdFromUrl(clip.getVideo());
                String thumnail = "http://img.youtube.com/vi/" + videoId + "/0.jpg";

                Picasso.with(context)
                        .load(thumnail)
                        .resizeDimen(R.dimen.one_hundred_twenty_dp, R.dimen.one_hundred_twenty_dp)
                        .placeholder(R.drawable.place_holder_medium)
                        .error(R.drawable.place_holder_medium)
                        .centerCrop()
                        .into(videoIv);
            }

            // Both the category and the clip captured here belong to the current bind, so a
            // recycled item reports the clip it shows now.
            view.setOnClickListener(v -> listener.onSearchVideoClipSelect(category, clip));

        }
    }

}
