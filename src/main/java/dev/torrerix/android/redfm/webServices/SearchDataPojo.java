package dev.torrerix.android.redfm.webServices;

import java.util.ArrayList;

/**
 * Response of searchData (method getSearchData with a keyword only): the audio and video categories
 * that match, each with its matching clips. success is an int.
 */
public class SearchDataPojo {

    private int success;
    private String message;
    private Data data;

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

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    /**
     * Matching audio categories and matching video categories.
     */
    public class Data {

        private ArrayList<ListenDataPojo.ListenCategory> audio_clips;
        private ArrayList<WatchPojo.WatchCategory> video_clips;

        public ArrayList<ListenDataPojo.ListenCategory> getAudio_clips() {
            return audio_clips;
        }

        public void setAudio_clips(ArrayList<ListenDataPojo.ListenCategory> audio_clips) {
            this.audio_clips = audio_clips;
        }

        public ArrayList<WatchPojo.WatchCategory> getVideo_clips() {
            return video_clips;
        }

        public void setVideo_clips(ArrayList<WatchPojo.WatchCategory> video_clips) {
            this.video_clips = video_clips;
        }
    }
}
