/*
 * Connects list rows to a video player manager. It inflates three kinds of row and tags each view
 * with its holder, then reacts when setActive or deactivate is called for a row. The type of
 * holder in the tag decides the reaction: image rows pause the manager, and video rows ask the
 * subclass to play or stop. getVisibilityPercents measures how much of a row is on screen and
 * writes that figure into the row's label. Subclasses supply binding, item type and the play and
 * stop calls used here.
 */
package dev.torrerix.android.redfm.main.liveVideoTest.items;

import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import dev.torrerix.android.redfm.R;
import dev.torrerix.android.redfm.main.liveVideoTest.holders.EmptyViewHolder;
import dev.torrerix.android.redfm.main.liveVideoTest.holders.ImageViewHolder;
import dev.torrerix.android.redfm.main.liveVideoTest.holders.VideoViewHolder;
import dev.torrerix.android.redfm.main.liveVideoTest.video_player_manager.manager.VideoItem;
import dev.torrerix.android.redfm.main.liveVideoTest.video_player_manager.manager.VideoPlayerManager;
import dev.torrerix.android.redfm.main.liveVideoTest.video_player_manager.meta.CurrentItemMetaData;
import dev.torrerix.android.redfm.main.liveVideoTest.video_player_manager.meta.MetaData;
import dev.torrerix.android.redfm.main.liveVideoTest.video_player_manager.ui.MediaPlayerWrapper;
import dev.torrerix.android.redfm.main.liveVideoTest.visibility_utils.items.ListItem;
import dev.torrerix.android.redfm.utilities.LogUtil;

public abstract class BaseVideoItem implements VideoItem, ListItem {
    private static final String TAG = "BaseVideoItem";
    private static final boolean SHOW_LOGS = false;

    /**
     * Scratch rectangle overwritten by every getVisibilityPercents call. The two hidden-edge
     * helpers read it, so they are valid only right after getLocalVisibleRect has filled it.
     */
    private final Rect mCurrentViewRect = new Rect();
    /**
     * Handed to the subclass's playNewVideo and stopPlayback, and paused directly for image rows.
     */
    private final VideoPlayerManager<MetaData> mVideoPlayerManager;

    protected BaseVideoItem(VideoPlayerManager<MetaData> videoPlayerManager) {
        mVideoPlayerManager = videoPlayerManager;
    }

    public abstract void update(int position, VideoViewHolder viewHolder, VideoPlayerManager videoPlayerManager);
    public abstract void update(int position, ImageViewHolder viewHolder, VideoPlayerManager videoPlayerManager);

    public abstract int getItemType();

    @Override
    public void setActive(View newActiveView, int newActiveViewPosition) {
        // The tag was set by createImageView or createVideoView. An empty row's holder or a
        // missing tag matches neither branch, so nothing changes.
        if (newActiveView.getTag() instanceof ImageViewHolder) {
            LogUtil.d("setActive","Image");

            mVideoPlayerManager.pause();

        } else if (newActiveView.getTag() instanceof VideoViewHolder) {
            LogUtil.d("setActive","Video");

            VideoViewHolder viewHolder = (VideoViewHolder) newActiveView.getTag();

            // The metadata pairs the position with the view, then the subclass starts the video
            // inside this row's player.
            playNewVideo(new CurrentItemMetaData(newActiveViewPosition, newActiveView), viewHolder.mPlayer, mVideoPlayerManager);

        }
    }

    @Override
    public void deactivate(View currentView, int position) {
        // Only video rows stop playback. Leaving an image row just logs, and leaving an empty row
        // does nothing.
        if (currentView.getTag() instanceof ImageViewHolder) {
            LogUtil.d("deactivate","Image");
        } else if (currentView.getTag() instanceof VideoViewHolder) {
            LogUtil.d("deactivate","Video");
            stopPlayback(mVideoPlayerManager);
        }
    }

    public View createVideoView(ViewGroup parent, int viewType) {
        final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.include_social_fb_video_item, parent, false);
        view.getLayoutParams();

