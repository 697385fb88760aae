package com.daldafen.lite.module.push.push.listener;

/**
 * 应用对agoo推送的回调，启动时登记到AgooPushListenerHub
 */
public class AgooPushCallback {
}
