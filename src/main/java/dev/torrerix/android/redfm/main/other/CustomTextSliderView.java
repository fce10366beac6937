/*
 * Slider page that inflates a custom image layout and shows the slide's description text. Clicks
 * on the image go to a listener supplied by the caller.
 */
package dev.torrerix.android.redfm.main.other;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.daimajia.slider.library.SliderTypes.BaseSliderView;

import dev.torrerix.android.redfm.R;

public class CustomTextSliderView extends BaseSliderView {

    View.OnClickListener monClickListener;

    public CustomTextSliderView(Context context, View.OnClickListener monClickListener) {
        super(context);
        this.monClickListener = monClickListener;
    }

    @Override
    public View getView() {
        // No parent is given, so the XML root's layout params are ignored, and each call builds a
        // new view tree.
        View v = LayoutInflater.from(getContext()).inflate(R.layout.image_slider_layout, null);
        ImageView target = (ImageView) v.findViewById(R.id.daimajia_slider_image);
        TextView description = (TextView) v.findViewById(R.id.slidetextexplore);
        description.setText(getDescription());
        target.setOnClickListener(monClickListener);
        // Hands the inflated root and the image view to the base class to finish binding and to
        // show the image.
        bindEventAndShow(v, target);
        return v;
    }
}
