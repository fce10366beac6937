/*
 * Holds five process-wide static string lists for fetched channels with their audio links, titles,
 * descriptions and images. Their alignment by index and any locking across threads are left to the
 * code that fills and reads them.
 */
package dev.torrerix.android.redfm.webServices.pojo;

import java.util.ArrayList;

public class PopularAudioList {
    public static ArrayList<String> list_of_channels__fetched = new ArrayList<>();
    public static ArrayList<String> list_of_musicmp3_fetched = new ArrayList<>();
    public static ArrayList<String> list_of_musictitle_fetched = new ArrayList<>();
    public static ArrayList<String> list_of_musicdescription_fetched = new ArrayList<>();
    public static ArrayList<String> list_of_musicimage_fetched = new ArrayList<>();
}
