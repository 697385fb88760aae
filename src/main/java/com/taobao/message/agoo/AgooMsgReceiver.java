/*
 * Handles two broadcasts from the push channel. For the agoo action it unwraps the nested payload
 * intent and parses its JSON body. Depending on notification_type it schedules a local timer from
 * exts.localevent (type 2), marks the message broadcast-only (type 3), or reads msg_type_id. After
 * that, if the login session is valid, messages not marked broadcast-only go to the in-app
 * notification manager. For the accs action it only passes the parsed push context to full-link
 * reporting.
 */
package com.taobao.message.agoo;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.taobao.login4android.api.Login;
import com.taobao.message.agoo.timer.MessageTimer;
import com.taobao.message.datasdk.kit.fulllink.FullLinkExtHelper;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.notification.FullLinkPushContext;
import com.taobao.message.notification.inner.MsgInnerNotifyManager;

public class AgooMsgReceiver extends BroadcastReceiver {
    private static final String TAG = "AgooMsgRecerver";
    /**
     * Action that selects the agoo branch; any action other than this or ACTION_ACCS_MSG is
     * ignored.
     */
    public static final String ACTION_AGOO_MSG = "com.taobao.tao.msgcenter.agoo";

    public static final String ACTION_ACCS_MSG = "com.taobao.tao.msgcenter.accs.notification";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (ACTION_AGOO_MSG.equals(intent.getAction())) {
            // These defaults matter on a parse failure: the catch below only logs, so a bad body
            // still reaches the session check with msgtypeid 0 and broadcastOnly false, unless it
            // was set before the failure.
            long msgtypeid = 0;
            String title = null, content = null;
            boolean broadcastOnly = false;
            Intent payLoadIntent = null;
            String outDataId = null;
            try {
                // The real push message travels as a parcelable Intent extra; without it nothing
                // is processed.
                payLoadIntent = (Intent) intent.getParcelableExtra("taobao_msg_intent");
                if (payLoadIntent == null) {
                    return;
                }

                String body = payLoadIntent.getStringExtra("body");
                outDataId = payLoadIntent.getStringExtra("id");
                JSONObject root = JSONObject.parseObject(body);
                if(root == null){
                    return;
                }
                JSONObject extJo  = root.getJSONObject("exts");
                String notificationType = root.getString("notification_type");

                // Type 2 only schedules a local timer and is never sent as an inner notification,
                // even when exts or localevent is missing.
                if("2".equals(notificationType)){ //screen
                    broadcastOnly = true;
                    if(extJo == null){
                        return;
                    }
                    JSONObject localEvent = extJo.getJSONObject("localevent");
                    if(localEvent != null){
                        handleTimerMessage(context, localEvent);
                    }

                    extJo.getJSONObject("detail");

                }else{
                    if("3".equals(notificationType)){ //broadcast
                        broadcastOnly = true;
                    }else if(extJo != null && extJo.containsKey("msg_type_id")){
                        String longid = extJo.getString("msg_type_id");
                        // A non-numeric id throws NumberFormatException, which is caught below; a
                        // value like "0" or "-5" leaves msgtypeid at 0, and msgtypeid is only
                        // logged.
                        long data = Long.parseLong(longid);

                        if (data > 0) {
                            msgtypeid = data;
                        }


                    }
                }

            }catch (Exception e){
                MessageLog.e(TAG, e);
            }

            if (MessageLog.isDebug()) {
                MessageLog.d(TAG, "onReceive msgtypeid=" + msgtypeid);
            }
            try {
                // A logged-out user gets no inner notification, but timers from type 2 were
                // already scheduled above, before this session check.
                if (!Login.checkSessionValid()) {
                    return;
                }
                handleReceiverMessage(msgtypeid, title, content, payLoadIntent, outDataId, broadcastOnly);
            } catch (Exception e) {
                MessageLog.e(TAG, e);
            }
        } else if (ACTION_ACCS_MSG.equals(intent.getAction())) {
            String contextJson = intent.getStringExtra("context");
            // An empty or missing context extra is skipped; otherwise the JSON is mapped onto
            // FullLinkPushContext and its extInfo, messages and callContext are reported.
            if (!TextUtils.isEmpty(contextJson)) {
                FullLinkPushContext obj = JSONObject.parseObject(contextJson, FullLinkPushContext.class);
                FullLinkExtHelper.messageFullLink4Json("530","1000",null,obj.extInfo,obj.messages,obj.callContext,false);
            }
        }
    }

    private void handleTimerMessage(Context context, JSONObject timerMsg) {
        try {
            MessageTimer.TimerParam param = new MessageTimer.TimerParam();
            param.title = timerMsg.getString("title1");
            param.subtitle = timerMsg.getString("title2");
            param.content = timerMsg.getString("content");
            param.gotoActivity = timerMsg.getString("jump_url");
            // Server times are in seconds and become milliseconds, e.g. event_time 60 gives 60000.
            // fastjson's getLongValue yields 0 for a missing key, so a missing event_time makes
            // createCalendarTimer drop the timer.
            param.eventtime = timerMsg.getLongValue("event_time") * 1000;
            param.poptime = timerMsg.getLongValue("pop_time") * 1000;
            param.expTime = timerMsg.getLongValue("exp_time") * 1000;
            param.repeatInterval = timerMsg.getIntValue("pop_interval") * 1000;


            MessageTimer.createCalendarTimer(context, param, true);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    private void handleReceiverMessage(long msgTypeId, String title, String content, Intent intent, String outDataId,
                                       boolean broadcastOnly) {
        if (!broadcastOnly) { //直接弹窗的消息内层自己处理。
            // The payload intent's extras are passed on along with outDataId, the push message id
            // read from that intent.
            MsgInnerNotifyManager.getInstance().sendInnerNotify(null, "imba", title, content,
                    outDataId, intent.getExtras(), null);
        }


    }

}
