package dev.torrerix.android.redfm.signUpAndIn.pojo;

/**
 * Response of requestOTP (getOTP), verifyOTP (verifyOtp), submitLoginData (getUser) and
 * sendEmailLinkToUser (verifyEmail). success is text: "1" done, "0" refused, and for getOTP "2"
 * when the number is already verified; message is shown or logged in every case.
 */
public class RequestOTPPojo {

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
