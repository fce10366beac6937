/*
 * Holds six static raw lists (rjname plus its img, profile, fblink, twitlink and instalink
 * companions) shared across the process. Reads return Object, so callers must cast, and nothing
 * keeps the six lists aligned.
 */
package dev.torrerix.android.redfm.webServices.pojo;

import java.util.ArrayList;

public class RjsPojo {

    public static ArrayList rjname= new ArrayList();
    public static ArrayList rjnameimg= new ArrayList();
    public static ArrayList rjnameprofile= new ArrayList();
    public static ArrayList rjnamefblink= new ArrayList();
    public static ArrayList rjnametwitlink= new ArrayList();
    public static ArrayList rjnameinstalink= new ArrayList();

}
