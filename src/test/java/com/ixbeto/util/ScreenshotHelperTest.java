/*
 * Tests ScreenshotHelper.saveImage2DCIM in three cases. A real PNG is inserted into MediaStore
 * under DCIM with its file name, its bytes are written to the content stream and the stream is
 * closed, ending in the success toast. A text file that cannot be decoded ends in the failure
 * toast, and so does an insert that throws. The main looper is idled after each save so the posted
 * toast runs.
 */
package com.ixbeto.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ScreenshotHelperTest {
    @Test
    public void imageIsSavedUnderDcimAndAFileThatIsNoImageIsNot() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ScreenshotHelper.init(activity);
        File image = new File(activity.getCacheDir(), "shot.png");
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", image);
        // close is overridden to record the call while keeping the written bytes readable.
        boolean[] closed = {false};
        ByteArrayOutputStream saved = new ByteArrayOutputStream() {
            @Override
            public void close() {
                closed[0] = true;
            }
        };
        // Starting insert ids at 0 makes the first insert's URI end in /1, where the capturing
        // stream is registered.
        shadowOf(activity.getContentResolver()).setNextDatabaseIdForInserts(0);
        shadowOf(activity.getContentResolver()).registerOutputStream(
                Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "1"), saved);
        ScreenshotHelper.saveImage2DCIM(image.getPath());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("截图已保存到相册", ShadowToast.getTextOfLatestToast());
        ContentValues values = shadowOf(activity.getContentResolver()).getInsertStatements().get(0).getContentValues();
        assertEquals("DCIM", values.getAsString(MediaStore.Images.Media.RELATIVE_PATH));
        assertEquals("shot.png", values.getAsString(MediaStore.Images.Media.DISPLAY_NAME));
        // The written bytes must decode back to a bitmap.
        assertNotNull(BitmapFactory.decodeByteArray(saved.toByteArray(), 0, saved.size()));
        assertTrue(closed[0]);

        // Robolectric's BitmapFactory accepts any bytes by default; turning that off makes the
        // text file fail to decode.
        ShadowBitmapFactory.setAllowInvalidImageData(false);
        File text = new File(activity.getCacheDir(), "note.txt");
        Files.write(text.toPath(), "no image".getBytes());
        ScreenshotHelper.saveImage2DCIM(text.getPath());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("截图失败，请手动截屏保存", ShadowToast.getTextOfLatestToast());

        // The previous toast already held the failure text, so toasts are reset and the next check
        // sees only this call's toast.
        ShadowToast.reset();
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, new ContentProvider() {
            public boolean onCreate() { return true; }
            public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) { return null; }
            public String getType(Uri uri) { return null; }
            // Every MediaStore insert now throws, and the test expects the save to report failure
            // rather than crash.
            public Uri insert(Uri uri, ContentValues values) { throw new IllegalArgumentException("no column relative_path"); }
            public int delete(Uri uri, String selection, String[] args) { return 0; }
            public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
        });
        ScreenshotHelper.saveImage2DCIM(image.getPath());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("截图失败，请手动截屏保存", ShadowToast.getTextOfLatestToast());
    }
}
