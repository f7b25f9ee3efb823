/*
 * Opens the camera while the screen is in the foreground, shows its preview on a SurfaceView and
 * tries to decode each preview frame with ZXing until one yields a code. The preview starts only
 * once both the camera (opened in onResume) and the surface (created through the holder callback)
 * exist, so whichever of the two comes second calls startPreview. A decoded frame releases the
 * camera and finishes the screen through AppManager with the result intent. onPause also releases
 * the camera, so it is held only between onResume and onPause.
 */
package com.garravio.youthmedia_a12.bugu_pay.Utils.zxing.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.garravio.R;
import com.example.youthmedia_a12.core.tools.appmonitor.AppManager;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.io.IOException;

/**
 * Scans a shop's code from the camera preview. A decoded frame returns RESULT_OK with "result"
 * (the text) and "state" "ok"; the hand-input button returns "state" "NEED_BY_HAND".
 */
public class CaptureActivity extends Activity implements SurfaceHolder.Callback, Camera.PreviewCallback {

    private Context context;
    /**
     * Non-null only between onResume and releaseCamera; the null check in surfaceCreated depends
     * on releaseCamera setting it back to null.
     */
    private Camera camera;
    /**
     * Set by surfaceCreated and cleared by surfaceDestroyed; non-null means a preview display can
     * be attached.
     */
    private SurfaceHolder surfaceHolder;
    /**
     * One reader serves every frame and is reset after each decode attempt in onPreviewFrame.
     */
    private MultiFormatReader reader = new MultiFormatReader();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        setContentView(R.layout.activity_capture);
        AppManager.getAppManager().addActivity((Activity) context);

        SurfaceView preview = (SurfaceView) findViewById(R.id.capture_preview);
        preview.getHolder().addCallback(this);

        findViewById(R.id.capture_by_hand).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                back("", "NEED_BY_HAND");
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        AppManager.getAppManager().setCurrentActivity(this);
        // Opened again on each resume because onPause releases it. The preview callback is set
        // before the preview starts, so the first frames already reach onPreviewFrame.
        camera = Camera.open();
        camera.setPreviewCallback(this);
        // If the surface is not ready yet, surfaceCreated starts the preview once it is.
        if (surfaceHolder != null) {
            startPreview();
        }
    }

    @Override
    protected void onPause() {
        AppManager.getAppManager().setCurrentActivity(null);
        releaseCamera();
        super.onPause();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surfaceHolder = holder;
        // Covers the order where the camera was opened before the surface existed.
        if (camera != null) {
            startPreview();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Cleared so a later onResume does not attach the preview to a destroyed surface.
        surfaceHolder = null;
    }

    private void startPreview() {
        // The display must be set before startPreview; an IOException is only logged and leaves
        // the preview off.
        try {
            camera.setPreviewDisplay(surfaceHolder);
            camera.startPreview();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * The callback is removed first so no frame arrives after stopPreview. Because camera is null
     * after the first call, both the decode path and onPause can call this.
     */
    private void releaseCamera() {
        if (camera != null) {
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    /**
     * Each NV21 frame's luminance plane is its first width * height bytes. A frame without a code
     * is skipped and the next one is tried.
     */
    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        // The size is read from the camera for each frame; the crop covers the whole frame and is
        // not mirrored.
        Camera.Size size = camera.getParameters().getPreviewSize();
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, size.width, size.height,
                0, 0, size.width, size.height, false);
        try {
            // decode throws ReaderException when the frame holds no code, so the next two lines
            // run only on success. Releasing the camera before back stops later frames from
            // decoding and returning a second result.
            Result result = reader.decode(new BinaryBitmap(new HybridBinarizer(source)));
            releaseCamera();
            back(result.getText(), "ok");
        } catch (ReaderException e) {
            // 本帧没有识别到码
        } finally {
            // In finally so the reader is cleared after both success and failure.
            reader.reset();
        }
    }

    /**
     * A decoded frame and the hand-input button both report RESULT_OK; callers tell them apart by
     * "state", and "result" is empty for hand input.
     */
    private void back(String result, String state) {
        Intent intent = new Intent();
        intent.putExtra("result", result);
        intent.putExtra("state", state);
        setResult(RESULT_OK, intent);
        AppManager.getAppManager().finishActivity((Activity) context);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes through AppManager so its stack stays in step; no result is set on this
        // path.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            AppManager.getAppManager().finishActivity((Activity) context);
        }
        return false;
    }
}
