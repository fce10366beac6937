/*
 * Holds fixed prefix strings that other classes pass as the tag or message start when logging.
 */
package dev.torrerix.android.redfm.main.social;

/*
 * Class holding tags for logging purpose
 * */
public class LogGeneratorHelper   {
    public static final String API_CALLBACK_TAG = "Api Service Callback: ";
    public static final String WARNING_TAG = "Warning: ";
    public static final String EXCEPTION_TAG = "Exception: ";
    public static final String INFO_TAG = "Info: ";


}
