/*
 * Holds one section-list response: a message, a success string, a method name, two integer
 * counters (mobileads, contest), two extra strings (api_arn_token, redinidies_logo) and an array
 * of Section entries. Each Section carries a name, a title and a sort order. Fields start as null
 * or 0 until a setter or a reflective mapper fills them. Because Section is a non-static inner
 * class, a Section can only be created through an enclosing SectionPojo, and Java serialization of
 * a Section also writes that enclosing object.
 */
package dev.torrerix.android.redfm.webServices;

import java.io.Serializable;
import java.util.Arrays;

public class SectionPojo implements Serializable {

    private String message,success,method;
    private int mobileads,contest;

    public String getApi_arn_token() {
        return api_arn_token;
    }

    public void setApi_arn_token(String api_arn_token) {
        this.api_arn_token = api_arn_token;
    }

    private String api_arn_token,redinidies_logo;

    public String getRedinidies_logo() {
        return redinidies_logo;
    }

    public void setRedinidies_logo(String redinidies_logo) {
        this.redinidies_logo = redinidies_logo;
    }

    public int getMobileads() {
        return mobileads;
    }

    public void setMobileads(int mobileads) {
        this.mobileads = mobileads;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * Returns the stored array itself, not a copy, so changes to its elements are seen by every
     * holder of this object.
     */
    public Section[] getData() {
        return data;
    }

    public void setData(Section[] data) {
        this.data = data;
    }

    private Section[] data;

    public String getMethod() {
        return method;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public String getSuccess() {
        return success;
    }

    public void setSuccess(String success) {
        this.success = success;
    }

    public int getContest() {
        return contest;
    }

    public void setContest(int contest) {
        this.contest = contest;
    }

    @Override
    public String toString() {
        // Arrays.toString prints "null" for a missing array, and Section has no toString of its
        // own, so its entries appear as class name and hash code.
        return "SectionPojo{" + "message='" + message + '\'' + ", success='" + success + '\'' + ", method='" + method + '\'' + ", data=" + Arrays.toString(data) + ", mobileads=" + mobileads + ", contest=" + contest + ", redinidies_logo='" + redinidies_logo + '\'' + ", api_arn_token='" + api_arn_token + '\'' + '}';
    }

    public class Section implements Serializable {

        private String section_name;

        public String getSection_name() {
            return section_name;
        }

        public void setSection_name(String section_name) {
            this.section_name = section_name;
        }

        public String getSort_order() {
            return sort_order;
        }

        /**
         * sort_order is a String, so any ordering done directly on it is textual, where "10" comes
         * before "9".
         */
        public void setSort_order(String sort_order) {
            this.sort_order = sort_order;
        }

        public String getSection_title() {
            return section_title;
        }

        public void setSection_title(String section_title) {
            this.section_title = section_title;
        }

        private String sort_order;

        private String section_title;

    }
}
