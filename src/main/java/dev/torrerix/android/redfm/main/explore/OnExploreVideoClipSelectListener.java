/*
 * Reports the position of a tapped must-watch clip back to FragmentExplore.
 */
package dev.torrerix.android.redfm.main.explore;

interface OnExploreVideoClipSelectListener {
    void onVideoSelect(int position);
}
