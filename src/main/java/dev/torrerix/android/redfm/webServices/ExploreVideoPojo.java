package dev.torrerix.android.redfm.webServices;

import java.util.ArrayList;

/**
 * Response of getExploreVideoAll (method explore with section and page): one page of a video
 * category's clips. success is an int; any value but 1 ends the paging.
 */
public class ExploreVideoPojo {

    private int success;
    private String message;
    private ArrayList<ExploreVideoCategory> data;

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

    public ArrayList<ExploreVideoCategory> getData() {
        return data;
    }

    public void setData(ArrayList<ExploreVideoCategory> data) {
        this.data = data;
    }

    /**
     * One page of video clips of the requested category.
     */
    public class ExploreVideoCategory {

        private ArrayList<WatchPojo.CatData> clips;

        public ArrayList<WatchPojo.CatData> getClips() {
            return clips;
        }

        public void setClips(ArrayList<WatchPojo.CatData> clips) {
            this.clips = clips;
        }
    }
}
