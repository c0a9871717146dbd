/*
 * Checks that after Init with an Activity the clipboard reads back as "" at first, then returns
 * exactly the text copied through PlatformHelper.
 */
package com.ixbeto.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import android.app.Activity;

@RunWith(RobolectricTestRunner.class)
public class PlatformHelperTest {
    @Test
    public void clipboardTextRoundTrips() {
        PlatformHelper.Init(Robolectric.buildActivity(Activity.class).setup().get());
        assertEquals("", PlatformHelper.getTextFromClipboard());
        PlatformHelper.copyTextToClipboard("invite code 42");
        assertEquals("invite code 42", PlatformHelper.getTextFromClipboard());
    }
}
