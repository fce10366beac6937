package dev.torrerix.android.redfm.webServices;

/**
 * Response of getWatchNotification, getPromotionNotification and getBajaateNotification. success is
 * text, as in ListenNotificationPojo.
 */
public class WatchNotificationPojo {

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
