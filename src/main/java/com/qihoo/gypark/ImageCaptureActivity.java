/*
 * Sets up a camera screen with CameraX. It waits for the process camera provider, then on the main
 * thread binds a preview and an ImageCapture use case for the chosen lens to this activity's
 * lifecycle. The preview is shown in previewView. The output directory is the first external media
 * directory, or internal app storage when there is none.
 */
package com.qihoo.gypark;

import android.os.Bundle;
import android.view.View;

import androidx.camera.core.Camera;
import androidx.camera.core.CameraSelector;
import androidx.camera.core.ImageCapture;
import androidx.camera.core.Preview;
import androidx.camera.lifecycle.ProcessCameraProvider;
import androidx.camera.view.PreviewView;
import androidx.core.content.ContextCompat;

import com.google.common.util.concurrent.ListenableFuture;

import java.io.File;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executors;

public class ImageCaptureActivity extends BaseActivity implements View.OnClickListener{
    /**
     * The selector below requires this lens, and bindToLifecycle throws IllegalArgumentException
     * when no camera on the device matches it.
     */
    private int lensFacing = CameraSelector.LENS_FACING_FRONT;
    private ImageCapture imageCapture;
    private File outputDirectory;
    private ListenableFuture<ProcessCameraProvider> cameraProviderFuture;
    private PreviewView previewView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan);
        cameraProviderFuture = ProcessCameraProvider.getInstance(this);
        // The main executor posts the listener, so it runs after onCreate returns, when
        // previewView is already set. The bind waits until previewView is attached, as it reads
        // its display.
        cameraProviderFuture.addListener(() -> {
            try {
                // get() does not block here, because the listener runs only after the future has
                // completed.
                ProcessCameraProvider cameraProvider = cameraProviderFuture.get();
                previewView.post(() -> bindCamera(cameraProvider));
            } catch (ExecutionException | InterruptedException e) {
                e.printStackTrace();
            }
        }, ContextCompat.getMainExecutor(this));


        previewView = findViewById(R.id.preview_view);
        // Called for its side effect of setting outputDirectory. The returned string is discarded.
        getOutputDirectory().toString();
        Executors.newSingleThreadExecutor();
    }

    private void bindCamera(ProcessCameraProvider cameraProvider) {
        //配置预览
        Preview preview = new Preview.Builder().build();
        CameraSelector.Builder selectorBuilder = new CameraSelector.Builder();
        selectorBuilder.requireLensFacing(lensFacing);
        CameraSelector cameraSelector = selectorBuilder.build();
        Camera camera = null;
        // The rotation is read once, at bind time, so captures take the display orientation of
        // that moment.
        int rotation = previewView.getDisplay().getRotation();
        // Minimize-latency mode gives faster captures in exchange for image quality.
        ImageCapture.Builder imageCaptureBuilder = new ImageCapture.Builder().setCaptureMode(ImageCapture.CAPTURE_MODE_MINIMIZE_LATENCY).setTargetRotation(rotation);
        imageCapture = imageCaptureBuilder.build();
        // Binding to the lifecycle opens the camera while the activity is started and releases it
        // on stop or destroy, with no manual close.
        camera = cameraProvider.bindToLifecycle(this, cameraSelector, preview, imageCapture);
        // 将预览显示到PreviewView中
        preview.setSurfaceProvider(previewView.getSurfaceProvider());

    }

    private File getOutputDirectory() {
        File[] mediaDirs = getExternalMediaDirs();
        // An empty or missing array falls back to internal app storage, so the method always
        // returns a directory.
        if (mediaDirs != null && mediaDirs.length > 0){
            outputDirectory = mediaDirs[0];
        } else {
            outputDirectory = getFilesDir();
        }
        return outputDirectory;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){

        }
    }
}
