/*
 * Holds one for-you response: method and message strings, an int success that reads 0 until set,
 * and a single Data object that groups subscribed, recommended and contest lists of
 * ForYouCategory. ForYouCategory carries category fields, an on-air block, a play-now text, a list
 * of ForYouClip and fifteen contest and countdown fields that repeat Contest's; its toString
 * prints every one of them. Clips are replaced with setClips or appended with addClips, and
 * appending needs a list to have been set first. Every type is a Serializable non-static inner
 * class, so each instance is tied to an enclosing ForYouPojo.
 */
package dev.torrerix.android.redfm.webServices;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Like ExplorePojo, it declares no serialVersionUID, so adding, removing or renaming a field
 * changes the computed one and previously serialized instances no longer read back.
 */
public class ForYouPojo implements Serializable {

    private String method;

    private String message;

    public String getMethod() {
        return method;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public String getMessage ()
    {
        return message;
    }

    public void setMessage (String message)
    {
        this.message = message;
    }

    public int getSuccess ()
    {
        return success;
    }

    public void setSuccess (int success)
    {
        this.success = success;
    }

    /**
     * A primitive int, so a ForYouPojo whose success was never set reports 0, not null; callers
     * cannot tell an unset value from an explicit 0.
     */
    private int success;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    /**
     * A single Data object, where ExplorePojo keeps a list of Data; it stays null until setData is
     * called.
     */
    private Data data;

    /**
     * Serializable like the holder, so a ForYouPojo with data set can be written whole. Each of
     * the three lists may be null.
     */
    public class Data implements Serializable {
        /**
         * All three lists hold ForYouCategory, contest included, so contest entries are
         * ForYouCategory objects rather than Contest objects and expose their contest values
         * through ForYouCategory's own copies of those fields.
         */
        private ArrayList<ForYouCategory> subscribed;

        private ArrayList<ForYouCategory> recommended;

        public ArrayList<ForYouCategory> getContest() {
            return contest;
        }

        public void setContest(ArrayList<ForYouCategory> contest) {
            this.contest = contest;
        }

        private ArrayList<ForYouCategory> contest;

        public ArrayList<ForYouCategory> getSubscribed() {
            return subscribed;
        }

        public void setSubscribed(ArrayList<ForYouCategory> subscribed) {
            this.subscribed = subscribed;
        }

        public ArrayList<ForYouCategory> getRecommended() {
            return recommended;
        }

        public void setRecommended(ArrayList<ForYouCategory> recommended) {
            this.recommended = recommended;
        }

    }

    /**
     * Fifteen String fields, all stored and returned unchanged; ForYouCategory declares the same
     * fifteen with the same names and accessors, so a field added here does not appear there
     * unless it is added there too.
     */
    public class Contest implements Serializable {
        private String contestid;
        private String contesttitle;
        private String contestdescription;
        private String contestimagesmall;
        private String contestimagelarge;
        private String image_text;
        private String is_text;

        private String countdownimage;
        private String countcontestid;
        private String countdowntitle;
        private String countdown_text;
        private String countdowntime;
        private String countdowndescription;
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

        public String getCountdowndescription() {
            return countdowndescription;
        }

        public void setCountdowndescription(String countdowndescription) {
            this.countdowndescription = countdowndescription;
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

        @Override
        public String toString() {
            // Concatenates every field in declaration order, each inside single quotes; a null
            // field prints as the text null, so a Contest with only contestid "7" set gives
            // Contest{contestid='7', contesttitle='null', and so on through
            // is_notifiedtext='null'}.
            return "Contest{" +
                    "contestid='" + contestid + '\'' +
                    ", contesttitle='" + contesttitle + '\'' +
                    ", contestdescription='" + contestdescription + '\'' +
                    ", contestimagesmall='" + contestimagesmall + '\'' +
                    ", contestimagelarge='" + contestimagelarge + '\'' +
                    ", image_text='" + image_text + '\'' +
                    ", is_text='" + is_text + '\'' +
                    ", countdownimage='" + countdownimage + '\'' +
                    ", countcontestid='" + countcontestid + '\'' +
                    ", countdowntitle='" + countdowntitle + '\'' +
                    ", countdown_text='" + countdown_text + '\'' +
                    ", countdowntime='" + countdowntime + '\'' +
                    ", countdowndescription='" + countdowndescription + '\'' +
                    ", is_notified='" + is_notified + '\'' +
                    ", is_notifiedtext='" + is_notifiedtext + '\'' +
                    '}';
        }
    }

    /**
     * category_type is the one int, reading 0 when unset; every other scalar is a String. The
     * clips list starts null and, once set, is shared by reference with whatever list setClips
     * received.
     */
    public class ForYouCategory implements Serializable {
        private String category_name;

        private String category_id;

        private int category_type;

        private String category_image;

        private String onair_subscribe;

        /**
         * The on-air values, is_onair_like and onair_subscribe included, are Strings, so any test
         * of them compares text rather than a boolean.
         */
        private String is_onair_like;

        private String onair_desc;

        private String onair_url;

        private String playnow_text;

        public String getPlaynow_text() {
            return playnow_text;
        }

        public void setPlaynow_text(String playnow_text) {
            this.playnow_text = playnow_text;
        }

        public String getOnair_subscribe() {
            return onair_subscribe;
        }

        public void setOnair_subscribe(String onair_subscribe) {
            this.onair_subscribe = onair_subscribe;
        }

        public String getIs_onair_like() {
            return is_onair_like;
        }

        public void setIs_onair_like(String is_onair_like) {
            this.is_onair_like = is_onair_like;
        }

        public String getOnair_desc() {
            return onair_desc;
        }

        public void setOnair_desc(String onair_desc) {
            this.onair_desc = onair_desc;
        }

        public String getOnair_url() {
            return onair_url;
        }

        public void setOnair_url(String onair_url) {
            this.onair_url = onair_url;
        }

        public String getCategory_name() {
            return category_name;
        }

        public void setCategory_name(String category_name) {
            this.category_name = category_name;
        }

        public String getCategory_id() {
            return category_id;
        }

        public void setCategory_id(String category_id) {
            this.category_id = category_id;
        }

        public int getCategory_type() {
            return category_type;
        }

        public void setCategory_type(int category_type) {
            this.category_type = category_type;
        }


        public ArrayList<ForYouClip> getClips() {
            return clips;
        }

        public void setClips(ArrayList<ForYouClip> clips) {
            this.clips = clips;
        }

        /**
         * Appends in place to the list set earlier, so the very list given to setClips grows too.
         * setClips must first be called with a non-null list: clips starts null and addAll on it
         * throws NullPointerException, and passing null here throws as well. Example: after
         * setClips(a) with two clips, addClips(b) with three leaves a and getClips() both holding
         * five, the two from a first and then the three from b.
         */
        public void addClips(ArrayList<ForYouClip> clips) {
            this.clips.addAll(clips);
        }

        private ArrayList<ForYouClip> clips;

        /**
         * These fifteen fields copy Contest's names and accessors one for one, so an entry in
         * Data's contest list can carry contest and countdown values without a separate Contest
         * object.
         */
        private String contestid;
        private String contesttitle;
        private String contestdescription;
        private String contestimagesmall;
        private String contestimagelarge;
        private String image_text;
        private String is_text;

        private String countdownimage;
        private String countcontestid;
        private String countdowntitle;
        private String countdown_text;
        private String countdowntime;
        private String countdowndescription;
        private String is_notified;
        private String is_notifiedtext;

        public String getCategory_image() {
            return category_image;
        }

        public void setCategory_image(String category_image) {
            this.category_image = category_image;
        }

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

        public String getCountdowndescription() {
            return countdowndescription;
        }

        public void setCountdowndescription(String countdowndescription) {
            this.countdowndescription = countdowndescription;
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

        @Override
        public String toString() {
            // Prints every field, but playnow_text comes after is_text rather than in declaration
            // order. category_type, an int, is printed without quotes. clips is rendered by
            // ArrayList.toString, so each ForYouClip shows as its class name and hash code from
            // Object's toString, and a null clips list prints as null.
            return "ForYouCategory{" +
                    "category_name='" + category_name + '\'' +
                    ", category_id='" + category_id + '\'' +
                    ", category_type=" + category_type +
                    ", category_image='" + category_image + '\'' +
                    ", onair_subscribe='" + onair_subscribe + '\'' +
                    ", is_onair_like='" + is_onair_like + '\'' +
                    ", onair_desc='" + onair_desc + '\'' +
                    ", onair_url='" + onair_url + '\'' +
                    ", clips=" + clips +
                    ", contestid='" + contestid + '\'' +
                    ", contesttitle='" + contesttitle + '\'' +
                    ", contestdescription='" + contestdescription + '\'' +
                    ", contestimagesmall='" + contestimagesmall + '\'' +
                    ", contestimagelarge='" + contestimagelarge + '\'' +
                    ", image_text='" + image_text + '\'' +
                    ", is_text='" + is_text + '\'' +
                    ", playnow_text='" + playnow_text + '\'' +
                    ", countdownimage='" + countdownimage + '\'' +
                    ", countcontestid='" + countcontestid + '\'' +
                    ", countdowntitle='" + countdowntitle + '\'' +
                    ", countdown_text='" + countdown_text + '\'' +
                    ", countdowntime='" + countdowntime + '\'' +
                    ", countdowndescription='" + countdowndescription + '\'' +
                    ", is_notified='" + is_notified + '\'' +
                    ", is_notifiedtext='" + is_notifiedtext + '\'' +
                    '}';
        }
    }
    /**
     * Declares no fields, so every clip in a ForYouCategory's list carries no values of its own
     * beyond its hidden reference to the enclosing ForYouPojo.
     */
    public class ForYouClip implements Serializable {
    }
}
