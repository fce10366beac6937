/*
 * Builds one ViewPager page per show from a copy of the list passed in. instantiateItem inflates
 * the page layout, initComponent binds its views into this adapter's fields and wires the social
 * button listeners, and setDataIntially fills those same fields from the show at that position.
 * Because the view fields are reassigned on every page build, they refer to the most recently
 * created page, so click handlers read their link from the clicked button's tag rather than from
 * adapter state. Each social click opens an app-specific URI or intent when the device can handle
 * it, and otherwise opens the plain link.
 */
package dev.torrerix.android.redfm.main.rjAndShows;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import com.squareup.picasso.Picasso;

import dev.torrerix.android.redfm.R;
import dev.torrerix.android.redfm.base.BaseAppController;
import dev.torrerix.android.redfm.utilities.LogUtil;
import dev.torrerix.android.redfm.webServices.RjAndShowPojo;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

public class MyPagerAdaptershows extends PagerAdapter {

    /**
     * Replaced in the constructor by a shallow clone, so later adds or removals on the caller's
     * list don't change the page count, while the Data objects themselves stay shared.
     */
    public ArrayList<RjAndShowPojo.Data> myList = new ArrayList<>();

    public ImageView imagerj;
    public ImageView iv_Rjshowdate;
    public ImageView iv_Rjshowtime;
    int selectedPosition = -1;
    String mp3toplay;
    TextView title, rjshowdate, rjshowtime, rjshowprofile;
    public ImageButton fb, twt, insta;
    public LinearLayout rjabsent;
    public ScrollView rjspresent;
    public TextView namerj, profilerj;
    private String twtLink;
    private String instaLink;
    private String fbLink;
    Context mContext;

    public MyPagerAdaptershows(Context mContext, ArrayList<RjAndShowPojo.Data> myList) {
        this.mContext = mContext;
        this.myList = (ArrayList<RjAndShowPojo.Data>) myList.clone();
    }

    @Override
    public int getCount() {
        // The page count is fixed by the clone taken at construction.
        return myList.size();
    }

    @Override
    public Object instantiateItem(final ViewGroup container, final int position) {
        // attachToRoot is false because the view is attached explicitly with addView below.
        View view = LayoutInflater.from(mContext).inflate(R.layout.custom_shows_item, container, false);

        // initComponent must run first, since setDataIntially writes into the view fields it
        // binds.
        initComponent(view);
        setDataIntially(position);
        container.addView(view);
        // The page view itself is the key object, which is why isViewFromObject can compare by
        // identity.
        return view;
    }

    public void setDataIntially(int position) {
        if (myList.size() > 0) {
            title.setText(myList.get(position).getShowname());
            rjshowprofile.setText(myList.get(position).getShowprofile());
            rjshowdate.setText(myList.get(position).getDay());
            rjshowtime.setText(myList.get(position).getShowtimingsfrom());

            // Only the first RJ of a show is displayed on the page.
            final ArrayList<RjAndShowPojo.Rj> rjslist = myList.get(position).getRjs();
            if (!rjslist.isEmpty()) {
                rjspresent.setVisibility(View.VISIBLE);
                rjabsent.setVisibility(View.GONE);


                try {
                    String encodedString = null;
                    // Reinterprets each char as one ISO-8859-1 byte and decodes the bytes as
                    // UTF-8; for example the two chars U+00C3 U+00A9 become bytes C3 A9, which
                    // decode to a single "é".
                    encodedString = new String(rjslist.get(0).getProfile().getBytes("ISO-8859-1"), "UTF-8");
                    profilerj.setText(encodedString);
                } catch (final UnsupportedEncodingException e) {
                    e.printStackTrace();
                }

                namerj.setText(rjslist.get(0).getName());
                String imagePath = rjslist.get(0).getPicture();
                // Paths not starting with "http" (which also covers "https") are treated as
                // relative; for example "rj/a.jpg" becomes Image_Link + "rj/a.jpg".
                if (!imagePath.startsWith("http")){
                    imagePath = BaseAppController.Image_Link+rjslist.get(0).getPicture();
                }
                // The target is taken from imagerj at call time, so the asynchronous load lands on
                // this page's image even after the field is reassigned for another page.
                Picasso.with(mContext).load(imagePath)
                        .resizeDimen(R.dimen.two_hundred_dp, R.dimen.two_hundred_dp)
                        .placeholder(R.drawable.redfm)
                        .error(R.drawable.redfm)
                        .centerCrop()
                        .into(imagerj);
                // An empty link hides the button. A present one is kept on the page's button, as
                // the pager builds pages ahead of the one shown.
                if (rjslist.get(0).getTwitterLink().length() > 0) {
                    twt.setVisibility(View.VISIBLE);
                    twt.setTag(rjslist.get(0).getTwitterLink());
                } else {
                    twt.setVisibility(View.GONE);
                }
                if (rjslist.get(0).getFbLink().length() > 0) {
                    fb.setVisibility(View.VISIBLE);
                    fb.setTag(rjslist.get(0).getFbLink());
                } else {
                    fb.setVisibility(View.GONE);
                }
                if (rjslist.get(0).getInstaLink().length() > 0) {
                    insta.setVisibility(View.VISIBLE);
                    insta.setTag(rjslist.get(0).getInstaLink());
                } else {
                    insta.setVisibility(View.GONE);
                }
            } else {
                rjspresent.setVisibility(View.GONE);
                rjabsent.setVisibility(View.VISIBLE);
            }

        }
    }

