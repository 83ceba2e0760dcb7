/*
 * Robolectric tests of the card scanner. The setup registers a back camera, and open builds the
 * activity and fires its surface callbacks so the camera source starts. A reflection helper
 * fetches the source's open camera, so a test can read its parameters and push a synthetic NV21
 * frame into its preview callback. The first test checks that the torch toggles and that the
 * printed digits come back as the activity result. The second test covers a refused camera
 * permission.
 */
package com.cyvivio.mytelecomx;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.hardware.Camera;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CaptureActivityTest {

    private CaptureActivity capture;

    @Before
    public void backCamera() {
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        // Id 0 is reported as back-facing, so the camera source's facing search finds it instead
        // of falling back.
        ShadowCamera.addCameraInfo(0, info);
    }

    // opens the scanner and lets its preview surface come up
    private void open() {
        capture = Robolectric.buildActivity(CaptureActivity.class).setup().get();
        ShadowSurfaceView.FakeSurfaceHolder holder =
                shadowOf((SurfaceView) capture.findViewById(R.id.surface_view)).getFakeSurfaceHolder();
        // A fake holder never creates a surface by itself, so its callbacks are fired here to run
        // what the activity does when the surface appears.
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
            callback.surfaceCreated(holder);
        }
    }

    // the camera that the scanner's camera source opened
    private Camera camera() throws Exception {
        // The activity's private field cameraSource is read by reflection, and inside that source
        // the camera is found by its type. Returns null when no field has that type.
        Field source = CaptureActivity.class.getDeclaredField("cameraSource");
        source.setAccessible(true);
        for (Field field : CameraSource.class.getDeclaredFields()) {
            if (field.getType() == Camera.class) {
                field.setAccessible(true);
                return (Camera) field.get(source.get(capture));
            }
        }
        return null;
    }

    // an NV21 preview frame showing the lines in black on white
    private static byte[] frame(int width, int height, String... lines) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // The text is a tenth of the frame's height, and the baselines are spaced evenly. With two
        // lines on a 480-pixel frame, they sit at 160 and 320.
        paint.setTextSize(height / 10f);
        for (int i = 0; i < lines.length; i++) {
            canvas.drawText(lines[i], width / 10f, height * (i + 1f) / (lines.length + 1), paint);
        }
        // NV21 has width*height luma bytes, followed by half as many interleaved chroma bytes. A
        // 1024x768 frame takes 786432 + 393216 = 1179648 bytes.
        byte[] nv21 = new byte[width * height * 3 / 2];
        // 128 is the neutral chroma value, so the frame carries no colour and the luma loop below
        // fills only the first plane.
        java.util.Arrays.fill(nv21, (byte) 128);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int pixel = bitmap.getPixel(x, y);
                // Luma uses the 0.299, 0.587 and 0.114 weights, scaled by 1000. A white pixel
                // gives 255, which is stored as the signed byte -1.
                nv21[y * width + x] = (byte) ((Color.red(pixel) * 299 + Color.green(pixel) * 587 + Color.blue(pixel) * 114) / 1000);
            }
        }
        return nv21;
    }

    @Test
    public void aPrintedCardNumberComesBackFormattedAndTheFlashToggles() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        open();
        Camera camera = camera();
        capture.findViewById(R.id.fab).performClick();
        assertEquals(Camera.Parameters.FLASH_MODE_TORCH, camera.getParameters().getFlashMode());
        capture.findViewById(R.id.fab).performClick();
        assertEquals(Camera.Parameters.FLASH_MODE_OFF, camera.getParameters().getFlashMode());

        // The frame is built at the preview size that the source chose, so its length matches the
        // width and height handed to the detector.
        Camera.Size size = camera.getParameters().getPreviewSize();
        shadowOf(camera).invokePreviewCallback(frame(size.width, size.height, "Recharge card 100", "1234 5678 9012 34"));
        // Detection runs on the source's worker thread. The loop waits up to 300 × 100 ms = 30 s,
        // idling the main looper each time so that the result posted back there is delivered.
        for (int i = 0; i < 300 && !capture.isFinishing(); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(Activity.RESULT_OK, shadowOf(capture).getResultCode());
        // The fourteen printed digits come back regrouped as 3, 3, 4 and 4.
        assertEquals("123 456 7890 1234", shadowOf(capture).getResultIntent().getStringExtra("cardNumber"));
    }

    @Test
    public void withoutCameraPermissionItAsksAndARefusalCloses() {
        // Here the camera permission is not granted, unlike the first test, so opening the scanner
        // makes it request the permission.
        open();
        assertEquals(Manifest.permission.CAMERA, shadowOf(capture).getLastRequestedPermission().requestedPermissions[0]);
        capture.onRequestPermissionsResult(0, new String[]{Manifest.permission.CAMERA},
                new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("Please grant permission to continue.", ShadowToast.getTextOfLatestToast());
        assertTrue(capture.isFinishing());
    }
}
