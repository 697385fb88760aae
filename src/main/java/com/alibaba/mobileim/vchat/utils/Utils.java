/*
 * Gathers static helpers for the call module. Most of them forward straight to the
 * IVideoChatCustomService held by the VideoChatCustomManager singleton, so their results depend on
 * whichever implementation is registered there. The others work locally. They normalise id strings
 * by cutting at the first colon and rewriting a "cnhhupan" prefix to "cntaobao", and they send a
 * message through the DataSDKService found in GlobalContainer for the user's identity, only
 * logging the outcome.
 */
package com.alibaba.mobileim.vchat.utils;

import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;

import com.alibaba.mobileim.ui.videochat.custom.IVideoChatCustomService;
import com.alibaba.mobileim.ui.videochat.custom.VideoChatCustomManager;
import com.taobao.message.kit.callback.CallBack2;
import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.message.kit.param.UserContext;
import com.taobao.message.model.Result;
import com.taobao.message.service.inter.DataSDKService;
import com.taobao.message.service.inter.message.model.Message;
import com.taobao.message.service.inter.tool.TextUtils;
import com.taobao.message.service.inter.tool.callback.DataCallback;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class Utils {
    public static Application getApplication() {
        return VideoChatCustomManager.getInstance().getVideoChatCustomService().getApplication();
    }

    public static String getAppkey() {
        return VideoChatCustomManager.getInstance().getVideoChatCustomService().getAppkey();
    }

    public static String getFullVersionName() {
        return VideoChatCustomManager.getInstance().getVideoChatCustomService().getFullVersionName();
    }

    public static boolean isDebug() {
        return VideoChatCustomManager.getInstance().getVideoChatCustomService().isDebug();
    }

    public static boolean isTaobao() {
        return VideoChatCustomManager.getInstance().getVideoChatCustomService().isTaobao();
    }

    public static boolean isTM() {
        return VideoChatCustomManager.getInstance().getVideoChatCustomService().isTM();
    }

    public static boolean isQN() {
        return VideoChatCustomManager.getInstance().getVideoChatCustomService().isQN();
    }

    public static boolean isICBU() {
        return VideoChatCustomManager.getInstance().getVideoChatCustomService().isICBU();
    }

    public static boolean isTaoRelatedUserId(String id) {
        return VideoChatCustomManager.getInstance().getVideoChatCustomService().isTaoRelatedUserId(id);
    }

    public static String getShortNick(String nick) {
        return VideoChatCustomManager.getInstance().getVideoChatCustomService().getShortNick(nick);
    }

    public static boolean isForeground() {
        return VideoChatCustomManager.getInstance().getVideoChatCustomService().isForeground();
    }

    public static long getServerTime() {
        return VideoChatCustomManager.getInstance().getVideoChatCustomService().getServerTime();
    }

    public static void commitLogDataToServer(String conversationId, int requestId,
                                             Map<String, Object> params, final CallBack2 callback) {
        VideoChatCustomManager.getInstance().getVideoChatCustomService().commitLogDataToServer(conversationId, requestId, params, callback);
    }

    public static void asyncRun(Runnable r) {
        VideoChatCustomManager.getInstance().getVideoChatCustomService().asyncRun(r);
    }

    public static SharedPreferences getPreferences(Context context, String name) {
        return VideoChatCustomManager.getInstance().getVideoChatCustomService().getSharedpreferences(context, name);
    }

    public static void addLoginListener(UserContext userContext, IVideoChatCustomService.ILoginListener loginListener) {
        VideoChatCustomManager.getInstance().getVideoChatCustomService().addLoginListener(userContext, loginListener);
    }

    public static void removeLoginListener(UserContext userContext, IVideoChatCustomService.ILoginListener loginListener) {
        VideoChatCustomManager.getInstance().getVideoChatCustomService().removeLoginListener(userContext, loginListener);
    }

    /**
     * Returns the text before the first colon, so "abc:def:g" becomes "abc". Null, empty and
     * colon-free ids come back unchanged.
     */
    public static String getMainAccouintId(String id) {
        if (TextUtils.isEmpty(id)) {
            return id;
        }

        int index = id.indexOf(":");
        if (index == -1) {
            return id;
        }
        return id.substring(0, index);
    }

    /**
     * The check uses > 0, so an id that starts with a colon skips the cut. For example,
     * "cnhhupanxyz:1" is cut to "cnhhupanxyz" and then rewritten to "cntaobaoxyz".
     */
    public static String getFinalTargetid(String mConversationId, UserContext mUserContext) {
        String targetId = mConversationId;
        if (mConversationId != null && mConversationId.indexOf(":") > 0) {
            targetId = Utils.getMainAccouintId(mConversationId);

        }
        return hupanIdToTbId(targetId);
    }

    /**
     * Only a leading "cnhhupan" is replaced, and only once. Other ids, null and empty strings are
     * returned as given.
     */
    public static String hupanIdToTbId(String targetId) {
        if (TextUtils.isEmpty(targetId)) {
            return targetId;
        }
        if (targetId.startsWith("cnhhupan")) {
            targetId = targetId.replaceFirst("cnhhupan", "cntaobao");
        }
        return targetId;
    }

    /**
     * Looks up the data service by the user's identifier and identity type and sends the message
     * as a one-element list. Results, completion and errors go only to the debug log, so the
     * caller gets no outcome back.
     */
    public static void sendMessage(Message message, UserContext userContext) {
        DataSDKService mDataSDKService = GlobalContainer.getInstance().get(DataSDKService.class, userContext.getIdentifier(), userContext.getIdentityType());
        mDataSDKService.getMessageService().sendMessage(Arrays.asList(message), null, new DataCallback<Result<List<Message>>>() {
            @Override
            public void onData(Result<List<Message>> listResult) {

                LogUtils.d("vchat", listResult.toString());

            }

            @Override
            public void onComplete() {
                LogUtils.d("vchat", "onComplete");
            }

            @Override
            public void onError(String code, String message, Object data) {

                LogUtils.d("vchat", "onError:" + code + "," + message + "," + data);

            }
        });
    }

    /**
     * Dialog creation is left to the custom service, and labels and listeners are passed through
     * unchanged.
     */
    public static void showDialog(Context context, boolean cancelable, String title, String positiveLabel, DialogInterface.OnClickListener positiveClickListener, String negativeLabel, DialogInterface.OnClickListener negativeClickListener) {
        VideoChatCustomManager.getInstance().getVideoChatCustomService().showDialog(context, cancelable, title, positiveLabel, positiveClickListener, negativeLabel, negativeClickListener);
    }
}
