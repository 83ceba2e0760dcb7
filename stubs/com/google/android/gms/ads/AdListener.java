package com.google.android.gms.ads;

/**
 * Stand-in for the ads library's listener; the banner calls onAdLoaded() when an ad loaded.
 */
public abstract class AdListener {

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdClosed() {
    }

    public void onAdLeftApplication() {
    }

    public void onAdOpened() {
    }

    public void onAdLoaded() {
    }
}
