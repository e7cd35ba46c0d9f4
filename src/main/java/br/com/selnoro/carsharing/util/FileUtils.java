/*
 * Creates camera image files in the shared Pictures directory and makes a reduced copy of a taken
 * photo. createImageFile gives a fresh file for the capture. createSecondReduceImageFile reads the
 * photo at the shared mCameraPhotoPath, scales its longer side to 500 pixels and compresses it at
 * quality 70. It writes the result to another new file and returns that file's absolute path.
 */
package br.com.selnoro.carsharing.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class FileUtils {

    /**
     * Must be set before createSecondReduceImageFile, which reads it. Its first five characters
     * are skipped, so the filesystem path must follow a five-character prefix.
     */
    public static String mCameraPhotoPath = "";

    public static File createImageFile() throws IOException {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.ROOT).format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";
        File storageDir = Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES);
        // createTempFile puts random characters between prefix and suffix, so two captures in the
        // same second still get distinct names. The file is created empty.
        File image = File.createTempFile(
                imageFileName,  /* prefix */
                ".jpg",         /* suffix */
                storageDir      /* directory */
        );

        return image;
    }

    public static String createSecondReduceImageFile() throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        Bitmap bitmap = BitmapFactory.decodeFile(mCameraPhotoPath.substring(5), options);
        bitmap = resizeImage(bitmap, 500);
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 70, bos);
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.ROOT).format(new Date());
        String imageFileName = "PNG_" + timeStamp + "_";
        File storageDir = Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES);
        File image = File.createTempFile(
                imageFileName,  /* prefix */
                ".png",         /* suffix */
                storageDir      /* directory */
        );
        FileOutputStream fos = new FileOutputStream(image);
        fos.write(bos.toByteArray());
        fos.close();
        return image.getAbsolutePath();
    }

    /**
     * Sets the longer side to resizeValue and keeps the aspect ratio, scaling small images up too.
     * With 500, 2000x1000 gives 500x250, 1000x2000 gives 250x500, and 200x100 gives 500x250.
     */
    private static Bitmap resizeImage(Bitmap bitmap, int resizeValue) {

        int width = bitmap.getWidth();
        int height = bitmap.getHeight();

        if (height > resizeValue) {

            // Multiplying before dividing keeps integer precision: width 2000 over height 1000
            // gives 1000.
            width = width * resizeValue / height;
            height = resizeValue;
        }

        float ratio = (float) width / (float) height;
        int w = resizeValue;
        int h = resizeValue;
        if (ratio > 1) { // Horizontal rectangle
            h = (int) (h / ratio);

        } else {
            // Vertical rectangle
            w = (int) (w * ratio);
        }

        Bitmap newBitmap = Bitmap.createScaledBitmap(bitmap, w, h, false);
        return newBitmap;
    }
}
