/*
 * Callback through which an implementer receives a Bitmap.
 */
package dev.torrerix.android.redfm.audioManager;

import android.graphics.Bitmap;

public interface ImageDownloadCallback {
	void imageDownloaded(Bitmap image);
}
