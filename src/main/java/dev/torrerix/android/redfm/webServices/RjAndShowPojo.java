/*
 * Holds the shows-and-RJs reply as Retrofit's Gson converter fills it. The top level carries a
 * status, a message and a list of shows, and each show carries its own list of RJs. Gson matches
 * JSON keys to field names, not to the accessors, so the fields fix the wire format and a rename
 * makes that key read as missing. Nothing here checks or converts a value, and a field whose key
 * is absent stays null.
 */
package dev.torrerix.android.redfm.webServices;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Response of getRjShows (method shows): the station's shows with their RJs. Serializable with its
 * nested types, because a show is passed to the details screen as an intent extra.
 */
public class RjAndShowPojo implements Serializable {

    /**
     * Kept as text, unlike the int success of the search replies, so a status check here compares
     * strings.
     */
    private String success;
    private String message;
    /**
     * Null when the reply has no data key, so check it before iterating the shows.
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
     * One show: name, profile text, day, timings, image and its RJs.
     */
    public class Data implements Serializable {

        /**
         * Data is a non-static inner class, so it has a hidden field referring to its enclosing
         * RjAndShowPojo. When that field is set, Java serialization writes it too, which is why
         * the enclosing class has to stay Serializable.
         */
        private String showname;
        private String showprofile;
        private String day;
        /**
         * The day and both timing fields stay as the server's strings and are never parsed into
         * times here, so any sorting or comparing of timings falls to the caller.
         */
        private String showtimingsfrom;
        private String showtimingsto;
        private String showimage;
        /**
         * Each show owns its own RJ list; an RJ on two shows arrives as two separate Rj objects.
         */
        private ArrayList<Rj> rjs;

        public String getShowname() {
            return showname;
        }

        public void setShowname(String showname) {
            this.showname = showname;
        }

        public String getShowprofile() {
            return showprofile;
        }

        public void setShowprofile(String showprofile) {
            this.showprofile = showprofile;
        }

        public String getDay() {
            return day;
        }

        public void setDay(String day) {
            this.day = day;
        }

        public String getShowtimingsfrom() {
            return showtimingsfrom;
        }

        public void setShowtimingsfrom(String showtimingsfrom) {
            this.showtimingsfrom = showtimingsfrom;
        }

        public String getShowtimingsto() {
            return showtimingsto;
        }

        public void setShowtimingsto(String showtimingsto) {
            this.showtimingsto = showtimingsto;
        }

        public String getShowimage() {
            return showimage;
        }

        public void setShowimage(String showimage) {
            this.showimage = showimage;
        }

        public ArrayList<Rj> getRjs() {
            return rjs;
        }

        public void setRjs(ArrayList<Rj> rjs) {
            this.rjs = rjs;
        }
    }

    /**
     * One RJ of a show, with profile text, picture and social links (empty when none).
     */
    public class Rj implements Serializable {

        private String name;
        private String profile;
        private String picture;
        /**
         * A missing key leaves a link null rather than empty, so test for both before opening one.
         */
        private String twitterLink;
        private String fbLink;
        private String instaLink;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getProfile() {
            return profile;
        }

        public void setProfile(String profile) {
            this.profile = profile;
        }

        public String getPicture() {
            return picture;
        }

        public void setPicture(String picture) {
            this.picture = picture;
        }

        public String getTwitterLink() {
            return twitterLink;
        }

        public void setTwitterLink(String twitterLink) {
            this.twitterLink = twitterLink;
        }

        public String getFbLink() {
            return fbLink;
        }

        public void setFbLink(String fbLink) {
            this.fbLink = fbLink;
        }

        public String getInstaLink() {
            return instaLink;
        }

        public void setInstaLink(String instaLink) {
            this.instaLink = instaLink;
        }
    }
}
