package com.google.android.gms.c;

import android.util.SparseArray;

/**
 * Stand-in for the vision library's detector, which no registry serves: each frame given to
 * receiveFrame is detected, and the detections go to the processor.
 */
public abstract class a_2<T> {

    private b<T> processor;

    /**
     * Sets the processor.
     */
    public void a(b<T> processor) {
        this.processor = processor;
    }

    /**
     * Whether the detector can run.
     */
    public abstract boolean b();

    /**
     * Detects in a grey image: the first width * height bytes, one a pixel, rows from the top.
     */
    protected abstract SparseArray<T> detect(byte[] luminance, int width, int height);

    public void receiveFrame(byte[] luminance, int width, int height) {
        SparseArray<T> items = detect(luminance, width, height);
        if (processor != null) {
            processor.a(new a<T>(items));
        }
    }

    public void release() {
        if (processor != null) {
            processor.a();
        }
    }

    /**
     * The detections of one frame.
     */
    public static class a<T> {
        private final SparseArray<T> items;

        public a(SparseArray<T> items) {
            this.items = items;
        }

        public SparseArray<T> a() {
            return items;
        }
    }

    /**
     * Receives the detections: a() on release, a(detections) for each frame.
     */
    public interface b<T> {
        void a();

        void a(a<T> detections);
    }
}
