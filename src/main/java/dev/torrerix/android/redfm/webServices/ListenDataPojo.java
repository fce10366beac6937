/*
 * Holds the listen-section response that RetrofitApis returns from getListenData,
 * getBannerPodcastData and getListenDataAll. The top level keeps three status strings and an array
 * of ListenCategory entries. Each category keeps its own list of ListenClip entries. Data only
 * passes down this tree, from getData() to a category and then to getClips(); no value is checked
 * or derived here. All three levels implement Serializable, so the whole tree can be written out
 * as one object.
 */
package dev.torrerix.android.redfm.webServices;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;

public class ListenDataPojo implements Serializable {

    private String message;
    private String method;
    /**
     * success is stored as raw text, so any test of it is a string comparison rather than a
     * boolean check.
     */
    private String success;
    /**
     * data stays null until setData or a converter fills it. getData hands back this same array,
     * so changes made through it show up here.
     */
    private ListenCategory[] data;

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public ListenCategory[] getData() {
        return data;
    }

    public void setData(ListenCategory[] data) {
        this.data = data;
    }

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

    @Override
    public String toString() {
        // Arrays.toString is used because an array's own toString shows only its type and hash. It
        // prints each category through ListenCategory.toString and turns a null array into "null".
        return "ListenDataPojo{" +
                "message='" + message + '\'' +
                ", method='" + method + '\'' +
                ", success='" + success + '\'' +
                ", data=" + Arrays.toString(data) +
                '}';
    }

    /**
     * ListenCategory is static, so it can be created without an enclosing ListenDataPojo. Each one
     * is a single element of data.
     */
    public static class ListenCategory implements Serializable {

        private String category_name;
        private String category_id;
        private String category_image;
        /**
         * episodecount is kept as text, so any arithmetic on it needs parsing first.
         */
        private String episodecount;
        private String category_description;
        /**
         * subscribed is the only int in this tree. Until it is set it holds Java's default of 0,
         * not null.
         */
        private int subscribed;
        /**
         * clips may be null. toString prints it through ArrayList.toString, which calls each
         * ListenClip.toString in list order.
         */
        private ArrayList<ListenClip> clips;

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

        public ArrayList<ListenClip> getClips() {
            return clips;
        }

        public void setClips(ArrayList<ListenClip> clips) {
            this.clips = clips;
        }

        public int getSubscribed() {
            return subscribed;
        }

        public void setSubscribed(int subscribed) {
            this.subscribed = subscribed;
        }

        public String getCategory_image() {
            return category_image;
        }

        public void setCategory_image(String category_image) {
            this.category_image = category_image;
        }

        public String getEpisodecount() {
            return episodecount;
        }

        public void setEpisodecount(String episodecount) {
            this.episodecount = episodecount;
        }

        public String getCategory_description() {
            return category_description;
        }

        public void setCategory_description(String category_description) {
            this.category_description = category_description;
        }

        @Override
        public String toString() {
            return "ListenCategory{" +
                    "category_name='" + category_name + '\'' +
                    ", category_id='" + category_id + '\'' +
                    ", category_image='" + category_image + '\'' +
                    ", episodecount='" + episodecount + '\'' +
                    ", category_description='" + category_description + '\'' +
                    ", subscribed=" + subscribed +
                    ", clips=" + clips +
                    '}';
        }

    }

    /**
     * ListenClip is an inner (non-static) class, so each instance keeps a hidden reference to an
     * enclosing ListenDataPojo. It must be created as outer.new ListenClip(), and serializing a
     * clip also writes that enclosing object.
     */
    public class ListenClip implements Serializable {

        private String clipid;
        private String clip_title;
        private String high_mp3;
        private String postimage;
        private String description;
        /**
         * podlike is stored as a string like every other clip field, so code reading it as a count
         * must parse it.
         */
        private String podlike;

        public String getClipid() {
            return clipid;
        }

        public void setClipid(String clipid) {
            this.clipid = clipid;
        }

        public String getClip_title() {
            return clip_title;
        }

        public void setClip_title(String clip_title) {
            this.clip_title = clip_title;
        }

        public String getHigh_mp3() {
            return high_mp3;
        }

        public void setHigh_mp3(String high_mp3) {
            this.high_mp3 = high_mp3;
        }

        public String getPostimage() {
            return postimage;
        }

        public void setPostimage(String postimage) {
            this.postimage = postimage;
        }

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public String getPodlike() {
            return podlike;
        }

        public void setPodlike(String podlike) {
            this.podlike = podlike;
        }

        @Override
        public String toString() {
            return "ListenClip{" +
                    "clipid='" + clipid + '\'' +
                    ", clip_title='" + clip_title + '\'' +
                    ", high_mp3='" + high_mp3 + '\'' +
                    ", postimage='" + postimage + '\'' +
                    ", description='" + description + '\'' +
                    ", podlike='" + podlike + '\'' +
                    '}';
        }
    }
}
