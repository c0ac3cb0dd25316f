/*
 * Scans a barcode from the camera preview. onResume opens the camera, and surfaceCreated attaches
 * it to the SurfaceView built in onCreate and registers this activity for frames. onPreviewFrame
 * then passes each frame's luminance to one shared MultiFormatReader, and the first frame that
 * decodes sets RESULT_OK with the text and finishes. onPause clears the callback, stops the
 * preview and releases the camera, so the field is null while paused. If opening fails,
 * surfaceCreated does nothing; if attaching fails, the activity finishes with no result set.
 */
package com.obdenix.barcode;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

/**
 * The barcode scanner: shows the camera's preview and decodes its frames until one holds a code,
 * then returns the code's text as the extra "barcode". Back returns nothing.
 */
public class CaptureActivity extends Activity implements SurfaceHolder.Callback, Camera.PreviewCallback {

    /**
     * Null before onResume, after onPause, and whenever Camera.open throws.
     */
    private Camera camera;

    /**
     * One reader serves every frame; onPreviewFrame resets it after each attempt.
     */
    private final MultiFormatReader reader = new MultiFormatReader();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SurfaceView preview = new SurfaceView(this);
        preview.getHolder().addCallback(this);
        setContentView(preview);
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // Opened again on each resume because onPause releases it; a RuntimeException leaves
            // the field null, so surfaceCreated returns early.
            camera = Camera.open();
        } catch (RuntimeException e) {
            camera = null;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (camera != null) {
            // The callback is cleared before release so that no further frames are delivered to
            // this activity for a released camera.
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        if (camera == null) {
            return;
        }
        try {
            // setPreviewDisplay can throw IOException; any failure in these three calls ends the
            // screen with no result set.
            camera.setPreviewDisplay(holder);
            camera.setPreviewCallback(this);
            camera.startPreview();
        } catch (Exception e) {
            finish();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
    }

    /** A preview frame (NV21): its luminance plane is searched for a code. */
    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        // The first width*height bytes of an NV21 frame are the Y plane, so the source reads the
        // whole preview from offset 0, unrotated; e.g. 640x480 gives 307200 luminance bytes.
        Camera.Size size = camera.getParameters().getPreviewSize();
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, size.width, size.height,
                0, 0, size.width, size.height, false);
        try {
            Result result = reader.decode(new BinaryBitmap(new HybridBinarizer(source)));
            setResult(RESULT_OK, new Intent().putExtra("barcode", result.getText()));
            finish();
        } catch (NotFoundException e) {
            // no code in this frame: wait for the next
        } finally {
            // Runs after both a hit and a miss, so no state from one frame carries into the next.
            reader.reset();
        }
    }
}
