package com.cyvivio.mytelecomx;

import android.support.v7.widget.RecyclerView;

/**
 * Reports a list scrolling down as onHide(), back up as onShow(), and each new scroll state.
 */
public abstract class ScrollListener extends RecyclerView.OnScrollListener {

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        if (dy > 0) {
            onHide();
        } else if (dy < 0) {
            onShow();
        }
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        onStateChanged(newState);
    }

    public abstract void onHide();

    public abstract void onShow();

    public abstract void onStateChanged(int state);
}
