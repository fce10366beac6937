package dev.torrerix.android.redfm.webServices;

import java.util.ArrayList;

/**
 * Response of getForYouListenDetails (method forYou, category_type 1): one page of a for-you audio
 * category's clips. success is an int; any value but 1 ends the paging.
 */
public class ForYouListenPojo {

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
     * One page of audio clips of the requested category.
     */
    public class ForYouViewAllCategory {

        private ArrayList<ListenDataPojo.ListenClip> clips;

        public ArrayList<ListenDataPojo.ListenClip> getClips() {
            return clips;
        }

        public void setClips(ArrayList<ListenDataPojo.ListenClip> clips) {
            this.clips = clips;
        }
    }
}
