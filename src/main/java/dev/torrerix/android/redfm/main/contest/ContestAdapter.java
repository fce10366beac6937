/*
 * Feeds a list view of contests in which each row holds two alternative layouts: one for a live
 * contest with a banner, title and play button, and one for a countdown with three two-digit
 * fields. getView inflates a row once, keeps a ViewHolder in its tag and rebinds that holder to
 * the contest at each position. The holder picks the layout from the length of the contest's
 * countdown time. Taps on the title, banner, play and share views are passed to the
 * OnSelectContestListener given to the adapter, and a static isQuestion flag lets a banner or play
 * tap through only while the flag is false.
 */
package dev.torrerix.android.redfm.main.contest;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import dev.torrerix.android.redfm.R;
import dev.torrerix.android.redfm.base.BaseAppController;
import dev.torrerix.android.redfm.utilities.LogUtil;
import dev.torrerix.android.redfm.utilities.MyTextView;
import dev.torrerix.android.redfm.webServices.ContestListPojo.Contest;

import java.util.ArrayList;
import java.util.List;

public class ContestAdapter extends BaseAdapter {
    public Context mContext;
    private List<Contest> contestList;
    private Picasso picasso;
    /**
     * Static, so it is shared by every adapter instance; a banner or play tap passes only while it
     * is false, and then sets it to true.
     */
    public static boolean isQuestion;
    private LayoutInflater inflater;
    private OnSelectContestListener listener;

    public ContestAdapter(Context mContext, List<Contest> contestList, OnSelectContestListener listener) {
        this.mContext = mContext;
        // A null list becomes an empty one so getCount returns 0; a non-null list is kept by
        // reference rather than copied, so updateContestsList clears and refills the caller's own
        // list object.
        if (contestList != null) {
            this.contestList = contestList;
        } else {
            this.contestList = new ArrayList<>();
        }
        this.listener = listener;
        // One Picasso instance and one inflater are made per adapter, and the Picasso instance is
        // handed to every holder.
        picasso = Picasso.with(this.mContext);
        inflater = LayoutInflater.from(this.mContext);
    }

