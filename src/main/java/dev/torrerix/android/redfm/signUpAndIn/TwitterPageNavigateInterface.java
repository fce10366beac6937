package dev.torrerix.android.redfm.signUpAndIn;

/**
 * Callback for opening a profile page, given its picture URL, account handle and post id.
 */
public interface TwitterPageNavigateInterface {

    void navigateToTwiiterProfilePage(String profilePicUrl, String account_handler, long post_id);
}
