/*
 * Static helpers for a single chat: clearing all messages with one target after the user confirms
 * in a dialog, reading a conversation's reminder state, and changing that setting. Each helper
 * gets its data service from the global container by the given identifier and the "im_cc" key. It
 * then forwards the service's results to the caller's callback, which may be null. clearMessage
 * needs an activity in front, because the dialog is built on the current activity.
 */
package com.taobao.message.business.singlechat;

import android.support.annotation.NonNull;

import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.model.Result;
import com.taobao.message.service.inter.DataSDKExtService;
import com.taobao.message.service.inter.DataSDKService;
import com.taobao.message.service.inter.FetchStrategy;
import com.taobao.message.service.inter.Target;
import com.taobao.message.service.inter.conversation.model.Conversation;
import com.taobao.message.service.inter.conversation.model.ConversationIdentifier;
import com.taobao.message.service.inter.tool.callback.DataCallback;
import com.taobao.uikit.extend.component.unify.Dialog.DialogAction;
import com.taobao.uikit.extend.component.unify.Dialog.TBMaterialDialog;
import com.taobao.uikit.extend.component.unify.TBButtonType;

import java.util.Arrays;
import java.util.List;

import message.taobao.com.biz_tb_logic.R;

/**
 * 淘友单聊相关的接口
 */

public class TaoFriengSingleChatService {
    private static final String TAG = "TaoFriengSingleChatService";

    /**
     * 清空某人的消息 弹窗的形式
     * @param identifier
     * @param target
     * @param callback
     */
    public static void clearMessage(String identifier, Target target, DataCallback<Boolean> callback) {

        // The dialog is built on the screen shown now, whose window it needs. The builder's short
        // method names select title, content, button texts and button styles; the positive
        // callback does the deletion, the negative one does nothing.
        TBMaterialDialog dialog = new TBMaterialDialog.Builder(Env.getCurrentActivity()).b(R.string.clear_all_msg).d(R.string.want_clear).e(R.string.want_cancel).a(TBButtonType.ALERT).b(TBButtonType.NORMAL).a(new TBMaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(TBMaterialDialog dialog, DialogAction which) {

                // Runs only when the positive button is pressed. The target is wrapped in a single
                // conversation identifier of type "U" and its messages are deleted. On success the
                // caller gets true, whatever the per-item booleans in the returned list are.
                GlobalContainer.getInstance().get(DataSDKService.class, identifier, "im_cc").getMessageService().deleteMessageByTarget(Arrays.asList(ConversationIdentifier.obtain(target, "U")), null, new DataCallback<List<Boolean>>() {
                    @Override
                    public void onData(List<Boolean> data) {
                        MessageLog.e(TAG, "clearMessage success");
                        if (callback != null)
                            callback.onData(true);
                    }

                    // Completion and errors are passed straight through to the caller's callback.
                    @Override
                    public void onComplete() {
                        if (callback != null)
                            callback.onComplete();
                    }

                    @Override
                    public void onError(String errorCode, String errorMsg, Object postData) {
                        MessageLog.e(TAG, "clearMessage onError");
                        if (callback != null)
                            callback.onError(errorCode, errorMsg, postData);

                    }
                });

            }
        }).b(new TBMaterialDialog.SingleButtonCallback() {
            // Cancelling leaves the caller's callback uncalled.
            @Override
            public void onClick(@NonNull TBMaterialDialog dialog, @NonNull DialogAction which) {

            }
        }).c();
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();


    }


    /**
     * 获取免打扰的状态
     * @param identifier
     * @param conversationIdentifier
     * @param callback
     */
    public static void getRemaindType(String identifier, ConversationIdentifier conversationIdentifier, DataCallback<Boolean> callback) {

        // The lookup is forced to local storage, and only the first conversation in the result is
        // looked at.
        GlobalContainer.getInstance().get(DataSDKService.class, identifier, "im_cc").getConversationService().listConversationByTargets(Arrays.asList(conversationIdentifier), FetchStrategy.FORCE_LOCAL, null, null, new DataCallback<Result<List<Conversation>>>() {
            @Override
            public void onData(Result<List<Conversation>> data) {
                // Defaults to true and turns false only when the first conversation found has a
                // non-zero remind type. For example remindType 0 gives true, remindType 1 gives
                // false, and a null or empty result also gives true.
                boolean result = true;
                if (data != null && data.getData() != null && data.getData().size() > 0 ) {
                    Conversation conversation = data.getData().get(0);
                    if(conversation != null && conversation.getRemindType() != 0){
                        result = false;
                    }
                }

                if(callback != null){

                    callback.onData(result);
                }
            }

            @Override
            public void onComplete() {
                if(callback != null){
                    callback.onComplete();
                }
            }

            @Override
            public void onError(String errorCode, String errorMsg, Object postData) {

                if(callback != null){
                    callback.onError(errorCode,errorMsg,postData);
                }
            }
        });

    }

    /**
     * 修改免打扰设置
     * @param identifier
     * @param conversationIdentifier
     * @param status
     * @param callback
     */
    public static void modifyConversationRemindSwt(String identifier, ConversationIdentifier conversationIdentifier, int status , DataCallback<Boolean> callback) {
      // Status and callback go to the conversation extension service unchanged, so that service's
      // callback reports the outcome.
      DataSDKExtService extService = GlobalContainer.getInstance().get(DataSDKExtService.class, identifier, "im_cc");
        extService.getConversationExtService().modifyConversationRemindSwt(conversationIdentifier,status,callback);

    }
}
