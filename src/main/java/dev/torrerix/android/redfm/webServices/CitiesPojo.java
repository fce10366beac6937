/*
 * Models the city list response: the outer object holds a text status, a message and a list of
 * Data entries, one per city. Each Data carries its ids, display name, logo and five social links
 * as strings, and its toString supplies the label a list adapter shows. Setters store and getters
 * return the same references, so whoever holds the list from getData can change it in place.
 */
package dev.torrerix.android.redfm.webServices;

import java.util.ArrayList;

/**
 * Response of getCities: the cities a user can pick, each with its channel and social links.
 */
public class CitiesPojo {

    /**
     * success is a String here, unlike the int status of the audio and contest responses, so a
     * status check compares text with equals rather than an int.
     */
    private String success;
    private String message;
    /**
     * Stays null until set, so to a caller an empty list and a missing one are different states.
     */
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

    public ArrayList<Data> getData() {
        return data;
    }

    public void setData(ArrayList<Data> data) {
        this.data = data;
    }

    /**
     * One city. toString returns the name, because the city lists are shown through an
     * ArrayAdapter, which renders each item with toString.
     */
    public class Data {

        private String cityid;
        private String name;
        private String channelId;
        private String twitterlink;
        private String fblink;
        private String instalink;
        private String telegramlink;
        private String tiktoklink;
        private String logo;

        public String getCityid() {
            return cityid;
        }

        public void setCityid(String cityid) {
            this.cityid = cityid;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getChannelId() {
            return channelId;
        }

        public void setChannelId(String channelId) {
            this.channelId = channelId;
        }

        public String getTwitterlink() {
            return twitterlink;
        }

        public void setTwitterlink(String twitterlink) {
            this.twitterlink = twitterlink;
        }

        public String getFblink() {
            return fblink;
        }

        public void setFblink(String fblink) {
            this.fblink = fblink;
        }

        public String getInstalink() {
            return instalink;
        }

        public void setInstalink(String instalink) {
            this.instalink = instalink;
        }

        public String getTelegramlink() {
            return telegramlink;
        }

        public void setTelegramlink(String telegramlink) {
            this.telegramlink = telegramlink;
        }

        public String getTiktoklink() {
            return tiktoklink;
        }

        public void setTiktoklink(String tiktoklink) {
            this.tiktoklink = tiktoklink;
        }

        public String getLogo() {
            return logo;
        }

        public void setLogo(String logo) {
            this.logo = logo;
        }

        @Override
        public String toString() {
            // Returns the raw name, including null when it was never set; no fallback text is
            // built.
            return name;
        }
    }
}
