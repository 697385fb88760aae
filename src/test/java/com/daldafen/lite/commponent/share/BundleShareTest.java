package com.daldafen.lite.commponent.share;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.taobao.windvane.jsbridge.WVPluginManager;

import com.daldafen.lite.commponent.share.utils.ClipUrlWatcherHookCenter;
import com.daldafen.lite.commponent.share.utils.IClipUrlWatcherHook;
import com.daldafen.lite.commponent.share.windvane.WVQRCodeModule;
import com.daldafen.lite.core.foundation.context.CContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BundleShareTest {

    @Test
    public void startRegistersTheQrPluginAndTheClipboardWatchHook() {
        // commponent_share is registered by ModuleManager; its syncInit ran when the app started
        assertTrue(WVPluginManager.getPluginClass("WVQRCodeModule") == WVQRCodeModule.class);

        IClipUrlWatcherHook hook = ClipUrlWatcherHookCenter.getInstance().getHook();
        Activity plain = Robolectric.buildActivity(Activity.class).setup().get();
        assertTrue(hook.hook(plain, plain.getClass().getName()));
        assertFalse(hook.hook(plain, "com.taobao.windmill.bundle.WMLActivity"));
        Intent watchable = new Intent();
        CContext.Convenience.of(watchable).markClipUrlWatchable();
        Activity marked = Robolectric.buildActivity(Activity.class, watchable).setup().get();
        assertFalse(hook.hook(marked, marked.getClass().getName()));
    }
}
