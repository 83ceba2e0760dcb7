/*
 * Button that styles itself when constructed, whether from code or by layout inflation: all three
 * constructors store the context and then call applyFont.
 */
package com.cyvivio.mytelecomx;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatButton;
import android.util.AttributeSet;

public class CustomButton extends AppCompatButton {

    public static Typeface font;
    private Context context;

    public CustomButton(Context context) {
        super(context);
        this.context = context;
        applyFont();
    }

    public CustomButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        applyFont();
    }

    public CustomButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        applyFont();
    }

    public void applyFont() {
        // The font is reloaded from assets on every call and stored in the static field, so the
        // field holds whichever button loaded it last. The blue background and white text are set
        // along with it.
        font = Typeface.createFromAsset(getContext().getAssets(), "Roboto-Regular.ttf");
        setTypeface(font, Typeface.NORMAL);
        setBackgroundResource(R.drawable.button_back_blue);
        setTextColor(android.support.v4.content.ContextCompat.getColor(context, R.color.white));
    }

}
