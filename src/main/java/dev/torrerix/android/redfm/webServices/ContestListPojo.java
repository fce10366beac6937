/*
 * Models the contest page response in three layers: the outer object holds an int status, a
 * message and one Data, Data holds the contest list, and each Contest holds every field as a
 * string. One Contest type serves both plain contest cards and countdown cards, so a reader tells
 * them apart by which fields are filled, above all countdowntime. Nothing is parsed here; numbers
 * and flags stay text until a caller converts them.
 */
package dev.torrerix.android.redfm.webServices;

import java.util.ArrayList;

/**
 * Response of getContestListData (method getContests): the contests and countdown cards of the
 * contest page. success is an int, 1 with a list and 0 when there is none.
 */
public class ContestListPojo {

    /**
     * Defaults to 0 when the response leaves it out, which reads the same as the no-list status.
     */
    private int success;
    private String message;
    /**
     * Stays null until set, so getData().getContest() throws a NullPointerException when the
     * response had no data object.
     */
    private Data data;

    public int getSuccess() {
        return success;
    }

    public void setSuccess(int success) {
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
     * Holds the contest list.
     */
    public class Data {

        /**
         * The getter hands out this list itself, so adding or removing cards through it changes
         * this response.
         */
        private ArrayList<Contest> contest;

        public ArrayList<Contest> getContest() {
            return contest;
        }

        public void setContest(ArrayList<Contest> contest) {
            this.contest = contest;
        }
    }

    /**
     * A contest, or a countdown card when countdowntime (seconds until it starts) is set. The is_
     * flags are text, "1" meaning set.
     */
    public class Contest {

        /**
         * Contest ids stay strings; nothing here checks that they are numeric or unique, so
         * duplicates pass through.
         */
        private String contestid;
        private String contesttitle;
        private String contestdescription;
        private String contestimagesmall;
        private String contestimagelarge;
        private String image_text;
        /**
         * Like the other is_ flags, any value other than "1" counts as unset, so null and "0" are
         * treated alike.
         */
        private String is_text;
        private String playnow_text;
        /**
         * The countdown image is kept apart from the small and large contest images.
         */
        private String countdownimage;
        private String countcontestid;
        private String countdowntitle;
        private String countdown_text;
        /**
         * Seconds as text that a timer must parse first: for example "90" gives 90 seconds, that
         * is 1 minute 30. Integer.parseInt throws NumberFormatException on a null, blank or
         * non-digit value.
         */
        private String countdowntime;
        /**
         * is_notified is the flag and is_notifiedtext a separate text field; nothing here keeps
         * the two in step when one of them is set.
         */
        private String is_notified;
        private String is_notifiedtext;

        public String getContestid() {
            return contestid;
        }

        public void setContestid(String contestid) {
            this.contestid = contestid;
        }

        public String getContesttitle() {
            return contesttitle;
        }

        public void setContesttitle(String contesttitle) {
            this.contesttitle = contesttitle;
        }

        public String getContestdescription() {
            return contestdescription;
        }

        public void setContestdescription(String contestdescription) {
            this.contestdescription = contestdescription;
        }

        public String getContestimagesmall() {
            return contestimagesmall;
        }

        public void setContestimagesmall(String contestimagesmall) {
            this.contestimagesmall = contestimagesmall;
        }

        public String getContestimagelarge() {
            return contestimagelarge;
        }

        public void setContestimagelarge(String contestimagelarge) {
            this.contestimagelarge = contestimagelarge;
        }

        public String getImage_text() {
            return image_text;
        }

        public void setImage_text(String image_text) {
            this.image_text = image_text;
        }

        public String getIs_text() {
            return is_text;
        }

        public void setIs_text(String is_text) {
            this.is_text = is_text;
        }

        public String getPlaynow_text() {
            return playnow_text;
        }

        public void setPlaynow_text(String playnow_text) {
            this.playnow_text = playnow_text;
        }

        public String getCountdownimage() {
            return countdownimage;
        }

        public void setCountdownimage(String countdownimage) {
            this.countdownimage = countdownimage;
        }

        public String getCountcontestid() {
            return countcontestid;
        }

        public void setCountcontestid(String countcontestid) {
            this.countcontestid = countcontestid;
        }

        public String getCountdowntitle() {
            return countdowntitle;
        }

        public void setCountdowntitle(String countdowntitle) {
            this.countdowntitle = countdowntitle;
        }

        public String getCountdown_text() {
            return countdown_text;
        }

        public void setCountdown_text(String countdown_text) {
            this.countdown_text = countdown_text;
        }

        public String getCountdowntime() {
            return countdowntime;
        }

        public void setCountdowntime(String countdowntime) {
            this.countdowntime = countdowntime;
        }

        public String getIs_notified() {
            return is_notified;
        }

        public void setIs_notified(String is_notified) {
            this.is_notified = is_notified;
        }

        public String getIs_notifiedtext() {
            return is_notifiedtext;
        }

        public void setIs_notifiedtext(String is_notifiedtext) {
            this.is_notifiedtext = is_notifiedtext;
        }
    }
}
