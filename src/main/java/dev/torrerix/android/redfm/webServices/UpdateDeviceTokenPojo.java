package dev.torrerix.android.redfm.webServices;

/**
 * Response of updateDeviceToken. success is text, "1" when the token was stored.
 */
public class UpdateDeviceTokenPojo {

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
