package dev.torrerix.android.redfm.webServices;

import java.util.ArrayList;

/**
 * Response of searchAudioData (method getSearchData, category_type 1): one page of the matching
 * clips of an audio category, as that category. success is an int; any value but 1 ends the paging.
 */
public class SearchAudioDataPojo {

    private int success;
    private String message;
    private ArrayList<ListenDataPojo.ListenCategory> data;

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

    public ArrayList<ListenDataPojo.ListenCategory> getData() {
        return data;
    }

    public void setData(ArrayList<ListenDataPojo.ListenCategory> data) {
        this.data = data;
    }
}
