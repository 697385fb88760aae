/*
 * Feeds a push intent with an id and a JSON body straight to onHandleIntent after the service is
 * created. It then checks the posted notification: title and text come from the body, and the
 * content intent targets NotificationForwardActivity carrying the body's url under
 * key_miniapp_url.
 */
package com.daldafen.lite.module.push.push.service;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.taobao.daldafen.hint.ui.NotificationForwardActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/**
 * A push message as the agoo SDK hands it to the receive service that the push bundle names at start.
 */
@RunWith(RobolectricTestRunner.class)
public class AgooBaseServiceTest {

    @Test
    public void aPushMessageShowsANotificationThatOpensItsUrl() throws Exception {
        String url = "https://m.storefront.example/pages/order/order";
        Intent message = new Intent()
                .putExtra("id", "m1")
                .putExtra("body", "{\"title\":\"新订单\",\"text\":\"有人下单了\",\"url\":\"" + url + "\"}");
        AgooBaseService service = Robolectric.buildService(AgooBaseService.class, message).create().get();
        service.onHandleIntent(message);

        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> shown = shadowOf(manager).getAllNotifications();
        // The notification may be posted through the main looper, so this polls up to 100 times,
        // 20 ms apart, idling the looper between reads.
        for (int i = 0; i < 100 && shown.isEmpty(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            shown = shadowOf(manager).getAllNotifications();
        }
        // Exactly one notification per message.
        assertEquals(1, shown.size());
        Notification notification = shown.get(0);
        assertEquals("新订单", shadowOf(notification).getContentTitle().toString());
        assertEquals("有人下单了", shadowOf(notification).getContentText().toString());
        // getSavedIntent reads the intent wrapped in the PendingIntent without firing it.
        Intent open = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(NotificationForwardActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(url, open.getStringExtra("key_miniapp_url"));
    }
}
