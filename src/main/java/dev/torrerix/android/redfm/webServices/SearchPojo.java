/*
 * Models the search reply as Gson fills it: a status, a message, then a list of Data entries that
 * each hold five section lists. Star, Com and Best share one field layout but are separate classes
 * with no common base, so a change to one leaves the other two untouched. Field names are the JSON
 * keys Gson matches, and accessor names play no part in that, which is why getClipTitle can sit
 * over clip_title.
 */
package dev.torrerix.android.redfm.webServices;

import java.util.ArrayList;

/**
 * Response of search (method search): the matches of a query, grouped in the sections of the search
 * screen.
 */
public class SearchPojo {

    /**
     * Text here, unlike the int success of SearchDataPojo and SearchAudioDataPojo, so a check of
     * this reply compares strings.
     */
    private String success;
    private String message;
    /**
     * Null when the reply lacks the key; each entry carries all five sections of its own.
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
        // Gives for example SearchPojo{success='1', message='ok', data=[...]}. The list prints
        // through ArrayList's toString, and each Data entry shows only its class name and hash,
        // since Data defines no toString.
        return "SearchPojo{" +
                "success='" + success + '\'' +
                ", message='" + message + '\'' +
                ", data=" + data +
                '}';
    }

    /**
     * The five result sections. Every list is present, empty when nothing matched.
     */
    public class Data {

        /**
         * Each list field must carry its exact JSON key, so vidos and bajaateRaho keep their
         * spelling; renaming one leaves that section null on every reply.
         */
        private ArrayList<Star> star;
        private ArrayList<Com> com;
        private ArrayList<Best> best;
        private ArrayList<Vido> vidos;
        private ArrayList<BajaateRaho> bajaateRaho;

        public ArrayList<Star> getStar() {
            return star;
        }

        public void setStar(ArrayList<Star> star) {
            this.star = star;
        }

        public ArrayList<Com> getCom() {
            return com;
        }

        public void setCom(ArrayList<Com> com) {
            this.com = com;
        }

        public ArrayList<Best> getBest() {
            return best;
        }

        public void setBest(ArrayList<Best> best) {
            this.best = best;
        }

        public ArrayList<Vido> getVidos() {
            return vidos;
        }

        public void setVidos(ArrayList<Vido> vidos) {
            this.vidos = vidos;
        }

        public ArrayList<BajaateRaho> getBajaateRaho() {
            return bajaateRaho;
        }

        public void setBajaateRaho(ArrayList<BajaateRaho> bajaateRaho) {
            this.bajaateRaho = bajaateRaho;
        }
    }

    /**
     * An audio clip of the star section. The accessors are camel case over the underscored JSON
     * keys, as in ListenNotificationPojo.
     */
    public class Star {

        /**
         * Gson sets these underscored fields directly, so the camel-case getters and setters below
         * can be renamed freely without touching the wire format.
         */
        private String clip_title;
        private String description;
        private String post_image;
        private String high_mp3;

        public String getClipTitle() {
            return clip_title;
        }

        public void setClipTitle(String clip_title) {
            this.clip_title = clip_title;
        }

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public String getPostImage() {
            return post_image;
        }

        public void setPostImage(String post_image) {
            this.post_image = post_image;
        }

        public String getHighMp3() {
            return high_mp3;
        }

        public void setHighMp3(String high_mp3) {
            this.high_mp3 = high_mp3;
        }
    }

    /**
     * An audio clip of the comedy section, laid out like Star.
     */
    public class Com {

        /**
         * Com repeats Star's fields and accessors but shares no type with it, so if the clip keys
         * change, both classes and Best have to be edited by hand.
         */
        private String clip_title;
        private String description;
        private String post_image;
        private String high_mp3;

        public String getClipTitle() {
            return clip_title;
        }

        public void setClipTitle(String clip_title) {
            this.clip_title = clip_title;
        }

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public String getPostImage() {
            return post_image;
        }

        public void setPostImage(String post_image) {
            this.post_image = post_image;
        }

        public String getHighMp3() {
            return high_mp3;
        }

        public void setHighMp3(String high_mp3) {
            this.high_mp3 = high_mp3;
        }
    }

    /**
     * An audio clip of the best-of-today section, laid out like Star.
     */
    public class Best {

        /**
         * A third copy of the same clip layout; code that shows the three audio sections alike
         * still has to take each type separately.
         */
        private String clip_title;
        private String description;
        private String post_image;
        private String high_mp3;

        public String getClipTitle() {
            return clip_title;
        }

        public void setClipTitle(String clip_title) {
            this.clip_title = clip_title;
        }

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public String getPostImage() {
            return post_image;
        }

        public void setPostImage(String post_image) {
            this.post_image = post_image;
        }

        public String getHighMp3() {
            return high_mp3;
        }

        public void setHighMp3(String high_mp3) {
            this.high_mp3 = high_mp3;
        }
    }

    /**
     * A video of the videos section.
     */
    public class Vido {

        /**
         * Vido has the same two keys as WatchPojo.Latest but is its own type, so a Vido can't be
         * passed where a Latest or CatData is expected.
         */
        private String videotitle;
        private String video;

        public String getVideotitle() {
            return videotitle;
        }

        public void setVideotitle(String videotitle) {
            this.videotitle = videotitle;
        }

        public String getVideo() {
            return video;
        }

        public void setVideo(String video) {
            this.video = video;
        }
    }

    /**
     * A slide of the Bajaate Raho section. picture is a path under the image base link; url opens
     * in the in-app web view.
     */
    public class BajaateRaho {

        /**
         * A slide whose JSON omits a key leaves that field null; nothing here fills a default.
         */
        private String title;
        private String picture;
        private String url;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getPicture() {
            return picture;
        }

        public void setPicture(String picture) {
            this.picture = picture;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }
}
