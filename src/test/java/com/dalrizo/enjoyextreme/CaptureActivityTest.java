/*
 * Drives CaptureActivity with Robolectric's camera: synthetic frames go straight into the preview
 * callback, and the activity's result code and barcode extra are checked. The private camera field
 * is read by reflection to reach that camera's shadow.
 */
package com.dalrizo.enjoyextreme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.hardware.Camera;

import com.dalrizo.enjoyextreme.activity.CaptureActivity;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.lang.reflect.Field;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCamera;

/** Job 14: the scanner decodes camera frames and returns what it read. */
@RunWith(RobolectricTestRunner.class)
public class CaptureActivityTest {
    /**
     * Built in a field initializer, so JUnit's new instance per test gives each test a freshly
     * resumed scanner.
     */
    private final ActivityController<CaptureActivity> controller =
            Robolectric.buildActivity(CaptureActivity.class).setup();
    private final CaptureActivity scanner = controller.get();

    /** The camera that the scanner opened; Robolectric's camera stands in for the device's. */
    private ShadowCamera camera() throws Exception {
        Field field = CaptureActivity.class.getDeclaredField("camera");
        field.setAccessible(true);
        return shadowOf((Camera) field.get(scanner));
    }

    /** A 640x480 preview frame whose Y plane shows a QR code of text, white around it. */
    private static byte[] frameWithQrCode(String text) throws Exception {
        int width = 640, height = 480;
        // 640 x 480 x 3 / 2 = 460800 bytes, the size of a YUV 4:2:0 frame; the first 307200 bytes
        // form the Y plane.
        byte[] frame = new byte[width * height * 3 / 2];
        // 255 makes every pixel white; the chroma bytes past the Y plane are never read by the
        // luminance source.
        Arrays.fill(frame, (byte) 255);
        BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 400, 400);
        for (int y = 0; y < 400; y++) {
            for (int x = 0; x < 400; x++) {
                if (code.get(x, y)) {
                    // Offsets 40 and 120 centre the 400-pixel code, as (480-400)/2 and
                    // (640-400)/2; module (0,0) lands at 40*640+120 = 25720.
                    frame[(y + 40) * width + x + 120] = 0;
                }
            }
        }
        return frame;
    }

    @Test
    public void qrCodeInAPreviewFrameReturnsItsText() throws Exception {
        camera().invokePreviewCallback(frameWithQrCode("127.0.0.1:8090"));
        assertTrue(scanner.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(scanner).getResultCode());
        assertEquals("127.0.0.1:8090", shadowOf(scanner).getResultIntent().getStringExtra("barcode"));
    }

    @Test
    public void frameWithoutACodeKeepsScanning() throws Exception {
        byte[] blank = new byte[640 * 480 * 3 / 2];
        Arrays.fill(blank, (byte) 255);
        // An all-white frame holds no code, so decoding throws and the scanner stays open.
        camera().invokePreviewCallback(blank);
        assertFalse(scanner.isFinishing());
    }

    @Test
    public void cancelReturnsCodeTwoWithTheReasonAndPauseReleasesTheCamera() throws Exception {
        // The shadow is taken before pausing because onPause sets the field to null.
        ShadowCamera camera = camera();
        scanner.findViewById(R.id.btn_cancel_scan).performClick();
        assertEquals(2, shadowOf(scanner).getResultCode());
        assertEquals("取消扫描", shadowOf(scanner).getResultIntent().getStringExtra("barcode"));
        controller.pause();
        assertTrue(camera.isReleased());
    }
}
