/*
 * Holds one compile-time logging flag, currently set to true.
 */
package dev.torrerix.android.redfm.main.liveVideoTest.visibility_utils.utils;

public class Config {

  public static final boolean SHOW_LOGS = true;
}
