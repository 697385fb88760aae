/*
 * Shows a plain notification for hint events whose subtype is 8192, the same value getHintSubType
 * reports. decideAction filters the event. buildNotification then turns the title, content, link
 * and message fields in the event's Bundle into a HintNotification whose tap opens
 * NotificationForwardActivity. The type, subtype, notification id and tag are all constants.
 */
package com.taobao.daldafen.hint.hintimpl;

import android.app.PendingIntent;
import android.content.Intent;
import android.os.Bundle;

import com.daldafen.lite.core.hint.HintEvent;
import com.daldafen.lite.core.hint.HintNotification;
import com.daldafen.lite.core.hint.IHint;
import com.daldafen.lite.core.hint.SoundPlaySetting;
import com.taobao.daldafen.hint.appinfo.AppContext;
import com.taobao.daldafen.hint.ui.NotificationForwardActivity;
import com.taobao.daldafen.hint.utils.NotificationIconCompat;

/**
 * 默认的通知提示，给用户一个常规通知
 */
public class DefaultHint extends IHint.NotificationHint {

    @Override
    public HintAction decideAction(HintEvent hintEvent) {
        // Any other subtype returns null rather than SHOW, so only events matching getHintSubType
        // reach buildNotification through this check.
        if (hintEvent.getSubType() != 8192) {
            return null;
        }
        return HintAction.SHOW;
    }

    @Override
    public HintNotification buildNotification(HintEvent hintEvent) {

        long curTime = System.currentTimeMillis();
        // param must be non-null. getString yields null for any key the Bundle lacks, and those
        // nulls are passed on unchanged.
        Bundle params = hintEvent.param;
        String title = params.getString("hint_title");
        String content = params.getString("hint_content");
        String url = params.getString("hint_url");
        String msgId = params.getString("hint_msg_id");
        String uncodeText = params.getString("hint_msg_body");

        Intent startIntent = NotificationForwardActivity.getJumpIntent(AppContext.getContext(),url,msgId,uncodeText);
        // Request code 0 with FLAG_UPDATE_CURRENT reuses a matching existing PendingIntent and
        // replaces its extras, so the newest url and message id win.
        PendingIntent pendingIntent = PendingIntent.getActivity(AppContext.getContext(),0,startIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        HintNotification notification = new HintNotification();
        notification.setSmallIcon(NotificationIconCompat.getSmallIconRes(NotificationIconCompat.Type.DALDAFEN))
                .setTitle(title)
                .setContent(content)
                .setPendingIntent(pendingIntent)
                .setRingSoundType(SoundPlaySetting.BizType.DEFAULT_MSG.getValue())
                .setWhen(curTime);
        notification.needBadger = false;
        return notification;
    }

    @Override
    public int getHintType() {
        return 8;
    }

    @Override
    public int getHintSubType() {
        return 8192;
    }

    /**
     * Every event gets this same id and the same tag, whatever its content.
     */
    @Override
    public int getNotificationId(HintEvent hintEvent) {
        return 954321;
    }

    @Override
    public String getNotificationTag(HintEvent hintEvent) {
        return "通知";
    }
}
