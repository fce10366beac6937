/*
 * Binds each contest in a list to a row that shows either a countdown panel or an active-contest
 * panel, and both panels live in every row. A contest whose countdown time has at least two
 * characters gets the countdown panel, and its timer counts down that many seconds. Each view
 * holder owns one ContestCountdownTimer, which is cancelled and replaced on every countdown
 * rebind, and its ticks write the remaining time into that holder's digit and label views. Clicks
 * on the play, share and notify buttons go to the listener registered through setClickedListener,
 * as does the end of any countdown.
 */
package dev.torrerix.android.redfm.main.contest;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import dev.torrerix.android.redfm.R;
import dev.torrerix.android.redfm.base.BaseAppController;
import dev.torrerix.android.redfm.utilities.LogUtil;
import dev.torrerix.android.redfm.utilities.MyTextView;
import dev.torrerix.android.redfm.webServices.ContestListPojo;

import java.util.ArrayList;
import java.util.List;

/**
 *
 * Adapter for the Contests
 */
public class ContestCountDownAdapter extends RecyclerView.Adapter<ContestCountDownAdapter.ContestCountDownItemViewHolder> {

    /**
     * The context using this adapter
     */
    private Context context;

    /**
     * List of contest handled by the Adapter
     */
    private List<ContestListPojo.Contest> contestList;

    /**
     * Interface for listening to the clicks on the individual contests
     */
    private ContestItemClickedListener contestItemClickedListener;

    /**
     * Screen size passed in by the caller; the width sets both the width and the height of the
     * contest banner.
     */
    int screen_height,screen_width;

    /**
     * A null list becomes an empty list. Otherwise the adapter keeps the caller's list object
     * itself, so updateContestsList later clears and refills that same object.
     */
    public ContestCountDownAdapter(List<ContestListPojo.Contest> contestList, Context context,int height, int width) {
        if (contestList != null) {
            this.contestList = contestList;
        } else {
            this.contestList = new ArrayList<>();
        }
        this.context = context;
        screen_height = height;
        screen_width = width;
    }

