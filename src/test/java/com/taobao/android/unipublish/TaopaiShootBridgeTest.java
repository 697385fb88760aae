package com.taobao.android.unipublish;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.taopai.business.SocialRecordVideoActivityV2;
import com.taobao.taopai.business.image.edit.ImageMultipleEditActivity;
import com.taobao.windmill.MiniAppHost;
import com.taobao.windmill.rt.module.WMLModuleManager;
import com.taobao.windmill.rt.runtime.AppInstance;
import com.taobao.windmill.rt.runtime.WMLAppType;
import com.taobao.windmill.rt.runtime.WMLRuntime;
import com.taobao.windmill.rt.web.WebRuntimePlugin;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

/**
 * The "taopai" module of a mini-app page, registered as AliWML registers it.
 */
@RunWith(RobolectricTestRunner.class)
public class TaopaiShootBridgeTest {

    private AppInstance openApp(Activity page) {
        WMLModuleManager.registerModule("taopai", TaopaiShootBridge.class, true);
        WebRuntimePlugin.init();
        return WMLRuntime.getInstance().createNewApp(page, WMLAppType.WEB, null, null);
    }

    @Test
    public void openShootGoesThroughTheDelegateAndAnswersJs() {
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        AppInstance app = openApp(page);

        MiniAppHost.call(app, "taopai", "openTaopaiShoot", "{\"biz_scene\":\"test\"}");
        String callbackId = MiniAppHost.lastCallbackId();
        Intent delegate = shadowOf(page).getNextStartedActivity();
        assertEquals(TaopaiDelegateActivity.class.getName(), delegate.getComponent().getClassName());
        String pageUrl = JSON.parseObject(delegate.getStringExtra("extra_key_json_object_params")).getString("pageUrl");
        assertTrue(pageUrl.endsWith("/taopai/socialrecord.html"));

        // the delegate opens the social record page; coming back cancelled, the bridge answers a failure
        Activity delegateActivity = Robolectric.buildActivity(TaopaiDelegateActivity.class, delegate).setup().get();
        Intent record = shadowOf(delegateActivity).getNextStartedActivityForResult().intent;
        assertEquals(SocialRecordVideoActivityV2.class.getName(),
                delegateActivity.getPackageManager().resolveActivity(record, 0).activityInfo.name);
        shadowOf(delegateActivity).receiveResult(record, Activity.RESULT_CANCELED, null);
        shadowOf(Looper.getMainLooper()).idle();
        Map<String, Object> result = MiniAppHost.result(app, callbackId);
        assertEquals("FAILED", result.get("status"));
    }

    @Test
    public void editWithLocalFilesOpensTheEditorWithoutDownloading() {
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        AppInstance app = openApp(page);

        JSONObject items = new JSONObject();
        items.put("elements", JSON.parseArray("[{\"fileUrl\":\"/sdcard/a.jpg\"},{\"fileUrl\":\"/sdcard/b.jpg\"}]"));
        JSONObject args = new JSONObject();
        args.put("additional_edit_items", items.toJSONString());
        MiniAppHost.call(app, "taopai", "openTaopaiEdit", args.toJSONString());
        shadowOf(Looper.getMainLooper()).idle();

        Intent delegate = shadowOf(page).getNextStartedActivity();
        JSONObject params = JSON.parseObject(delegate.getStringExtra("extra_key_json_object_params"));
        assertTrue(params.getString("pageUrl").endsWith("/taopai/imageedit.html"));
        assertEquals(2, JSON.parseArray(params.getString("elements")).size());

        // the delegate opens the image editor with both images
        Activity delegateActivity = Robolectric.buildActivity(TaopaiDelegateActivity.class, delegate).setup().get();
        Intent editor = shadowOf(delegateActivity).getNextStartedActivityForResult().intent;
        assertEquals(ImageMultipleEditActivity.class.getName(),
                delegateActivity.getPackageManager().resolveActivity(editor, 0).activityInfo.name);
        assertEquals(2, JSON.parseArray(editor.getData().getQueryParameter("elements")).size());
    }
}
