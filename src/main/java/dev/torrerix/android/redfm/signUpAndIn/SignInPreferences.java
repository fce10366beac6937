/*
 * Wraps the app's default SharedPreferences in static getters and setters for the signed-in user,
 * the chosen city, verification state and several app-wide flags. Every method reaches the same
 * default preferences file through getSharedPreferences, so all keys share one namespace and keep
 * their values across restarts until removed. Some setters commit, which writes to disk before
 * returning. Others apply, which updates the in-memory values at once and writes in the
 * background. String getters return null for an absent key, except getContestModuleName and
 * getArnToken, which return an empty string; the flag getters return false when the key is absent.
 */
package dev.torrerix.android.redfm.signUpAndIn;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import dev.torrerix.android.redfm.webServices.CitiesPojo;

public class SignInPreferences {
    /**
     * These constants are the stored key strings, so renaming one orphans any value already saved
     * under the old string.
     */
    private static final String USERNAME = "username";
    private static final String EMAIL = "email";
    private static final String USER_ID = "userid";
    /**
     * The LOGIN_ keys hold the profile written by loginProfileData and are separate from USERNAME,
     * EMAIL and USER_ID written by updateUserPreferences; getLoginEmail reads one set and getEmail
     * the other.
     */
    private static final String LOGIN_USERNAME = "loginUsername";
    private static final String LOGIN_EMAIL = "loginEmail";
    private static final String LOGIN_USER_ID = "loginUserid";
    private static final String LOGIN_PHONE_NUMBER = "loginPhoneNumber";
    private static final String LOGIN_TYPE = "loginType";
    private static final String IS_LOGGED_IN = "isLoggedIn";
    private static final String CITY_NAME = "cityname";
    private static final String CITY_ID = "city_id" ;
    private static final String IS_TUTORIAL_VISITED = "is_tutorial_visited";
    private static final String CITY_CHANNEL_ID = "channelid";
    private static final String TWITTER_ID = "twitterId";
    private static final String FACEBOOK_ID = "facebookId";
    private static final String INSTAGRAM_ID = "instaId";
    private static final String TELEGRAM_ID = "telegramId";
    private static final String TIKTOK_ID = "tiktokId";
    private static final String CITY_LOGO = "citylogo";
    private static final String EMAIL_STATUS = "email_status";
    private static final String MOBILE_STATUS = "mobile_status";
    private static final String MOBILE_STATUS_NUMBER = "mobile_status_number";
    private static final String EMAIL_STATUS_MAILID = "email_status_mailid";

    /**
     * Stored under the key "loginSuccess"; loginProfileData writes it, getLoginSocialOtpStatus
     * reads it and signOutUser removes it.
     */
    private static final String LOGIN_SOCIAL_OTP_STATUS = "loginSuccess";
      private static final String ARN_TOKEN = "arn_token";

    private static final String GOOGLE_AD_STATUS = "google_ad_status";
    private static final String CONTEST_OR_EXPLORE = "contest_or_explore";
    private static final String CONTEST_MODULE_NAME = "contest_module_name";
    private static final String NOTIFICATION = "notification";
    private static final String MOBILE_VERIFY ="mobile_verify";
    private static final String Device_Token = "device_token";

    /**
     * Six keys go through one editor and a single commit, so they become visible together; the
     * LOGIN_ profile keys are left unchanged.
     */
    public static void updateUserPreferences(Context context, String username, String email, String userid,
                                             String loginType, String notification, String mobile_verify) {
        SharedPreferences.Editor editor = getSharedPreferencesEditor(context);
        editor.putString(USERNAME, username);
        editor.putString(EMAIL, email);
        editor.putString(USER_ID, userid);
        editor.putString(LOGIN_TYPE, loginType);
        // Kept as a string; getNotificationStatus compares it with "1".
        editor.putString(NOTIFICATION,notification);
        editor.putString(MOBILE_VERIFY,mobile_verify);
        // commit blocks the calling thread until the values reach disk.
        editor.commit();
    }

    /**
     * Even this single key is committed synchronously rather than applied.
     */
    public static void  update_devicetoken(Context context,String device_token){
        SharedPreferences.Editor editor = getSharedPreferencesEditor(context);
        editor.putString(Device_Token,device_token);
        editor.commit();
    }

    public static String getLoginSocialOtpStatus(Context context) {
        return getSharedPreferences(context).getString(LOGIN_SOCIAL_OTP_STATUS, null) ;
    }

    public static String getdevicetoken(Context context) {
        return getSharedPreferences(context).getString(Device_Token, null) ;
    }


    public static String getMobileVerify(Context context){
        return getSharedPreferences(context).getString(MOBILE_VERIFY,null);
    }


