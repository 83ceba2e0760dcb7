package com.google.android.gms.ads;

/**
 * Stand-in for the ads library's listener, which no registry serves; a() is called when an ad
 * loaded.
 */
public abstract class AdListener {

    public void onAdFailedToLoad(int errorCode) {
    }

    public void a() {
    }

    public void b() {
    }

    public void c() {
    }

    public void d() {
    }
}
