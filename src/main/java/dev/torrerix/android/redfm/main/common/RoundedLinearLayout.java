/*
 * Draws a LinearLayout, children included, clipped to a rounded rectangle that fills the view.
 * onSizeChanged rebuilds the clip path for each new size, and draw clips the canvas to it between
 * save and restore so the clip ends with this view's drawing.
 */
package dev.torrerix.android.redfm.main.common;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class RoundedLinearLayout extends LinearLayout {

    /**
     * The radius in pixels, used for both x and y, so the corners are circular.
     */
    float mCornerRadius = 50;
    Path mPath;

    public RoundedLinearLayout(Context context) {
        super(context);
    }

    public RoundedLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RoundedLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.save();
        canvas.clipPath(mPath);
        super.draw(canvas);
        canvas.restore();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        RectF rect = new RectF(0, 0, w, h);

        mPath = new Path();
        mPath.addRoundRect(rect, mCornerRadius, mCornerRadius, Path.Direction.CW);
        mPath.close();
    }

    public void setCornerRadius(int radius){
        mCornerRadius = radius;
        // onSizeChanged is where the path is built, so it is called with the current size to apply
        // the new radius, and invalidate then redraws with it.
        onSizeChanged(getWidth(), getHeight(), getWidth(), getHeight());
        invalidate();
    }
}