    public ContestCountDownAdapter.ContestCountDownItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.contest_list_item_layout, null);
        return new ContestCountDownItemViewHolder(view);
    }

    /**
     * Null or empty input is ignored, so this can replace the contents but never empty the
     * adapter. A non-empty list replaces everything, and the whole RecyclerView is redrawn.
     */
    public void updateContestsList(List<ContestListPojo.Contest> contestList) {
        if (contestList != null && contestList.size() > 0) {
            this.contestList.clear();
            this.contestList.addAll(contestList);

            notifyDataSetChanged();
        }
    }


    @Override
    public void onBindViewHolder(final ContestCountDownItemViewHolder holder, int position) {
        if (contestList != null && contestList.isEmpty()) {
            return;
        }

        // Only the last row hides its divider. The else branch is needed because recycled holders
        // may come from a former last row.
        if (position == contestList.size()-1){
            holder.dividerView.setVisibility(View.GONE);
        } else {
            holder.dividerView.setVisibility(View.VISIBLE);
        }

        ContestListPojo.Contest contest = contestList.get(position);


        // The countdown panel is chosen only when the countdown time has two or more characters.
        // For example, "3725" picks it, but "5" or an empty string falls through to the contest
        // panel.
        if (contest != null && contest.getCountdowntime() != null && contest.getCountdowntime().length() > 1) {

            //hide contest layout
            holder.contestRelativeLayout.setVisibility(View.GONE);
            holder.countDownRelativeLayout.setVisibility(View.VISIBLE);

            // Any exception raised while building the countdown is caught and ignored, such as
            // Long.valueOf failing on non-numeric text. The panel switch above still stays in
            // effect.
            try {

                // The countdown banner uses the countdown image when it is longer than one
                // character, and the small contest image otherwise.
                if (contest.getCountdownimage() !=null && contest.getCountdownimage().length()>1){

                    Log.d("contest1",contest.getCountdownimage());
                    if (contest.getContestimagelarge()!=null){
                        Log.d("contest2",contest.getContestimagelarge());
                    }
                    else {
                        Log.d("contest2","null");
                    }
                    if (contest.getContestimagesmall()!=null){
                        Log.d("contest3",contest.getContestimagesmall());
                    }
                    else {
                        Log.d("contest3","null");
                    }

                    buildCountdownTimer(contest.getCountdownimage(), contest.getCountdowntitle(), contest.getCountdowntime(),contest.getCountdown_text(),contest.getIs_text(),contest.getImage_text(),contest.getIs_notified(),contest.getIs_notifiedtext(), holder);
                }

                else {
                    buildCountdownTimer(contest.getContestimagesmall(), contest.getCountdowntitle(), contest.getCountdowntime(),contest.getCountdown_text(),contest.getIs_text(),contest.getImage_text(),contest.getIs_notified(),contest.getIs_notifiedtext(), holder);
                }
            } catch (Exception e) {
            }
        } else if (contest != null) {
            //hide count down layout
            holder.countDownRelativeLayout.setVisibility(View.GONE);
            holder.contestRelativeLayout.setVisibility(View.VISIBLE);

            if (contest.getContesttitle()!=null){
                holder.contestTitleView.setText(contest.getContesttitle());
            }

            // The overlay text appears only when is_text is exactly "1". The else branch hides it
            // again on recycled rows.
            if (contest.getIs_text()!=null && contest.getIs_text().equals("1")){
                holder.contestDefaultTextView.setVisibility(View.VISIBLE);

                if (contest.getImage_text()!=null){
                    holder.contestDefaultTextView.setText(contest.getImage_text());
                }
            }
            else {
                holder.contestDefaultTextView.setVisibility(View.GONE);
            }

            // A null or empty play label falls back to "Play Now".
            if (contest.getPlaynow_text()!=null && !contest.getPlaynow_text().isEmpty()){
                holder.contestPlay.setText(contest.getPlaynow_text());
            }
            else {
                holder.contestPlay.setText("Play Now");
            }

            Log.d("contest1",String.valueOf(contest.getContestimagesmall()));
            Log.d("contest2",String.valueOf(contest.getContestimagelarge()));

            // With several contests, each banner is half as tall as the screen is wide and shows
            // the small image center-cropped. For example, a width of 1080 gives a height of 540.
            // A lone contest gets a tall banner of 1080 × 1.33 = 1436.4, truncated to 1436, and
            // its large image is stretched with FIT_XY.
            if (contestList.size()>1){

                ViewGroup.LayoutParams layoutParams = holder.contestBannerView.getLayoutParams();
                layoutParams.height = (int) (screen_width * .5);
                holder.contestBannerView.getLayoutParams().width = screen_width;

                holder.contestBannerView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                String imagePath = contest.getContestimagesmall();

                // A relative path is prefixed with BaseAppController.Image_Link. Any value
                // starting with "http", including "https" ones, is used as given.
                if (imagePath!=null && !imagePath.startsWith("http")){
                    imagePath = BaseAppController.Image_Link +imagePath;
                }

                Picasso.with(context).load(imagePath).placeholder(R.drawable.place_holder_half).error(R.drawable.place_holder_half).into(holder.contestBannerView);
            }

            else {

                ViewGroup.LayoutParams layoutParams = holder.contestBannerView.getLayoutParams();
                layoutParams.height = (int) (screen_width * 1.33);
                holder.contestBannerView.getLayoutParams().width = screen_width;

                holder.contestBannerView.setScaleType(ImageView.ScaleType.FIT_XY);
                String imagePath = contest.getContestimagelarge();

                if (imagePath!=null && !imagePath.startsWith("http")){
                    imagePath = BaseAppController.Image_Link +imagePath;
                }

                Picasso.with(context).load(imagePath).placeholder(R.drawable.place_holder_half).error(R.drawable.place_holder_half).into(holder.contestBannerView);
            }
        }
    }

    //Build Countdown timer
    private void buildCountdownTimer(String bannerUrl, String countdownTitle, String countdownTime,String countdownText, String isText, String imageText,String isNotified,String notifiedText, final ContestCountDownItemViewHolder holder) {
        //check if any count down timer running in this view holder , if yes , stop and start a new one
        if (holder.contestCountdownTimer != null) {
            // A recycled holder may still run the timer of the contest it showed before. That
            // timer would keep writing its digits into these views, so it is stopped before the
            // new one starts.
            holder.contestCountdownTimer.cancel();

        }


        //init duration
        long duration = TextUtils.isEmpty(countdownTime) ? 0 : Long.valueOf(countdownTime);

        // The countdown time is read as whole seconds, and null or empty text gives 0.
        // ContestCountdownTimer turns this into milliseconds with one tick per second.
        LogUtil.i("Contest Adapter", "fragment contest response2");
        //init countdown view
        if (bannerUrl != null && !bannerUrl.isEmpty()) {
            // The banner URL is loaded as given, without the Image_Link prefix used for contest
            // banners. A null or empty URL shows the placeholder drawable.
            Picasso.with(context).load(bannerUrl).placeholder(R.drawable.place_holder_half).into(holder.countdownBannerView);
        } else {
            Picasso.with(context).load(R.drawable.place_holder_half).placeholder(R.drawable.place_holder_half).into( holder.countdownBannerView);

        }

        LogUtil.i("Contest Adapter", "fragment contest response3");
        holder.countdownTitleView.setText(countdownTitle);
        holder.nextVotingStartInTextView.setText(countdownText);

        // When is_notified is "1", the button shows "Thank You" in gray and is disabled. Otherwise
        // the text, color and enabled state are set again, because a recycled holder may carry the
        // disabled look.
        if (isNotified !=null && isNotified.equals("1")){
            holder.notifyMeButton.setText("Thank You");
            holder.notifyMeButton.setBackgroundColor(Color.LTGRAY);
            holder.notifyMeButton.setEnabled(false);
        } else {
            holder.notifyMeButton.setText(R.string.home_contest_notify_me);
            holder.notifyMeButton.setBackgroundResource(R.color.colorPrimary);
            holder.notifyMeButton.setEnabled(true);
        }

        if (isText !=null && isText.equals("1")){
            holder.countDownDefaultText.setVisibility(View.VISIBLE);
            if (imageText !=null){
                holder.countDownDefaultText.setText(imageText);
            }
        }
        else {
            holder.countDownDefaultText.setVisibility(View.GONE);
        }

        //init countdown timer
        holder.contestCountdownTimer = new ContestCountdownTimer(duration) {
            // ContestCountdownTimer passes days, hours and minutes when at least one full day
            // remains, and hours, minutes and seconds otherwise. The isDays flag picks the
            // matching labels. For example, 90061 s shows 01 DAYS 01 HOURS 01 MINUTES, and 3725 s
            // shows 01 HOURS 02 MINUTES 05 SECONDS.
            @Override
            public void onTickDays(long days, long hours, long minutes, boolean isDays) {
                holder.firstDigitView.setText(getDoubleDigit(days));
                holder.secondDigitView.setText(getDoubleDigit(hours));
                holder.thirdDigitView.setText(getDoubleDigit(minutes));

                if (isDays) {
                    holder.firstTextView.setText("DAYS");
                    holder.secondTextView.setText("HOURS");
                    holder.thirdTextView.setText("MINUTES");
                } else {
                    holder.firstTextView.setText("HOURS");
                    holder.secondTextView.setText("MINUTES");
                    holder.thirdTextView.setText("SECONDS");
                }
            }

            // ContestCountdownTimer.onTick only calls the four-argument onTickDays, so these
            // required overrides stay empty.
            @Override
            public void onTickDays(long days, long hours, long minutes) {
                // do nothing
            }

            @Override
            public void onTickHours(long hours, long minutes, long seconds) {
                // do nothing
            }

            // The listener is called without a null check, so setClickedListener must have been
            // called before any countdown reaches zero.
            @Override
            public void onTimerComplete() {
                contestItemClickedListener.onItemTimeReachedListener(true);
            }

            // Pads single-digit values with a leading zero, so 7 becomes "07" and 12 stays "12".
            private String getDoubleDigit(long value) {
                if (value > 9) {
                    return String.valueOf(value);
                }

                return "0" + value;
            }
        };

        holder.contestCountdownTimer.start();
    }

    @Override
    public int getItemCount() {
        // The list is never null after the constructor, so this returns its current size. An empty
        // list gives zero.
        if (contestList != null && contestList.isEmpty()) {
            return 0;
        }

        return contestList.size();
    }

    public void setClickedListener(ContestItemClickedListener contestItemClickedListener) {
        this.contestItemClickedListener = contestItemClickedListener;
    }

    /**
     * Interface for the click listeners on each item in the adapter
     */
    public interface ContestItemClickedListener {
        /**
         * The play, contest share, notify and countdown share buttons all report here. The
         * receiver must tell them apart by the view it gets, and it receives the whole list rather
         * than a single contest.
         */
        public void onItemClickedListener(View view, int position, List<ContestListPojo.Contest> contestList);
        /**
         * Called with true each time a row's countdown finishes.
         */
        public void onItemTimeReachedListener(boolean status);
    }

    /**
     * View Holder for each Item in the Adapter
     */
    public class ContestCountDownItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        ContestListPojo.Contest contest;
        OnSelectContestListener listener;

        //views for contest item
        TextView contestTitleView,contestDefaultTextView;
        ImageView contestBannerView,contestShareBtn;
        Button contestPlay;
        RelativeLayout contestRelativeLayout;

        //views for countdown item
        ImageView countdownBannerView;
        TextView countDownDefaultText,countdownTitleView,nextVotingStartInTextView,firstDigitView, secondDigitView, thirdDigitView, firstTextView, secondTextView, thirdTextView;
        Button notifyMeButton;
        MyTextView notifiedTextView;
        ImageView countDownShareButton;
        RelativeLayout countDownRelativeLayout;

        View dividerView;

        //count down timers
        ContestCountdownTimer contestCountdownTimer;

        /**
         * All views of both panels are looked up once per holder. onBindViewHolder then only
         * toggles which RelativeLayout is visible and fills it.
         */
        public ContestCountDownItemViewHolder(View itemView) {
            super(itemView);

            //contest item views
            contestTitleView = (TextView) itemView.findViewById(R.id.contest_name_view);
            contestDefaultTextView = (TextView) itemView.findViewById(R.id.contest_default_text);
            contestBannerView = (ImageView) itemView.findViewById(R.id.contest_banner_view);
            contestShareBtn = (ImageView) itemView.findViewById(R.id.contest_share_button);
            contestPlay = (Button) itemView.findViewById(R.id.btn_contest_play);
            contestRelativeLayout = (RelativeLayout) itemView.findViewById(R.id.rl_active_contest);

            //countdown item views
            countdownBannerView = (ImageView) itemView.findViewById(R.id.countdown_banner_view);
            countDownDefaultText = (TextView)itemView.findViewById(R.id.countdown_default_text);
            countdownTitleView = (TextView) itemView.findViewById(R.id.countdown_title_view);
            nextVotingStartInTextView = (TextView) itemView.findViewById(R.id.continer_text_view);
            firstDigitView = (TextView) itemView.findViewById(R.id.first_digit_view);
            secondDigitView = (TextView) itemView.findViewById(R.id.second_digit_view);
            thirdDigitView = (TextView) itemView.findViewById(R.id.third_digit_view);

            firstTextView = (TextView) itemView.findViewById(R.id.first_text_view);
            secondTextView = (TextView) itemView.findViewById(R.id.second_text_view);
            thirdTextView = (TextView) itemView.findViewById(R.id.third_text_view);
            notifyMeButton = (Button) itemView.findViewById(R.id.btn_notify_me);
            notifiedTextView = (MyTextView) itemView.findViewById(R.id.tv_notified);
            countDownShareButton = (ImageView)itemView.findViewById(R.id.count_down_share_button);
            countDownRelativeLayout = (RelativeLayout) itemView.findViewById(R.id.rl_active_count_down);

            //hidden on the last item
            dividerView = itemView.findViewById(R.id.contest_view);

            // All four buttons share this holder's onClick, which forwards to the adapter's
            // listener.
            contestPlay.setOnClickListener(this);
            contestShareBtn.setOnClickListener(this);
            notifyMeButton.setOnClickListener(this);
            countDownShareButton.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // getAdapterPosition can be RecyclerView.NO_POSITION (-1) if the item was removed
            // before layout catches up. A click with no listener registered is dropped.
            if (contestItemClickedListener != null) {
                contestItemClickedListener.onItemClickedListener(v, getAdapterPosition(),
                        contestList);

            }
        }
    }
}
