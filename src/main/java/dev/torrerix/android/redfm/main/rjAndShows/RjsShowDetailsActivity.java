/*
 * Full-screen detail screen for one show, read from the serializable "Data" extra of the launching
 * intent. onCreate binds the views and registers this activity as the click listener for the back
 * and social icons. It then fills the views: first the first RJ's name, profile, picture and
 * links, then the show name, image, day, time range and profile. The social links are stored in
 * fields at fill time and read later by onClick. onClick builds an app-specific intent with a web
 * fallback and ignores any failure to start an activity.
 */
package dev.torrerix.android.redfm.main.rjAndShows;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;

import dev.torrerix.android.redfm.R;
import dev.torrerix.android.redfm.base.BaseAppController;
import dev.torrerix.android.redfm.utilities.LogUtil;
import dev.torrerix.android.redfm.webServices.RjAndShowPojo;

import java.util.List;

public class RjsShowDetailsActivity extends AppCompatActivity implements View.OnClickListener {

    private TextView rjsNameHeaderTextView, rjsNameTitleTextView, rjsNameProfileDescTextView, rjsShowNameTitleTextView, rjsShowDateTextView, rjsShowTimeTextView, rjsShowNameProfileDescTextView;
    private ImageView rjsProfileImageView, rjsTwitterImageView, rjsInstaImageView, rjsFaceImageView, rjsShowPicImageView;
    private String twtLink;
    private String instaLink;
    private String fbLink;
    private RelativeLayout rjsShowDetailsNameAreaRelativeLayout;

    /**
     * The returned intent has no extras, so the caller must add a "Data" extra or setDataOverViews
     * fills nothing.
     */
    public static Intent getStartIntent(Context context) {
        return new Intent(context, RjsShowDetailsActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView installs the layout.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_rjs_show_details);
        initializeComponent();
        // initializeComponent has to run first, since setDataOverViews writes into the views it
        // looks up.
        setDataOverViews();
    }

    private void setDataOverViews() {
        // Without the extra this is null, and every view keeps its layout default.
        RjAndShowPojo.Data rjAndShowData = (RjAndShowPojo.Data) getIntent().getSerializableExtra("Data");

        if (rjAndShowData != null) {
            // When a show has no RJ, the profile image and the whole name area are hidden instead
            // of being filled.
            if (!rjAndShowData.getRjs().isEmpty()) {
                // A null name leaves both name views at their layout text.
                if (rjAndShowData.getRjs().get(0).getName() != null) {
                    rjsNameHeaderTextView.setText(rjAndShowData.getRjs().get(0).getName());
                    rjsNameTitleTextView.setText(rjAndShowData.getRjs().get(0).getName());
                }

                try {
                    String encodedString = null;
                    // A null profile throws inside the try, and the broad catch leaves the
                    // description at its layout text.
                    encodedString = new String(rjAndShowData.getRjs().get(0).getProfile().getBytes("ISO-8859-1"), "UTF-8");
                    rjsNameProfileDescTextView.setText(encodedString);
                } catch (Exception e) {

                }

                // A null picture skips loading, and the image view keeps whatever the layout gives
                // it.
                if (rjAndShowData.getRjs().get(0).getPicture() != null) {
                    String imagePath = rjAndShowData.getRjs().get(0).getPicture();
                    // Paths not starting with "http" are prefixed with Image_Link, as in the pager
                    // and list adapters.
                    if (!imagePath.startsWith("http")){
                        imagePath = BaseAppController.Image_Link+rjAndShowData.getRjs().get(0).getPicture();
                    }
                    Glide.with(this).load(imagePath).placeholder(R.drawable.place_holder_half).error(R.drawable.place_holder_half).into(rjsProfileImageView);
                }

                //Linking Twitter,Instagram And FaceBook
                twtLink = rjAndShowData.getRjs().get(0).getTwitterLink();
                // An icon is only ever made visible, never hidden, here, so a link of zero or one
                // character leaves the icon at its layout visibility; for example "x" does not
                // show it.
                if (twtLink != null && !twtLink.isEmpty() && twtLink.length() > 1)
                    rjsTwitterImageView.setVisibility(View.VISIBLE);
                instaLink = rjAndShowData.getRjs().get(0).getInstaLink();
                if (instaLink != null && !instaLink.isEmpty() && instaLink.length() > 1)
                    rjsInstaImageView.setVisibility(View.VISIBLE);
                fbLink = rjAndShowData.getRjs().get(0).getFbLink();
                if (fbLink != null && !fbLink.isEmpty() && fbLink.length() > 1)
                    rjsFaceImageView.setVisibility(View.VISIBLE);
            } else {
                rjsProfileImageView.setVisibility(View.GONE);
                rjsShowDetailsNameAreaRelativeLayout.setVisibility(View.GONE );
            }
            // The show fields below are filled whether or not the show has an RJ.
            rjsShowNameTitleTextView.setText(rjAndShowData.getShowname());

            if (rjAndShowData.getShowimage() != null) {
                String imagePath = rjAndShowData.getShowimage();
                if (!imagePath.startsWith("http")){
                    imagePath = BaseAppController.Image_Link+rjAndShowData.getShowimage();
                }
                Glide.with(this).load(imagePath).placeholder(R.drawable.place_holder_potrait).error(R.drawable.place_holder_potrait).into(rjsShowPicImageView);
            }
            rjsShowDateTextView.setText(rjAndShowData.getDay());
            rjsShowTimeTextView.setText(rjAndShowData.getShowtimingsfrom() + "-" + rjAndShowData.getShowtimingsto());
            try {
                String encodedString = null;
                // Uses the same re-decoding and broad catch as the RJ profile.
                encodedString = new String(rjAndShowData.getShowprofile().getBytes("ISO-8859-1"), "UTF-8");
                rjsShowNameProfileDescTextView.setText(encodedString);
            } catch (Exception e) {
            }
        }
    }

