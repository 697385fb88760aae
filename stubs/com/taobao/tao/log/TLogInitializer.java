// Stand-in for the remote-log client's set-up: keeps the level, the debug switch and the log folder that TLog reads; the uploader and message channel are kept, nothing is uploaded.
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

    /** 0 before init, 2 once set up. */
    public int getInitState() {
        return inited ? 2 : 0;
    }

    /** Whether TLog writes a line of this level: every level in debug mode, else the set level and above. */
    public boolean isLoggable(LogLevel level) {
        return debugMode || level.ordinal() >= logLevel.ordinal();
    }

    /** The folder the log file goes in (under the app's files), or null before the builder ran. */
    public File getLogDir() {
        return logDir;
    }

    public void setLogUploader(TLogUploader uploader) {
        this.logUploader = uploader;
    }

    public void setMessageSender(TLogMessage sender) {
        this.messageSender = sender;
    }
}
