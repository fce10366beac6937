package rana.jatin.androiddevessentials.mediaPlayers.exo.models;

/**
 * The only payload on RxBus channel 0: one playback action for the player UI, the notification
 * and analytics.
 */
public class AudioServiceEvent {

    private final AudioServiceAction action;

    public AudioServiceEvent(AudioServiceAction action) {
        this.action = action;
    }

    public AudioServiceAction getAction() {
        return action;
    }
}
