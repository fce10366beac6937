/*
 * Keeps one CustomExoPlayerView reference given at construction and hands it back unchanged; with
 * no setter, replacing the view needs a new wrapper.
 */
package dev.torrerix.android.redfm.webServices.pojo;

import rana.jatin.androiddevessentials.mediaPlayers.exo.CustomExoPlayerView;

public class RetainExoPlayerView {

    private CustomExoPlayerView exoPlayerView;

    public RetainExoPlayerView(CustomExoPlayerView exoPlayerView) {
        this.exoPlayerView = exoPlayerView;
    }

    public CustomExoPlayerView getExoPlayerView() {
        return exoPlayerView;
    }

}
