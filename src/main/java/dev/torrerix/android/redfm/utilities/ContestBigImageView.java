/*
 * ImageView that always takes the width its parent offers and sets its height to 1.33 times that
 * width, so the drawable's size has no effect on its measured size.
 */
package dev.torrerix.android.redfm.utilities;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class ContestBigImageView extends ImageView {
    public ContestBigImageView(Context context) {
        super(context);
    }

    public ContestBigImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ContestBigImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }


    public ContestBigImageView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // super.onMeasure is skipped, so only this size counts. For example, 300 px wide gives
        // (int) 399.0 = 399 px high.
        final int width = MeasureSpec.getSize(widthMeasureSpec);
        // second parameter will be ignored.
        setMeasuredDimension(width, (int) ((1.33) * width));
    }
}
