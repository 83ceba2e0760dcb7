/*
 * EditText whose three constructors, covering code and layout inflation, each apply Roboto Regular
 * from the app's assets.
 */
package com.cyvivio.mytelecomx;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.EditText;

public class CustomEditView extends EditText {

    public static Typeface font;

    public CustomEditView(Context context) {
        super(context);
        applyFont();
    }

    public CustomEditView(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyFont();
    }

    public CustomEditView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyFont();
    }

    public void applyFont() {
        // Each call reloads the asset into the shared static field, replacing the typeface loaded
        // by earlier instances.
        font = Typeface.createFromAsset(getContext().getAssets(), "Roboto-Regular.ttf");
        setTypeface(font, Typeface.NORMAL);
    }

}
