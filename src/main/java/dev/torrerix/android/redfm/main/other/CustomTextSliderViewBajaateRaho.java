/*
 * Banner slider page that inflates a banner layout and fills in its description. Clicks on the
 * image and on the read-more text go to the same listener supplied by the caller.
 */
package dev.torrerix.android.redfm.main.other;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.daimajia.slider.library.SliderTypes.BaseSliderView;

import dev.torrerix.android.redfm.R;

public class CustomTextSliderViewBajaateRaho extends BaseSliderView {

    View.OnClickListener monClickListener;

    public CustomTextSliderViewBajaateRaho(Context context, View.OnClickListener monClickListener) {
        super(context);
        this.monClickListener = monClickListener;
    }

    @Override
    public View getView() {
        // No parent is given, so the XML root's layout params are ignored, and each call builds a
        // new view tree.
        View v = LayoutInflater.from(getContext()).inflate(R.layout.layout_banner_content, null);
        ImageView target = (ImageView) v.findViewById(R.id.bannerimage);
        TextView description = (TextView) v.findViewById(R.id.bannerdisc);
        TextView readmore = (TextView) v.findViewById(R.id.bannerbuttonReadMore);

        description.setText(getDescription());
        target.setOnClickListener(monClickListener);
        // This is the same listener as the image's, so the handler can tell the two taps apart
        // only by the View it receives.
        readmore.setOnClickListener(monClickListener);
        bindEventAndShow(v, target);
        return v;
    }
}
