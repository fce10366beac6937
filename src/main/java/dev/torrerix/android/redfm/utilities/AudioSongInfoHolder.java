/*
 * Lazily created singleton that shares listen-screen state between callers. It holds a page
 * counter that starts at 1, one mutable clip list, and the current category id, which starts as
 * "". Every caller of getInstance works on the same object and the same list.
 */
package dev.torrerix.android.redfm.utilities;

import dev.torrerix.android.redfm.webServices.ListenDataPojo;

import java.util.ArrayList;

public class AudioSongInfoHolder {
    private static AudioSongInfoHolder audioSongInfoHolder;
    private int page = 1;
    private ArrayList<ListenDataPojo.ListenClip> listenClips;
    private String currentListenCategoryId = "";


    private AudioSongInfoHolder() {
        listenClips = new ArrayList<>();
    }

    public static AudioSongInfoHolder getInstance(){
        if (audioSongInfoHolder==null){
            audioSongInfoHolder = new AudioSongInfoHolder();
        }
        return audioSongInfoHolder;
    }

    public int getPageCount() {
        return page;
    }

    public void setPageCount(int page) {
        this.page = page;
    }

    /**
     * Returns the stored list itself, so a caller's add or clear changes what every other caller
     * sees.
     */
    public ArrayList<ListenDataPojo.ListenClip> getListenClips() {
        return listenClips;
    }


    public String getCurrentListenCategoryId() {
        return currentListenCategoryId;
    }

    public void setCurrentListenCategoryId(String currentListenCategoryId) {
        this.currentListenCategoryId = currentListenCategoryId;
    }
}
