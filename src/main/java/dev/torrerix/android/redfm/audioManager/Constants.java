/*
 * Holds the intent action strings that AudioService's notification buttons send and onStartCommand
 * matches on, the notification id that cancelNotification cancels, and two helpers that decode the
 * bundled default artwork into a Bitmap.
 */
package dev.torrerix.android.redfm.audioManager;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import dev.torrerix.android.redfm.R;

public class Constants {

	/**
	 * Each action must stay unique, because AudioService's PendingIntents share request code 0 and
	 * are kept apart only by action.
	 */
	public interface ACTION {
		String MAIN_ACTION = "dev.torrerix.android.redfm.audioManager.action.main";
		String PREV_ACTION = "dev.torrerix.android.redfm.audioManager.action.prev";
		String PLAY_ACTION = "dev.torrerix.android.redfm.audioManager.action.play";
		String NEXT_ACTION = "dev.torrerix.android.redfm.audioManager.action.next";
		String STARTFOREGROUND_ACTION = "dev.torrerix.android.redfm.audioManager.action.startforeground";
		String STOPFOREGROUND_ACTION = "dev.torrerix.android.redfm.audioManager.action.stopforeground";
		String INIT_ACTION = "dev.torrerix.android.redfm.audioManager.action.init";
	}

	/**
	 * Returns null when decoding fails; because Error is caught too, an OutOfMemoryError also
	 * yields null, so callers must handle null.
	 */
	public static Bitmap getDefaultAlbumArt(Context context) {
		Bitmap bm = null;
		BitmapFactory.Options options = new BitmapFactory.Options();
		try {
			bm = BitmapFactory.decodeResource(context.getResources(),
					R.drawable.redfm, options);
		} catch (Error | Exception ee) {
		}
		return bm;
	}

	/**
	 * Decodes the same local drawable as getDefaultAlbumArt, with the same null result on failure;
	 * nothing is fetched over the network.
	 */
	public static Bitmap getDefaultAlbumArtFromServer(Context context) {
		Bitmap bm = null;
		BitmapFactory.Options options = new BitmapFactory.Options();
		try {
			bm = BitmapFactory.decodeResource(context.getResources(),
					R.drawable.redfm, options);
		} catch (Error | Exception ee) {
		}
		return bm;
	}

	public interface NOTIFICATION_ID {
		/**
		 * The id that AudioService.cancelNotification cancels.
		 */
		public static final int FOREGROUND_SERVICE = 0;
	}

}
