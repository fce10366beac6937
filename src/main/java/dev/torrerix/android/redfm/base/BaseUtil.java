package dev.torrerix.android.redfm.base;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import dev.torrerix.android.redfm.R;

import java.util.Date;

/**
 * Helpers shared by the player notification and the social feed: drawing a drawable into a
 * bitmap and telling how long ago a post was made.
 */
public class BaseUtil {

    private static BaseUtil instance;

    public static BaseUtil getInstance() {
        if (instance == null) {
            instance = new BaseUtil();
        }
        return instance;
    }

    /**
     * Returns the drawable's own bitmap when it has one, else draws it at its intrinsic size
     * (1x1 px when it has none, as for a colour).
     */
    public Bitmap drawableToBitmap(Drawable drawable) {
        if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        int width = Math.max(drawable.getIntrinsicWidth(), 1);
        int height = Math.max(drawable.getIntrinsicHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * Time from date to now in its largest whole unit, worded as the tweets beside it in the
     * social feed ("3 Hours Ago"). A date in the future or now counts as one second; no date
     * gives an empty text.
     */
    public String getTimeAgo(Date date, Context context) {
        if (date == null) {
            return "";
        }
        long diff = System.currentTimeMillis() - date.getTime();
        long seconds = diff / 1000;
        long minutes = seconds / 60;
        long hours = minutes / 60;
        long days = hours / 24;
        if (days > 0) {
            return context.getString(R.string.time_ago_days, days);
        } else if (hours > 0) {
            return context.getString(R.string.time_ago_hours, hours);
        } else if (minutes > 0) {
            return context.getString(R.string.time_ago_minutes, minutes);
        }
        return context.getString(R.string.time_ago_seconds, Math.max(seconds, 1));
    }
}
