package com.taobao.tao.log;

import android.app.Application;
import android.content.Context;

import com.taobao.android.tlog.message.TLogMessage;
import com.taobao.android.tlog.uploader.TLogUploader;

import java.io.File;

/**
 * TLog的初始化配置：日志级别、目录、进程与应用信息，以及上传器和消息通道
 */
public class TLogInitializer {
    private static final TLogInitializer INSTANCE = new TLogInitializer();

    public String accsServiceId;
    public String ossBucketName;

    private String rsaPublishKey;
    private boolean debugMode;
    private Context context;
    private LogLevel logLevel = LogLevel.W;
    private File logDir;
    private String processName;
    private String appKey;
    private String appVersion;
    private String securityKey;
    private String utdid;
    private TLogUploader logUploader;
    private TLogMessage messageSender;
    private boolean inited;

    public static TLogInitializer getInstance() {
        return INSTANCE;
    }

    public void changeRsaPublishKey(String key) {
        rsaPublishKey = key;
    }

    public void setDebugMode(boolean debugMode) {
        this.debugMode = debugMode;
    }

    public TLogInitializer builder(Context context, LogLevel logLevel, String dirName, String processName, String appKey, String appVersion) {
        this.context = context;
        this.logLevel = logLevel;
        this.logDir = new File(context.getFilesDir(), dirName);
        this.processName = processName;
        this.appKey = appKey;
        this.appVersion = appVersion;
        return this;
    }

    public TLogInitializer setApplication(Application application) {
        this.context = application;
        return this;
    }

    public TLogInitializer setSecurityKey(String securityKey) {
        this.securityKey = securityKey;
        return this;
    }

    public TLogInitializer setUtdid(String utdid) {
        this.utdid = utdid;
        return this;
    }

    public void init() {
        if (logDir != null && !logDir.exists()) {
            logDir.mkdirs();
        }
        inited = true;
    }

    public void setLogUploader(TLogUploader uploader) {
        this.logUploader = uploader;
    }

    public void setMessageSender(TLogMessage sender) {
        this.messageSender = sender;
    }
}
