/*
 * Holds a start-banner response: an integer success flag, a message, a method name and an array of
 * StartBanner entries. Each entry describes one banner with an id, name, image, title, body text,
 * action text, a link with an integer link type, an app-link type, a category id and an isactive
 * flag. Nothing here filters entries by isactive or link type, so that choice is left to the code
 * that reads them. StartBanner is a non-static inner class, so each entry keeps a reference to its
 * enclosing StartBannerPojo, which Java serialization writes along with it.
 */
package dev.torrerix.android.redfm.webServices;

import java.io.Serializable;

public class StartBannerPojo implements Serializable {

    /**
     * success is an int here, while SectionPojo keeps its success as a String, so checks on it
     * differ by response type.
     */
    private int success;
    private String message,method;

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

    public String getMethod() {
        return method;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    /**
     * Returns the held array without copying; it is null until setData or a mapper fills it.
     */
    public StartBanner[] getData() {
        return data;
    }

    public void setData(StartBanner[] data) {
        this.data = data;
    }

    private StartBanner []data;

    public class StartBanner implements Serializable {

        public String getApplink_type() {
            return applink_type;
        }

        public void setApplink_type(String applink_type) {
            this.applink_type = applink_type;
        }

        private String applink_type;

        /**
         * category_id is an int while start_banner_id is a String, so an absent value reads as 0
         * and null respectively.
         */
        private int category_id;

        public int getCategory_id() {
            return category_id;
        }

        public void setCategory_id(int category_id) {
            this.category_id = category_id;
        }

        private String start_banner_id;

        public String getStart_banner_id() {
            return start_banner_id;
        }

        public void setStart_banner_id(String start_banner_id) {
            this.start_banner_id = start_banner_id;
        }

        public String getStart_banner_name() {
            return start_banner_name;
        }

        public void setStart_banner_name(String start_banner_name) {
            this.start_banner_name = start_banner_name;
        }

        public String getStart_banner_image() {
            return start_banner_image;
        }

        public void setStart_banner_image(String start_banner_image) {
            this.start_banner_image = start_banner_image;
        }

        public String getCustom_link() {
            return custom_link;
        }

        public void setCustom_link(String custom_link) {
            this.custom_link = custom_link;
        }

        public int getCustom_link_type() {
            return custom_link_type;
        }

        public void setCustom_link_type(int custom_link_type) {
            this.custom_link_type = custom_link_type;
        }

        public int getIsactive() {
            return isactive;
        }

        public void setIsactive(int isactive) {
            this.isactive = isactive;
        }

        public String getAction_text() {
            return action_text;
        }

        public void setAction_text(String action_text) {
            this.action_text = action_text;
        }

        public String getBanner_text() {
            return banner_text;
        }

        public void setBanner_text(String banner_text) {
            this.banner_text = banner_text;
        }

        public String getBanner_title() {
            return banner_title;
        }

        public void setBanner_title(String banner_title) {
            this.banner_title = banner_title;
        }

        private String start_banner_name;
        private String start_banner_image;
        private String custom_link;
        /**
         * Like the other int fields, custom_link_type and isactive read as 0 when never set, which
         * cannot be told apart from an explicit 0.
         */
        private int custom_link_type;
        private int isactive;
        private String action_text;
        private String banner_text;
        private String banner_title;

    }
}
