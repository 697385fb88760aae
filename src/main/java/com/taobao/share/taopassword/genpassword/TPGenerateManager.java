/*
 * Singleton that answers password requests asynchronously on the main thread. requestPassword and
 * generate both post a result with a new TPShareHandler; the result carries the request and the
 * network error code but no password. generatePassword returns its URL unchanged, and saveContent
 * records the copied text through ShareBusiness.
 */
package com.taobao.share.taopassword.genpassword;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.taobao.share.taopassword.busniess.model.TPOutputData;
import com.taobao.share.taopassword.constants.TPAction;
import com.taobao.share.taopassword.genpassword.listener.TPShareListener;
import com.taobao.share.taopassword.genpassword.model.TPShareContent;
import com.taobao.share.taopassword.utils.TPShareHandler;
import com.ut.share.business.ShareBusiness;

/**
 * 淘口令的生成. 口令由口令服务生成, 这个版本连不到它: 每次请求都以没有口令 (网络错误) 结束, 调用方改用本地的
 * 口令 (generatePassword) 或文字加链接.
 */
public class TPGenerateManager {

    private static final TPGenerateManager INSTANCE = new TPGenerateManager();

    public static TPGenerateManager getInstance() {
        return INSTANCE;
    }

    public void requestPassword(Context context, final TPShareContent content, TPAction action, final TPShareListener listener, String ttid) {
        // The result is posted even when the call comes from the main thread, so the listener
        // always runs after requestPassword returns, never inside it.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                TPOutputData data = new TPOutputData();
                data.request = content;
                data.errorMsg = "ANDROID_SYS_NETWORK_ERROR";
                // listener must not be null. It is used only inside the posted task, so a null
                // listener fails later on the main thread rather than at the call.
                listener.didPasswordRequestFinished(new TPShareHandler(), data);
            }
        });
    }

    public void generate(Context context, TPShareContent content, TPAction action, TPShareListener listener, String ttid) {
        requestPassword(context, content, action, listener, ttid);
    }

    /**
     * 本地口令: 没有口令服务, 链接本身就是口令
     */
    public String generatePassword(String url) {
        return url;
    }

    /**
     * 记下这次复制出去的内容 (剪贴板监听据此认出自己复制的口令)
     */
    public static void saveContent(Context context, String content) {
        ShareBusiness.getInstance().updateLatestTaopassword(context, content);
    }
}
