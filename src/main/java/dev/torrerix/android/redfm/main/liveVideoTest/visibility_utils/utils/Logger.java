/*
 * Static wrappers over android.util.Log that put the calling thread's id and a space in front of
 * every message. Each wrapper returns Log's own result.
 */
package dev.torrerix.android.redfm.main.liveVideoTest.visibility_utils.utils;

import android.util.Log;

public class Logger {

  public static int err(final String tag, final String msg) {
    return Log.e(tag, attachThreadId(msg));
  }

  public static int err(final String tag, final String msg, final Throwable tr) {
    return Log.e(tag, attachThreadId(msg), tr);
  }

  public static int w(final String tag, final String msg) {
    return Log.w(tag, attachThreadId(msg));
  }

  public static int inf(final String tag, final String msg) {
    return Log.i(tag, attachThreadId(msg));
  }

  public static int d(final String tag, final String msg) {
    return Log.d(tag, attachThreadId(msg));
  }

  public static int v(final String tag, final String msg) {
    return Log.v(tag, attachThreadId(msg));
  }

  /**
   * For example, a message "start" logged from thread 12 becomes "12 start".
   */
  private static String attachThreadId(final String msg) {
    return Thread.currentThread().getId() + " " + msg;
  }
}
