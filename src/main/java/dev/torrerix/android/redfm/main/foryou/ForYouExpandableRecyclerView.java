/*
 * Drives a grouped RecyclerView list in which each ForYouParentListItem header is followed by its
 * ForYouChildListItem rows, built on the expandable RecyclerView adapter base class. The base
 * class asks this adapter for parent and child holders and then binds them. Child binding unwraps
 * the category and hands it to setForYouCategoryView, which picks a countdown card, a contest card
 * or a plain category row. Countdown rows go on to buildCountdownTimer, which keeps one
 * ContestCountdownTimer in each holder and cancels that holder's previous timer before starting a
 * new one. Every Picasso load uses the context field, which only the two-argument constructor
 * sets.
 */
package dev.torrerix.android.redfm.main.foryou;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bignerdranch.expandablerecyclerview.Adapter.ExpandableRecyclerAdapter;
import com.bignerdranch.expandablerecyclerview.Model.ParentListItem;
import com.bignerdranch.expandablerecyclerview.ViewHolder.ChildViewHolder;
import com.bignerdranch.expandablerecyclerview.ViewHolder.ParentViewHolder;
import com.squareup.picasso.Picasso;

import dev.torrerix.android.redfm.R;
import dev.torrerix.android.redfm.base.BaseAppController;
import dev.torrerix.android.redfm.main.contest.ContestCountdownTimer;
import dev.torrerix.android.redfm.main.contest.OnSelectContestListener;
import dev.torrerix.android.redfm.utilities.LogUtil;
import dev.torrerix.android.redfm.utilities.MyTextView;
import dev.torrerix.android.redfm.webServices.ContestListPojo;
import dev.torrerix.android.redfm.webServices.ForYouPojo;

import java.util.List;

public class ForYouExpandableRecyclerView extends ExpandableRecyclerAdapter<ForYouExpandableRecyclerView.MyParentViewHolder, ForYouExpandableRecyclerView.MyChildViewHolder> {
    /**
     * Handed to Picasso.with for every image load in this adapter; only the two-argument
     * constructor assigns it.
     */
    private Context context;

    public ForYouExpandableRecyclerView(List<? extends ParentListItem> itemList, Context context) {
        super(itemList);
        this.context = context;
    }

    /**
     * Leaves context unset, and setForYouCategoryView passes context to Picasso.with, so rows that
     * load images need the two-argument constructor.
     */
    public ForYouExpandableRecyclerView(List<? extends ParentListItem> parentItemList) {
        super(parentItemList);
    }

    @Override
    public MyParentViewHolder onCreateParentViewHolder(ViewGroup parentViewGroup) {
        // Inflated without a parent view, so the header layout's root layout_ attributes are not
        // resolved against the RecyclerView.
        View headerView = LayoutInflater.from(parentViewGroup.getContext()).inflate(R.layout.fragment_foryou_header, null);
        return new MyParentViewHolder(headerView);
    }

    @Override
    public MyChildViewHolder onCreateChildViewHolder(ViewGroup childViewGroup) {
        // Every child row uses this one layout, which holds the plain category views together with
        // the contest and countdown cards; binding decides which cards are visible.
        View itemView = LayoutInflater.from(childViewGroup.getContext()).inflate(R.layout.layout_foryou_category_with_image, null);
        return new MyChildViewHolder(itemView);
    }

    @Override
    public void onBindParentViewHolder(MyParentViewHolder parentViewHolder, int position, ParentListItem parentListItem) {
        // The cast holds only while the list given to the constructor contains
        // ForYouParentListItem objects alone.
        ForYouParentListItem parentItem = (ForYouParentListItem) parentListItem;
        parentViewHolder.titleView.setText(parentItem.title);
    }

    @Override
    public void onBindChildViewHolder(MyChildViewHolder childViewHolder, int position, Object childListItem) {
        // Children come from ForYouParentListItem.getChildItemList, so each one is a
        // ForYouChildListItem; true is always passed, so plain rows here show the unsubscribe
        // icon.
        ForYouPojo.ForYouCategory category = ((ForYouChildListItem) childListItem).childListItem;
        setForYouCategoryView(category, true, childViewHolder);
    }