    public void updateContestsList(List<Contest> contests) {
        // A null or empty list is ignored, so the rows already shown stay in place instead of
        // being cleared.
        if (contests != null && contests.size() > 0) {
            contestList.clear();
            contestList.addAll(contests);
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return contestList.size();
    }

    @Override
    public Contest getItem(int position) {
        return contestList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position itself serves as the id, so ids follow list order rather than the contests.
        return position;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        // Inflating with a null parent skips the parent's layout params; the holder built here is
        // stored in the view's tag so a recycled row reuses its looked-up views and its timer.
        if (view == null) {
            view = inflater.inflate(R.layout.contest_list_item_layout, null);
            viewHolder = new ViewHolder(view, listener, picasso);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        viewHolder.setView(getItem(i));
        return view;
    }

    /**
     * An inner, non-static class, so it can reach the adapter's mContext when loading the
     * countdown banner.
     */
    public class ViewHolder implements View.OnClickListener {
        private Contest contest;
        private Picasso picasso;
        private TextView contestTitleView, contestDefaultTextView, countdownTitleView, nextVotingStartInTextView, firstDigitView, secondDigitView, thirdDigitView, firstTextView, secondTextView, thirdTextView, countDownDefaultText;
        private Button contestPlay, notifyMeButton;
        private MyTextView notifiedTextView;
        private ImageView contestBannerView, contestShareBtn, countdownBannerView, countDownShareButton;
        private RelativeLayout contestRelativeLayout, countDownRelativeLayout;
        private OnSelectContestListener listener;
        /**
         * Owned by this holder, so it lives as long as the row view and is replaced on each
         * countdown binding.
         */
        private ContestCountdownTimer countdownTimer;

        public ViewHolder(View view, OnSelectContestListener listener, Picasso picasso) {
            contestTitleView = (TextView) view.findViewById(R.id.contest_name_view);
            contestDefaultTextView = (TextView) view.findViewById(R.id.contest_default_text);
            contestBannerView = (ImageView) view.findViewById(R.id.contest_banner_view);
            contestShareBtn = (ImageView) view.findViewById(R.id.contest_share_button);
            contestPlay = (Button) view.findViewById(R.id.btn_contest_play);
            contestRelativeLayout = (RelativeLayout) view.findViewById(R.id.rl_active_contest);

            countdownBannerView = (ImageView) view.findViewById(R.id.countdown_banner_view);
            countDownDefaultText = (TextView) view.findViewById(R.id.countdown_default_text);
            countdownTitleView = (TextView) view.findViewById(R.id.countdown_title_view);
            nextVotingStartInTextView = (TextView) view.findViewById(R.id.continer_text_view);
            firstDigitView = (TextView) view.findViewById(R.id.first_digit_view);
            secondDigitView = (TextView) view.findViewById(R.id.second_digit_view);
            thirdDigitView = (TextView) view.findViewById(R.id.third_digit_view);
            firstTextView = (TextView) view.findViewById(R.id.first_text_view);
            secondTextView = (TextView) view.findViewById(R.id.second_text_view);
            thirdTextView = (TextView) view.findViewById(R.id.third_text_view);
            notifyMeButton = (Button) view.findViewById(R.id.btn_notify_me);
            notifiedTextView = (MyTextView) view.findViewById(R.id.tv_notified);
            countDownShareButton = (ImageView) view.findViewById(R.id.count_down_share_button);
            countDownRelativeLayout = (RelativeLayout) view.findViewById(R.id.rl_active_count_down);
            this.picasso = picasso;
            this.listener = listener;

            // One listener serves all six views, and onClick tells them apart by view id.
            contestTitleView.setOnClickListener(this);
            contestBannerView.setOnClickListener(this);
            contestPlay.setOnClickListener(this);
            contestShareBtn.setOnClickListener(this);
            notifyMeButton.setOnClickListener(this);
            countDownShareButton.setOnClickListener(this);
        }

        public void setView(Contest contest) {
            // Remembered so that later taps report the contest now bound to this row, not the one
            // the row was first built for.
            this.contest = contest;
            // A countdown time of two or more characters, such as "86400", selects the countdown
            // layout; null, empty or a single character such as "0" shows the contest layout
            // instead.
            if (contest.getCountdowntime() != null && contest.getCountdowntime().length() > 1) {
                contestRelativeLayout.setVisibility(View.GONE);
                countDownRelativeLayout.setVisibility(View.VISIBLE);
                buildCountdownTimer(contest.getCountdownimage(),
                        contest.getCountdowntitle(), contest.getCountdowntime(),
                        contest.getCountdown_text(), contest.getIs_text(), contest.getImage_text());
            } else {
                countDownRelativeLayout.setVisibility(View.GONE);
                contestRelativeLayout.setVisibility(View.VISIBLE);
                contestTitleView.setText(contest.getContesttitle());
                String imageLink = contest.getContestimagesmall();
                // Only the string "1" turns on the overlay text, and any other value, including
                // null, hides it.
                if (contest.getIs_text() != null && contest.getIs_text().equals("1")) {
                    contestDefaultTextView.setVisibility(View.VISIBLE);
                    if (contest.getImage_text() != null) {
                        contestDefaultTextView.setText(contest.getImage_text());
                    }
                } else {
                    contestDefaultTextView.setVisibility(View.GONE);
                }
                // Links that don't start with http get the base image link put in front, so
                // "img/a.jpg" becomes Image_Link followed by "img/a.jpg".
                if (!imageLink.startsWith("http")) {
                    imageLink = BaseAppController.Image_Link + imageLink;
                }
                // The same placeholder is used while loading and on error, so a failed download
                // leaves the placeholder in the banner.
                picasso.load(imageLink).placeholder(R.drawable.place_holder_half)
                        .error(R.drawable.place_holder_half).into(contestBannerView);
            }
        }

        @Override
        public void onClick(View v) {
            // The title always reports a selection, while the banner and play button go through
            // the shared isQuestion check, so repeated taps on them open the contest only once
            // while the flag stays true; sharing is not checked against the flag.
            switch (v.getId()) {
                case R.id.contest_name_view:
                    listener.onSelectContest(contest);
                    break;
                case R.id.contest_banner_view:
                    if (!ContestAdapter.isQuestion) {
                        listener.onSelectContest(contest);
                        ContestAdapter.isQuestion = true;
                    }
                    break;
                case R.id.btn_contest_play:
                    if (!ContestAdapter.isQuestion) {
                        listener.onSelectContest(contest);
                        ContestAdapter.isQuestion = true;
                    }
                    break;
                case R.id.contest_share_button:
                    listener.shareContest(contest);
                    break;
                default:
                    break;
            }
        }

        private void buildCountdownTimer(String imageLink, String countDownTitle, String daysUntilCountDown,
                                         String countdownText, String isText, String imageText) {
            long seconds = 0;
            // The countdown string is parsed as a long: a non-numeric value makes Long.valueOf
            // throw NumberFormatException, and an empty value leaves 0.
            if (!TextUtils.isEmpty(daysUntilCountDown))
                seconds = Long.valueOf(daysUntilCountDown);
            LogUtil.i("Contest Adapter", "fragment contest response2");
            // Unlike the contest banner, the countdown image link is loaded as given, with no base
            // prefix; when there is no link, the placeholder drawable itself is loaded so a
            // recycled row's old image is replaced.
            if (imageLink != null && !imageLink.isEmpty()) {
                Picasso.with(mContext)
                        .load(imageLink)
                        .placeholder(R.drawable.place_holder_half)
                        .into(countdownBannerView);
            } else {
                Picasso.with(mContext)
                        .load(R.drawable.place_holder_half)
                        .placeholder(R.drawable.place_holder_half)
                        .into(countdownBannerView);
            }
            LogUtil.i("Contest Adapter", "fragment contest response3");
            countdownTitleView.setText(countDownTitle);
            nextVotingStartInTextView.setText(countdownText);

            // The same rule as the contest overlay applies here: only "1" shows the text.
            if (isText != null && isText.equals("1")) {
                countDownDefaultText.setVisibility(View.VISIBLE);
                if (imageText != null) {
                    countDownDefaultText.setText(imageText);
                }
            } else {
                countDownDefaultText.setVisibility(View.GONE);
            }


            // A new timer is started each time a countdown row is bound, after the row's earlier
            // timer is cancelled. The parsed value is passed in unchanged.
            if (countdownTimer != null) {
                countdownTimer.cancel();
            }
            countdownTimer = new ContestCountdownTimer(seconds) {
                @Override
                public void onTickDays(long days, long hours, long minutes, boolean showDays) {
                    firstDigitView.setText(getDoubleDigit(days));
                    secondDigitView.setText(getDoubleDigit(hours));
                    thirdDigitView.setText(getDoubleDigit(minutes));
                    if (showDays) {
                        firstTextView.setText("DAYS");
                        secondTextView.setText("HOURS");
                        thirdTextView.setText("MINUTES");
                    } else {
                        firstTextView.setText("HOURS");
                        secondTextView.setText("MINUTES");
                        thirdTextView.setText("SECONDS");
                    }
                }

                // Pads single digits with a leading zero, so 5 gives "05", 0 gives "00" and 12
                // stays "12".
                private String getDoubleDigit(long value) {
                    if (value > 9) {
                        return String.valueOf(value);
                    } else {
                        return "0" + value;
                    }
                }

                // Left empty, so only the four-argument onTickDays writes to the row's views.
                @Override
                public void onTickHours(long hours, long minutes, long seconds) {
                }

                @Override
                public void onTickDays(long days, long hours, long minutes) {
                }

                @Override
                public void onTimerComplete() {

                }
            };
            countdownTimer.start();
        }
    }
}
