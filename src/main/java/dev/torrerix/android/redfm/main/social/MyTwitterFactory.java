/*
 * Builds twitter4j clients for the app's Twitter calls. The constructor reads the saved user
 * access token and secret once from the "pref" preferences. The two builder methods each make a
 * new configuration, factory and client, replace the stored fields and return the new client. The
 * consumer key and secret always come from string resources.
 */
package dev.torrerix.android.redfm.main.social;

import android.content.Context;
import android.content.SharedPreferences;

import dev.torrerix.android.redfm.R;

import twitter4j.Twitter;
import twitter4j.TwitterFactory;
import twitter4j.conf.ConfigurationBuilder;

public class MyTwitterFactory {


    private Twitter twitter;
    private TwitterFactory factory;
    private Context context;
    private SharedPreferences pref;
    private String twitterToken, twitterSecret;

    /**
     * Tokens are read only here and are null when nothing is saved under those keys. A token
     * stored after this object exists is not seen, so a new instance is needed to pick it up.
     */
    public MyTwitterFactory(Context context) {
        this.context = context;
        pref = context.getSharedPreferences("pref", Context.MODE_PRIVATE);
        twitterToken = pref.getString("ACCESS_TOKEN", null);
        twitterSecret = pref.getString("ACCESS_TOKEN_SECRET", null);
    }

    /*  Create twitter Instance */
    public Twitter twitterInstance() {
        // User-context client: it signs requests with both the app's consumer credentials and the
        // user's access token pair, with debug logging on and GZIP off.
        ConfigurationBuilder builder = new ConfigurationBuilder();
        builder.setDebugEnabled(true)
                .setOAuthConsumerKey(context.getString(R.string.twitter_key))
                .setOAuthConsumerSecret(context.getString(R.string.twitter_secret))
                .setOAuthAccessToken(twitterToken)
                .setOAuthAccessTokenSecret(twitterSecret)
                .setGZIPEnabled(false);

        factory = new TwitterFactory(builder.build());
        twitter = factory.getInstance();
        return twitter;
    }

    /**
     * Application-only authentication: only the consumer key and secret are set and no user tokens
     * are used, so this client acts for the app itself rather than for a signed-in user.
     */
    public Twitter appOnlyOauthTwitterInstance() {
        ConfigurationBuilder builder = new ConfigurationBuilder();
        builder.setDebugEnabled(true)
                .setOAuthConsumerKey(context.getString(R.string.twitter_key))
                .setOAuthConsumerSecret(context.getString(R.string.twitter_secret))
                .setApplicationOnlyAuthEnabled(true);
        factory = new TwitterFactory(builder.build());
        twitter = factory.getInstance();
        return twitter;
    }
}
