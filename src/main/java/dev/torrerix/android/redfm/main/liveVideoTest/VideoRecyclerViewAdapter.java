package dev.torrerix.android.redfm.main.liveVideoTest;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import dev.torrerix.android.redfm.base.baseRecyclerview.BaseRecyclarAdapter;
import dev.torrerix.android.redfm.main.liveVideoTest.holders.ImageViewHolder;
import dev.torrerix.android.redfm.main.liveVideoTest.holders.VideoViewHolder;
import dev.torrerix.android.redfm.main.liveVideoTest.items.BaseVideoItem;
import dev.torrerix.android.redfm.main.liveVideoTest.video_player_manager.manager.VideoPlayerManager;

import java.util.List;

public class VideoRecyclerViewAdapter extends BaseRecyclarAdapter {
    private List<BaseVideoItem> mList;
    private final Context mContext;
    private final VideoPlayerManager mVideoPlayerManager;
    private final int EMPTY = 1;
    private final int IMAGE = 2;
    private final int VIDEO = 3;
    private int firstViewType;

    public VideoRecyclerViewAdapter(VideoPlayerManager videoPlayerManager, Context context, List<BaseVideoItem> list) {
        mVideoPlayerManager = videoPlayerManager;
        mContext = context;
        mList = list;
    }

    /**
     * Replaces the list and rebinds every row. The list must not be null, because getItemCount
     * reads its size. The new rows take view types that no row of the old list had, so no holder
     * made for an old item is bound to a new one.
     */
    public void setData(List<BaseVideoItem> list) {
        firstViewType += mList.size();
        mList = list;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Log.d("VideoViewAdapter", "position" + String.valueOf(viewType));

        // The view type is the item position after firstViewType, see getItemViewType
        BaseVideoItem item = mList.get(viewType - firstViewType);
        // Only items of type VIDEO get a video view; EMPTY, IMAGE and any other type get an image
        // view. Both are sized to the full screen width.
        if (item.getItemType() == VIDEO) {
            View playerView = item.createVideoView(parent, mContext.getResources().getDisplayMetrics().widthPixels);
            return new VideoViewHolder(playerView);
        } else {
            View playerView = item.createImageView(parent, mContext.getResources().getDisplayMetrics().widthPixels);
            return new ImageViewHolder(playerView);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        BaseVideoItem item = mList.get(position);
        // The holder class picked in onCreateViewHolder decides which update overload runs.
        if (holder instanceof VideoViewHolder) {
            item.update(position, ((VideoViewHolder) holder), mVideoPlayerManager);
        } else if (holder instanceof ImageViewHolder) {
            item.update(position, ((ImageViewHolder) holder), mVideoPlayerManager);
        }
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Every position is its own view type, so a holder is never reused for another position
        // and onCreateViewHolder can find the item by the type.
        return firstViewType + position;
    }
}
