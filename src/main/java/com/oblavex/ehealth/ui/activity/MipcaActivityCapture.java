/*
 * Opens the camera while the screen is in front and attaches the preview to the surface once it
 * exists, in whichever order the two arrive. Frames are requested one at a time: each one is
 * decoded in full, and the next is requested only if decoding found nothing. The camera is stopped
 * and released on pause, and setting it to null keeps a late frame from asking for another. The
 * reader is shared by every decode and reset after each one.
 */
package com.oblavex.ehealth.ui.activity;

import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.oblavex.ehealth.R;
import com.oblavex.ehealth.base.BaseActivity;

import java.util.EnumMap;
import java.util.Map;

/**
 * Scans a device's code: the camera preview's frames go to the barcode decoder one at a time until
 * one holds a code, which is returned with RESULT_OK in the extras "result" (the text) and "type"
 * (the barcode format).
 */
public class MipcaActivityCapture extends BaseActivity implements Camera.PreviewCallback, SurfaceHolder.Callback {

    /**
     * A single reader is reused for every frame; decode resets it each time so no state from one
     * frame carries into the next.
     */
    private final MultiFormatReader reader = new MultiFormatReader();
    private Camera camera;
    private SurfaceHolder holder;

    @Override
    protected void initPresenter() {
        // TRY_HARDER makes the reader search each frame more thoroughly at the cost of speed.
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        reader.setHints(hints);
    }

    @Override
    public void onPresenterDestroy() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_capture);
        inithead(getString(R.string.scan_title), null, null);
        ((SurfaceView) findViewById(R.id.preview_view)).getHolder().addCallback(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Camera.open() returns null when the device has no back-facing camera; the next call then
        // throws, and the catch shows the camera message instead.
        try {
            camera = Camera.open();
            // If the surface is not yet created, the holder is null and surfaceCreated attaches
            // the preview later.
            if (holder != null) {
                camera.setPreviewDisplay(holder);
            }
            camera.startPreview();
            // A one-shot callback delivers exactly one frame; onPreviewFrame asks for the next
            // only after a failed decode, so frames never queue up.
            camera.setOneShotPreviewCallback(this);
        } catch (Exception e) {
            msgError(getString(R.string.camare_tips));
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Releasing on pause frees the camera for other apps; onResume opens it again.
        if (camera != null) {
            camera.setOneShotPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            // Clearing the field stops onPreviewFrame from asking for another frame from a
            // released camera.
            camera = null;
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {
        // Kept so that an onResume after this point can attach the preview at once.
        holder = surfaceHolder;
        try {
            // Covers the case where the camera was opened before the surface existed.
            if (camera != null) {
                camera.setPreviewDisplay(holder);
                camera.startPreview();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
        // Cleared so onResume does not attach a surface that has gone away.
        holder = null;
    }

    /** A preview frame (NV21; its first width*height bytes are the brightness). */
    @Override
    public void onPreviewFrame(byte[] data, Camera cam) {
        // Frame dimensions come from the current preview size, which the decoder needs in order to
        // read the byte array.
        Camera.Size size = cam.getParameters().getPreviewSize();
        Result result = decode(data, size.width, size.height);
        if (result != null) {
            Intent intent = new Intent();
            intent.putExtra("result", result.getText());
            intent.putExtra("type", result.getBarcodeFormat().toString());
            setResult(RESULT_OK, intent);
            finish();
        } else if (camera != null) {
            camera.setOneShotPreviewCallback(this);
        }
    }

    private Result decode(byte[] data, int width, int height) {
        try {
            // Reads the whole frame, with no crop offset; only the brightness plane is used, and
            // false means the image is not mirrored.
            PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false);
            // decodeWithState throws when no code is found; the catch turns that, or any other
            // failure, into null, which means try the next frame.
            return reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
        } catch (Exception e) {
            return null;
        } finally {
            // Runs whether or not a code was found, clearing the reader before the next frame.
            reader.reset();
        }
    }
}