    /**
     * A category with either contest id set is a contest entry. A non-empty countdown time shows
     * the countdown card; otherwise the contest card is shown. Anything else is a plain category
     * row, with both cards hidden. Each branch sets both cards, so a recycled holder shows only
     * what its new item needs.
     */
    public void setForYouCategoryView(final ForYouPojo.ForYouCategory category, boolean isSubscribed, MyChildViewHolder childViewHolder) {
        if (category.getContestid() != null || category.getCountcontestid() != null) {
            // Both null and "" count as no countdown; any other string, even non-numeric text,
            // takes this branch and is parsed inside buildCountdownTimer.
            if (category.getCountdowntime() != null && category.getCountdowntime().length() > 0) {
                childViewHolder.contestRelativeLayout.setVisibility(View.GONE);
                childViewHolder.countDownRelativeLayout.setVisibility(View.VISIBLE);

                // If parsing the time throws, the holder's old timer has already been cancelled
                // but no view has been set yet; the exception is caught here, so the countdown
                // card stays visible with no timer running.
                try {
                    buildCountdownTimer(category.getCountdownimage(), category.getCountdowntitle(), category.getCountdowntime(),
                            category.getCountdown_text(), category.getIs_text(), category.getImage_text(),
                            category.getIs_notified(), category.getIs_notifiedtext(), childViewHolder);
                } catch (Exception e) {

                }
            } else {
                childViewHolder.countDownRelativeLayout.setVisibility(View.GONE);
                childViewHolder.contestRelativeLayout.setVisibility(View.VISIBLE);

                childViewHolder.contestTitleView.setText(category.getContesttitle());
                // is_text "1" shows the overlay text view; a null image_text leaves whatever text
                // the recycled view already held.
                if (category.getIs_text() != null && category.getIs_text().equals("1")) {
                    childViewHolder.contestDefaultTextView.setVisibility(View.VISIBLE);
                    String text = category.getImage_text();
                    if (text != null) {
                        childViewHolder.contestDefaultTextView.setText(text);
                    }

                } else {
                    childViewHolder.contestDefaultTextView.setVisibility(View.GONE);
                }

                // Relative paths get BaseAppController.Image_Link prepended, e.g. "a.png" becomes
                // Image_Link + "a.png"; a value starting with "http", which includes "https", is
                // used as it is.
                String bannerImage = category.getContestimagesmall();
                if (bannerImage != null) {
                    if (!bannerImage.startsWith("http")) {
                        bannerImage = BaseAppController.Image_Link + bannerImage;
                    }
                }
                // The same half-size placeholder drawable is shown while loading and when the load
                // fails.
                Picasso.with(context).load(bannerImage).placeholder(R.drawable.place_holder_half).error(R.drawable.place_holder_half).into(childViewHolder.contestBannerView);
            }
        } else {
            childViewHolder.contestRelativeLayout.setVisibility(View.GONE);
            childViewHolder.countDownRelativeLayout.setVisibility(View.GONE);
            childViewHolder.categoryName.setText(category.getCategory_name());
            // A null or empty image URL loads the bundled small logo directly, and the logo is
            // also the error image for a URL that fails to load.
            if (TextUtils.isEmpty(category.getCategory_image())) {
                Picasso.with(context).load(R.drawable.red_fm_small).placeholder(R.drawable.place_holder_small).error(R.drawable.red_fm_small).into(childViewHolder.foryou_icon);
            } else {
                Picasso.with(context).load(category.getCategory_image()).placeholder(R.drawable.place_holder_small).error(R.drawable.red_fm_small).into(childViewHolder.foryou_icon);
            }
            // The icon shows the action that is available: subscribed rows get the unsubscribe
            // drawable, all other rows get subscribe.
            if (isSubscribed) {
                childViewHolder.unsubscribeView.setImageResource(R.drawable.unsubscribe);
            } else {
                childViewHolder.unsubscribeView.setImageResource(R.drawable.subscribe);
            }
        }

        // Setting a listener on each bind replaces the one left from the holder's previous item.
        childViewHolder.categoryName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
        childViewHolder.unsubscribeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
    }

