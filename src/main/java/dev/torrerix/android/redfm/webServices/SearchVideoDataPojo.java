package dev.torrerix.android.redfm.webServices;

import java.util.ArrayList;

/**
 * Response of searchVideoData (method getSearchData, category_type 2): one page of the matching
 * clips of a video category. success is an int; any value but 1 ends the paging.
 */
public class SearchVideoDataPojo {

    private int success;
    private String message;
    private ArrayList<WatchPojo.CatData> data;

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

    public ArrayList<WatchPojo.CatData> getData() {
        return data;
    }

    public void setData(ArrayList<WatchPojo.CatData> data) {
        this.data = data;
    }
}
