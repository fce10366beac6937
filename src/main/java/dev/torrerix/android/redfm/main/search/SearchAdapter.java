/*
 * Shows the video list of a search result as rows of thumbnail and title, and forwards row taps by
 * position to the listener inherited from BaseRecyclarAdapter. Links containing "facebook" get a
 * Graph API picture for the video id from Util. Every other link gets a YouTube thumbnail for the
 * id from YouTubeHelper.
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
import dev.torrerix.android.redfm.utilities.LogUtil;
import dev.torrerix.android.redfm.utilities.Util;
import dev.torrerix.android.redfm.utilities.YouTubeHelper;
import dev.torrerix.android.redfm.webServices.SearchPojo;

import java.util.ArrayList;

public class SearchAdapter extends BaseRecyclarAdapter {
    public ArrayList<SearchPojo.Vido> videoArrayList;
    public Context mContext;

    /**
     * Only the first Data element is read, so searchData must hold at least one element or get(0)
     * throws. The list returned by getVidos drives both binding and getItemCount.
     */
    public SearchAdapter(Context context, ArrayList<SearchPojo.Data> searchData) {
        this.videoArrayList = searchData.get(0).getVidos();
        mContext = context;
    }

    //INITIALISE VIEW HOLDER AND ADD ALL VIEWS TO THEM ----------------------------------------------
    public static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView;
        TextView textView;
        public ViewHolder(View itemView) {
            super(itemView);
            imageView = (ImageView) itemView.findViewById(R.id.iv_video);
           textView = itemView.findViewById(R.id.mym);
        }
    }
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View videoView = LayoutInflater.from(parent.getContext()).inflate(R.layout.custom_watch_item, parent, false);
        return new ViewHolder(videoView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        ViewHolder holder = (ViewHolder) viewHolder;
        //LOAD VIDEO THUMBNAIL TO ImageView USING Picasso----------------------------------------------
        if (!videoArrayList.get(position).getVideo().contains("facebook")) {
            YouTubeHelper youTubeHelper = new YouTubeHelper();
            String videoid = youTubeHelper.extractVideoIdFromUrl(videoArrayList.get(position).getVideo());
            LogUtil.i("response", " VIDEOPLAY : " + videoid + " video link : " + videoArrayList.get(position).getVideo());

            if(videoArrayList.get(position).getVideo().contains("youtube")){
                // Each load resizes to the 120dp dimension and center-crops. The redfm drawable is
                // shown while loading and on error.
                Picasso.with(mContext).load("http://img.youtube.com/vi/" + videoid + "/default.jpg").resizeDimen(R.dimen.one_hundred_twenty_dp, R.dimen.one_hundred_twenty_dp)
                        .placeholder(R.drawable.redfm).error(R.drawable.redfm).centerCrop().into(holder.imageView);
            }else {
                Picasso.with(mContext).load("http://img.youtube.com/vi/" + videoid + "/default.jpg").resizeDimen(R.dimen.one_hundred_twenty_dp, R.dimen.one_hundred_twenty_dp)
                        .placeholder(R.drawable.redfm).error(R.drawable.redfm).centerCrop().into(holder.imageView);
            }
        } else {
            Util fbUtil = new Util(mContext);
            Picasso.with(mContext).load("https://graph.facebook.com/" + fbUtil.getFbVideoId(videoArrayList.get(position).getVideo()) + "/picture")
                    .resizeDimen(R.dimen.one_hundred_twenty_dp, R.dimen.one_hundred_twenty_dp).placeholder(R.drawable.redfm).error(R.drawable.redfm).centerCrop().into(holder.imageView);
        }
        holder.textView.setText(videoArrayList.get(position).getVideotitle());

        // The position is captured at bind time, and a click passes the tapped view and that
        // position to listener.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(v, position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return videoArrayList.size();
    }
}
