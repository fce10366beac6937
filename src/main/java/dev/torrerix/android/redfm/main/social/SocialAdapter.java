/*
 * Shows a mixed feed of Twitter and Facebook posts in a RecyclerView. Every row inflates one
 * layout that holds both a Twitter section and a Facebook section. onBindViewHolder picks a
 * section by the model's feed type; the holder shows that section, hides the other, fills in texts
 * and Picasso images, and passes button taps to the adapter's listener with the row position. Post
 * age comes from calculateTweatTime, which returns a count and writes the unit into the shared
 * timeType field, so the unit has to be read right after the call.
 */
package dev.torrerix.android.redfm.main.social;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.login.widget.ProfilePictureView;
import com.squareup.picasso.Picasso;

import dev.torrerix.android.redfm.R;
import dev.torrerix.android.redfm.base.baseRecyclerview.BaseRecyclarAdapter;
import dev.torrerix.android.redfm.main.watch.FacebookPlayer;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class SocialAdapter extends BaseRecyclarAdapter {

    /**
     * Public and held by reference, so items the caller adds to this list appear after the adapter
     * is notified. getItemCount reads its size directly.
     */
    public ArrayList<SocialFeedsModel> socialFeedsModels;
    /**
     * Holds the unit of the last calculateTweatTime result. It is shared by all holders, so it is
     * only valid straight after that call.
     */
    String timeType = "";
    String userName;
    SharedPreferences pref;
    private Context context;

    /*  constructor for Social Adapter class  */
    public SocialAdapter(Context context, ArrayList<SocialFeedsModel> socialFeedsModels) {
        this.context = context;
        this.socialFeedsModels = socialFeedsModels;
        pref = context.getSharedPreferences("pref", Context.MODE_PRIVATE);
        // Read once at construction; the binding code shown here does not use it.
        userName = pref.getString("user_name", null);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // A single layout serves both feed types, so a recycled holder can show either one. The
        // bind methods switch the visibility of the two sections for that reason.
        View socialCard = LayoutInflater.from(parent.getContext()).inflate(R.layout.custom_social_layout, parent, false);
        return new ViewHolder(socialCard);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ViewHolder viewHolder = (ViewHolder) holder;
        // Feed type 2 binds the Twitter section and 1 binds the Facebook section. Any other value
        // binds nothing, and the holder keeps whatever it showed before.
        if (socialFeedsModels.get(position).getFeedType() == 2) {
            // bind data for twitter view
            viewHolder.BindTwitterView(holder, position);
        } else if (socialFeedsModels.get(position).getFeedType() == 1) {
            //   bind data for facebook view
            viewHolder.BindFacebookView(holder, position);
        }

    }

    @Override
    public int getItemCount() {
        return socialFeedsModels.size();
    }

    /* Holder class for social adapter  */
    class ViewHolder extends RecyclerView.ViewHolder {
        // Twitter Layout views
        private ImageView userPic;
        private TextView tvUserName;
        private TextView tvUserHandler;
        private ImageView ivTwitterLogo;
        private TextView tvPost;
        private ImageButton ibReply;
        private ImageButton ibRetweat;
        private ImageButton ibFav;
        private TextView tvPostTime;
        private ImageView ivTwitterPostPic;
        private ImageButton ibShareTweet;
        private LinearLayout llTwitterLayout;
        // Facebook Layout views
        ProfilePictureView profilePictureView;
        TextView tvFbUserName;
        TextView tvFbPost;
        private ImageView ivFbPostPic;
        private ImageButton ibLike;
        private ImageButton ibShare;
        private TextView tvPostTimeFb;
        private LinearLayout llFbLayout;
        private FacebookPlayer fbVideoPlayer;
        private ProgressBar progress;
        private ImageView videoPlaceHolder;

        /**
         * Looks up every view of both sections once per holder, so binding only sets values.
         */
        public ViewHolder(View itemView) {
            super(itemView);
            findViews(itemView);
        }

        /*  <--------------------    Find View by id -------------------->    */
        private void findViews(View itemView) {

            //  <----------------------   twitter View Layout views  ---------------------->
            userPic = (ImageView) itemView.findViewById(R.id.user_pic);
            tvUserName = (TextView) itemView.findViewById(R.id.tv_userName);
            tvUserHandler = (TextView) itemView.findViewById(R.id.tv_userHandler);
            ivTwitterLogo = (ImageView) itemView.findViewById(R.id.iv_twitter_logo);
            tvPost = (TextView) itemView.findViewById(R.id.tv_post);
            ibReply = (ImageButton) itemView.findViewById(R.id.ib_reply);
            ibRetweat = (ImageButton) itemView.findViewById(R.id.ib_retweat);
            ibFav = (ImageButton) itemView.findViewById(R.id.ib_fav);
            tvPostTime = (TextView) itemView.findViewById(R.id.tv_post_time);
            ivTwitterPostPic = (ImageView) itemView.findViewById(R.id.iv_twitter_post_pic);
            ibShareTweet = (ImageButton) itemView.findViewById(R.id.ib_share_tweet);

            // Facebook Layout views
            profilePictureView = (ProfilePictureView) itemView.findViewById(R.id.profile_image);
            tvFbUserName = (TextView) itemView.findViewById(R.id.tv_fb_userName);
            tvFbPost = (TextView) itemView.findViewById(R.id.tv_fb_post);
            ivFbPostPic = (ImageView) itemView.findViewById(R.id.iv_fb_post_pic);
            ibLike = (ImageButton) itemView.findViewById(R.id.ib_like);
            ibShare = (ImageButton) itemView.findViewById(R.id.ib_share);
            tvPostTimeFb = (TextView) itemView.findViewById(R.id.tv_post_time_fb);
            llFbLayout = (LinearLayout) itemView.findViewById(R.id.ll_fb_layout);
            llTwitterLayout = (LinearLayout) itemView.findViewById(R.id.ll_twitter_layout);
            fbVideoPlayer = (FacebookPlayer) itemView.findViewById(R.id.fbVideoPlayer);
            progress = (ProgressBar) itemView.findViewById(R.id.progress);
            videoPlaceHolder = (ImageView) itemView.findViewById(R.id.videoPlaceHolder);
        }

        /*
       *      <--------------------   twitter View Layout Bind Views    -------------------->   */
        public void BindTwitterView(final RecyclerView.ViewHolder holder, final int position) {
            // Guards the many get(position) calls below against a position past the end of the
            // list.
            if (position < socialFeedsModels.size()) {
                llFbLayout.setVisibility(View.GONE);
                llTwitterLayout.setVisibility(View.VISIBLE);
                // Picasso only allows centerCrop after a resize, so the resize to fifty_dp square
                // is what makes the crop valid. The redfm drawable shows while loading and on
                // failure.
                Picasso.with(context)
                        .load(socialFeedsModels.get(position).getPageImage())
                        .resizeDimen(R.dimen.fifty_dp, R.dimen.fifty_dp)
                        .placeholder(R.drawable.redfm)
                        .error(R.drawable.redfm)
                        .centerCrop()
                        .into(userPic);
                tvUserName.setText(socialFeedsModels.get(position).getPageName());

                // The handle is built from the page description with a leading "@".
                tvUserHandler.setText("@" + socialFeedsModels.get(position).getPageDescription());
                tvPost.setText(socialFeedsModels.get(position).getPostTitle());

                // Both retweet and favourite state pick blue or plain icons on every bind, so a
                // recycled row never keeps the previous post's state.
                if (socialFeedsModels.get(position).getRetweeted()) {
                    ibRetweat.setImageResource(R.drawable.ic_retweat_blue);
                } else {
                    ibRetweat.setImageResource(R.drawable.ic_retweet);
                }
                if (socialFeedsModels.get(position).getFavorited()) {
                    ibFav.setImageResource(R.drawable.ic_fav_blue);
                } else {
                    ibFav.setImageResource(R.drawable.ic_fav);
                }
                // Click Listener for Twitter
                ibReply.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Every Twitter button sends the same three values: the tapped button, the
                        // row's root view and the bound position. The receiver tells the actions
                        // apart by the button view.
                        listener.onClick(v, holder.itemView, position);
                    }
                });
                ibRetweat.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onClick(v, holder.itemView, position);
                    }
                });
                ibFav.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onClick(v, holder.itemView, position);
                    }
                });
                ibShareTweet.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onClick(v, holder.itemView, position);
                    }
                });

                // The call has to come before timeType is read on the next line, because the call
                // is what sets the unit, for example "3 Hours Ago".
                long tweetTime = calculateTweatTime(position);
                tvPostTime.setText(String.valueOf(tweetTime) + " " + timeType);

                try {
                    // Any exception here is ignored, so an image problem never stops the rest of
                    // the row from binding.
                    if (socialFeedsModels.get(position).getPostImage().isEmpty()) { // hide if image post not available.
                        ivTwitterPostPic.setVisibility(View.GONE);
                    } else {  // set post image to twitter post image.
                        ivTwitterPostPic.setVisibility(View.VISIBLE);
                        Picasso.with(context)
                                .load(socialFeedsModels.get(position).postImage)
                                .placeholder(R.drawable.redfm)
                                .error(R.drawable.redfm)
                                .into(ivTwitterPostPic);
                    }
                } catch (Exception e) {
                }
            }
        }

        /*
        *      <--------------------   facebook View Layout Bind Views    -------------------->   */
        public void BindFacebookView(final RecyclerView.ViewHolder holder, final int position) {
            // Same bounds guard and section toggle as the Twitter bind, with the visible sections
            // swapped.
            if (position < socialFeedsModels.size()) {

                llTwitterLayout.setVisibility(View.GONE);
                llFbLayout.setVisibility(View.VISIBLE);
                tvFbUserName.setText(socialFeedsModels.get(position).getPageName());
                tvFbPost.setText(socialFeedsModels.get(position).getPostTitle());
                // Reuses the same age calculation; the unit comes from timeType, which the call
                // has just set.
                long fbTime = calculateTweatTime(position);
                tvPostTimeFb.setText(String.valueOf(fbTime) + " " + timeType);

                // click listener for Facebook
                ibLike.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onClick(v, holder.itemView, position);
                    }
                });
                ibShare.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onClick(v, holder.itemView, position);
                    }
                });

                // The profile id comes from a fixed string resource, so every Facebook row shows
                // the same profile picture whatever the post.
                profilePictureView.setProfileId(context.getString(R.string.client_fb_id));

                try {
                    if (socialFeedsModels.get(position).getPostImage().isEmpty()) { // hide if image post not available.
                        ivFbPostPic.setVisibility(View.GONE);
                    } else {
                        ivFbPostPic.setVisibility(View.VISIBLE);
                        // set post image to fb post image.
                        Picasso.with(context)
                                .load(socialFeedsModels.get(position).getPostImage())
                                .placeholder(R.drawable.redfm)
                                .error(R.drawable.redfm)
                                .into(ivFbPostPic);
                    }
                } catch (Exception e) {
                }
            }
        }

        /*  <--------------------   method to calculate time ago when tweeth created.    --------------------> */
        public long calculateTweatTime(int position) {
            // Stays 0 if parsing fails. In that case timeType keeps whatever unit an earlier call
            // left.
            long tweetTime = 0;
            Calendar c = Calendar.getInstance();
            // The pattern stops at seconds, so formatting and parsing again drops milliseconds.
            // Both dates pass through the same formatter in the device's default time zone.
            final SimpleDateFormat dateFormat = new SimpleDateFormat("EEE MMM dd HH:mm:ss zzz yyyy",
                    Locale.ENGLISH);
            String serverDate = dateFormat.format(c.getTime());  // current Device Time.
            String tweatDate = dateFormat.format(socialFeedsModels.get(position).getPostDate()); // Tweet created on this Date.
            try {
                Date oldDate = dateFormat.parse(tweatDate);
                Date newDate = dateFormat.parse(serverDate);
                // Both dates are cut to whole seconds, so the difference is a whole number of
                // seconds in milliseconds, and it is negative when the post date is later than the
                // device time.
                long diff = newDate.getTime() - oldDate.getTime(); //result in millis
                // Split into parts: 93,784,000 ms gives day 1, hour 2, minute 3, second 4. Only
                // the largest non-zero part is used, so that value shows as "1 Days Ago".
                long second = (diff / 1000) % 60;
                long minute = (diff / (1000 * 60)) % 60;
                long hour = (diff / (1000 * 60 * 60)) % 24;
                long day = (diff / (1000 * 60 * 60 * 24));
                // Checked from the largest unit down. 3,000,000 ms has day 0 and hour 0 but minute
                // 50, so the result is 50 with "Minutes Ago".
                if (day > 0) {
                    timeType = "Days Ago";
                    tweetTime = day;
                } else if (hour > 0) {
                    timeType = "Hours Ago";
                    tweetTime = hour;
                } else if (minute > 0) {
                    timeType = "Minutes Ago";
                    tweetTime = minute;
                } else if (second > 0) {
                    timeType = "Seconds Ago";
                    tweetTime = second;
                } else {
                    // no positive difference is shown as one second
                    timeType = "Seconds Ago";
                    // A negative difference also lands here, because every part is then zero or
                    // below.
                    tweetTime = 1;
                }
            } catch (Exception e) {
                // The exception is only printed, and the method still returns, with tweetTime at
                // 0.
                e.printStackTrace();
            }
            return tweetTime;
        }
    }

}
