/*
 * Binds ShareCopyService and calls copyToClipboard twice, reading the primary clip back after each
 * call through the clip helper.
 */
package com.taobao.share.aidl.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.taobao.share.aidl.IShareCopy;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ShareCopyServiceTest {

    /**
     * Idles the main looper first so that a clipboard write posted there has landed, then returns
     * the text of the first item of the primary clip.
     */
    private static String clip() {
        shadowOf(Looper.getMainLooper()).idle();
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        return clipboard.getPrimaryClip().getItemAt(0).getText().toString();
    }

    @Test
    public void copiesTheDescriptionAndTheLinkWithoutSpaces() throws Exception {
        ShareCopyService service = Robolectric.setupService(ShareCopyService.class);
        IShareCopy copy = IShareCopy.Stub.asInterface(service.onBind(new Intent()));
        assertTrue(copy.copyToClipboard("标题", "看看这个", "https://example.com/a b", null));
        assertEquals("看看这个 https://example.com/ab", clip());

        // without a link only the text is copied
        assertTrue(copy.copyToClipboard("标题", "只有文字", "", null));
        assertEquals("只有文字", clip());
    }
}
