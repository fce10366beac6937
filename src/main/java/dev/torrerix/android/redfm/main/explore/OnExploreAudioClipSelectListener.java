/*
 * Reports the position of a tapped must-listen clip back to FragmentExplore.
 */
package dev.torrerix.android.redfm.main.explore;

interface OnExploreAudioClipSelectListener {
    void onAudioSelect(int position);
}
