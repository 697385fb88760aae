/*
 * Singleton that keeps a per-account on/off switch for association input in the app's default
 * SharedPreferences, and sends a tapped suggestion as a text message. The switch key is the
 * account's long nick plus a fixed suffix. An absent key reads as on, so the feature counts as
 * closed only after closeAssociationInput writes false, and openAssociationInput writes true
 * again. The switch methods do nothing, or report not closed, while Env has no application.
 */
package com.taobao.message.uibiz.chat.associateinput.adapter;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.alibaba.fastjson.JSON;
import com.taobao.message.account.IAccount;
import com.taobao.message.datasdk.facade.IDataSDKServiceFacade;
import com.taobao.message.datasdk.facade.message.SendMessageBuilder;
import com.taobao.message.datasdk.facade.message.param.TextParam;
import com.taobao.message.kit.model.exception.MsgErrorCode;
import com.taobao.message.kit.threadpool.BaseRunnable;
import com.taobao.message.kit.threadpool.Coordinator;
import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.launcher.api.MsgSdkAPI;
import com.taobao.message.uibiz.chat.associateinput.model.MPAssociationInputVO;
import com.taobao.messagesdkwrapper.internal.tool.callback.DataCallback;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.SendMessageModel;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BcAssociationInputHelper {
    /**
     * Suffix appended to the account's long nick to form the preference key for the switch.
     */
    private static final String SETTING_KEY = "_AssociatingInputSwitch";

    /**
     * Sends the text of the tapped question to targetId through the data service for this
     * identifier and bizType.
     */
    public void associationInputItemClick(String identifier, String bizType, String targetId, int clickIndex, MPAssociationInputVO associationInputVO) {
        final SendMessageModel sendMessageModel = SendMessageBuilder.createSendTextMessage(
                new TextParam(associationInputVO.questions.get(clickIndex).getContent()), targetId);
        IDataSDKServiceFacade dataFacade = MsgSdkAPI.getInstance().getDataService(identifier,bizType);
        // With no data service for this identifier and bizType, nothing is sent and no error is
        // reported.
        if (dataFacade != null){
            dataFacade.getMessageService().sendMessages(Collections.singletonList(sendMessageModel), null, new DataCallback<List<Message>>() {
                @Override
                public void onData(List<Message> data) {

                }

                @Override
                public void onComplete() {

                }

                @Override
                public void onError(final String errorCode, final String errorMsg, Object data) {
                    // Failures are logged and reported on a background task; the report joins code
                    // and message into one string and includes the send model serialized as JSON.
                    Coordinator.doBackGroundTask(new BaseRunnable() {
                        @Override
                        public void execute() {
                            MessageLog.e(">>>>>>>>sendMsg>>>>>" + SETTING_KEY, errorCode + errorMsg);
                            Map<String, String> errorMap = new HashMap<>();
                            errorMap.put("err", errorCode + errorMsg);
                            errorMap.put("message", JSON.toJSONString(sendMessageModel));
                            MessageLog.reportRTError(MsgErrorCode.MSG_ERROR_FEED_BACK_ERR, null, errorMap, "bc");
                        }
                    });

                }
            });
        }

    }

    private BcAssociationInputHelper() {

    }

    /**
     * Holder class, so the instance is created on the first getInstance call, with JVM class
     * initialization making that creation thread-safe.
     */
    private static class BcAssociationInputManagerHolder {
        static BcAssociationInputHelper instance = new BcAssociationInputHelper();
    }

    public static BcAssociationInputHelper getInstance() {
        return BcAssociationInputManagerHolder.instance;
    }

    public void closeAssociationInput(IAccount account){
        if (Env.getApplication() == null){
            return;
        }
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(Env.getApplication());
        String key = account.getLongNick() +SETTING_KEY;
        // apply writes to disk asynchronously, but the in-memory preferences update at once, so a
        // following hasClose in this process sees the change.
        sharedPreferences.edit().putBoolean(key, false).apply();
    }

    public boolean hasClose(IAccount account){
        if (Env.getApplication() == null){
            return false;
        }
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(Env.getApplication());
        String key = account.getLongNick() +SETTING_KEY;
        // Defaults to true, so an account that never set the switch is reported as not closed.
        return  !sharedPreferences.getBoolean(key, true);
    }

    public void openAssociationInput(IAccount account){
        if (Env.getApplication() == null){
            return;
        }
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(Env.getApplication());
        String key = account.getLongNick() +SETTING_KEY;
        sharedPreferences.edit().putBoolean(key, true).apply();
    }




}
