package dev.torrerix.android.redfm.main;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

import com.squareup.picasso.Picasso;

import dev.torrerix.android.redfm.R;
import dev.torrerix.android.redfm.signUpAndIn.SignInPreferences;
import dev.torrerix.android.redfm.utilities.LogUtil;

/**
 * The main screen after sign-in and city choice: a toolbar with the city's logo and the search
 * button, a drawer, a bottom bar and a container for the screens opened over the home pages.
 */
public class MainActivity extends AppCompatActivity {

    private final String TAG = "Red_FM_MainActivity";

    public static MainActivity self;

    public Toolbar toolbar;
    public DrawerLayout drawer;
    public View bottombar;
    public View searchbutton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        self = this;
        setContentView(R.layout.activity_main);

        toolbar = findViewById(R.id.tToolbar);
        drawer = findViewById(R.id.drawer_layout);
        bottombar = findViewById(R.id.bottombar);
        searchbutton = findViewById(R.id.searchbutton);

        showCityLogo();
    }

    /**
     * Shows the logo of the city chosen at sign-in in the toolbar.
     */
    private void showCityLogo() {
        ImageView cityLogo = toolbar.findViewById(R.id.city_logo);
        String logo = SignInPreferences.getCityLogo(this);
        LogUtil.i(TAG, "City logo :- " + logo);
        if (!TextUtils.isEmpty(logo)) {
            Picasso.with(this).load(logo).placeholder(R.drawable.logo_white).into(cityLogo);
        } else {
            cityLogo.setImageResource(R.drawable.logo_white);
        }
    }
}
