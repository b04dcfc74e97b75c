/*
 * Crop screen that loads the image named by the path extra and lets the user frame it with the
 * ratio from the bili extra. It writes the framed part as a JPEG to the new_path extra. Loading
 * starts from a main-thread Handler one second after initWidget and passes a storage permission
 * check on API 23 and up, or waits for onRequestPermissionsResult. Then decodeSampled shrinks the
 * image, rotateBitmap turns it by readRotation's EXIF angle, and ClipImageView shows it. The
 * bitmap field holds the shown image and is recycled before each reload and in onDestroy.
 * onSaveClick returns the output path as result data.
 */
package com.app.product;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;

import com.app.core.R;
import com.app.util.Logger;
import com.app.widget.ClipImageView;
import com.app.widget.ClipView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class CropActivity extends SimpleCoreActivity {

    private ClipImageView clipImage;
    private String sourcePath;
    private String outputPath;
    /**
     * Only the first entry is checked in the handler.
     */
    private String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
    /**
     * Request code matched in onRequestPermissionsResult; results with other codes are ignored
     * there.
     */
    private final int permissionRequestCode = 200;

    @Override
    protected void setContentLayout(Bundle bundle) {
        setImmersiveStatusBar();
        // setTitle and setTitleStyle act on titleView, which the parent's setContentLayout looks
        // up, so they must come after this call.
        super.setContentLayout(bundle);
        // 初始化标题
        setTitle(R.string.crop_title);
        setTitleStyle(14.0f, false);
        setTitleBackgroundRes(R.mipmap.title_bg_black);
    }

    /**
     * Same setup as the launch base: transparent status bar over a full-screen layout on API 21
     * and up, the translucent flag on the attributes on API 19-20, and on API 23 and up the flags
     * replaced by LIGHT_STATUS_BAR with LAYOUT_FULLSCREEN.
     */
    protected void setImmersiveStatusBar() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            View decorView = getWindow().getDecorView();
            getWindow().clearFlags(
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
                            | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            getWindow().setStatusBarColor(getResources().getColor(R.color.whites));
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            WindowManager.LayoutParams winParams = getWindow().getAttributes();
            winParams.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        }

        /**
         * 适配android 6.0 状态栏字体变成黑色 Api>=23
         */
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            //当前Activity decor view
            View decorView = getWindow().getDecorView();
            //**设置浅色状态栏时的界面显示 **//
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }
    }

    /**
     * Crop aspect ratio; any value from setRatio or the constructor is replaced in initWidget by
     * the bili extra, which defaults to 1.
     */
    private float ratio = 1;

    public void setRatio(float ratio) {
        this.ratio = ratio;
    }

    public CropActivity(float ratio) {
        super();
        this.ratio = ratio;
    }

    public CropActivity() {
        super();
    }

    /**
     * Created in initWidget on the main thread, so its messages are handled there; only message 0
     * starts loading, and every message dismisses the progress.
     */
    private Handler handler = null;
    /**
     * The decoded and rotated image on screen, owned here and recycled before a reload and on
     * destroy.
     */
    private Bitmap bitmap = null;

    @Override
    protected void initWidget(Bundle bundle) {
        setContentView(R.layout.activity_crop);
        handler = new Handler() {

            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                dismissProgress();
                switch (msg.what) {
                    case 0:
                        // Above API 22 the permission is checked at runtime; if it is not granted,
                        // the answer comes to onRequestPermissionsResult, which loads the image or
                        // shows no_permissions.
                        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
                            if (getPackageManager().checkPermission(permissions[0], getPackageName()) == PackageManager.PERMISSION_GRANTED) {
                                loadBitmap();
                            } else {
                                requestPermissions(permissions, permissionRequestCode);
                            }
                        } else {
                            loadBitmap();
                        }
                        break;
                    default:
                        break;
                }
            }
        };
        // Only the handler dismisses this. With an empty path no message is sent and the progress
        // stays up.
        showProgressByIdCancelable(R.string.crop_loding, false);
        // 初始化布局
        super.initWidget(bundle);
        Intent intent = getIntent();
        // Missing extras give ratio 1 and null paths; a null or empty source path skips loading
        // entirely.
        ratio = intent.getFloatExtra("bili", 1);
        sourcePath = intent.getStringExtra("path");
        outputPath = intent.getStringExtra("new_path");
        clipImage = ((ClipImageView) findViewById(R.id.src_pic));
        clipImage.setBili(ratio);
        ((ClipView) findViewById(R.id.clipview)).setBili(ratio);
        if (!TextUtils.isEmpty(sourcePath)) {
            // Waits 1000 ms on a worker thread, then sends message 0, whose handler runs on the
            // main thread where the handler was created.
            new Thread() {
                @Override
                public void run() {
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    handler.sendEmptyMessage(0);
                }

            }.start();
        }
    }

    /**
     * Maps the EXIF orientation tag to degrees: ROTATE_90 gives 90, ROTATE_180 gives 180,
     * ROTATE_270 gives 270. Any other value, including mirrored orientations, a missing tag or an
     * unreadable file, gives 0.
     */
    public static int readRotation(String filepath) {
        int degree = 0;
        ExifInterface exifInterface = null;
        try {
            exifInterface = new ExifInterface(filepath);
            int ori = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            switch (ori) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    degree = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    degree = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    degree = 270;
                    break;
            }
        } catch (IOException e1) {
            e1.printStackTrace();
        }
        return degree;
    }

    /**
     * Returns a bitmap built by createBitmap from the whole source with the rotation matrix and
     * filtering on; a null source throws when its width is read.
     */
    public static Bitmap rotateBitmap(int degree, Bitmap bitmap) {
        // 根据旋转角度，生成旋转矩阵
        Matrix matrix = new Matrix();
        // 旋转参数为正则顺时针旋转，为负则逆时针
        matrix.postRotate(degree);
        // 将原始图片按照旋转矩阵进行旋转，并得到新的图片
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
                bitmap.getHeight(), matrix, true);
    }

    /**
     * Recycles the previous image first so a reload after a permission grant does not keep two
     * copies. A null decode makes rotateBitmap throw; setImageBitmap is then skipped and the trace
     * printed only when Logger.debug is set.
     */
    private void loadBitmap() {
        /** 获取需要裁剪的图片 */
        try {
            File file = new File(sourcePath);
            // 释放资源
            if (null != bitmap && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
            bitmap = decodeSampled(file);
            bitmap = rotateBitmap(readRotation(sourcePath), bitmap);
            clipImage.setImageBitmap(bitmap);
        } catch (Exception e) {
            if (Logger.debug) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == permissionRequestCode) {
            // An empty grantResults array, as when the request is interrupted, counts as denied.
            boolean granted = grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;
            if (granted) {
                loadBitmap();
            } else {
                showToastById(R.string.no_permissions);
            }
        }
    }

    @Override
    protected void onWidgetReady() {
        super.onWidgetReady();
        // 设置标题栏右侧文字点击监听
        setRightTextResWithListener(R.string.crop_submit, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onSaveClick();
            }
        });
        // Finishing without setResult leaves the caller with RESULT_CANCELED.
        setLeftText("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    // 保存按钮点击时触发
    public void onSaveClick() {
        // Any failure here (clip, opening the file, compress) skips setResult, but finish still
        // runs, so the caller sees RESULT_CANCELED.
        try {
            Bitmap clipBitmap = clipImage.clip();
            if (Logger.debug) {
                Logger.e("XX", "bitmap宽高:" + clipBitmap.getWidth() + "," + clipBitmap.getHeight());
            }
            FileOutputStream fos = new FileOutputStream(new File(outputPath));
            // Always JPEG at the highest quality, whatever the output file name.
            clipBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.close();
            clipBitmap.recycle();
            Intent intent = new Intent();
            // The result data is the output path parsed as a Uri, with no scheme added.
            intent.setData(Uri.parse(outputPath));
            setResult(RESULT_OK, intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
        finish();
    }

    protected void startClip() {
        clipImage.startClip();
    }

    protected void stopClip() {
        clipImage.stopClip();
    }

    /**
     * Reads the file twice: a bounds-only pass for the size, then a real decode with a
     * power-of-two inSampleSize; the stream is reopened because the first one was consumed.
     * Returns null on IOException.
     */
    private Bitmap decodeSampled(File file) {
        Bitmap bmp = null;
        try {
            // First decode with inJustDecodeBounds=true to check dimensions
            final BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            FileInputStream fis = new FileInputStream(file);
            BitmapFactory.decodeStream(fis, null, options);
            fis.close();
            int sampleSize;
            // Only images with a side above 720 are sampled. The exponent is the rounded base-0.5
            // log of 720 over the longest side: for 4000x3000, 720/4000 = 0.18, log 2.47, rounded
            // 2, sample size 4, about 1000x750. For 1000x800 the log is 0.47, rounded 0, so size
            // 1; rounding lets results exceed 720.
            if (options.outHeight > 720 || options.outWidth > 720) {
                final int maxSize = 720;
                int longestSide = Math.max(options.outHeight, options.outWidth);
                double scale = (double) maxSize / longestSide;
                int roundValue = (int) Math.round(Math.log(scale) / Math.log(0.5));
                sampleSize = (int) Math.pow(2, roundValue);
            } else {
                sampleSize = 1;
            }

            options.inJustDecodeBounds = false;
            options.inSampleSize = sampleSize;
            fis = new FileInputStream(file);
            bmp = BitmapFactory.decodeStream(fis, null, options);
            fis.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bmp;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Recycling frees the pixel memory now; the bitmap can't be drawn after this.
        clipImage.clearFocus();
        // 释放资源
        if (null != bitmap && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }
}