    private void initComponent(View view) {

        title = (TextView) view.findViewById(R.id.tv_Title);
        rjshowdate = (TextView) view.findViewById(R.id.Rjshowdate);
        rjshowtime = (TextView) view.findViewById(R.id.Rjshowtime);
        rjshowprofile = (TextView) view.findViewById(R.id.RjshowProfile);
        iv_Rjshowdate = (ImageView) view.findViewById(R.id.iv_Rjshowdate);
        iv_Rjshowtime = (ImageView) view.findViewById(R.id.iv_Rjshowtime);

        imagerj = (ImageView) view.findViewById(R.id.imgrj);
        namerj = (TextView) view.findViewById(R.id.namerj);
        profilerj = (TextView) view.findViewById(R.id.profilerj);

        fb = (ImageButton) view.findViewById(R.id.fbrj);
        twt = (ImageButton) view.findViewById(R.id.twtrj);
        insta = (ImageButton) view.findViewById(R.id.intsrj);

        rjspresent = (ScrollView) view.findViewById(R.id.rjfound);
        rjabsent = (LinearLayout) view.findViewById(R.id.rjnotfound);
        setOnClickListener();
    }

    public Intent getFbProfileIntent() {
        Uri uri = null;
        uri = Uri.parse(fbLink);
        LogUtil.d("facebookId", uri.toString());
        try {
            ApplicationInfo applicationInfo = mContext.getPackageManager().getApplicationInfo("com.facebook.katana", 0);
            if (applicationInfo.enabled) {
                uri = Uri.parse("fb://facewebmodal/f?href=" + uri);
            }
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        return new Intent(Intent.ACTION_VIEW, uri);
    }

    public void setOnClickListener() {
        fb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                // The tag was set in setDataIntially, and only when the button was made visible.
                fbLink = (String) view.getTag();
                Intent intent = getFbProfileIntent();
                mContext.startActivity(intent);
            }
        });

        twt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                twtLink = (String) view.getTag();
                String[] tLink = twtLink.split("/");
                String twitterId = tLink[tLink.length - 1];
                LogUtil.d("twitterId", twitterId);
                if (twitterId != null) {
                    try {
                        mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("twitter://user?screen_name=" + twitterId)));
                    } catch (Exception e) {
                        mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://twitter.com/" + twitterId)));
                    }
                }
            }
        });

        insta.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                instaLink = (String) view.getTag();
                Uri uri = Uri.parse(instaLink);
                LogUtil.d("twitterId", uri.toString());
                Intent instagramIntent = new Intent(Intent.ACTION_VIEW, uri);
                // Restricting the intent to one package makes it resolve only if that app can
                // handle the link; isIntentAvailable checks this before starting it.
                instagramIntent.setPackage("com.instagram.android");
                if (isIntentAvailable(instagramIntent)) {
                    mContext.startActivity(instagramIntent);
                } else {
                    mContext.startActivity(new Intent(Intent.ACTION_VIEW, uri));
                }
            }
        });
    }

    private boolean isIntentAvailable(Intent intent) {
        final PackageManager packageManager = mContext.getPackageManager();
        // MATCH_DEFAULT_ONLY keeps only activities that accept CATEGORY_DEFAULT, the ones
        // startActivity can reach with an implicit intent.
        List<ResolveInfo> list = packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        return list.size() > 0;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes exactly the view that instantiateItem added for this position.
        container.removeView((View) object);
    }
}
