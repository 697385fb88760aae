// Stand-in for the log sending service's settings: the app's details, filled in at start; nothing is sent.
package com.alibaba.motu.tbrest;

import android.content.Context;

/**
 * 埋点/日志发送服务的配置：应用信息在启动时由a(...)填入
 */
public class SendService {
    private static final SendService INSTANCE = new SendService();

    public Context context;
    public String appKey;
    public String appSecret;
    public String appVersion;
    public String releaseId;
    public String userNick;

    public static SendService getInstance() {
        return INSTANCE;
    }

    public static SendService b() {
        return INSTANCE;
    }

    public void a(Context context, String appKey, String appSecret, String appVersion, String releaseId, String userNick) {
        this.context = context;
        this.appKey = appKey;
        this.appSecret = appSecret;
        this.appVersion = appVersion;
        this.releaseId = releaseId;
        this.userNick = userNick;
    }
}