    /**
     * Fills the countdown card, then starts a fresh timer that belongs to this holder. The timer
     * string is parsed into the seconds handed to ContestCountdownTimer.
     */
    private void buildCountdownTimer(String bannerImage, String title, String timer, String desc, String isText, String defaultText,
                                     String isNotified, String isNotifiedText, final MyChildViewHolder childViewHolder) {

        // Cancel first: the old timer's callbacks close over this same holder, so if it were left
        // running it would keep writing its own countdown into these digit views.
        if (childViewHolder.contestCountdownTimer != null) {
            childViewHolder.contestCountdownTimer.cancel();
        }

        // Null or empty text gives 0; otherwise the string is read as a decimal long, e.g. "90061"
        // gives 90061 seconds. Non-numeric text throws NumberFormatException, which
        // setForYouCategoryView catches.
        long seconds = TextUtils.isEmpty(timer) ? 0 : Long.valueOf(timer);
        LogUtil.i("Contest Adapter", "fragment contest response2");
        // A null or empty banner loads the placeholder drawable as the image itself; unlike the
        // contest card, a non-empty URL here is used without the Image_Link prefix.
        if (bannerImage == null || bannerImage.isEmpty())
            Picasso.with(context).load(R.drawable.place_holder_half).placeholder(R.drawable.place_holder_half).into(childViewHolder.countdownBannerView);
        else
            Picasso.with(context).load(bannerImage).placeholder(R.drawable.place_holder_half).into(childViewHolder.countdownBannerView);
        LogUtil.i("Contest Adapter", "fragment contest response3");
        // Title and description are set on every bind, so a null value clears text left by a
        // recycled item instead of keeping it.
        childViewHolder.countdownTitleView.setText(title);
        childViewHolder.nextVotingStartInTextView.setText(desc);

        // "1" makes the button a disabled "Thank You"; any other value gives back the enabled
        // Notify Me button.
        if (isNotified != null && isNotified.equals("1")) {
            childViewHolder.notifyMeButton.setText("Thank You");
            childViewHolder.notifyMeButton.setBackgroundColor(Color.LTGRAY);
            childViewHolder.notifyMeButton.setEnabled(false);
        } else {
            childViewHolder.notifyMeButton.setText(R.string.home_contest_notify_me);
            childViewHolder.notifyMeButton.setBackgroundResource(R.color.colorPrimary);
            childViewHolder.notifyMeButton.setEnabled(true);
        }

        // Same is_text rule as the contest card: "1" shows the default text, and a null
        // defaultText keeps the view's earlier content.
        if (isText != null && isText.equals("1")) {
            childViewHolder.countDownDefaultText.setVisibility(View.VISIBLE);
            if (defaultText != null) {
                childViewHolder.countDownDefaultText.setText(defaultText);
            }

        } else {
            childViewHolder.countDownDefaultText.setVisibility(View.GONE);
        }

        // The anonymous timer captures the holder, so its ticks update whatever item the holder is
        // bound to when they fire; only the four-argument onTickDays changes views.
        childViewHolder.contestCountdownTimer = new ContestCountdownTimer(seconds) {
            @Override
            public void onTickDays(long days, long hours, long minutes, boolean showDays) {
                childViewHolder.firstDigitView.setText(getDoubleDigit(days));
                childViewHolder.secondDigitView.setText(getDoubleDigit(hours));
                childViewHolder.thirdDigitView.setText(getDoubleDigit(minutes));
                // showDays only changes the unit labels: the same three arguments fill the digits
                // in both cases, so what each slot holds depends on what ContestCountdownTimer
                // passes.
                if (showDays) {
                    childViewHolder.firstTextView.setText("DAYS");
                    childViewHolder.secondTextView.setText("HOURS");
                    childViewHolder.thirdTextView.setText("MINUTES");
                } else {
                    childViewHolder.firstTextView.setText("HOURS");
                    childViewHolder.secondTextView.setText("MINUTES");
                    childViewHolder.thirdTextView.setText("SECONDS");
                }
            }

            // Pads single-digit values with a leading zero
            private String getDoubleDigit(long time) {
                // e.g. 7 gives "07", 12 gives "12", and 100 stays "100", since only values of 9 or
                // less get the leading zero.
                if (time > 9) {
                    return String.valueOf(time);
                } else {
                    return "0" + time;
                }
            }

            @Override
            public void onTickDays(long days, long hours, long minutes) {
            }

            @Override
            public void onTickHours(long hours, long minutes, long seconds) {
            }

            @Override
            public void onTimerComplete() {
            }
        };
        // Started as soon as the card is bound; within this adapter, only a later countdown bind
        // on the same holder cancels it.
        childViewHolder.contestCountdownTimer.start();
    }

