/*
 * Runs when a MessageTimer alarm goes off. It rebuilds a TimerParam from the extras
 * createCalendarTimer set, shows a system notification through TimerMsgNotification, then deletes
 * the cached file so readCacheFromSdcard will not schedule it again.
 */
package com.taobao.message.agoo.timer;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.taobao.message.notification.system.TimerMsgNotification;

public class TimerAlarmReceiver extends BroadcastReceiver {
    @SuppressLint("NewApi")
    @Override
    public void onReceive(Context context, Intent intent) {
        MessageTimer.TimerParam param = new MessageTimer.TimerParam();
        param.eventtime = intent.getLongExtra("eventtime", 0);
        param.title = intent.getStringExtra("title");
        param.subtitle = intent.getStringExtra("subtitle");
        param.content = intent.getStringExtra("content");
        param.gotoActivity = intent.getStringExtra("gotoActivity");
        param.expTime = intent.getLongExtra("expTime", 0);
        param.repeatInterval = intent.getIntExtra("repeatInterval", 0);
        param.poptime = intent.getLongExtra("poptime", 0);
        TimerMsgNotification timerMsg = new TimerMsgNotification(param.title,param.subtitle,
                param.content,param.gotoActivity);
        timerMsg.performNotify();
        // The delete finds the file only if expTime and content from the extras match the values
        // used when it was written.
        MessageTimer.deleteFromSdcard(context, param);

    }
}
