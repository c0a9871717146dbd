package com.ixbeto.util;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipDescription;
import android.content.ClipboardManager;
import android.content.Context;

/**
 * Copies text to and reads text from the system clipboard through the activity stored by Init,
 * which must be called first. The ClipboardManager is kept in a static field: the copy method
 * fetches it again on every call, and the read method fetches it only while it is still null.
 */
public class PlatformHelper {

    public static Activity mActivity;

    public static void Init(Activity context) {
        mActivity = context;
    }

    /**
     * Stores the text as a plain-text clip labelled "data". Any failure is only printed, so the
     * caller gets no error signal.
     */
    public static void copyTextToClipboard(String str) {
        try {
            clipboard = (ClipboardManager) mActivity.getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clip = ClipData.newPlainText("data", str);
            clipboard.setPrimaryClip(clip);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public static ClipboardManager clipboard = null;
    /**
     * Only reads the clip if its description says plain text, and then takes the first item. If
     * there is no clip, the type does not match, or the item has no text (the null text throws and
     * is caught), the method returns "".
     */
    public static String getTextFromClipboard() {
        String clipboardText = "";
        try {
            if (clipboard == null) {
                clipboard = (ClipboardManager) mActivity.getSystemService(Context.CLIPBOARD_SERVICE);
            }
            if (clipboard != null && clipboard.hasPrimaryClip() && clipboard.getPrimaryClipDescription().hasMimeType(ClipDescription.MIMETYPE_TEXT_PLAIN)) {
                ClipData clipData = clipboard.getPrimaryClip();
                clipboardText = clipData.getItemAt(0).getText().toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return clipboardText;
    }
}