    /**
     * Holds the header title view, which onBindParentViewHolder fills from
     * ForYouParentListItem.title.
     */
    public class MyParentViewHolder extends ParentViewHolder {
        private TextView titleView;

        public MyParentViewHolder(View itemView) {
            super(itemView);

            titleView = (TextView) itemView.findViewById(R.id.title_view);
        }
    }

    /**
     * Holds the views of all three row forms in one layout; each bind toggles the contest and
     * countdown containers, and contestCountdownTimer carries the running timer from one bind to
     * the next.
     */
    public class MyChildViewHolder extends ChildViewHolder {

        private TextView categoryName;
        private ImageView foryou_icon;
        private ImageView unsubscribeView;
        View view;
        ContestListPojo.Contest contest;

        //Contest Fields
        TextView contestTitleView; // Contest Name
        TextView contestDefaultTextView;
        ImageView contestBannerView;
        ImageView contestShareBtn;
        Button contestPlay;
        RelativeLayout contestRelativeLayout;
        OnSelectContestListener listener;

        //Countdown Timer Fields
        ImageView countdownBannerView;
        TextView countDownDefaultText;
        TextView countdownTitleView; //Contest/ Show Name Show below countdown timer
        TextView nextVotingStartInTextView; //  Next voting starts in Text

        TextView firstDigitView; // Time in single digit which show 1st digit
        TextView secondDigitView; // Time in single digit which show 2nd digit
        TextView thirdDigitView; // Time in single digit which show 3rd digit

        TextView firstTextView; // Text Show below first digit
        TextView secondTextView; // Text Show below second digit
        TextView thirdTextView; // Text Show below third digit

        Button notifyMeButton;
        MyTextView notifiedTextView;
        ImageView countDownShareButton;
        /**
         * Owned by this holder; buildCountdownTimer cancels it and assigns the replacement before
         * starting it.
         */
        ContestCountdownTimer contestCountdownTimer;

        RelativeLayout countDownRelativeLayout;

        /**
         * Every view is looked up once here; an id that is absent from the inflated layout leaves
         * its field null.
         */
        public MyChildViewHolder(View itemView) {
            super(itemView);
            categoryName = (TextView) itemView.findViewById(R.id.foryou_category_name);
            foryou_icon = (ImageView) itemView.findViewById(R.id.foryou_icon);
            unsubscribeView = (ImageView) itemView.findViewById(R.id.foryou_category_unsubscribe);

            contestTitleView = (TextView) itemView.findViewById(R.id.contest_name_view);
            contestDefaultTextView = (TextView) itemView.findViewById(R.id.contest_default_text);
            contestBannerView = (ImageView) itemView.findViewById(R.id.contest_banner_view);
            contestShareBtn = (ImageView) itemView.findViewById(R.id.contest_share_button);
            contestPlay = (Button) itemView.findViewById(R.id.btn_contest_play);
            contestRelativeLayout = (RelativeLayout) itemView.findViewById(R.id.rl_active_contest);

            countdownBannerView = (ImageView) itemView.findViewById(R.id.countdown_banner_view);
            countDownDefaultText = (TextView) itemView.findViewById(R.id.countdown_default_text);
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
            countDownShareButton = (ImageView) itemView.findViewById(R.id.count_down_share_button);

            countDownRelativeLayout = (RelativeLayout) itemView.findViewById(R.id.rl_active_count_down);
        }
    }
}
