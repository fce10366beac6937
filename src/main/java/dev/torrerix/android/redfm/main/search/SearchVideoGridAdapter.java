/*
 * Backs the grid in the search bottom sheet. It holds a growing list of clips, and each cell shows
 * a title and a thumbnail chosen by the kind of video link. updateData appends each page the
 * fragment receives, so cells accumulate across pages in the order they arrive. getItem hands the
 * clip at a position to the fragment's item click handler.
 */
package dev.torrerix.android.redfm.main.search;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import dev.torrerix.android.redfm.R;
import dev.torrerix.android.redfm.utilities.LogUtil;
import dev.torrerix.android.redfm.utilities.Util;
import dev.torrerix.android.redfm.utilities.YouTubeHelper;
import dev.torrerix.android.redfm.webServices.WatchPojo;

import java.util.ArrayList;

public class SearchVideoGridAdapter extends BaseAdapter {

    private Context mContext;
    private LayoutInflater inflater;
    private ArrayList<WatchPojo.CatData> clips = new ArrayList<>();

    public SearchVideoGridAdapter(Context context) {
        mContext = context;
        inflater = LayoutInflater.from(mContext);
    }

    /**
     * Appends rather than replaces, so two pages of 10 clips give 20 cells. Nothing removes
     * duplicates, so the same page delivered twice shows twice.
     */
    public void updateData(ArrayList<WatchPojo.CatData> data) {
        this.clips.addAll(data);
        notifyDataSetChanged();
    }

    public int getCount() {
        return clips.size();
    }

    public WatchPojo.CatData getItem(int position) {
        return clips.get(position);
    }

    /**
     * The position doubles as the id, because the list only grows by appending.
     */
    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A new cell is inflated with its holder stored as the view tag. A recycled cell gets its
        // holder back from the tag, so setCategoryView must reset everything it shows.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.watch_grid_adapter_item, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.setCategoryView(getItem(position));

        return convertView;
    }

    public class ViewHolder {

        public View v;
        public ImageView image;
        public TextView titlewatch;
        public ImageView imageButton;
        private ImageView videoIv;


        public ViewHolder(View v) {
            image = v.findViewById(R.id.contentimage);
            titlewatch = v.findViewById(R.id.mym);
            imageButton = v.findViewById(R.id.imageButton2);
            videoIv = v.findViewById(R.id.iv_video);
        }

        /**
         * Uses the same thumbnail rule as the clip strip, with the small placeholder instead. It
         * sets no click listener, because grid taps go through the item click listener that the
         * fragment installs.
         */
        public void setCategoryView(WatchPojo.CatData clip) {
            titlewatch.setText(clip.getVideotitle());

            if (clip.getVideo().contains("facebook")) {

                Util util = new Util(mContext);

                String thumnail = "https://graph.facebook.com/" + util.getFbVideoId(clip.getVideo()) + "/picture";

                LogUtil.d("this is url", thumnail);
                LogUtil.d("real  url", clip.getVideo());

                Picasso.with(mContext)
                        .load("https://graph.facebook.com/" + util.getFbVideoId(clip.getVideo()) + "/picture")
                        .resizeDimen(R.dimen.one_hundred_twenty_dp, R.dimen.one_hundred_twenty_dp)
                        .placeholder(R.drawable.place_holder_small)
                        .error(R.drawable.place_holder_small)
                        .centerCrop()
                        .into(videoIv);
            } else {
                YouTubeHelper youTubeHelper = new YouTubeHelper();
                String videoId = youTubeHelper.extractVideoIdFromUrl(clip.getVideo());
                String thumnail = "http://img.youtube.com/vi/" + videoId + "/0.jpg";

                Picasso.with(mContext)
                        .load(thumnail)
                        .resizeDimen(R.dimen.one_hundred_twenty_dp, R.dimen.one_hundred_twenty_dp)
                        .placeholder(R.drawable.place_holder_small)
                        .error(R.drawable.place_holder_small)
                        .centerCrop()
                        .into(videoIv);
            }
        }


    }
}
