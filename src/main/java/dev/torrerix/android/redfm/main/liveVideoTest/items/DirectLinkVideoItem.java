/*
 * Represents one social feed post shown as either a video row or an image row, with post fields
 * copied from a SocialFeedsModel when it is built. The caller picks the update overload by holder
 * type. The video overload binds the title, cover and share button, while the image overload picks
 * one of two arrangements from the feed type (TYPE_FB or TYPE_TWITTER). Playback goes through the
 * manager with the post's direct video URL, and every button click is forwarded to the
 * BaseCallBackManager with the view, position and holder.
 */
package dev.torrerix.android.redfm.main.liveVideoTest.items;

import android.content.Context;
import android.view.View;

import com.bumptech.glide.Glide;
import com.squareup.picasso.Picasso;

import dev.torrerix.android.redfm.R;
import dev.torrerix.android.redfm.base.BaseCallBackManager;
import dev.torrerix.android.redfm.base.BaseUtil;
import dev.torrerix.android.redfm.main.liveVideoTest.holders.ImageViewHolder;
import dev.torrerix.android.redfm.main.liveVideoTest.holders.VideoViewHolder;
import dev.torrerix.android.redfm.main.liveVideoTest.video_player_manager.manager.VideoPlayerManager;
import dev.torrerix.android.redfm.main.liveVideoTest.video_player_manager.meta.MetaData;
import dev.torrerix.android.redfm.main.liveVideoTest.video_player_manager.ui.VideoPlayerView;
import dev.torrerix.android.redfm.main.social.SocialFeedsModel;

import java.util.Date;

public class DirectLinkVideoItem extends BaseVideoItem {
    /**
     * These are compared with getFeedType(). Any other value binds nothing in the image overload.
     */
    private final int TYPE_FB =1;
    private final int TYPE_TWITTER =2;
    private final int mItemType;
    private final String mDirectUrl;
    private final Date mPostDate;
    private final String mImageResource;
    private final int mPostSource;
    /**
     * Kept live, unlike the copied fields, because page name, description and image are read from
     * it at every bind.
     */
    SocialFeedsModel mSocialFeedsModel;
    private final Picasso mImageLoader;
    private final String mTitle;
    final private Context mContext;
    final private BaseCallBackManager mBaseCallBackManager;
    public DirectLinkVideoItem(Context context, int itemType, VideoPlayerManager videoPlayerManager, Picasso imageLoader, SocialFeedsModel socialFeedsModel, BaseCallBackManager baseCallBackManager) {
        super(videoPlayerManager);

        mContext = context;
        mBaseCallBackManager = baseCallBackManager;
        this.mSocialFeedsModel = socialFeedsModel;
        this.mItemType = itemType;
        // Post values are snapshotted here, so later changes to them in the model do not reach the
        // row.
        this.mPostSource = socialFeedsModel.getFeedType();
        this.mDirectUrl = socialFeedsModel.getPostVideo();
        this.mTitle = socialFeedsModel.getPostTitle();
        this.mImageLoader = imageLoader;
        this.mImageResource = socialFeedsModel.getPostImage();
        this.mPostDate = socialFeedsModel.getPostDate();
    }

    @Override
    public void update(final int position, final VideoViewHolder viewHolder, VideoPlayerManager videoPlayerManager) {

        setVideoLayout(viewHolder,position);
    }

    @Override
    public void update(final int position, final ImageViewHolder viewHolder, VideoPlayerManager videoPlayerManager) {
        // Feed type 1 uses the Facebook arrangement and 2 the Twitter one. For any other value,
        // the recycled holder keeps whatever the previous binding left in it.
        if (mPostSource == TYPE_FB ){
            setFbLayout(viewHolder,position);
        }
        else if (mPostSource == TYPE_TWITTER){
            setTwitterLayout(viewHolder,position);
        }

    }



    @Override
    public int getItemType() {
        return mItemType;
    }

    @Override
    public void playNewVideo(MetaData currentPlayingMetaData, VideoPlayerView player, VideoPlayerManager<MetaData> videoPlayerManager) {
        // The stored direct URL is the video source, and the metadata carries the row's position
        // and view.
        videoPlayerManager.playNewVideo(currentPlayingMetaData, player, this.mDirectUrl);
    }

