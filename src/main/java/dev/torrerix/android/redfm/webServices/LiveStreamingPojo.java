/*
 * Carries the response from RetrofitApis.getLiveStreamingData: status strings and an array of Data
 * entries. Each entry describes one on-air item through its title, category id, two image fields,
 * url, description, and like and subscribe flags. Every field is a string, including is_liked and
 * is_subscribed, and values pass through unchanged. Both the outer class and Data implement
 * Serializable, so a response can be stored or handed on as a single object.
 */
package dev.torrerix.android.redfm.webServices;

import java.io.Serializable;
import java.util.Arrays;

public class LiveStreamingPojo implements Serializable {

    /**
     * data is returned by getData as the same array, not a copy. It stays null until setData or a
     * converter assigns it.
     */
    private Data[] data;
    private String message;
    private String success;
    private String method;

    public Data[] getData() {
        return data;
    }

    public void setData(Data[] data) {
        this.data = data;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getSuccess() {
        return success;
    }

    public void setSuccess(String success) {
        this.success = success;
    }

    public String getMethod() {
        return method;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    @Override
    public String toString() {
        // Arrays.toString prints each element through Data.toString and gives "null" when data was
        // never set.
        return "LiveStreamingPojo{" +
                "data=" + Arrays.toString(data) +
                ", message='" + message + '\'' +
                ", success='" + success + '\'' +
                ", method='" + method + '\'' +
                '}';
    }

    /**
     * Data is a non-static inner class, so serializing one Data also writes its enclosing
     * LiveStreamingPojo, including the whole data array.
     */
    public class Data implements Serializable {
        /**
         * The spelling on_air_categoty_title is shared by the field, its getter and its setter.
         * Renaming one without the others breaks the match between them.
         */
        private String on_air_categoty_title;
        private String on_air_category_id;
        private String on_air_banner_image;
        private String on_air_url;
        /**
         * is_liked and is_subscribed are strings, not booleans, so any check on them is a text
         * comparison.
         */
        private String is_liked;
        private String is_subscribed;
        private String on_air_desc;
        private String on_air_image;

        public String getOn_air_banner_image() {
            return on_air_banner_image;
        }

        public void setOn_air_banner_image(String on_air_banner_image) {
            this.on_air_banner_image = on_air_banner_image;
        }

        public String getOn_air_categoty_title() {
            return on_air_categoty_title;
        }

        public void setOn_air_categoty_title(String on_air_categoty_title) {
            this.on_air_categoty_title = on_air_categoty_title;
        }

        public String getOn_air_category_id() {
            return on_air_category_id;
        }

        public void setOn_air_category_id(String on_air_category_id) {
            this.on_air_category_id = on_air_category_id;
        }

        public String getOn_air_url() {
            return on_air_url;
        }

        public void setOn_air_url(String on_air_url) {
            this.on_air_url = on_air_url;
        }

        public String getIs_liked() {
            return is_liked;
        }

        public void setIs_liked(String is_liked) {
            this.is_liked = is_liked;
        }

        public String getIs_subscribed() {
            return is_subscribed;
        }

        public void setIs_subscribed(String is_subscribed) {
            this.is_subscribed = is_subscribed;
        }

        public String getOn_air_desc() {
            return on_air_desc;
        }

        public void setOn_air_desc(String on_air_desc) {
            this.on_air_desc = on_air_desc;
        }

        public String getOn_air_image() {
            return on_air_image;
        }

        public void setOn_air_image(String on_air_image) {
            this.on_air_image = on_air_image;
        }

        @Override
        public String toString() {
            // toString lists every field except on_air_banner_image, so a logged Data does not
            // show its banner value.
            return "Data{" +
                    "on_air_categoty_title='" + on_air_categoty_title + '\'' +
                    ", on_air_category_id='" + on_air_category_id + '\'' +
                    ", on_air_url='" + on_air_url + '\'' +
                    ", is_liked='" + is_liked + '\'' +
                    ", is_subscribed='" + is_subscribed + '\'' +
                    ", on_air_desc='" + on_air_desc + '\'' +
                    ", on_air_image='" + on_air_image + '\'' +
                    '}';
        }
    }
}
