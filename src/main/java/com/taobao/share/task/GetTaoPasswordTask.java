/*
 * Holds one share's target and content and, once started, reports a password failure. start posts
 * to the main thread and calls the task listener's onFailed with ERROR_NETWORK. The posted task
 * reads the listener field when it runs, so a listener set just after start on the main thread is
 * still used.
 */
package com.taobao.share.task;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.taobao.share.globalmodel.TBShareContent;
import com.taobao.share.taopassword.TaoPasswordShareType;
import com.taobao.taopassword.listener.TPShareActionListener;
import com.taobao.taopassword.listener.a_2;
import com.taobao.taopassword.share_sdk.model.b_2;

/**
 * 为一次渠道分享取淘口令. 口令由口令服务生成, 这个版本连不到它, 所以每次都以网络错误结束 (onFailed).
 */
public class GetTaoPasswordTask {

    /**
     * The error code passed to onFailed; TPGenerateManager uses the same text.
     */
    public static final String ERROR_NETWORK = "ANDROID_SYS_NETWORK_ERROR";

    public interface ITaoPasswordTaskListener {
        void onFailed(String errCode, String errorMsg);

        /**
         * @return true 时分享动作已结束
         */
        boolean onSuccess(TaoPasswordShareType type, a_2 result, b_2 passwordShareResult);
    }

    private final Context context;
    private final String targetType;
    private final TBShareContent content;
    private ITaoPasswordTaskListener taskListener;
    private TPShareActionListener shareActionListener;

    public GetTaoPasswordTask(Context context, String targetType, TBShareContent content, String scene) {
        this.context = context;
        this.targetType = targetType;
        this.content = content;
    }

    public void setTaskListener(ITaoPasswordTaskListener taskListener) {
        this.taskListener = taskListener;
    }

    public void setShareActionListener(TPShareActionListener shareActionListener) {
        this.shareActionListener = shareActionListener;
    }

    public TBShareContent getContent() {
        return content;
    }

    public void start() {
        // Because of the post, the listener runs after start returns, even when start is called on
        // the main thread.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // Without a listener, the failure is dropped.
                if (taskListener != null) {
                    taskListener.onFailed(ERROR_NETWORK, "password service unreachable");
                }
            }
        });
    }
}
