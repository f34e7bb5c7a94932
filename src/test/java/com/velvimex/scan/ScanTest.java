/*
 * Checks QR scanning end to end. scan grants the camera permission, opens the capture screen from
 * More, starts its preview surface and feeds in a frame that shows the given text as a QR code.
 * The capture screen must then start the result screen with the decoded text under scan_result,
 * and finish itself. The result screen loads a URL in its web view, or shows other text in quotes
 * with the web view gone.
 */
package com.velvimex.scan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.view.SurfaceView;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.velvimex.LaunchApp;
import com.velvimex.R;
import com.velvimex.SignIn;
import com.velvimex.Waiting;
import com.velvimex.control.ConfigureActivity;
import com.velvimex.scan.main.CaptureActivity;
import com.velvimex.scan.main.result.ScanResultActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** QR scan: a preview frame holding a code opens the result screen, which opens a URL or shows the text. */
@RunWith(RobolectricTestRunner.class)
public class ScanTest {

    /** scans a preview frame showing a QR code of text; returns the screen the scanner opens */
    private static ScanResultActivity scan(String text) throws Exception {
        // The permission is granted before the capture screen is built, so the screen can use the
        // camera from the start.
        shadowOf(SignIn.app()).grantPermissions(Manifest.permission.CAMERA);
        ConfigureActivity more = Robolectric.buildActivity(ConfigureActivity.class).setup().get();
        more.findViewById(R.id.scan_layout).performClick();
        CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class, Waiting.nextStarted(more)).setup().get();
        SurfaceView preview = (SurfaceView) capture.findViewById(R.id.preview_view);
        // surfaceCreated is called directly so the capture screen goes on as if its preview
        // surface had appeared, before the frame is fed in.
        capture.surfaceCreated(preview.getHolder());
        LaunchApp.showQr(capture, text);

        Intent result = Waiting.nextStarted(capture);
        assertEquals(ScanResultActivity.class.getName(), result.getComponent().getClassName());
        // The decoded text must arrive unchanged under the scan_result extra.
        assertEquals(text, result.getStringExtra("scan_result"));
        // The capture screen closes once it has handed off the result.
        assertTrue(capture.isFinishing());
        return Robolectric.buildActivity(ScanResultActivity.class, result).setup().get();
    }

    @Test
    public void codeOfUrlOpensIt() throws Exception {
        ScanResultActivity result = scan("http://127.0.0.1:8088/apps/patrol.html");
        WebView web = (WebView) result.findViewById(R.id.web_wv);
        assertEquals(View.VISIBLE, web.getVisibility());
        // The web view must load the scanned URL exactly as it was scanned.
        assertEquals("http://127.0.0.1:8088/apps/patrol.html", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void codeOfPlainTextShowsIt() throws Exception {
        ScanResultActivity result = scan("Gate 3 visitor pass");
        TextView content = (TextView) result.findViewById(R.id.scan_result_content);
        assertTrue(content.isShown());
        // Plain text is shown wrapped in double quotes.
        assertEquals("\"Gate 3 visitor pass\"", content.getText().toString());
        assertEquals(View.GONE, result.findViewById(R.id.web_wv).getVisibility());
    }
}
