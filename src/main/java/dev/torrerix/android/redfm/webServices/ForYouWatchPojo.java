package dev.torrerix.android.redfm.webServices;

import java.util.ArrayList;

/**
 * Response of getForYouWatchDetails (method forYou, category_type 2): one page of a for-you video
 * category's clips. success is an int; any value but 1 ends the paging.
 */
public class ForYouWatchPojo {

    private int success;
    private String message;
    private ArrayList<ForYouViewAllCategory> data;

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

    public ArrayList<ForYouViewAllCategory> getData() {
        return data;
    }

    public void setData(ArrayList<ForYouViewAllCategory> data) {
        this.data = data;
    }

    /**
     * One page of video clips of the requested category.
     */
    public class ForYouViewAllCategory {

        private ArrayList<WatchPojo.CatData> clips;

        public ArrayList<WatchPojo.CatData> getClips() {
            return clips;
        }

        public void setClips(ArrayList<WatchPojo.CatData> clips) {
            this.clips = clips;
        }
    }
}
