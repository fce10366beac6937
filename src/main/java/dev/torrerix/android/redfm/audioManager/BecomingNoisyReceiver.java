package dev.torrerix.android.redfm.audioManager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;

import rana.jatin.androiddevessentials.mediaPlayers.exo.ExoPlayerManager;

/**
 * Filters broadcasts for ACTION_AUDIO_BECOMING_NOISY, which is sent when audio output is about to
 * move to the speaker, and pauses the player then, as the notification's pause does.
 */
public class BecomingNoisyReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		if (AudioManager.ACTION_AUDIO_BECOMING_NOISY.equals(intent.getAction())) {
			ExoPlayerManager.getInstance().pausePlayer();
		}
	}

}
