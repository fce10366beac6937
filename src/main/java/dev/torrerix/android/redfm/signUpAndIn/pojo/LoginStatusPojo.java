package dev.torrerix.android.redfm.signUpAndIn.pojo;

/**
 * Response of getUserLoginStatus (method getData): the verification state of the signed-in user's
 * e-mail address and mobile number. success is text, "1" when data is filled.
 */
public class LoginStatusPojo {

    private String success;
    private String message;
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

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    /**
     * Verification flags ("1" verified, "0" not) with the mobile number and e-mail address they
     * belong to.
     */
    public class Data {

        private String emailVerification;
        private String mobileVerification;
        private String mobile;
        private String email;

        public String getEmailVerification() {
            return emailVerification;
        }

        public void setEmailVerification(String emailVerification) {
            this.emailVerification = emailVerification;
        }

        public String getMobileVerification() {
            return mobileVerification;
        }

        public void setMobileVerification(String mobileVerification) {
            this.mobileVerification = mobileVerification;
        }

        public String getMobile() {
            return mobile;
        }

        public void setMobile(String mobile) {
            this.mobile = mobile;
        }

        public String getEmail() {
            return email;
        }

        public void setEmail(String email) {
            this.email = email;
        }
    }
}
