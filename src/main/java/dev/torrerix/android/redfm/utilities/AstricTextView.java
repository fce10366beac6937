package dev.torrerix.android.redfm.utilities;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * TextView that uses a bold font from assets and colours the first character of any text red.
 */
public class AstricTextView extends AppCompatTextView {

    public AstricTextView(Context context) {
        super(context);
        init();
    }

    public AstricTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public AstricTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    // Colours the first character (the asterisk) red
    private static Spannable getCustomSpannableString(CharSequence text) {

        Spannable spannableString = new SpannableString(text);
        // Guard needed because a span over 0..1 on empty text would throw
        // IndexOutOfBoundsException.
        if (spannableString.length() > 0) {
            spannableString.setSpan(new ForegroundColorSpan(Color.RED), 0, 1, 0);
        }
        return spannableString;
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        // All text, including text set from XML, passes through here, and the buffer type is
        // always forced to SPANNABLE. Null text shows as empty, as in a plain text view.
        super.setText(getCustomSpannableString(text == null ? "" : text), BufferType.SPANNABLE);
    }


    private void init() {
        // The asset font is not loaded in the layout editor preview.
        if (!isInEditMode()) {
            setTypeface(Typeface.createFromAsset(getContext().getAssets(), "fonts/Montserrat-Bold.otf"));
        }
    }
}
