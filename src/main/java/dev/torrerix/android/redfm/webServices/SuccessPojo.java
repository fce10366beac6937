package dev.torrerix.android.redfm.webServices;

/**
 * Response carrying only a status, for signout, signoutGuestUser and subscribeNotifyContest.
 * success is text, "1" when the server did it.
 */
public class SuccessPojo {

    private String success;
    private String message;

    public String getSuccess() {
        return success;
    }

    public void setSuccess(String success) {
        this.success = success;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
