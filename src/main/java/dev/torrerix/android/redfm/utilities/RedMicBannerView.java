package dev.torrerix.android.redfm.utilities;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * The banner of a Red Mic campaign: an ImageView as wide as its parent allows and 8:5, like the
 * contest banners (ContestBannerLayout), so the banner keeps its shape on any screen width.
 */
public class RedMicBannerView extends ImageView {

    public RedMicBannerView(Context context) {
        super(context);
    }

    public RedMicBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RedMicBannerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public RedMicBannerView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The height spec is ignored: 800 px wide gives 500 px high.
        int width = MeasureSpec.getSize(widthMeasureSpec);
        setMeasuredDimension(width, (int) (width * 0.625));
    }
}
