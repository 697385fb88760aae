/*
 * An IntentService that handles each delivered intent on its worker thread, one at a time. It
 * reads the "id" and "body" extras and passes them to AgooPushListenerHub.
 */
package com.daldafen.lite.module.push.push.service;

import android.app.IntentService;
import android.content.Intent;

import com.daldafen.lite.module.push.push.listener.AgooPushListenerHub;

/**
 * agoo推送消息的接收服务(AgooAgent以TaobaoRegister.setAgooMsgReceiveService登记的类)：消息id和body交给AgooPushListenerHub
 */
public class AgooBaseService extends IntentService {

    public AgooBaseService() {
        super("AgooBaseService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // An IntentService can be handed a null intent; such a call is ignored.
        if (intent == null) {
            return;
        }
        // Missing extras reach the hub as null ids or bodies.
        AgooPushListenerHub.getInstance().onMessage(this, intent.getStringExtra("id"), intent.getStringExtra("body"));
    }
}
