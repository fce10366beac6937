package dev.torrerix.android.redfm.webServices;

/**
 * Response of the multipart sendMail that submits a Red Mike entry. success is text, "1" when the
 * entry was stored.
 */
public class SendMailPojo {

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
