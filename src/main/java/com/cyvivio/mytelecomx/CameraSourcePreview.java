package com.cyvivio.mytelecomx;

import android.content.Context;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.view.SurfaceView;
import android.widget.FrameLayout;

import java.io.IOException;

/**
 * Holds the SurfaceView that a camera source shows its preview on.
 */
public class CameraSourcePreview extends FrameLayout {

    public CameraSourcePreview(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Starts the source on the surface of the first SurfaceView child; an overlay, when given,
     * learns the preview size.
     */
    public void start(CameraSource cameraSource, GraphicOverlay overlay) throws IOException {
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) instanceof SurfaceView) {
                Camera.Size size = cameraSource.start(((SurfaceView) getChildAt(i)).getHolder());
                if (overlay != null) {
                    overlay.setPreviewSize(size.width, size.height);
                }
                return;
            }
        }
    }
}
