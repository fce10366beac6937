/*
 * Backs a grid of video entries, inflating one item layout per cell and keeping its views in a
 * ViewHolder stored in the cell's tag so recycled cells skip the lookups. Entries only accumulate:
 * setWatch appends to the held list and refreshes, so paginated loading grows the grid page by
 * page. Each cell shows the title and a Picasso-loaded thumbnail: a video URL containing
 * "facebook" gets a graph.facebook.com picture URL, and any other URL is treated as YouTube and
 * gets an img.youtube.com still.
 */
package dev.torrerix.android.redfm.main.common;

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

public class WatchGridAdapter extends BaseAdapter {

    /**
     * Nothing here removes entries, so adapter position i is the i-th item across all pages
     * appended so far.
     */
    private ArrayList<WatchPojo.CatData> catArrayList = new ArrayList<>();
    private Context mContext;
    private LayoutInflater inflater;

    public WatchGridAdapter(Context context) {
        this.mContext = context;
        inflater = LayoutInflater.from(mContext);

    }
    /**
     * Appends rather than replaces, so passing the same page twice shows its items twice; a null
     * list makes addAll throw.
     */
    public void setWatch(ArrayList<WatchPojo.CatData> catArrayList) {
        this.catArrayList.addAll(catArrayList);
        notifyDataSetChanged();
    }
    @Override
    public int getCount() {
        return catArrayList.size();
    }

    @Override
    public WatchPojo.CatData getItem(int i) {
        return catArrayList.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position works as the id because items are only ever added at the end.
        return i;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        // A null view means no cell is available for recycling, so a new one is inflated and its
        // holder attached.
        if (view == null) {
            view = inflater.inflate(R.layout.watch_grid_adapter_item, null);

            holder = new ViewHolder(view);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        // Always rebinds, because a recycled cell still shows whatever item it held before.
        holder.setCategoryView(getItem(position));
        return view;
    }

    public class ViewHolder {
        public ImageView image;
        public ImageView imageButton;
        public TextView titlewatch;
        public View v;
        private ImageView videoIv;

        public ViewHolder(View convertView) {
            image = (ImageView) convertView.findViewById(R.id.contentimage);
            titlewatch = (TextView) convertView.findViewById(R.id.mym);
            imageButton = (ImageView) convertView.findViewById(R.id.imageButton2);
            videoIv=convertView.findViewById(R.id.iv_video);
        }

        public void setCategoryView(WatchPojo.CatData catData) {
            titlewatch.setText(catData.getVideotitle());
            // Any URL without the substring "facebook" falls through to the YouTube branch.
            if (catData.getVideo().contains("facebook")) {
                Util util =new Util(mContext);
                util.getFbVideoId(catData.getVideo());
                LogUtil.d("this is url","https://graph.facebook.com/" + util.getFbVideoId(catData.getVideo()) + "/picture");
                LogUtil.d("real  url",catData.getVideo());
                // Both branches resize to the same square dimension and use the same drawable
                // while loading and on error.
                Picasso.with(mContext).load("https://graph.facebook.com/" + util.getFbVideoId(catData.getVideo()) + "/picture")
                        .resizeDimen(R.dimen.one_hundred_twenty_dp, R.dimen.one_hundred_twenty_dp)
                        .placeholder(R.drawable.place_holder_small)
                        .error(R.drawable.place_holder_small)
                        .centerCrop()
                        .into(videoIv);
        }
            else {
                String videoThumbnail = new YouTubeHelper().extractVideoIdFromUrl(catData.getVideo());
                Picasso.with(mContext).load("http://img.youtube.com/vi/" + videoThumbnail + "/0.jpg").resizeDimen(R.dimen.one_hundred_twenty_dp
                        , R.dimen.one_hundred_twenty_dp)
                        .placeholder(R.drawable.place_holder_small)
                        .error(R.drawable.place_holder_small)

                        .centerCrop()
                        .into(videoIv);
            }
        }

    }

}
