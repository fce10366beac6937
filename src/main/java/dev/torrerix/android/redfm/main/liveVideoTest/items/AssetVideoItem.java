/*
 * Feed-list item that plays a video file from the app's assets. It holds a title, an opened asset
 * descriptor, a Picasso loader and a view type, all fixed at construction. Both update overloads
 * bind a row the same way, whichever holder kind the list uses: they set the title, make the cover
 * visible and load the app drawable into it. Playback goes through the manager, which decides
 * whether to resume or start over.
 */
package dev.torrerix.android.redfm.main.liveVideoTest.items;

import android.content.res.AssetFileDescriptor;
import android.view.View;

import com.squareup.picasso.Picasso;

import dev.torrerix.android.redfm.R;
import dev.torrerix.android.redfm.main.liveVideoTest.holders.ImageViewHolder;
import dev.torrerix.android.redfm.main.liveVideoTest.holders.VideoViewHolder;
import dev.torrerix.android.redfm.main.liveVideoTest.video_player_manager.manager.VideoPlayerManager;
import dev.torrerix.android.redfm.main.liveVideoTest.video_player_manager.meta.MetaData;
import dev.torrerix.android.redfm.main.liveVideoTest.video_player_manager.ui.VideoPlayerView;

/**
 * Feed item whose video is a file in the app's assets, opened by ItemFactory.createItemFromAsset.
 * Its row shows the asset's name over the app's placeholder image and plays the file in place.
 */
public class AssetVideoItem extends BaseVideoItem {
    private final String mTitle;
    /**
     * Passed unchanged to every play request; reusing this one object lets the manager's equality
     * check match it and resume instead of reopening.
     */
    private final AssetFileDescriptor mAssetFileDescriptor;
    private final Picasso mImageLoader;
    /**
     * Returned as is by getItemType.
     */
    private final int mItemType;

    public AssetVideoItem(String title, AssetFileDescriptor assetFileDescriptor, VideoPlayerManager<MetaData> videoPlayerManager, Picasso imageLoader, int itemType) {
        super(videoPlayerManager);
        mTitle = title;
        mAssetFileDescriptor = assetFileDescriptor;
        mImageLoader = imageLoader;
        mItemType = itemType;
    }

    @Override
    public void update(int position, VideoViewHolder viewHolder, VideoPlayerManager videoPlayerManager) {
        viewHolder.mTitle.setText(mTitle);
        viewHolder.mCover.setVisibility(View.VISIBLE);
        mImageLoader.load(R.drawable.redfm).into(viewHolder.mCover);
    }

    @Override
    public void update(int position, ImageViewHolder viewHolder, VideoPlayerManager videoPlayerManager) {
        viewHolder.mTitle.setText(mTitle);
        viewHolder.mCover.setVisibility(View.VISIBLE);
        mImageLoader.load(R.drawable.redfm).into(viewHolder.mCover);
    }

    @Override
    public int getItemType() {
        return mItemType;
    }

    @Override
    public void playNewVideo(MetaData currentItemMetaData, VideoPlayerView player, VideoPlayerManager<MetaData> videoPlayerManager) {
        // The manager resumes only when both this player view and this descriptor match what it is
        // currently playing; otherwise it stops the old video and starts this one.
        videoPlayerManager.playNewVideo(currentItemMetaData, player, mAssetFileDescriptor);
    }

    @Override
    public void stopPlayback(VideoPlayerManager<MetaData> videoPlayerManager) {
        // Stops whatever the manager is playing, whichever item started it.
        videoPlayerManager.stopAnyPlayback();
    }
}
