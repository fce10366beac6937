package dev.torrerix.android.redfm.utilities;

import android.text.TextPaint;
import android.text.style.ClickableSpan;

/**
 * A clickable span, such as the "view more" link of a description, drawn in the link colour
 * with or without an underline. Users supply onClick.
 */
public abstract class MySpannable extends ClickableSpan {

    private final boolean isUnderline;

    public MySpannable(boolean isUnderline) {
        this.isUnderline = isUnderline;
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        super.updateDrawState(ds);
        ds.setUnderlineText(isUnderline);
    }
}