    public static String getEmail(Context context) {
        return getSharedPreferences(context).getString(EMAIL, null) ;
    }

    public static String getLoginEmail(Context context) {
        return getSharedPreferences(context).getString(LOGIN_EMAIL, null) ;
    }

    public static void updateNotificationStatus(Context context,String status){
        // apply makes the new value readable at once and writes it to disk in the background.
        getSharedPreferencesEditor(context).putString(NOTIFICATION,status).apply();
    }

   // Notifications count as on only when the stored status is "1"
    public static boolean getNotificationStatus(Context context){
        String notificationStatus = getSharedPreferences(context).getString(NOTIFICATION,null);
        return notificationStatus!=null && notificationStatus.equals("1");
    }

    /**
     * Only these keys are cleared, the mobile and e-mail verification keys among them. City id,
     * logo, Twitter, Telegram and TikTok ids, the rest of the login profile data, tokens and the
     * tutorial flag remain.
     */
    public static void signOutUser(Context context) {
        // All removals go through one editor, so they take effect together in memory.
        getSharedPreferencesEditor(context).remove(USERNAME)
                                            .remove(EMAIL)
                                            .remove(USER_ID)
                                            .remove(LOGIN_TYPE)
                                            .remove(IS_LOGGED_IN)
                                            .remove(CITY_NAME)
                                            .remove(CITY_CHANNEL_ID)
                                            .remove(FACEBOOK_ID)
                                            .remove(INSTAGRAM_ID)
                                            .remove(EMAIL_STATUS)
                                            .remove(MOBILE_STATUS)
                                            .remove(MOBILE_STATUS_NUMBER)
                                            .remove(EMAIL_STATUS_MAILID)
                                            .remove(MOBILE_VERIFY)
                                            .remove(LOGIN_SOCIAL_OTP_STATUS)
                                            .apply();
    }

    public static String getUserName(Context context) {
        return getSharedPreferences(context).getString(USERNAME, null) ;
    }

    public static String getUserSocialLoginStatus(Context context) {
        return getSharedPreferences(context).getString(LOGIN_TYPE, null) ;
    }


    /**
     * These four verification keys are all removed again by signOutUser.
     */
    public static void userloginStatusData(Context context, String emailStatus, String mobileStatus, String number, String email) {
        SharedPreferences.Editor editor = getSharedPreferencesEditor(context);
        editor.putString(EMAIL_STATUS, emailStatus);
        editor.putString(MOBILE_STATUS, mobileStatus);
        editor.putString(MOBILE_STATUS_NUMBER, number);
        editor.putString(EMAIL_STATUS_MAILID, email);
        editor.commit();
    }

    public static String getLoginEmailStatus(Context context) {
        return getSharedPreferences(context).getString(EMAIL_STATUS, null) ;
    }

    public static String getLoginMobileStatus(Context context) {
        return getSharedPreferences(context).getString(MOBILE_STATUS, null) ;
    }

    public static String getLoginMobileNumber(Context context) {
        return getSharedPreferences(context).getString(MOBILE_STATUS_NUMBER, null) ;
    }

    public static String getLoginEmailID(Context context) {
        return getSharedPreferences(context).getString(EMAIL_STATUS_MAILID, null) ;
    }

    public static String getUserId(Context context) {
        return getSharedPreferences(context).getString(USER_ID, null) ;
    }

    /**
     * Also writes the OTP status under LOGIN_SOCIAL_OTP_STATUS, which is the same key
     * getLoginSocialOtpStatus reads.
     */
    public static void loginProfileData(Context context, String username, String email, String userId, String number, String status){
        SharedPreferences.Editor editor = getSharedPreferencesEditor(context);
        editor.putString(LOGIN_USERNAME, username);
        editor.putString(LOGIN_EMAIL, email);
        editor.putString(LOGIN_USER_ID, userId);
        editor.putString(LOGIN_PHONE_NUMBER, number);
        editor.putString(LOGIN_SOCIAL_OTP_STATUS, status);
        editor.commit();
    }

    /**
     * Every field is read from cities, so a null argument throws before anything is written. A
     * field that is null is passed to putString as null, which removes that key rather than
     * storing a value.
     */
    public static void updateCityPreferences(Context context, CitiesPojo.Data cities) {
        SharedPreferences.Editor editor = getSharedPreferencesEditor(context);
        editor.putString(CITY_NAME, cities.getName());
        editor.putString(CITY_ID, cities.getCityid());
        editor.putString(CITY_CHANNEL_ID, cities.getChannelId());
        editor.putString(TWITTER_ID, cities.getTwitterlink());
        editor.putString(FACEBOOK_ID, cities.getFblink());
        editor.putString(INSTAGRAM_ID, cities.getInstalink());
        editor.putString(TELEGRAM_ID, cities.getTelegramlink());
        editor.putString(TIKTOK_ID, cities.getTiktoklink());
        editor.putString(CITY_LOGO, cities.getLogo());
        editor.commit();
    }

