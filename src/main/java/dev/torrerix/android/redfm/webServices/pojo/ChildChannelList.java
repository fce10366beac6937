/*
 * Holds five process-wide static string lists for fetched channels and their audio links, titles,
 * descriptions and images. Nothing here keeps them the same length or in step, and ArrayList is
 * not synchronized, so code that fills or reads them must see to both.
 */
package dev.torrerix.android.redfm.webServices.pojo;

import java.util.ArrayList;

public class ChildChannelList {
    public static ArrayList<String> list_of_channels__fetched = new ArrayList<>();
    public static ArrayList<String> list_of_musicmp3_fetched = new ArrayList<>();
    public static ArrayList<String> list_of_musictitle_fetched = new ArrayList<>();
    public static ArrayList<String> list_of_musicdescription_fetched = new ArrayList<>();
    public static ArrayList<String> list_of_musicimage_fetched = new ArrayList<>();
}
