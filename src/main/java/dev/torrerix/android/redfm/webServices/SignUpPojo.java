package dev.torrerix.android.redfm.webServices;

/**
 * Response of sendSignUp (method signup) and signUpGuestUser. success is text; api_arn_token may be
 * absent, and data holds the account the app stores in its preferences.
 */
public class SignUpPojo {

    private String success;
    private String message;
    private String api_arn_token;
    private Data data;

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

    public String getApi_arn_token() {
        return api_arn_token;
    }

    public void setApi_arn_token(String api_arn_token) {
        this.api_arn_token = api_arn_token;
    }

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    /**
     * The signed-up account. notification is "1" when notifications are on; mobileVerification is
     * "1" when the mobile number is already verified.
     */
    public class Data {

        private String userid;
        private String username;
        private String email;
        private String notification;
        private String mobileVerification;

        public String getUserid() {
            return userid;
        }

        public void setUserid(String userid) {
            this.userid = userid;
        }

        public String getUsername() {
            return username;
        }

        public void setUsername(String username) {
            this.username = username;
        }

        public String getEmail() {
            return email;
        }

        public void setEmail(String email) {
            this.email = email;
        }

        public String getNotification() {
            return notification;
        }

        public void setNotification(String notification) {
            this.notification = notification;
        }

        public String getMobileVerification() {
            return mobileVerification;
        }

        public void setMobileVerification(String mobileVerification) {
            this.mobileVerification = mobileVerification;
        }
    }
}