    public static String getSelectedCity(Context context) {
        return getSharedPreferences(context).getString(CITY_NAME, null) ;
    }

    public static String getCityLogo(Context context) {
        return getSharedPreferences(context).getString(CITY_LOGO, null) ;
    }

    public static String getCityId(Context context) {
        return getSharedPreferences(context).getString(CITY_ID, null) ;
    }

    public static String getCityChannelId(Context context) {
        return getSharedPreferences(context).getString(CITY_CHANNEL_ID, null) ;
    }

    public static void updateLoginStatus(Context context) {
        // Nothing in this class sets the flag back to false; signOutUser removes the key, so
        // isLoggedIn then falls back to false.
        getSharedPreferencesEditor(context).putBoolean(IS_LOGGED_IN, true)
                                            .apply();
    }

    public static boolean isLoggedIn(Context context) {
        return getSharedPreferences(context).getBoolean(IS_LOGGED_IN, false) ;
    }

    public static int getLoginType(Context context) {
        String loginType = getSharedPreferences(context).getString(LOGIN_TYPE, null) ;
        // Returns -1 when no type is stored; otherwise the string is parsed as a decimal, so "2"
        // gives 2, while a non-numeric value throws NumberFormatException.
        return loginType==null ? -1 : Integer.valueOf(loginType) ;
    }

    public static void updateTutorialStatus(Context context) {
        // This is a one-way flag, because no method here resets it.
        getSharedPreferencesEditor(context).putBoolean(IS_TUTORIAL_VISITED, true)
                                            .apply();
    }

    public static boolean isTutorialVisited(Context context) {
        return getSharedPreferences(context).getBoolean(IS_TUTORIAL_VISITED, false) ;
    }

    /**
     * Each call returns a new editor, so changes must be made and then committed or applied on
     * that same editor or they are lost.
     */
    private static SharedPreferences.Editor getSharedPreferencesEditor(Context context) {
        return getSharedPreferences(context).edit();
    }

    private static SharedPreferences getSharedPreferences(Context context) {
        // This is the application-wide default file, so any other code that calls
        // getDefaultSharedPreferences sees these same keys.
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    public static void updateAppStatus(Context context, boolean status) {
        // The key is the literal "STATUS" rather than a constant; getAppStatus reads it and
        // returns false until it is set.
        getSharedPreferencesEditor(context).putBoolean("STATUS", status)
                .apply();
    }

    public static boolean getAppStatus(Context context) {
        return getSharedPreferences(context).getBoolean("STATUS", false) ;
    }


    public static boolean getAdsStatus(Context context) {
        // Stored as an int, and only 1 counts as enabled, so 0, 2 and an unset key all give false.
        return getSharedPreferences(context).getInt(GOOGLE_AD_STATUS, 0)==1 ;
    }

    public static void updateAdsStatus(Context context, int status) {
        getSharedPreferencesEditor(context).putInt(GOOGLE_AD_STATUS, status)
                .apply();
    }

    public static void updateContestStatus(Context context, int status) {
        getSharedPreferencesEditor(context).putInt(CONTEST_OR_EXPLORE, status)
                .apply();
    }

    public static boolean isContestAvailable(Context context) {
        // Same rule as the ad flag: only a stored 1 means a contest is available.
        return getSharedPreferences(context).getInt(CONTEST_OR_EXPLORE, 0)==1 ;
    }


    public static void updateContestModuleName(Context context, String contestModuleName) {
        getSharedPreferencesEditor(context).putString(CONTEST_MODULE_NAME, contestModuleName)
                .apply();
    }

    public static String getContestModuleName(Context context) {
        // Defaults to an empty string, so callers get a non-null value when nothing is stored.
        return getSharedPreferences(context).getString(CONTEST_MODULE_NAME, "") ;
    }

     public static void updateARNToken(Context context, String ARNToken) {
        getSharedPreferencesEditor(context).putString(ARN_TOKEN, ARNToken)
                .apply();
    }

    /**
     * Sets MOBILE_VERIFY to "1"; updateUserPreferences writes the same key from its mobile_verify
     * argument, and signOutUser removes it.
     */
    public static void updatemobileno(Context context) {
        getSharedPreferencesEditor(context).putString(MOBILE_VERIFY, "1")
                .apply();
    }

    public static String getArnToken(Context context) {
        // Returns an empty string rather than null until updateARNToken has stored a token.
        return getSharedPreferences(context).getString(ARN_TOKEN, "") ;
    }


}