    @Override
    public void stopPlayback(VideoPlayerManager videoPlayerManager) {
        // Uses the manager passed in, which BaseVideoItem supplies from its own field.
        videoPlayerManager.stopAnyPlayback();
    }

    public void setVideoLayout(final VideoViewHolder viewHolder, final int position) {

        viewHolder.mTitle.setText(mTitle);

        viewHolder.mCover.setVisibility(View.VISIBLE);

        // fit() sizes the image to the cover view, and the app placeholder is drawn until the
        // image arrives.
        mImageLoader
                .load(mImageResource)
                .fit()
                .placeholder(R.drawable.redfm)
                .into(viewHolder.mCover);

        // Rebinding replaces the listener, so a click reports the position from the latest bind.
        viewHolder.ibShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mBaseCallBackManager.onCallback(view, position, viewHolder);
            }
        });
    }
    public void setFbLayout(final ImageViewHolder viewHolder,final int position){


        // Hides the avatar, handle and action buttons used by the Twitter arrangement, since the
        // same holder class serves both.
        viewHolder.userPic.setVisibility(View.GONE);
        viewHolder.tvUserHandler.setVisibility(View.GONE);
        viewHolder.ivFbLogo.setImageResource(R.drawable.ic_fb_white);
        viewHolder.ibReply.setVisibility(View.GONE);
        viewHolder.ibFav.setVisibility(View.GONE);
        viewHolder.ibRetweat.setVisibility(View.GONE);

        viewHolder.tvFbUserName.setText(mSocialFeedsModel.getPageName());
        viewHolder.mTitle.setText(mTitle);

        // The cover is loaded with Glide only for a non-null, non-empty URL, with the placeholder
        // shown while loading and on error. Otherwise the cover is removed from the layout with
        // GONE.
        if ((mImageResource != null) && (!mImageResource.isEmpty())) {

            viewHolder.mCover.setVisibility(View.VISIBLE);

            Glide.with(mContext)
                    .load(mImageResource)
                    .placeholder(R.drawable.redfm)
                    .error(R.drawable.redfm)
                    .into(viewHolder.mCover);

        } else {
            viewHolder.mCover.setVisibility(View.GONE);
        }

        // The time text comes from BaseUtil.getTimeAgo for the stored post date.
        viewHolder.tvPostTimeFb.setText(BaseUtil.getInstance().getTimeAgo(mPostDate , mContext));
        // The profile picture always uses the client_fb_id string resource rather than a value
        // from the post.
        viewHolder.profileImage.setProfileId(mContext.getString(R.string.client_fb_id));

        viewHolder.ibShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mBaseCallBackManager.onCallback(view, position, viewHolder);
            }
        });
    }

    public void setTwitterLayout(final ImageViewHolder viewHolder,final int position){

        viewHolder.tvFbUserName.setText(mSocialFeedsModel.getPageName());
        // Hides the Facebook profile picture; userPic is loaded below instead.
        viewHolder.profileImage.setVisibility(View.GONE);
        viewHolder.mTitle.setText(mTitle);

        if ((mImageResource != null) && (!mImageResource.isEmpty())) {
            viewHolder.mCover.setVisibility(View.VISIBLE);

            Glide.with(mContext)
                    .load(mImageResource)
                    .placeholder(R.drawable.redfm)
                    .error(R.drawable.redfm)
                    .into(viewHolder.mCover);
        } else {
            viewHolder.mCover.setVisibility(View.GONE);
        }

        // The handle is the page description with @ in front.
        viewHolder.tvUserHandler.setText("@" + mSocialFeedsModel.getPageDescription());
        this.mImageLoader
                .load(mSocialFeedsModel.getPageImage())
                .fit()
                .placeholder(R.drawable.redfm)
                .into(viewHolder.userPic);


        // All four buttons forward to the same callback, which tells them apart by the clicked
        // view.
        viewHolder.ibShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mBaseCallBackManager.onCallback(view, position, viewHolder);
            }
        });
        viewHolder.ibRetweat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mBaseCallBackManager.onCallback(view, position, viewHolder);
            }
        });
        viewHolder.ibReply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mBaseCallBackManager.onCallback(view, position, viewHolder);
            }
        });
        viewHolder.ibFav.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mBaseCallBackManager.onCallback(view, position, viewHolder);
            }
        });

    }

}
