/*
 * Holds five process-wide static string lists for fetched channels and their audio links, titles,
 * descriptions and images. Writers must keep entries at matching indexes across the lists and
 * guard access from multiple threads themselves.
 */
package dev.torrerix.android.redfm.webServices.pojo;

import java.util.ArrayList;

public class TopFivePlaylist {
    public static ArrayList<String> list_of_channels__fetched = new ArrayList<>();
    public static ArrayList<String> list_of_musicmp3_fetched = new ArrayList<>();
    public static ArrayList<String> list_of_musictitle_fetched = new ArrayList<>();
    public static ArrayList<String> list_of_musicdescription_fetched = new ArrayList<>();
    public static ArrayList<String> list_of_musicimage_fetched = new ArrayList<>();
}
