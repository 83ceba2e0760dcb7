/*
 * Abstract LinearLayout base for a toggle with several states. It keeps colour values, tab and
 * line sizes and the value listener in package-private fields that subclasses read, and it
 * forwards setValue to that listener.
 */
package com.cyvivio.mytelecomx;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public abstract class MultiStateToggleBase extends LinearLayout {


    int primaryColor;
    int secondaryColor;
    int accentColor;
    int accentTextColor;

    Context context;

    OnValueChangedListener valueListener;

    int tabWidth;
    int tabHeight;

    int lineHeight;
    int lineWidth;


    public MultiStateToggleBase(Context context) {
        super(context, null);
        this.context = context;
    }

    public MultiStateToggleBase(Context context, AttributeSet atts) {
        super(context, atts);
        this.context = context;
    }

    /**
     * Resolves both colour resource ids through ContextCompat, using the context saved by the
     * constructor, then stores them as setPrimaryColors does; setAccentColorIds works the same way
     * for the accent pair.
     */
    public void setPrimaryColorIds(int primaryColorId, int secondaryColorId) {
        setPrimaryColors(android.support.v4.content.ContextCompat.getColor(context, primaryColorId),
                android.support.v4.content.ContextCompat.getColor(context, secondaryColorId));
    }

    public void setPrimaryColors(int primaryColor, int secondaryColor) {
        this.primaryColor = primaryColor;
        this.secondaryColor = secondaryColor;
    }

    public void setAccentColorIds(int accentColorId, int accentTextColorId) {
        setAccentColors(android.support.v4.content.ContextCompat.getColor(context, accentColorId),
                android.support.v4.content.ContextCompat.getColor(context, accentTextColorId));
    }

    public void setAccentColors(int accentColor, int accentTextColor) {
        this.accentColor = accentColor;
        this.accentTextColor = accentTextColor;
    }

    public void setOnValueChangedListener(OnValueChangedListener valueListener) {
        this.valueListener = valueListener;
    }

    /**
     * Stores nothing here; it only passes the value on, and does nothing when no listener has been
     * set.
     */
    public void setValue(int value) {
        if (this.valueListener != null) {
            this.valueListener.onValueChanged(value);
        }
    }

    public static interface OnValueChangedListener {
        public void onValueChanged(int value);
    }


}
