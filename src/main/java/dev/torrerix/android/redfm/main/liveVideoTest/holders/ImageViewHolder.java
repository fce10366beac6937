/*
 * Looks up and keeps the child views of one inflated list row, so binding code can reach them
 * without searching again. BaseVideoItem.createImageView inflates include_social_fb_image_item,
 * builds this holder and stores it as the view's tag. setActive, deactivate and the visibility
 * label code later recognise image rows by checking the type of that tag, and DirectLinkVideoItem
 * fills the fields for either page arrangement.
 */
package dev.torrerix.android.redfm.main.liveVideoTest.holders;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.login.widget.ProfilePictureView;

import dev.torrerix.android.redfm.R;
import dev.torrerix.android.redfm.utilities.MyTextView;
import dev.torrerix.android.redfm.utilities.MyTextViewBold;

public class ImageViewHolder extends RecyclerView.ViewHolder {
    public final ProfilePictureView profileImage;
    public final MyTextViewBold tvFbUserName;
    public final MyTextView mTitle;
    public final ImageView ivFbLogo;
    public final MyTextView tvPostTimeFb;
    public final ImageButton ibShare;
    public final LinearLayout llFbLayout;
    public final TextView mVisibilityPercents;
    public final ImageView mCover;
    public final ImageView userPic;
    public final MyTextView tvUserHandler;
    public final ImageButton ibReply;
    public final ImageButton ibRetweat;
    public final ImageButton ibFav;
    /**
     * Each field is resolved once here by id. An id missing from the layout leaves its field null,
     * and a view of another class fails the cast with ClassCastException when the holder is built.
     */
    public ImageViewHolder(View itemView) {
        super(itemView);
        mCover = (ImageView) itemView.findViewById(R.id.cover);
        mVisibilityPercents = (TextView) itemView.findViewById(R.id.visibility_percents);
        profileImage = (ProfilePictureView) itemView.findViewById(R.id.profile_image);
        tvFbUserName = (MyTextViewBold) itemView.findViewById(R.id.tv_fb_userName);
        ivFbLogo = (ImageView) itemView.findViewById(R.id.iv_fb_logo);
        ibShare = (ImageButton) itemView.findViewById(R.id.ib_share);
        llFbLayout = (LinearLayout) itemView.findViewById(R.id.ll_fb_layout);
        userPic = (ImageView) itemView.findViewById(R.id.user_pic);
        tvUserHandler = (MyTextView) itemView.findViewById(R.id.tv_userHandler);
        mTitle = (MyTextView) itemView.findViewById(R.id.tv_fb_post);
        ibReply = (ImageButton) itemView.findViewById(R.id.ib_reply);
        ibRetweat = (ImageButton) itemView.findViewById(R.id.ib_retweat);
        ibFav = (ImageButton) itemView.findViewById(R.id.ib_fav);
        tvPostTimeFb = (MyTextView) itemView.findViewById(R.id.tv_post_time_fb);
    }
}