    /**
     * @desc This method will initialize all the components.
     */
    private void initializeComponent() {
        // The back button is registered here without being kept in a field, because onClick only
        // needs its id.
        findViewById(R.id.iv_rjs_details_back_button).setOnClickListener(this);
        rjsNameHeaderTextView = (TextView) findViewById(R.id.tv_rjs_details_rjs_name_header);
        rjsProfileImageView = (ImageView) findViewById(R.id.iv_rjs_details_profile);
        rjsNameTitleTextView = (TextView) findViewById(R.id.tv_rjs_details_rjs_name_title);
        rjsTwitterImageView = (ImageView) findViewById(R.id.iv_rjs_details_twitter);
        rjsTwitterImageView.setOnClickListener(this);
        rjsInstaImageView = (ImageView) findViewById(R.id.iv_rjs_details_instagram);
        rjsInstaImageView.setOnClickListener(this);
        rjsFaceImageView = (ImageView) findViewById(R.id.iv_rjs_details_facebook);
        rjsFaceImageView.setOnClickListener(this);
        rjsNameProfileDescTextView = (TextView) findViewById(R.id.tv_rjs_details_name_profile_desc);
        rjsShowNameTitleTextView = (TextView) findViewById(R.id.tv_rjs_details_show_name_title);
        rjsShowPicImageView = (ImageView) findViewById(R.id.iv_rjs_details_shows_image);
        rjsShowDateTextView = (TextView) findViewById(R.id.tv_rjs_details_show_date);
        rjsShowTimeTextView = (TextView) findViewById(R.id.tv_rjs_details_show_time);
        rjsShowNameProfileDescTextView = (TextView) findViewById(R.id.tv_rjs_details_show_name_profile);
        rjsShowDetailsNameAreaRelativeLayout = (RelativeLayout) findViewById(R.id.rl_rjs_details_name_area);
    }

    @Override
    public void onClick(View view) {
        // The views are told apart by id, since this activity is the single click listener for all
        // four.
        switch (view.getId()) {
            case R.id.iv_rjs_details_back_button:
                finish();
                break;
            case R.id.iv_rjs_details_twitter:
                // Takes the last path segment as the screen name; a trailing slash still gives the
                // name, because split drops trailing empty strings.
                String[] tLink = twtLink.split("/");
                String twitterId = tLink[tLink.length - 1];
                LogUtil.d("twitterId", twitterId);
                if (twitterId != null) {
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("twitter://user?screen_name=" + twitterId)));
                    } catch (Exception e) {
                        try {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://twitter.com/" + twitterId)));
                        } catch (Exception ee) {

                        }
                    }
                }
                break;
            case R.id.iv_rjs_details_instagram:
                Uri uri = Uri.parse(instaLink);
                LogUtil.d("twitterId", uri.toString());
                Intent instagramIntent = new Intent(Intent.ACTION_VIEW, uri);
                // Pinning the package lets the intent resolve only to that app. When it doesn't
                // resolve, the same link is opened without the pin.
                instagramIntent.setPackage("com.instagram.android");
                boolean intentAvailable = isIntentAvailable(instagramIntent);
                try {
                    if (intentAvailable) {
                        startActivity(instagramIntent);
                    } else {
                        startActivity(new Intent(Intent.ACTION_VIEW, uri));
                    }
                } catch (Exception e) {
                }
                break;
            case R.id.iv_rjs_details_facebook:
                try {
                    // Uses fbLink as stored by setDataOverViews. Any failure, including one from
                    // the intent not resolving, is ignored and the screen stays open.
                    Intent intent = getFbProfileIntent();
                    startActivity(intent);
                } catch (Exception e) {
                }
                break;
        }
    }

    private boolean isIntentAvailable(Intent intent) {
        final PackageManager packageManager = getPackageManager();
        // MATCH_DEFAULT_ONLY keeps only activities that startActivity can reach with an implicit
        // intent.
        List<ResolveInfo> list = packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        return list.size() > 0;
    }

    public Intent getFbProfileIntent() {
        Uri uri = null;
        uri = Uri.parse(fbLink);
        LogUtil.d("facebookId", uri.toString());
        try {
            ApplicationInfo applicationInfo = getPackageManager().getApplicationInfo("com.facebook.katana", 0);
            if (applicationInfo.enabled) {
                uri = Uri.parse("fb://facewebmodal/f?href=" + uri);
            }
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        return new Intent(Intent.ACTION_VIEW, uri);
    }
}
