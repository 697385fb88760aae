/*
 * Checks the hint module's notification path under Robolectric. With the app-context service
 * registered, the hint service's default notification call leads to one shown notification with
 * the given title and text once the main looper runs. A second case drives NotificationHintHandler
 * directly with a DefaultHint and an event for one account. It then checks that deleting that
 * account's channels removes the single channel created.
 */
package com.taobao.daldafen.hint;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.daldafen.lite.core.base.library.IAppContextInfoService;
import com.daldafen.lite.core.base.service.AppContextInfoServiceImpl;
import com.daldafen.lite.core.hint.HintEvent;
import com.daldafen.lite.module.core.boot.ServiceManager;
import com.taobao.daldafen.hint.handlers.NotificationHintHandler;
import com.taobao.daldafen.hint.hintimpl.DefaultHint;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BundleHintTest {

    @Test
    public void defaultNotificationIsShownByTheHintRegisteredAtStart() {
        // service_hint is registered by ModuleManager; its syncInit registered DefaultHint at start
        ServiceManager.getInstance().registerService(IAppContextInfoService.class, new AppContextInfoServiceImpl());
        new HintService().showDefaultNotificationEvent("acc1", "新消息", "你好", "http://127.0.0.1/page", "m1", "body");
        // Idled so that work the call queued on the main looper has run before the shown
        // notifications are counted.
        ShadowLooper.idleMainLooper();

        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> shown = shadowOf(manager).getAllNotifications();
        assertEquals(1, shown.size());
        assertEquals("新消息", shadowOf(shown.get(0)).getContentTitle().toString());
        assertEquals("你好", shadowOf(shown.get(0)).getContentText().toString());
    }

    @Test
    public void deleteChannelsForAccountDeletesTheChannelsOfThatAccount() {
        ServiceManager.getInstance().registerService(IAppContextInfoService.class, new AppContextInfoServiceImpl());
        // The accountId set on the event is the account whose channels are deleted below; the type
        // and sub type values are passed as they stand.
        HintEvent event = new HintEvent(8, 8192);
        event.accountId = "acc1";
        event.param.putString("hint_title", "新消息");
        // a handler of its own, so no channel id is left from another case
        NotificationHintHandler handler = new NotificationHintHandler();
        // Handling the event with a DefaultHint makes the handler create a notification channel.
        handler.handleHint(new DefaultHint(), event);
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // Handling one event leaves exactly one channel, the count that the delete step must bring
        // down to zero.
        assertEquals(1, manager.getNotificationChannels().size());

        handler.deleteChannelsForAccount("acc1");
        // Deleting by account id must remove that account's channel, leaving no channels at all.
        assertEquals(0, manager.getNotificationChannels().size());
    }
}
