package dev.torrerix.android.redfm.webServices;

/**
 * Response of updateCity (method updateLocation). success is text, "1" when the city was saved for
 * the user.
 */
public class UpdateLoactionPojo {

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
