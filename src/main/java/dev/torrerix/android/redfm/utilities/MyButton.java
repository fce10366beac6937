/*
 * Adds nothing to AppCompatButton. Its only constructor is the two-argument one that layout
 * inflation calls with the XML attributes.
 */
package dev.torrerix.android.redfm.utilities;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

/**
 * The app's button, used in layouts.
 */
public class MyButton extends AppCompatButton {

    public MyButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
