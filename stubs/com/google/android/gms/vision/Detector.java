package com.google.android.gms.vision;

import android.util.SparseArray;

/**
 * Stand-in for the vision library's detector: each frame given to
 * receiveFrame is detected, and the detections go to the processor.
 */
public abstract class Detector<T> {

    private Processor<T> processor;

    public void setProcessor(Processor<T> processor) {
        this.processor = processor;
    }

    /**
     * Whether the detector can run.
     */
    public abstract boolean isOperational();

    /**
     * Detects in a grey image: the first width * height bytes, one a pixel, rows from the top.
     */
    protected abstract SparseArray<T> detect(byte[] luminance, int width, int height);

    public void receiveFrame(byte[] luminance, int width, int height) {
        SparseArray<T> items = detect(luminance, width, height);
        if (processor != null) {
            processor.receiveDetections(new Detections<T>(items));
        }
    }

    public void release() {
        if (processor != null) {
            processor.release();
        }
    }

    /**
     * The detections of one frame.
     */
    public static class Detections<T> {
        private final SparseArray<T> items;

        public Detections(SparseArray<T> items) {
            this.items = items;
        }

        public SparseArray<T> getDetectedItems() {
            return items;
        }
    }

    /**
     * Receives the detections of each frame, and is told when the detector is released.
     */
    public interface Processor<T> {
        void release();

        void receiveDetections(Detections<T> detections);
    }
}
