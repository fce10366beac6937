/*
 * A text view that turns bold whatever typeface the layout gives it.
 */
package dev.torrerix.android.redfm.utilities;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * The app's text view for headings: always bold.
 */
public class MyTextViewBold extends AppCompatTextView {

    public MyTextViewBold(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Passing the current typeface keeps the layout's font family and only asks for its bold
        // style.
        setTypeface(getTypeface(), Typeface.BOLD);
    }
}
