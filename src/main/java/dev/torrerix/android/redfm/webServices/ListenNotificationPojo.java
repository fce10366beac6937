/*
 * Models the response that RetrofitApis.getListenNotification returns for a given method, type and
 * id: status strings, a type string and a list of Data entries. Each Data entry groups three
 * lists, com, best and star. Their element classes, com, best and Star, declare the same eight
 * string fields with the same accessors. Unlike ListenDataPojo, none of these classes implements
 * Serializable or overrides toString, so logging one prints only its class name and hash.
 */
package dev.torrerix.android.redfm.webServices;

import java.util.ArrayList;

public class ListenNotificationPojo {

    private String message;
    private String success;
    private String method;
    /**
     * type is a plain string. No set of allowed values is checked anywhere in this class.
     */
    private String type;
    /**
     * data stays null until set. getData returns the list itself, so adding or removing through it
     * changes this object.
     */
    private ArrayList<Data> data;

    public ArrayList<Data> getData() {
        return data;
    }

    public void setData(ArrayList<Data> data) {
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

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * Data is a non-static inner class, so every instance is tied to an enclosing
     * ListenNotificationPojo. Outside this class it must be created as outer.new Data().
     */
    public class Data {
        /**
         * The field com and its element type com use the same identifier. Java keeps field names
         * and type names in separate namespaces, so this compiles, and the same holds for best.
         */
        private ArrayList<com> com;
        private ArrayList<best> best;
        /**
         * star is the one list whose element type is capitalised, Star, unlike com and best.
         */
        private ArrayList<Star> star;

        public ArrayList<com> getCom() {
            return com;
        }

        public void setCom(ArrayList<com> com) {
            this.com = com;
        }

        public ArrayList<best> getBest() {
            return best;
        }

        public void setBest(ArrayList<best> best) {
            this.best = best;
        }

        public ArrayList<Star> getStar() {
            return star;
        }

        public void setStar(ArrayList<Star> star) {
            this.star = star;
        }
    }

    /**
     * com is also a non-static inner class, so each element in Data's com list needs an enclosing
     * ListenNotificationPojo instance to exist.
     */
    public class com {

        /**
         * listenid, cityid, category and clipid are all strings, so compare them with equals
         * rather than ==.
         */
        private String listenid;
        private String cityid;
        private String category;
        private String clipid;
        private String clip_title;
        private String high_mp3;
        private String post_image;
        private String description;

        public String getListenid() {
            return listenid;
        }

        public void setListenid(String listenid) {
            this.listenid = listenid;
        }

        public String getCityid() {
            return cityid;
        }

        public void setCityid(String cityid) {
            this.cityid = cityid;
        }

        public String getCategory() {
            return category;
        }

        public void setCategory(String category) {
            this.category = category;
        }

        public String getClipid() {
            return clipid;
        }

        public void setClipid(String clipid) {
            this.clipid = clipid;
        }

        /**
         * The accessor names getClipTitle, getHighMp3 and getPostImage differ from the field
         * spellings clip_title, high_mp3 and post_image. Anything that maps by field name
         * therefore sees different keys from anything that maps by getter name.
         */
        public String getClipTitle() {
            return clip_title;
        }

        public void setClipTitle(String clip_title) {
            this.clip_title = clip_title;
        }

        public String getHighMp3() {
            return high_mp3;
        }

        public void setHighMp3(String high_mp3) {
            this.high_mp3 = high_mp3;
        }

        public String getPostImage() {
            return post_image;
        }

        public void setPostImage(String post_image) {
            this.post_image = post_image;
        }

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }
    }

    /**
     * best repeats the fields of com and Star but is a separate type. An ArrayList<best> cannot be
     * passed where an ArrayList<com> is expected, so code written for one list does not accept the
     * others.
     */
    public class best {

        private String listenid;
        private String cityid;
        private String category;
        private String clipid;
        private String clip_title;
        private String high_mp3;
        private String post_image;
        private String description;

        public String getListenid() {
            return listenid;
        }

        public void setListenid(String listenid) {
            this.listenid = listenid;
        }

        public String getCityid() {
            return cityid;
        }

        public void setCityid(String cityid) {
            this.cityid = cityid;
        }

        public String getCategory() {
            return category;
        }

        public void setCategory(String category) {
            this.category = category;
        }

        public String getClipid() {
            return clipid;
        }

        public void setClipid(String clipid) {
            this.clipid = clipid;
        }

        public String getClipTitle() {
            return clip_title;
        }

        public void setClipTitle(String clip_title) {
            this.clip_title = clip_title;
        }

        public String getHighMp3() {
            return high_mp3;
        }

        public void setHighMp3(String high_mp3) {
            this.high_mp3 = high_mp3;
        }

        public String getPostImage() {
            return post_image;
        }

        public void setPostImage(String post_image) {
            this.post_image = post_image;
        }

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }
    }

    /**
     * Star has the same eight fields and accessors as com and best. A change to one of the three
     * shapes has to be repeated in the other two to keep them alike.
     */
    public class Star {

        private String listenid;
        private String cityid;
        private String category;
        private String clipid;
        private String clip_title;
        private String high_mp3;
        private String post_image;
        private String description;

        public String getListenid() {
            return listenid;
        }

        public void setListenid(String listenid) {
            this.listenid = listenid;
        }

        public String getCityid() {
            return cityid;
        }

        public void setCityid(String cityid) {
            this.cityid = cityid;
        }

        public String getCategory() {
            return category;
        }

        public void setCategory(String category) {
            this.category = category;
        }

        public String getClipid() {
            return clipid;
        }

        public void setClipid(String clipid) {
            this.clipid = clipid;
        }

        public String getClipTitle() {
            return clip_title;
        }

        public void setClipTitle(String clip_title) {
            this.clip_title = clip_title;
        }

        public String getHighMp3() {
            return high_mp3;
        }

        public void setHighMp3(String high_mp3) {
            this.high_mp3 = high_mp3;
        }

        public String getPostImage() {
            return post_image;
        }

        public void setPostImage(String post_image) {
            this.post_image = post_image;
        }

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }
    }

}
