/*
 * Declares a single no-argument play() method for implementing classes.
 */
package dev.torrerix.android.redfm.main.liveVideoTest.holders;

public interface ViewHolder {
    void play();
}
