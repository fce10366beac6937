/*
 * Models the live events response: the outer object holds a text status, a message and a list of
 * Data, and each Data holds three typed lists of events. Current, Upcoming and Past all extend
 * Event, which carries the shared title, time, venue, image and ticket fields, and only Current
 * adds a start date of its own. All dates and times are kept as the strings received, and each
 * getter returns the stored reference.
 */
package dev.torrerix.android.redfm.webServices;

import java.util.ArrayList;

/**
 * Response of getRedLive and getRedLivePast (method redLive): the current, upcoming and past
 * events. Event images are paths under the image base link.
 */
public class RedLivePojo {

    /**
     * Text status, as in the city response, so a check compares strings rather than ints.
     */
    private String success;
    private String message;
    /**
     * As a list it holds any number of Data groups, each with its own three event lists; a null or
     * empty list leaves no events to read.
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

    @Override
    public String toString() {
        // Data has no toString of its own, so each list entry prints as RedLivePojo$Data@ followed
        // by a hex hash rather than its events, and a null message prints as 'null'.
        return "RedLivePojo{" +
                "success='" + success + '\'' +
                ", message='" + message + '\'' +
                ", data=" + data +
                '}';
    }

    /**
     * The three event lists; each is present, empty when there is no such event.
     */
    public class Data {

        /**
         * Each list is typed to its subclass, so a Current read from it exposes getStartdate
         * without a cast.
         */
        private ArrayList<Current> current;
        private ArrayList<Upcoming> upcoming;
        private ArrayList<Past> past;

        public ArrayList<Current> getCurrent() {
            return current;
        }

        public void setCurrent(ArrayList<Current> current) {
            this.current = current;
        }

        public ArrayList<Upcoming> getUpcoming() {
            return upcoming;
        }

        public void setUpcoming(ArrayList<Upcoming> upcoming) {
            this.upcoming = upcoming;
        }

        public ArrayList<Past> getPast() {
            return past;
        }

        public void setPast(ArrayList<Past> past) {
            this.past = past;
        }
    }

    /**
     * The fields every event has, with the label and link of its ticket button.
     */
    public class Event {

        private String title;
        private String artists;
        /**
         * Start time, end time, end date and fstartdate are separate strings; nothing here checks
         * their format or order, so an end before the start passes through.
         */
        private String starttime;
        private String endtime;
        private String enddate;
        private String fstartdate;
        private String description;
        private String image;
        private String venueAddress;
        /**
         * Either of these two may be null when the response omits it, and the link's form is not
         * checked.
         */
        private String bookLabel;
        private String book_link;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getArtists() {
            return artists;
        }

        public void setArtists(String artists) {
            this.artists = artists;
        }

        public String getStarttime() {
            return starttime;
        }

        public void setStarttime(String starttime) {
            this.starttime = starttime;
        }

        public String getEndtime() {
            return endtime;
        }

        public void setEndtime(String endtime) {
            this.endtime = endtime;
        }

        public String getEnddate() {
            return enddate;
        }

        public void setEnddate(String enddate) {
            this.enddate = enddate;
        }

        public String getFstartdate() {
            return fstartdate;
        }

        public void setFstartdate(String fstartdate) {
            this.fstartdate = fstartdate;
        }

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public String getImage() {
            return image;
        }

        public void setImage(String image) {
            this.image = image;
        }

        public String getVenueAddress() {
            return venueAddress;
        }

        public void setVenueAddress(String venueAddress) {
            this.venueAddress = venueAddress;
        }

        public String getBookLabel() {
            return bookLabel;
        }

        public void setBookLabel(String bookLabel) {
            this.bookLabel = bookLabel;
        }

        public String getBook_link() {
            return book_link;
        }

        public void setBook_link(String book_link) {
            this.book_link = book_link;
        }
    }

    /**
     * The event on now; it also has its start date.
     */
    public class Current extends Event {

        /**
         * Only Current has this field, so Upcoming and Past events have no start date apart from
         * the fstartdate they inherit from Event.
         */
        private String startdate;

        public String getStartdate() {
            return startdate;
        }

        public void setStartdate(String startdate) {
            this.startdate = startdate;
        }
    }

    /**
     * An event still to come.
     */
    public class Upcoming extends Event {
    }

    /**
     * An event that has taken place.
     */
    public class Past extends Event {
    }
}
