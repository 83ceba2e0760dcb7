/*
 * Scans a card number with the camera and returns it to the caller. A text recognizer is handed to
 * a camera source, whose preview starts when the preview surface is created, if camera permission
 * is held. Without permission, it is requested, and the activity restarts when permission is
 * granted or finishes when it is refused. Each batch of detections is checked on the main thread
 * for a 14-character string that parses as a positive number. That string is formatted, shown, and
 * set as the RESULT_OK extra cardNumber before the activity finishes. A floating button toggles
 * the torch through the camera held inside the camera source, and the window stays on at full
 * brightness.
 */
package com.cyvivio.mytelecomx;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.PixelFormat;
import android.hardware.Camera;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.util.Log;
import android.util.SparseArray;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.vision.Detector;
import com.google.android.gms.vision.text.TextBlock;
import com.google.android.gms.vision.text.TextRecognizer;

import java.io.IOException;
import java.lang.reflect.Field;

public class CaptureActivity extends android.support.v7.app.AppCompatActivity implements SurfaceHolder.Callback {

    /**
     * Holds this activity for the anonymous callbacks, where this refers to the callback object
     * instead.
     */
    private android.support.v7.app.AppCompatActivity activity;
    private TextView textValue;
    private SurfaceView surfaceView;
    private CameraSourcePreview preview;
    private CameraSource cameraSource;

    private Camera camera;
    private boolean cameraReady = false;

    Camera.Parameters cameraParams;

    /**
     * Torch state is tracked here rather than read back from the camera, so each toggle flips
     * whatever this flag says.
     */
    boolean torchOn = false;
    final int orientation = 0;
    SurfaceHolder previewHolder;
    SurfaceHolder transparentHolder;
    SurfaceView transparentView;
    int screenWidth, screenHeight;
    static boolean scanning;

    /**
     * Reads the system display metrics, so it needs no activity instance and can be static.
     */
    public static int getScreenWidth() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight() {
        return Resources.getSystem().getDisplayMetrics().heightPixels;
    }

    private void startCamera() {
    }

    // the camera source keeps its Camera private, so it is looked up by type to switch the torch
    public void toggleTorch() {
        // Only the first Camera-typed field is used, because of the break. If that field holds
        // null, the torch flag stays as it was, and an access failure only prints a stack trace.
        Field[] declaredFields = CameraSource.class.getDeclaredFields();

        for (java.lang.reflect.Field field : declaredFields) {
            if (field.getType() == Camera.class) {
                field.setAccessible(true);
                try {
                    camera = (Camera) field.get(cameraSource);
                    if (camera != null) {
                        cameraParams = camera.getParameters();

                        if (!torchOn) {
                            cameraParams.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                            torchOn = true;
                        } else {
                            cameraParams.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                            torchOn = false;
                        }
                        camera.setParameters(cameraParams);
                    }
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }

                break;
            }
        }
    }

