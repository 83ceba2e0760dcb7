package com.cyvivio.mytelecomx;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

/**
 * A toggle row whose Button children are the choices, the first selected at start. A tap selects
 * one, colours the buttons from the base's colours and reports its index through setValue.
 */
public class MultiStateToggleButton extends MultiStateToggleBase {

    private int value = 0;

    public MultiStateToggleButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public int getValue() {
        return value;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        for (int i = 0; i < getChildCount(); i++) {
            final int index = i;
            getChildAt(i).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    value = index;
                    refresh();
                    setValue(index);
                }
            });
        }
        refresh();
    }

    // the selected button takes the accent colours, the others the primary ones
    private void refresh() {
        for (int i = 0; i < getChildCount(); i++) {
            Button button = (Button) getChildAt(i);
            button.setBackgroundColor(i == value ? accentColor : secondaryColor);
            button.setTextColor(i == value ? accentTextColor : primaryColor);
        }
    }
}
