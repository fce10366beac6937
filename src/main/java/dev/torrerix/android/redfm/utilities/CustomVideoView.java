/*
 * VideoView that measures itself to fit the space offered while keeping the video's
 * width-to-height ratio. It shrinks whichever side is too long for that ratio. When either video
 * dimension is 0, it keeps the default sizes unchanged.
 */
package dev.torrerix.android.redfm.utilities;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.VideoView;

public class CustomVideoView extends VideoView {
    private int mVideoWidth;
    private int mVideoHeight;

    public CustomVideoView(Context context) {
        super(context);
    }

    public CustomVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomVideoView(Context context, AttributeSet attrs, int defaultStyle) {
        super(context, attrs, defaultStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        // getDefaultSize returns the spec size under AT_MOST or EXACTLY, and the video's own
        // dimension only under UNSPECIFIED.
        int width = getDefaultSize(mVideoWidth, widthMeasureSpec);
        int height = getDefaultSize(mVideoHeight, heightMeasureSpec);

        // Requiring both dimensions to be positive avoids dividing by zero in the corrections
        // below.
        if (mVideoWidth > 0 && mVideoHeight > 0)
        {
            // Cross-multiplying compares the ratios without division. For example, a 1920×1080
            // video in a 1000×1000 space gives 1920000 > 1080000, so the height becomes
            // 1000*1080/1920 = 562 with integer truncation.
            if ( mVideoWidth * height  > width * mVideoHeight )
            {
                Log.i("@@@", "image too tall, correcting");
                height = width * mVideoHeight / mVideoWidth;
            }
            else if ( mVideoWidth * height  < width * mVideoHeight )
            {
                Log.i("@@@", "image too wide, correcting");
                width = height * mVideoWidth / mVideoHeight;
            }
            else
            {
                Log.i("@@@", "aspect ratio is correct: " +
                        width+"/"+height+"="+
                        mVideoWidth+"/"+mVideoHeight);
            }
        }
        Log.i("@@@", "setting size: " + width + 'x' + height);
        setMeasuredDimension(width, height);

    }
}
