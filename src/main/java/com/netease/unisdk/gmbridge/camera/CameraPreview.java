/*
 * Shows a live camera preview on a SurfaceView. The preview starts once the surface exists and
 * stops when the surface goes away, and pause and resume let the owning screen stop and restart it
 * in between. The Camera comes in already opened and is never released here, so its owner must
 * release it.
 */
package com.netease.unisdk.gmbridge.camera;

import android.content.Context;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.netease.unisdk.gmbridge.utils.Logger;

import java.io.IOException;

/**
 * 显示相机预览的view
 */
public class CameraPreview extends SurfaceView implements SurfaceHolder.Callback {
    private final Camera camera;

    public CameraPreview(Context context, Camera camera) {
        super(context);
        this.camera = camera;
        getHolder().addCallback(this);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        try {
            // setPreviewDisplay must run before startPreview; if it throws, the preview stays off
            // and the error is only logged.
            camera.setPreviewDisplay(holder);
            camera.startPreview();
        } catch (IOException e) {
            Logger.error("GM CameraPreview", e.getMessage());
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        camera.stopPreview();
    }

    public void pause() {
        camera.stopPreview();
    }

    public void resume() {
        camera.startPreview();
    }
}