        final VideoViewHolder viewHolder = new VideoViewHolder(view);
        // Stored as the tag so setActive, deactivate and setVisibilityPercentsText can recover the
        // holder from the view alone.
        view.setTag(viewHolder);

        // When the video is prepared, the listener hides the cover and spinner to reveal playback.
        // When it is stopped, both are shown again, so a stopped row looks like one never played.
        // The other callbacks are left empty.
        viewHolder.mPlayer.addMediaPlayerListener(new MediaPlayerWrapper.MainThreadMediaPlayerListener() {
            @Override
            public void onVideoSizeChangedMainThread(int width, int height) {
            }

            @Override
            public void onVideoPreparedMainThread() {
                viewHolder.mCover.setVisibility(View.INVISIBLE);
                viewHolder.mProgressBar.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onVideoCompletionMainThread() {
            }

            @Override
            public void onErrorMainThread(int what, int extra) {
            }

            @Override
            public void onBufferingUpdateMainThread(int percent) {
            }

            @Override
            public void onVideoStoppedMainThread() {
                viewHolder.mCover.setVisibility(View.VISIBLE);
                viewHolder.mProgressBar.setVisibility(View.VISIBLE);
            }
        });

        return view;
    }

    public View createImageView(ViewGroup parent, int viewType) {

        final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.include_social_fb_image_item, parent, false);
        view.getLayoutParams();

        final ImageViewHolder viewHolder = new ImageViewHolder(view);
        view.setTag(viewHolder);

        return view;
    }
    public View createEmptyView(ViewGroup parent, int viewType) {

        final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.empty_layout, parent, false);
        view.getLayoutParams();

        final EmptyViewHolder viewHolder = new EmptyViewHolder(view);
        view.setTag(viewHolder);

        return view;
    }
    /**
     * @return the percentage of the view's height that is visible on the screen
     */
    @Override
    public int getVisibilityPercents(View view) {
        // A fully visible row keeps 100. Only one hidden edge is measured, and the top edge takes
        // precedence.
        int percents = 100;

        view.getLocalVisibleRect(mCurrentViewRect);

        final int height = view.getHeight();
       // Example with height 200: a visible top of 50 gives (200-50)*100/200 = 75. Otherwise a
       // visible bottom of 150 gives 150*100/200 = 75. Integer division truncates, so 199 of 200
       // pixels gives 99.
       if (viewIsPartiallyHiddenTop()) {
            // view is partially hidden at the top
            percents = (height - mCurrentViewRect.top) * 100 / height;
        } else if (viewIsPartiallyHiddenBottom(height)) {
            percents = mCurrentViewRect.bottom * 100 / height;
        }

        setVisibilityPercentsText(view, percents);

        return percents;
    }

    private void setVisibilityPercentsText(View view, int visibilityPercents) {
        // Both holder types get the same text. Empty rows have no label and are skipped.
        if (view.getTag() instanceof ImageViewHolder) {

            ImageViewHolder viewHolder = (ImageViewHolder) view.getTag();
            String text = "Visibility percents: " + String.valueOf(visibilityPercents);

            viewHolder.mVisibilityPercents.setText(text);

        } else if (view.getTag() instanceof VideoViewHolder) {

            VideoViewHolder viewHolder = (VideoViewHolder) view.getTag();
            String text = "Visibility percents: " + String.valueOf(visibilityPercents);

            viewHolder.mVisibilityPercents.setText(text);
        }
    }

    /**
     * True when the visible part ends above the view's bottom edge while some of it is still
     * shown.
     */
    private boolean viewIsPartiallyHiddenBottom(int height) {
        return mCurrentViewRect.bottom > 0 && mCurrentViewRect.bottom < height;
    }

    /**
     * True when the first visible pixel row lies below the view's top, meaning its upper part is
     * clipped.
     */
    private boolean viewIsPartiallyHiddenTop() {
        return mCurrentViewRect.top > 0;
    }
}
