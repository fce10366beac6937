package dev.torrerix.android.redfm.signUpAndIn;

/**
 * Callback for a finished Twitter sign-in, given the user name, email and user id.
 */
public interface TwitterPageNavigateInterface {

    void navigateToTwiiterProfilePage(String userName, String email, long userId);
}
