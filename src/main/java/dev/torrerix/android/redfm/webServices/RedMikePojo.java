package dev.torrerix.android.redfm.webServices;

import java.util.ArrayList;

/**
 * Response of getRedMik (method getRedMIkeCampaigns): the running Red Mike campaign and the thank-
 * you text shown once the user has answered it.
 */
public class RedMikePojo {

    private String success;
    private String message;
    private String thankyou;
    private ArrayList<Data> data;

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

    public String getThankyou() {
        return thankyou;
    }

    public void setThankyou(String thankyou) {
        this.thankyou = thankyou;
    }

    public ArrayList<Data> getData() {
        return data;
    }

    public void setData(ArrayList<Data> data) {
        this.data = data;
    }

    /**
     * A campaign. answered is true once this user has sent an entry; isfileupload is true when the
     * entry may carry a file. banner_image is a full address or a path under the image base link,
     * tandc is HTML.
     */
    public class Data {

        private String redmikeid;
        private String campaignname;
        private String question;
        private String banner_image;
        private String tandc;
        private boolean isfileupload;
        private boolean answered;

        public String getRedmikeid() {
            return redmikeid;
        }

        public void setRedmikeid(String redmikeid) {
            this.redmikeid = redmikeid;
        }

        public String getCampaignname() {
            return campaignname;
        }

        public void setCampaignname(String campaignname) {
            this.campaignname = campaignname;
        }

        public String getQuestion() {
            return question;
        }

        public void setQuestion(String question) {
            this.question = question;
        }

        public String getBanner_image() {
            return banner_image;
        }

        public void setBanner_image(String banner_image) {
            this.banner_image = banner_image;
        }

        public String getTandc() {
            return tandc;
        }

        public void setTandc(String tandc) {
            this.tandc = tandc;
        }

        public boolean isIsfileupload() {
            return isfileupload;
        }

        public void setIsfileupload(boolean isfileupload) {
            this.isfileupload = isfileupload;
        }

        public boolean isAnswered() {
            return answered;
        }

        public void setAnswered(boolean answered) {
            this.answered = answered;
        }
    }
}