    @Override
    public void onCreate(Bundle icicle) {
        activity = this;
        super.onCreate(icicle);
        setContentView(R.layout.activity_capture);

        // Keeps the screen on; a brightness of 1.0 is the maximum override and applies to this
        // window only.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.screenBrightness = 1.0F;
        getWindow().setAttributes(params);

        preview = findViewById(R.id.preview);
        surfaceView = findViewById(R.id.surface_view);
        textValue = findViewById(R.id.text_value);

        previewHolder = surfaceView.getHolder();
        // This activity is one of two callbacks on the preview surface; the anonymous callback
        // added below is the one that starts and stops the camera source.
        previewHolder.addCallback(this);

        transparentView = findViewById(R.id.transparent_view);
        transparentHolder = transparentView.getHolder();
        transparentHolder.addCallback(this);
        // The overlay surface is registered with the same callbacks, made transparent, and placed
        // above the preview surface through setZOrderMediaOverlay.
        transparentHolder.setFormat(PixelFormat.TRANSPARENT);

        transparentView.setZOrderMediaOverlay(true);

        screenWidth = getScreenWidth();
        screenHeight = getScreenHeight();

        FloatingActionButton flash = findViewById(R.id.fab);
        flash.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toggleTorch();
            }
        });

        TextRecognizer detector = new TextRecognizer.Builder(getApplicationContext()).build();

        // Detections arrive through this processor; release has nothing to free.
        detector.setProcessor(new Detector.Processor<TextBlock>() {
            @Override
            public void release() {

            }

            @Override
            public void receiveDetections(Detector.Detections<TextBlock> detections) {
                Log.d("Main", "receiveDetections");

                final SparseArray<TextBlock> items = detections.getDetectedItems();

                if (items.size() != 0) {
                    // Posting to the text view moves the view update, the result and the finish
                    // onto the main thread.
                    textValue.post(new Runnable() {
                        @Override
                        public void run() {
                            StringBuilder sb = new StringBuilder();

                            for(int i = 0; i < items.size(); i++) {
                                TextBlock block = items.valueAt(i);
                                sb.append(block.getValue());

                                float numericValue = 0;
                                // Spaces are stripped before the check; any parse failure counts
                                // as 0, which fails the positive test below.
                                String cardNumber = block.getValue().trim().replace(" ", "");
                                try {
                                    numericValue = Float.parseFloat(cardNumber);
                                } catch (Exception e) {
                                    numericValue = 0;
                                }
                                // a card number is 14 digits, shown in groups of 3-3-4-4
                                if (cardNumber.length() == 14 && numericValue > 0) {
                                    // For example, 12345678901234 becomes 123 456 7890 1234.
                                    cardNumber = cardNumber.substring(0, 3) + " " + cardNumber.substring(3, 6) + " " + cardNumber.substring(6, 10) + " " + cardNumber.substring(10);

                                    textValue.setText(cardNumber);

                                    // The caller receives the formatted number, spaces included,
                                    // under the extra key cardNumber.
                                    Intent intent = new Intent();
                                    intent.putExtra("cardNumber", cardNumber);
                                    setResult(RESULT_OK, intent);
                                    finish();
                                }
                            }
                        }
                    });

                }
            }
        });

        // A detector that is not yet operational only logs a warning; setup continues regardless.
        if (!detector.isOperational()) {
            Log.w("MainActivity", "Detector dependencies are not yet available.");
        }

        getWindowManager().getDefaultDisplay().getWidth();
        getWindowManager().getDefaultDisplay().getHeight();

        // A preview size of 1280x1024, 30 fps and continuous-picture focus are requested from the
        // builder, together with the detector.
        cameraSource = new CameraSource.CameraSourceBuilder(getApplicationContext(), detector)
                .setRequestedPreviewSize(1280, 1024)
                .setFacing(0)
                .setRequestedFps(30.0f)
                .setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)
                .build();

        surfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                try {
                    // With camera permission the preview starts at once; otherwise the request
                    // uses code 0, which onRequestPermissionsResult matches.
                    if (android.support.v4.content.ContextCompat.checkSelfPermission(getApplicationContext(),
                            Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                        preview.start(cameraSource, null);
                    } else {
                        android.support.v4.app.ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.CAMERA}, 0);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    // A preview that cannot start never scans, so the user is told and sent back.
                    Toast.makeText(activity, "The camera could not be started.", Toast.LENGTH_LONG).show();
                    finish();
                }
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) { }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                // Stopping here pairs with the start in surfaceCreated, which runs again if the
                // surface is recreated.
                cameraSource.stop();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The camera source is released only when the activity is destroyed; losing the surface
        // merely stops it.
        cameraSource.release();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 0: {
                // An empty results array, as when the request is interrupted, counts as a refusal.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Intent intent = getIntent();
                    // Finishing and relaunching with the same intent rebuilds the activity, so
                    // surfaceCreated runs again now that permission is held.
                    finish();
                    startActivity(intent);
                } else {
                    Toast.makeText(this, "Please grant permission to continue.", Toast.LENGTH_LONG).show();
                    finish();
                }

                break;
            }
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {
        try {
            // Runs for both the preview and the overlay surfaces, each time synchronized on the
            // preview holder; any exception is only logged.
            synchronized (previewHolder) {
               startCamera();
            }
        } catch (Exception ex) {
            Log.i("Exception", ex.toString());
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int i, int i1, int i2) { }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) { }
}
