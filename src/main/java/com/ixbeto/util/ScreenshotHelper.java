package com.ixbeto.util;

import android.app.Activity;
import android.content.ContentValues;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.Toast;

import java.io.File;
import java.io.OutputStream;

/**
 * Saves a screenshot image into the shared DCIM collection through MediaStore and reports the
 * outcome with a toast. init must store the activity first, because both the UI-thread hop and the
 * content resolver use it. The path overload decodes the image file on the UI thread and hands the
 * bitmap and the file's base name to the bitmap overload, which writes it out.
 */
public class ScreenshotHelper {
    private static Activity activity;
    public static void init(Activity activity){
        ScreenshotHelper.activity = activity;
    }

    public static void saveImage2DCIM(final String imagePath) {
        // Decoding, saving and the toasts all run on the UI thread, because this Runnable calls
        // the bitmap overload directly.
        activity.runOnUiThread(new Runnable() {
            public void run() {
                File file = new File(imagePath);
                // A missing or unreadable file decodes to null and shows the failure toast without
                // inserting any MediaStore row.
                Bitmap bitmap = BitmapFactory.decodeFile(imagePath);
                if (bitmap != null) {
                    saveImage2DCIM(bitmap, file.getName());
                } else {
                    Toast.makeText(activity, "截图失败，请手动截屏保存", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Inserts a MediaStore row under DCIM, then writes the bitmap into it. RELATIVE_PATH is
     * honoured from API 29. Any exception while inserting, opening or writing is caught and shows
     * the failure toast.
     */
    public static void saveImage2DCIM(Bitmap bitmap, String fileName) {
        Uri collection = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;

        ContentValues values = new ContentValues();
        // The display name is the original file name, while the type is always recorded as
        // image/png, matching the PNG that is written.
        values.put(MediaStore.Images.Media.DISPLAY_NAME, fileName);
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
        values.put(MediaStore.Images.Media.RELATIVE_PATH, "DCIM");
        // DATE_ADDED is measured in seconds, so the millisecond clock is divided by 1000.
        values.put(MediaStore.Images.Media.DATE_ADDED, System.currentTimeMillis() / 1000);

        try {
            Uri uri = activity.getContentResolver().insert(collection, values);
            // Try-with-resources closes the stream before the success toast. PNG is lossless, so
            // the quality value of 100 has no effect on the output.
            try (OutputStream outputStream = activity.getContentResolver().openOutputStream(uri)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
            }
            Toast.makeText(activity, "截图已保存到相册", Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(activity, "截图失败，请手动截屏保存", Toast.LENGTH_SHORT).show();
        }
    }
}
