/*
 * Tracks uploads in progress and sets up the Wantu media upload service. A lazily created
 * singleton holds two in-memory records: a set of file paths being uploaded, and a map from task
 * id to a string value. Callers mark an upload as started, query it, and mark it finished
 * themselves. Static methods check once by reflection whether the WantuService class exists,
 * configure it for the current environment, and post its async init to the UI handler.
 * handleUploadErrorCode turns a status code plus a message keyword into a logged explanation.
 */
package com.alibaba.mobileim.upload;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.mobileim.common.WxConstant;
import com.alibaba.mobileim.message.utils.ShortVideoProtocalProcesser;
import com.taobao.message.datasdk.ext.wx.log.WxLog;
import com.alibaba.mobileim.wxlib.utils.SysUtil;
import com.alibaba.sdk.android.media.Config;
import com.alibaba.sdk.android.media.WantuService;
import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.UIHandler;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * 管理万图服务
 */
public class WantuManager {
    public static final int WANTU_HAVENT_BIND_NAMESPACE_ERRCODE = -10; //未绑定命名空间的错误码
    private static String TAG = "WantuManager";
    public static volatile WantuManager mInstance;
    /**
     * Membership only: adding a path twice keeps one entry, so a single uploadingFinished call
     * clears it.
     */
    private Set<String> mUploadingSet = new HashSet<>(); //正在上传的文件路径
    private Map<String,String> mUploadingTasks = new HashMap<>();//正在上传的任务
    /**
     * Static and shared: set by initService and read by getWantuService. It stays null if the
     * class check fails or setup throws before the assignment.
     */
    public static WantuService wantuService = null;
    /**
     * When the field is unset, this runs initService, waits 100 ms, then returns the field as it
     * stands. The field is assigned synchronously, but asyncInit runs later on the UI handler, so
     * the service returned may not have finished initializing. It is null when Wantu is disabled.
     * An interrupted sleep is only printed.
     */
    public static WantuService getWantuService(Context ctx) {
        if (wantuService == null) {
            WantuManager.initService(ctx);
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            if (SysUtil.isDebug()) {
                WxLog.d(TAG + "@sv@pub", "wantuService null while getWantuService");
            }
            return wantuService;
        } else {
            return wantuService;
        }
    }
    private WantuManager() {
    }
    public boolean isUploading(String filePath) {
        return this.mUploadingSet.contains(filePath);
    }
    public boolean uploadingFinished(String filePath) {
        // Returns false if the path was not being tracked.
        return this.mUploadingSet.remove(filePath);
    }
    public void uploadingStart(String filePath) {
        this.mUploadingSet.add(filePath);
    }
    public boolean isTaskUploading(String taskId) {
        return mUploadingTasks.containsKey(taskId);
    }
    public boolean taskUploadingFinished(String taskId) {
        // True only when a non-null value was mapped. A task started with a null obj has its key
        // removed here but still reports false.
        return  mUploadingTasks.remove(taskId)!=null?true:false;
    }
    public String getTaskUploading(String taskId) {
        return mUploadingTasks.get(taskId);
    }
    public void taskUploadingStart(String taskId,String obj) {
        this.mUploadingTasks.put(taskId,obj);
    }
    /**
     * Double-checked locking: the volatile field lets threads that skip the lock see the fully
     * built instance.
     */
    public static WantuManager getInstance() {
        if (mInstance == null) {
            synchronized (WantuManager.class) {
                if (mInstance == null)
                    mInstance = new WantuManager();
            }
        }
        return mInstance;
    }
    /**
     * Cache for isWantuEnabled: isInited marks that the reflection check has run, and sWantuEnable
     * holds its result. initService also clears sWantuEnable when setup fails.
     */
    public static  boolean isInited = false;
    public static  boolean sWantuEnable = false;
    public static void initService(final Context ctx) {
        if(isWantuEnabled()) {
        // Converts the kit's environment type to a byte so it can be compared with WXEnvType
        // values.
        final byte env = WxConstant.WXEnvType.valueOfTaobaoEnv(Env.getType()).getValue();
        try {
            WantuService.enableHttpDNS();
            WantuService.turnOffMediaUTInitial();
            WxLog.d(TAG + "@offCheck", " WantuService MediaUTInitial off !");
            if (SysUtil.isDebug()) {
                WantuService.enableLog();
                WxLog.d(TAG + "@offCheck", " WantuService Debug on !");
            }
            // Only the pre environment overrides Config.UPLOAD_HOST; online and test keep the
            // value the config class already holds and just log it.
            if (env == WxConstant.WXEnvType.pre.getValue()) { // 如果是预览环境
                Config.UPLOAD_HOST = "http://203.0.113.96";
                WxLog.d(TAG + "@pub", " EnvType.PRE, Config.UPLOAD_HOST " + Config.UPLOAD_HOST);
            } else if (env == WxConstant.WXEnvType.online.getValue()) {
                WxLog.d(TAG + "@pub", "set EnvType.ONLINE, Config.UPLOAD_HOST " + Config.UPLOAD_HOST);
            } else {
                WxLog.d(TAG + "@pub", ", EnvType.TEST , Config.UPLOAD_HOST " + Config.UPLOAD_HOST);
            }
            wantuService = WantuService.getInstance();
            // Initialization is deferred to the UI handler, so it completes after initService has
            // returned.
            UIHandler.post(new Runnable() {
                @Override
                public void run() {
                    wantuService.asyncInit(ctx);
                }
            });
        } catch (Throwable e) {
            // isInited is already true by this point, so clearing the flag makes every later
            // isWantuEnabled call return false without probing again.
            sWantuEnable = false;
            WxLog.e(TAG, e.getMessage(), e);
        }
    }

    }
    /**
     * Looks the class up by name only on the first call. Any Throwable, not just
     * ClassNotFoundException, counts as absent. Later calls return the cached result.
     */
    public static boolean isWantuEnabled() {
        if(!isInited) {
            try {
                Class.forName("com.alibaba.sdk.android.media.WantuService");
                sWantuEnable = true;
            } catch (Throwable e) {
                WxLog.i(TAG, "WantuService not found e=" + e.getMessage());
                sWantuEnable = false;
            }
            isInited = true;
            return sWantuEnable;
        } else {
            return sWantuEnable;
        }
    }
    /**
     * 预获取万图token
     */
    public void preGetWantuUploadToken(String mEgoAccount) {
        if(!isWantuEnabled()){
            return ;
        }
        // With a null or empty account, no token request is made; only a debug log is written.
        if (!TextUtils.isEmpty(mEgoAccount)) {
            ShortVideoProtocalProcesser.preGetWantuToken(mEgoAccount);
        } else {
            if (SysUtil.isDebug()) {
                WxLog.d(TAG + "@sv@pub", " mEgoAccount is null when preGetWantuUploadToken");
            }
        }
    }
    /**
     * Only logs; it returns nothing and throws nothing. Each case logs only when returnMsg
     * contains the expected keyword, so a null message or an unlisted code logs nothing. Example:
     * 401 with "Unauthorized" logs the authorization message, while 401 with any other text logs
     * nothing.
     */
    public static void handleUploadErrorCode(int errorCode,String returnMsg){
        switch (errorCode){
            case 200://200	上传成功，但回调失败（包括业务服务器异常、tae服务器异常以及tae服务器间的网络异常）
                if(returnMsg!=null &&returnMsg.contains("CallbackError"))
                WxLog.e(TAG,"上传成功，\t200\t但回调失败（包括业务服务器异常、tae服务器异常以及tae服务器间的网络异常）"
                        +"，重试或加入1234567890旺旺群咨询问题，或通过百川官网多媒体服务指引联系小二");
                break;
            case 400:
                //400	服务被暂停	看是否有欠费
                if (returnMsg!=null && returnMsg.contains("ServiceStop")){
                    WxLog.e(TAG,"服务被暂停\t400\t看是否有欠费，"
                            +"若无欠费记录，加入1234567890旺旺群咨询问题，或通过百川官网多媒体服务指引联系小二");
                    break;
                }

                //400	文件大小超过限制	单次上传文件大小不能超过10M
                //也不能超过上传策略中大小限制
                if (returnMsg!=null && returnMsg.contains("LimitExceeded")){
                    WxLog.e(TAG,"文件大小超过限制\t400\t单次上传文件大小不能超过10M "
                            +"也不能超过上传策略中大小限制，加入1234567890旺旺群咨询问题，或通过百川官网多媒体服务指引联系小二");
                    break;
                }

                //400	非空目录不能删除	先删除子目录或文件
                if (returnMsg!=null && returnMsg.contains("NonEmpty")){
                    WxLog.e(TAG,"非空目录不能删除\t400\t先删除子目录或文件"
                            +"，加入1234567890旺旺群咨询问题，或通过百川官网多媒体服务指引联系小二");
                    break;
                }

                //400	Namespace非法	检查namespace是否正确，是否是控制台里的namespace
                if (returnMsg!=null && returnMsg.contains("InvalidNamespace")){
                    WxLog.e(TAG,"Namespace非法\t400\t检查namespace是否正确，是否是控制台里的namespace"
                            +"，加入1234567890旺旺群咨询问题，或通过百川官网多媒体服务指引联系小二");
                    break;
                }

                break;
            case 401://检查key和secret是否正确
                if (returnMsg!=null && returnMsg.contains("Unauthorized")){
                    WxLog.e(TAG,"授权失败\t401\t检查key和secret是否正确，"
                            +"加入1234567890旺旺群咨询问题，或通过百川官网多媒体服务指引联系小二");
                    break;
                }
                break;
            case 403:
                //403	不允许的文件类型	一般是因为用户被限制
                if (returnMsg!=null && returnMsg.contains("NotAllowedFileType")){
                    WxLog.e(TAG,"\t403\t不允许的文件类型，一般是因为用户被限制"
                            +"，加入1234567890旺旺群咨询问题，或通过百川官网多媒体服务指引联系小二");
                    break;
                }

                //403	不允许的调用	有可能因为用户非白名单
                if (returnMsg!=null && returnMsg.contains("NotAllowed")){
                    WxLog.e(TAG,"\t403\t不允许的调用，有可能因为用户非白名单"
                            +"，加入1234567890旺旺群咨询问题，或通过百川官网多媒体服务指引联系小二");
                    break;
                }

                break;
            case 404://	文件或目录不存在	控制台检查文件或目录是否存在
                if (returnMsg!=null && returnMsg.contains("ResourceNotFound")){
                    WxLog.e(TAG,"文件或目录不存在\t404\t控制台检查文件或目录是否存在"
                            +"，加入1234567890旺旺群咨询问题，或通过百川官网多媒体服务指引联系小二");
                    break;
                }
                break;
            case 429://限流	降低访问频率
                if (returnMsg!=null && returnMsg.contains("RequestThrottled")){
                    WxLog.e(TAG,"服务被限流\t429\t降低访问频率，重试"
                            +"或加入1234567890旺旺群咨询问题，或通过百川官网多媒体服务指引联系小二");
                    break;
                }
                break;
            case 500://服务端内部错误
            if (returnMsg!=null && returnMsg.contains("InternalError")){
                    WxLog.e(TAG,"\t500\t服务端内部错误，"
                            +"加入1234567890旺旺群咨询问题，或通过百川官网多媒体服务指引联系小二");
                    break;
                }
                break;
            case 504://超时	服务端超时
            if (returnMsg!=null && returnMsg.contains("Timeout")){
                WxLog.e(TAG,"请求超时，\t504\t服务端超时，重试"
                        +"或加入1234567890旺旺群咨询问题，或通过百川官网多媒体服务指引联系小二");
                break;
            }
            // A 504 whose message lacks "Timeout" falls through to here and ends with no log.
            default :
                break;
        }

    }

    public static void handleGetTokenErrorCode(int errcode) {
    }
}
