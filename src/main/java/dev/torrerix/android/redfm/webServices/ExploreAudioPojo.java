package dev.torrerix.android.redfm.webServices;

import java.util.ArrayList;

/**
 * Response of getExploreAudioAll: one page of an audio category's clips. success is an int; any
 * value but 1 ends the paging.
 */
public class ExploreAudioPojo {

    private int success;
    private String message;
    private ArrayList<ExploreAudioCategory> data;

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

    public ArrayList<ExploreAudioCategory> getData() {
        return data;
    }

    public void setData(ArrayList<ExploreAudioCategory> data) {
        this.data = data;
    }

    /**
     * One page of audio clips of the requested category.
     */
    public class ExploreAudioCategory {

        private ArrayList<ListenDataPojo.ListenClip> clips;

        public ArrayList<ListenDataPojo.ListenClip> getClips() {
            return clips;
        }

        public void setClips(ArrayList<ListenDataPojo.ListenClip> clips) {
            this.clips = clips;
        }
    }
}
