/*
 * Checks under Robolectric that CaptureActivity ignores a frame with no code and returns the text
 * of a frame holding a QR code. Frames go straight to onPreviewFrame, sized from the camera's
 * reported preview size.
 */
package com.obdenix.barcode;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.hardware.Camera;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CaptureActivityTest {

    @Test
    public void aFrameHoldingAQrCodeReturnsItsText() throws Exception {
        CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class).setup().get();
        Camera camera = Camera.open();
        Camera.Size size = camera.getParameters().getPreviewSize();

        // NV21 size: width*height luminance bytes plus half as many chroma bytes. The fresh array
        // holds no code, so after this frame the activity must still be running.
        byte[] frame = new byte[size.width * size.height * 3 / 2];
        capture.onPreviewFrame(frame, camera);
        assertEquals(false, capture.isFinishing());

        BitMatrix code = new QRCodeWriter().encode("W20261212", BarcodeFormat.QR_CODE, size.width, size.height);
        for (int y = 0; y < size.height; y++) {
            for (int x = 0; x < size.width; x++) {
                // Only the Y plane is written: dark modules become 0 and light ones 255, the
                // values the luminance source reads.
                frame[y * size.width + x] = (byte) (code.get(x, y) ? 0 : 255);
            }
        }
        capture.onPreviewFrame(frame, camera);
        // Both checks read what setResult stored before finish.
        assertEquals(Activity.RESULT_OK, shadowOf(capture).getResultCode());
        assertEquals("W20261212", shadowOf(capture).getResultIntent().getStringExtra("barcode"));
    }
}
