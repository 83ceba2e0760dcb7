/*
 * The builder collects the camera settings and build copies them into final fields, so a built
 * source never sees later builder changes. start opens the camera that cameraId picks, sets the
 * preview size and fps range nearest to the request, and sets the focus mode only when the camera
 * lists it. It then hooks a preview callback that lets one frame at a time through to the
 * single-thread executor. The detecting flag is the state shared by the callback thread and the
 * worker. stop gives the camera back and may be followed by another start, but release shuts the
 * executor down, so the source cannot be restarted after it.
 */
package com.cyvivio.mytelecomx;

import android.content.Context;
import android.hardware.Camera;
import android.view.SurfaceHolder;

import com.google.android.gms.vision.Detector;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Opens the camera of the requested facing, shows its preview on a surface and hands the preview
 * frames to the detector on a background thread; frames that come while one is being detected
 * are dropped.
 */
public class CameraSource {

    /**
     * Gets the raw bytes of each frame that passes the gate, together with the preview width and
     * height chosen in start.
     */
    private final Detector<?> detector;
    private final int facing;
    private final int requestedWidth;
    private final int requestedHeight;
    /**
     * In frames per second; closestFpsRange scales it by 1000 to match the camera's ranges.
     */
    private final float requestedFps;
    /**
     * Null unless the builder set it; start applies it only when the camera's supported list
     * contains it.
     */
    private final String focusMode;

    /**
     * Null before start and after stop; stop checks for null, so calling it twice is harmless.
     */
    private Camera camera;
    /**
     * One worker thread, so detections never overlap and never run on the thread that delivers the
     * preview callbacks.
     */
    private final ExecutorService frames = Executors.newSingleThreadExecutor();
    /**
     * True from the moment a frame is accepted until its detection ends; that keeps at most one
     * frame queued or running.
     */
    private final AtomicBoolean detecting = new AtomicBoolean();

    private CameraSource(CameraSourceBuilder builder) {
        detector = builder.detector;
        facing = builder.facing;
        requestedWidth = builder.width;
        requestedHeight = builder.height;
        requestedFps = builder.fps;
        focusMode = builder.focusMode;
    }

    /**
     * Opens the camera and starts its preview on the holder's surface; returns the preview size.
     */
    public Camera.Size start(SurfaceHolder holder) throws IOException {
        camera = Camera.open(cameraId());
        Camera.Parameters parameters = camera.getParameters();
        // Final because the worker runnable captures it and passes its width and height along with
        // every frame.
        final Camera.Size size = closestSize(parameters.getSupportedPreviewSizes());
        parameters.setPreviewSize(size.width, size.height);
        // Null when the camera reports no ranges; the device's default rate is then left
        // unchanged.
        int[] range = closestFpsRange(parameters.getSupportedPreviewFpsRange());
        if (range != null) {
            parameters.setPreviewFpsRange(range[0], range[1]);
        }
        List<String> focusModes = parameters.getSupportedFocusModes();
        if (focusModes != null && focusModes.contains(focusMode)) {
            parameters.setFocusMode(focusMode);
        }
        // Must come before setPreviewDisplay and startPreview, so the preview starts at the chosen
        // size and rate.
        camera.setParameters(parameters);
        camera.setPreviewDisplay(holder);
        camera.setPreviewCallback(new Camera.PreviewCallback() {
            @Override
            public void onPreviewFrame(final byte[] data, Camera camera) {
                // Only the callback that flips false to true hands its frame on; any frame
                // arriving while one is in flight returns here and is dropped.
                if (!detecting.compareAndSet(false, true)) {
                    return;
                }
                frames.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // the frame is NV21: its first width * height bytes are the luminance
                            detector.receiveFrame(data, size.width, size.height);
                        } finally {
                            // In finally, so a throwing detector still reopens the gate; otherwise
                            // every later frame would be dropped.
                            detecting.set(false);
                        }
                    }
                });
            }
        });
        camera.startPreview();
        return size;
    }

    public void stop() {
        if (camera != null) {
            // The preview stops and the callback is cleared before release, so no frame reaches
            // the detector once the camera is gone.
            camera.stopPreview();
            camera.setPreviewCallback(null);
            camera.release();
            // Cleared so a repeated stop skips this block and a later start opens the camera
            // afresh.
            camera = null;
        }
    }

    public void release() {
        stop();
        // After shutdown the executor takes no new work, which is why release ends the source's
        // use rather than pausing it.
        frames.shutdown();
        detector.release();
    }

    // the first camera of the requested facing, else the first camera
    private int cameraId() {
        // One CameraInfo is reused for each id; getCameraInfo overwrites its fields.
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int id = 0; id < Camera.getNumberOfCameras(); id++) {
            Camera.getCameraInfo(id, info);
            if (info.facing == facing) {
                return id;
            }
        }
        // Reached when no camera has the requested facing, and also when the device reports no
        // cameras at all.
        return 0;
    }

    /**
     * Picks the size with the smallest sum of width and height differences, and a tie keeps the
     * earlier size. With the default 1024x768 request, 1280x720 scores 256+48=304 and 800x600
     * scores 224+168=392, so 1280x720 wins. The list must not be empty, because the first entry is
     * read before the loop.
     */
    private Camera.Size closestSize(List<Camera.Size> sizes) {
        Camera.Size best = sizes.get(0);
        for (Camera.Size size : sizes) {
            if (Math.abs(size.width - requestedWidth) + Math.abs(size.height - requestedHeight)
                    < Math.abs(best.width - requestedWidth) + Math.abs(best.height - requestedHeight)) {
                best = size;
            }
        }
        return best;
    }

    // ranges are in frames per 1000 seconds
    private int[] closestFpsRange(List<int[]> ranges) {
        // 30.0f becomes 30000; the cast drops any fraction left over after scaling.
        int fps = (int) (requestedFps * 1000);
        int[] best = null;
        for (int[] range : ranges) {
            // The first range is always taken; later ones replace it only when strictly closer.
            // For 30000, [15000,30000] scores 15000 and [30000,30000] scores 0, so the fixed 30
            // fps range wins.
            if (best == null || Math.abs(fps - range[0]) + Math.abs(fps - range[1])
                    < Math.abs(fps - best[0]) + Math.abs(fps - best[1])) {
                best = range;
            }
        }
        return best;
    }

    public static class CameraSourceBuilder {
        private final Detector<?> detector;
        /**
         * The defaults are the back camera, a 1024x768 preview and 30 fps, with no focus mode
         * until setFocusMode is called.
         */
        private int facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        private int width = 1024;
        private int height = 768;
        private float fps = 30.0f;
        private String focusMode;

        /**
         * The context is not kept; only the detector is stored.
         */
        public CameraSourceBuilder(Context context, Detector<?> detector) {
            this.detector = detector;
        }

        public CameraSourceBuilder setRequestedPreviewSize(int width, int height) {
            this.width = width;
            this.height = height;
            return this;
        }

        public CameraSourceBuilder setFacing(int facing) {
            this.facing = facing;
            return this;
        }

        public CameraSourceBuilder setRequestedFps(float fps) {
            this.fps = fps;
            return this;
        }

        public CameraSourceBuilder setFocusMode(String focusMode) {
            this.focusMode = focusMode;
            return this;
        }

        public CameraSource build() {
            return new CameraSource(this);
        }
    }
}
