package dev.torrerix.android.redfm.webServices;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Response of getWatch and getWatchByCategory (method getWatchData): the latest videos and the
 * watch categories with their clips. Its nested types are also used by the explore, for-you and
 * search responses. Serializable with all nested types, because the lists are kept in saved state
 * and clips are passed in bundles.
 */
public class WatchPojo implements Serializable {

    private String success;
    private String message;
    private ArrayList<Latest> data;
    private ArrayList<CategoryDetail> categoryDetails;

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

    public ArrayList<Latest> getData() {
        return data;
    }

    public void setData(ArrayList<Latest> data) {
        this.data = data;
    }

    public ArrayList<CategoryDetail> getCategoryDetails() {
        return categoryDetails;
    }

    public void setCategoryDetails(ArrayList<CategoryDetail> categoryDetails) {
        this.categoryDetails = categoryDetails;
    }

    /**
     * One of the latest videos shown at the top of the watch screen.
     */
    public class Latest implements Serializable {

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
     * A watch category with one page of its clips. subscribed is 1 when the user follows it.
     */
    public class CategoryDetail implements Serializable {

        private String categoryid;
        private String catTitle;
        private int subscribed;
        private ArrayList<CatData> catData;

        public String getCategoryid() {
            return categoryid;
        }

        public void setCategoryid(String categoryid) {
            this.categoryid = categoryid;
        }

        public String getCatTitle() {
            return catTitle;
        }

        public void setCatTitle(String catTitle) {
            this.catTitle = catTitle;
        }

        public int getSubscribed() {
            return subscribed;
        }

        public void setSubscribed(int subscribed) {
            this.subscribed = subscribed;
        }

        public ArrayList<CatData> getCatData() {
            return catData;
        }

        public void setCatData(ArrayList<CatData> catData) {
            this.catData = catData;
        }
    }

    /**
     * One video clip. Serializable because clips travel in bundles and intent extras. categoryid
     * names the category the clip belongs to.
     */
    public class CatData implements Serializable {

        private String categoryid;
        private String videotitle;
        private String video;

        public String getCategoryid() {
            return categoryid;
        }

        public void setCategoryid(String categoryid) {
            this.categoryid = categoryid;
        }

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
     * A video category found by a search, with the matching videos.
     */
    public class WatchCategory implements Serializable {

        private String category_id;
        private String category_name;
        private ArrayList<CatData> videos;

        public String getCategory_id() {
            return category_id;
        }

        public void setCategory_id(String category_id) {
            this.category_id = category_id;
        }

        public String getCategory_name() {
            return category_name;
        }

        public void setCategory_name(String category_name) {
            this.category_name = category_name;
        }

        public ArrayList<CatData> getVideos() {
            return videos;
        }

        public void setVideos(ArrayList<CatData> videos) {
            this.videos = videos;
        }
    }
}
