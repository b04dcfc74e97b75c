package com.app.product;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import com.app.callback.DataCallback;
import com.app.listener.ActivityResultListener;
import com.torvirio.getjob.activity.BaseActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Base for screens that need an image. selectImage picks one from the gallery, takePicture takes a
 * photo; either way the image ends up as a file in the cache dir and its path goes to the callback
 * (null when nothing came back). A ratio above 0 first sends the file through CropActivity, which
 * writes the crop to cropPath (a new cache file when null).
 */
public class CameraActivity extends BaseActivity {
    private static final int REQUEST_PICK = 0x3101;
    private static final int REQUEST_CAPTURE = 0x3102;
    private static final int REQUEST_CROP = 0x3103;

    private DataCallback<String> imageCallback;
    private String cropPath;
    private float cropRatio;
    private File captureFile;

    public void selectImage(DataCallback<String> callback, String cropPath, float ratio) {
        prepare(callback, cropPath, ratio);
        pickImage();
    }

    /**
     * Opens the gallery for the request selectImage set up.
     */
    public void pickImage() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        startActivityForResult(intent, REQUEST_PICK);
    }

    /**
     * The camera writes into a cache file, shared through the app's FileProvider from Android 7 on
     * (as AppUtils.installApk does).
     */
    public void takePicture(DataCallback<String> callback, String cropPath, float ratio) {
        prepare(callback, cropPath, ratio);
        captureFile = newCacheFile();
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", captureFile);
        } else {
            uri = Uri.fromFile(captureFile);
        }
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        startActivityForResult(intent, REQUEST_CAPTURE);
    }

    private void prepare(DataCallback<String> callback, String cropPath, float ratio) {
        this.imageCallback = callback;
        this.cropPath = cropPath;
        this.cropRatio = ratio;
        setResultListener(new ActivityResultListener() {
            @Override
            public void onActivityResult(int requestCode, int resultCode, Intent data) {
                onImageResult(requestCode, resultCode, data);
            }
        });
    }

    private void onImageResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_PICK && requestCode != REQUEST_CAPTURE && requestCode != REQUEST_CROP) {
            return;
        }
        if (resultCode != RESULT_OK) {
            deliver(null);
            return;
        }
        if (requestCode == REQUEST_CROP) {
            // CropActivity returns its output path parsed as a Uri
            deliver(data != null && data.getData() != null ? data.getData().getPath() : null);
            return;
        }
        String path = null;
        if (requestCode == REQUEST_CAPTURE) {
            if (captureFile != null && captureFile.length() > 0) {
                path = captureFile.getAbsolutePath();
            }
        } else if (data != null && data.getData() != null) {
            path = copyToCache(data.getData());
        }
        if (path != null && cropRatio > 0) {
            Intent intent = new Intent(this, CropActivity.class);
            intent.putExtra("path", path);
            intent.putExtra("new_path", cropPath != null ? cropPath : newCacheFile().getAbsolutePath());
            intent.putExtra("bili", cropRatio);
            startActivityForResult(intent, REQUEST_CROP);
            return;
        }
        deliver(path);
    }

    private String copyToCache(Uri uri) {
        File file = newCacheFile();
        try {
            InputStream in = getContentResolver().openInputStream(uri);
            if (in == null) {
                return null;
            }
            OutputStream out = new FileOutputStream(file);
            try {
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                }
            } finally {
                in.close();
                out.close();
            }
            return file.getAbsolutePath();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    private File newCacheFile() {
        return new File(getCacheDir(), "image_" + System.currentTimeMillis() + ".jpg");
    }

    private void deliver(String path) {
        DataCallback<String> callback = imageCallback;
        imageCallback = null;
        captureFile = null;
        if (callback != null) {
            callback.dataCallback(path);
        }
    }
}
