/*
 * Writes a bitmap as JPEG files to external storage and registers the image with the system
 * gallery. saveImageToAlbum first calls saveBitmap, which writes into a fixed folder and records
 * that file in a static field that other code reads through getSavedFile. It then writes a second
 * copy under the Camera folder of DCIM, inserts the bitmap into MediaStore and broadcasts a
 * media-scan request for that copy.
 */
package com.torvirio.getjob.util;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageSaver {

    /**
     * Holds the last file saveBitmap targeted and is shared by all callers; it is set even when
     * the write failed.
     */
    private static File savedFile;

    public static void setSavedFile(File file){
        savedFile = file;
    }

    public static File getSavedFile(){
        return savedFile;
    }

    public static void saveBitmap(Bitmap bitmap, String fileName){
        File file = new File(Environment.getExternalStorageDirectory(), "yingtan");
        if(!file.exists()){
            file.mkdir();
        }
        // The extension is added here, so callers pass a bare name: "photo" becomes photo.jpg.
        fileName += ".jpg";
        File file1 = new File(file, fileName);
        try {
            FileOutputStream fos = new FileOutputStream(file1);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            fos.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        setSavedFile(file1);
    }

    public static void saveImageToAlbum(Context context, Bitmap bmp, String filename) {

        saveBitmap(bmp, filename);

        // 首先保存图片
            String storePath = Environment.getExternalStorageDirectory() + File.separator +
                    Environment.DIRECTORY_DCIM + File.separator + "Camera" + File.separator;
            File file = null;
            String s = null;
            FileOutputStream fos = null;
            try {
                file = new File(storePath, filename + ".jpg");
                s = file.toString();
                fos = new FileOutputStream(s);
                // Quality is 90 here against 100 in saveBitmap, so the two copies can differ in
                // size.
                bmp.compress(Bitmap.CompressFormat.JPEG, 90, fos);

            } catch (Exception e) {
                e.getStackTrace();
            } finally {
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            // 其次把文件插入到系统图库
            MediaStore.Images.Media.insertImage(context.getContentResolver(), bmp, s, null);
            // 最后通知图库更新
            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            Uri uri = Uri.fromFile(file);
            intent.setData(uri);
            context.sendBroadcast(intent);

    }

}
