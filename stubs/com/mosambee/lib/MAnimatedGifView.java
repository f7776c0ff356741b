/*
 * Stand-in for the Mosambee device library (vendor, not published).
 */
package com.mosambee.lib;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/** An image view for the reader dialog's animation (shown as its still image). */
public class MAnimatedGifView extends ImageView {
    public MAnimatedGifView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
