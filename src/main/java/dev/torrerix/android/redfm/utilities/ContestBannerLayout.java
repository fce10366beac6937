/*
 * RelativeLayout whose height is always set from its width, whatever height the parent offers. Its
 * children are then measured inside that fixed box.
 */
package dev.torrerix.android.redfm.utilities;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class ContestBannerLayout extends RelativeLayout {

    public ContestBannerLayout(Context context) {
        super(context);
    }

    public ContestBannerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ContestBannerLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public ContestBannerLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        // The size of the width spec is taken whatever its mode, so under UNSPECIFIED it can be 0,
        // which gives a height of 0.
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // For example, 800 px wide gives 500 px high. The int cast drops fractions, so 801 gives
        // 500.625, which becomes 500.
        double height = width * 0.625;  // 8:5 aspect ratio


        // The children are measured within that size, which becomes the layout's own.
        super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec((int) height, MeasureSpec.EXACTLY));
    }
}
