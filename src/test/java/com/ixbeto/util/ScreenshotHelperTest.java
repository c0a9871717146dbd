package com.ixbeto.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.graphics.BitmapFactory;
import android.os.Looper;
import android.provider.MediaStore;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.InputStream;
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
        ScreenshotHelper.saveImage2DCIM(image.getPath());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("截图已保存到相册", ShadowToast.getTextOfLatestToast());
        ShadowContentResolver.InsertStatement insert = shadowOf(activity.getContentResolver()).getInsertStatements().get(0);
        ContentValues values = insert.getContentValues();
        assertEquals("DCIM", values.getAsString(MediaStore.Images.Media.RELATIVE_PATH));
        assertEquals("shot.png", values.getAsString(MediaStore.Images.Media.DISPLAY_NAME));
        try (InputStream saved = activity.getContentResolver().openInputStream(insert.getUri())) {
            assertNotNull(BitmapFactory.decodeStream(saved));
        }

        ShadowBitmapFactory.setAllowInvalidImageData(false);
        File text = new File(activity.getCacheDir(), "note.txt");
        Files.write(text.toPath(), "no image".getBytes());
        ScreenshotHelper.saveImage2DCIM(text.getPath());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("截图失败，请手动截屏保存", ShadowToast.getTextOfLatestToast());
    }
}
