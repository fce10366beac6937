package rana.jatin.androiddevessentials.mediaPlayers.exo.models;

/**
 * What just happened to playback, carried by an AudioServiceEvent on RxBus channel 0. RESET is
 * published by the app itself after a city change.
 */
public enum AudioServiceAction {
    INIT,
    PLAY,
    PAUSE,
    RESUME,
    NEXT,
    PREV,
    RELEASE,
    RESET
}
