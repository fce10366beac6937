/*
 * Signs a user in with Twitter and passes their user name, email and id to the navigation
 * callback. The constructor must run first, because it registers the Twitter kit with Fabric using
 * the consumer key and secret. initTwitter authorizes, then verifies credentials to load the User.
 * If that User has no email, it asks for one separately. A failed authorize or verify shows a
 * toast and never navigates, while a failed email request still navigates, with an empty email.
 */
package dev.torrerix.android.redfm.signUpAndIn;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.twitter.sdk.android.Twitter;
import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterAuthConfig;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;
import com.twitter.sdk.android.core.identity.TwitterAuthClient;
import com.twitter.sdk.android.core.models.User;

import io.fabric.sdk.android.Fabric;

public class TwitterSignIn {
    private TwitterAuthClient twitterAuthClient;
    /**
     * Read only by the constructor to build the TwitterAuthConfig passed to Fabric.
     */
    private static String TWITTER_CONSUMER_KEY = "YOUR_TWITTER_CONSUMER_KEY";
    private static String TWITTER_CONSUMER_SECRET = "YOUR_TWITTER_CONSUMER_SECRET";
    private TwitterPageNavigateInterface twitterPageNavigateInterface;
    private Context context;

    public TwitterSignIn(Context context, TwitterPageNavigateInterface twitterPageNavigateInterface) {
        this.context = context;
        this.twitterPageNavigateInterface = twitterPageNavigateInterface;
        TwitterAuthConfig authConfig = new TwitterAuthConfig(TWITTER_CONSUMER_KEY, TWITTER_CONSUMER_SECRET);
        Fabric.with(context, new Twitter(authConfig));
    }

    /**
     * Returns at once. Every outcome arrives later, through the nested callbacks, on the context
     * passed to the constructor.
     */
    public void initTwitter() {
        //Checking twitter login
        twitterAuthClient = new TwitterAuthClient();
        // The context given to the constructor must be an ActivitySignIn, or this cast throws
        // ClassCastException.
        twitterAuthClient.authorize((ActivitySignIn) context, new Callback<TwitterSession>() {
            @Override
            public void success(final Result<TwitterSession> result) {
                final String userName = result.data.getUserName();
                final TwitterSession session = result.data;
                final Long userId = result.data.getUserId();
                // A second request, made with the new session, fetches the full User, whose email
                // field decides whether a separate email request is needed.
                Twitter.getApiClient(session).getAccountService().verifyCredentials(true, false)
                        .enqueue(new Callback<User>() {
                    String profileImage;

                    @Override
                    public void success(Result<User> userResult) {

                        User user = userResult.data;
                        profileImage = user.profileImageUrl;
                        // isEmpty treats both null and "" as missing, so either one leads to
                        // requestEmail on the same auth client.
                        if (TextUtils.isEmpty(user.email)) {
                            twitterAuthClient.requestEmail(session, new Callback<String>() {
                                @Override
                                public void success(Result<String> emailResult) {
                                    String email = emailResult.data;
                                    twitterPageNavigateInterface.navigateToTwiiterProfilePage(userName, email, userId);
                                }

                                @Override
                                public void failure(TwitterException e) {
                                    Log.d("Twitter", "Login Failed");
                                    // Navigation still goes ahead, with "" as the email, so the
                                    // user can continue without one.
                                    twitterPageNavigateInterface.navigateToTwiiterProfilePage(userName, "", userId);

                                }
                            });
                        } else {
                            twitterPageNavigateInterface.navigateToTwiiterProfilePage(userName, user.email, userId);
                        }
                    }

                    @Override
                    public void failure(TwitterException exception) {
                        // Shows the same toast as a failed authorize, and no navigation takes
                        // place.
                        Toast.makeText(context, "Login failed", Toast.LENGTH_LONG).show();
                    }
                });
            }

            @Override
            public void failure(TwitterException e) {
                System.out.println("Twitter exception : "+e);
                Toast.makeText(context, "Login failed", Toast.LENGTH_LONG).show();
            }
        });
    }
}
