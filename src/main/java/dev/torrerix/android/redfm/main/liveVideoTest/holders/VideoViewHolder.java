/*
 * Holds the child views of one inflated video row, including the VideoPlayerView that playback
 * runs in. BaseVideoItem.createVideoView builds it, tags the row with it and registers a listener
 * that toggles mCover and mProgressBar. setActive casts the tag back to reach mPlayer, and
 * DirectLinkVideoItem.setVideoLayout binds the title, cover and share button.
 */
package dev.torrerix.android.redfm.main.liveVideoTest.holders;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.login.widget.ProfilePictureView;

import dev.torrerix.android.redfm.R;
import dev.torrerix.android.redfm.main.liveVideoTest.video_player_manager.ui.VideoPlayerView;
import dev.torrerix.android.redfm.utilities.MyTextView;
import dev.torrerix.android.redfm.utilities.MyTextViewBold;

public class VideoViewHolder extends RecyclerView.ViewHolder {
    public final ProfilePictureView profileImage;
    public final MyTextViewBold tvFbUserName;
    public final TextView mTitle;
    public final VideoPlayerView mPlayer;
    public final ImageView ivFbLogo;
    public final MyTextView tvPostTimeFb;
    public final ImageButton ibShare;
    public final TextView mVisibilityPercents;
    public final ImageView mCover;
    public final ProgressBar mProgressBar;
    /**
     * Fields are bound once by id, and a missing id leaves a field null. mTitle is declared as
     * TextView but found and cast as MyTextView, so the layout view must be of that class.
     */
    public VideoViewHolder(View itemView) {
        super(itemView);
        mCover = (ImageView) itemView.findViewById(R.id.cover);
        mVisibilityPercents = (TextView) itemView.findViewById(R.id.visibility_percents);
        mProgressBar = (ProgressBar) itemView.findViewById(R.id.progress_bar);
        profileImage = (ProfilePictureView) itemView.findViewById(R.id.profile_image);
        tvFbUserName = (MyTextViewBold) itemView.findViewById(R.id.tv_fb_userName);
        ivFbLogo = (ImageView) itemView.findViewById(R.id.iv_fb_logo);
        mTitle = (MyTextView) itemView.findViewById(R.id.tv_fb_post);
        mPlayer = (VideoPlayerView) itemView.findViewById(R.id.player);
        ibShare = (ImageButton) itemView.findViewById(R.id.ib_share);
        tvPostTimeFb = (MyTextView) itemView.findViewById(R.id.tv_post_time_fb);
    }
}
