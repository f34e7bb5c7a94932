package com.velvimex.scan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.hardware.Camera;
import android.view.SurfaceView;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.velvimex.R;
import com.velvimex.SignIn;
import com.velvimex.Waiting;
import com.velvimex.control.ConfigureActivity;
import com.velvimex.scan.camera.CameraManager;
import com.velvimex.scan.main.CaptureActivity;
import com.velvimex.scan.main.result.ScanResultActivity;

import java.lang.reflect.Field;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** QR scan: a preview frame holding a code opens the result screen, which opens a URL or shows the text. */
@RunWith(RobolectricTestRunner.class)
public class ScanTest {

    /** scans a preview frame showing a QR code of text; returns the screen the scanner opens */
    private static ScanResultActivity scan(String text) throws Exception {
        shadowOf(SignIn.app()).grantPermissions(Manifest.permission.CAMERA);
        ConfigureActivity more = Robolectric.buildActivity(ConfigureActivity.class).setup().get();
        more.findViewById(R.id.scan_layout).performClick();
        CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class, Waiting.nextStarted(more)).setup().get();
        SurfaceView preview = (SurfaceView) capture.findViewById(R.id.preview_view);
        capture.surfaceCreated(preview.getHolder());

        // the camera the scanner opened
        Field managerField = CaptureActivity.class.getDeclaredField("cameraManager");
        managerField.setAccessible(true);
        Field cameraField = CameraManager.class.getDeclaredField("camera");
        cameraField.setAccessible(true);
        Camera camera = (Camera) cameraField.get(managerField.get(capture));

        // a preview frame (NV21: the luminance plane, then colour) with the code in it, black on white
        Camera.Size size = camera.getParameters().getPreviewSize();
        byte[] frame = new byte[size.width * size.height * 3 / 2];
        Arrays.fill(frame, (byte) 0xff);
        BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 200, 200);
        for (int y = 0; y < code.getHeight(); y++) {
            for (int x = 0; x < code.getWidth(); x++) {
                if (code.get(x, y)) {
                    frame[(y + 40) * size.width + x + 100] = 0;
                }
            }
        }
        shadowOf(camera).invokePreviewCallback(frame);

        Intent result = Waiting.nextStarted(capture);
        assertEquals(ScanResultActivity.class.getName(), result.getComponent().getClassName());
        assertEquals(text, result.getStringExtra("scan_result"));
        assertTrue(capture.isFinishing());
        return Robolectric.buildActivity(ScanResultActivity.class, result).setup().get();
    }

    @Test
    public void codeOfUrlOpensIt() throws Exception {
        ScanResultActivity result = scan("http://127.0.0.1:8088/apps/patrol.html");
        WebView web = (WebView) result.findViewById(R.id.web_wv);
        assertEquals(View.VISIBLE, web.getVisibility());
        assertEquals("http://127.0.0.1:8088/apps/patrol.html", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void codeOfPlainTextShowsIt() throws Exception {
        ScanResultActivity result = scan("Gate 3 visitor pass");
        TextView content = (TextView) result.findViewById(R.id.scan_result_content);
        assertTrue(content.isShown());
        assertEquals("\"Gate 3 visitor pass\"", content.getText().toString());
        assertEquals(View.GONE, result.findViewById(R.id.web_wv).getVisibility());
    }
}
