/*
 * Drives a mini-app's openTaopaiShoot call end to end under Robolectric. A plain home activity
 * starts the mini-app through the container service, and the intent it records is built into the
 * mini-app screen. The call is then sent from the screen's active page through the engine's
 * bridge, with a callback that collects answers. The test follows the activities started for
 * result, first the delegate and then the record page. It feeds the record page a successful
 * result carrying a video path and checks that exactly one answer, holding that path, reaches the
 * page.
 */
package com.taobao.android.unipublish;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.engine.api.bridge.model.NativeCallContext;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.triver.TriverActivity;
import com.alibaba.triver.container.TriverMainActivity;
import com.daldafen.lite.module.container.api.IContainerService;
import com.daldafen.lite.module.core.boot.ServiceManager;
import com.taobao.taopai.business.SocialRecordVideoActivityV2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * taopai.openTaopaiShoot of a Triver mini-app: the ariver host hands the call to
 * TaopaiShootAriverExtension, which opens the record page through TaopaiDelegateActivity and
 * answers the page with what the record page hands back.
 */
@RunWith(RobolectricTestRunner.class)
public class TaopaiShootAriverExtensionTest {

    @Test
    public void openTaopaiShootAnswersWithTheRecordedVideo() {
        // Answers the bridge callback collects; the final checks need exactly one, so a second
        // answer from the chain fails the test.
        List<JSONObject> answers = new ArrayList<>();
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        ServiceManager.getService(IContainerService.class)
                .startMiniApp(home, Uri.parse("https://m.duanqu.com?_ariver_appid=3000000002&page=pages/item/index"));
        // The mini-app screen is built from the intent the home activity recorded as started, so
        // it opens the app and page that the URL names.
        TriverActivity screen = Robolectric.buildActivity(TriverMainActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        App app = screen.getApp();
        NativeCallContext context = new NativeCallContext.Builder().node(app.getActivePage()).name("openTaopaiShoot")
                .params(JSON.parseObject("{\"biz_scene\":\"test\"}")).id("1").build();
        app.getEngineProxy().getBridge().sendToNative(context, (data, keep) -> answers.add(data), true);
        // Idling the main looper lets the bridge's queued dispatch run, so the extension has
        // started the delegate before it is looked up below.
        shadowOf(Looper.getMainLooper()).idle();

        Intent delegate = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(TaopaiDelegateActivity.class.getName(), delegate.getComponent().getClassName());
        Activity delegateActivity = Robolectric.buildActivity(TaopaiDelegateActivity.class, delegate).setup().get();
        Intent record = shadowOf(delegateActivity).getNextStartedActivityForResult().intent;
        assertEquals(SocialRecordVideoActivityV2.class.getName(),
                delegateActivity.getPackageManager().resolveActivity(record, 0).activityInfo.name);

        // The result goes to the delegate, not the screen, so the answer counted below shows that
        // the delegate passed it on and the bridge relayed it once the looper is idled.
        shadowOf(delegateActivity).receiveResult(record, Activity.RESULT_OK, new Intent().putExtra("videoPath", "/sdcard/clip.mp4"));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, answers.size());
        assertEquals("/sdcard/clip.mp4", answers.get(0).getString("videoPath"));
    }
}
