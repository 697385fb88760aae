/*
 * Tracks the peer's input state for one conversation and sends the local user's state through the
 * conversation service. The constructor registers this object as a conversation event listener, so
 * onPeerInputStatusChg receives changes for every conversation and keeps only those whose code
 * matches mConversation. Matching changes go to the single view callback. Any nonzero status arms
 * a 30-second timer that reports 0 in case no stop arrives. removeInputStatusNotifyListener undoes
 * the registration, cancels the timer and drops the callback.
 */
package com.taobao.message.uibiz.chat.inputstatus;

import android.text.TextUtils;

import com.taobao.message.datasdk.facade.IDataSDKServiceFacade;
import com.taobao.message.datasdk.facade.inter.AbstractConversationEventListener;
import com.taobao.message.datasdk.facade.inter.IConversationServiceFacade;
import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.kit.util.UIHandler;
import com.taobao.message.uibiz.chat.R;
import com.taobao.messagesdkwrapper.internal.tool.callback.DataCallback;
import com.taobao.messagesdkwrapper.messagesdk.model.Target;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Conversation;

import java.util.HashMap;
import java.util.Map;

public class InputStatusListener extends AbstractConversationEventListener implements InputStatusService {
    private static final String TAG = "InputStatusListener";
    /**
     * Delay in milliseconds (30 s) before a nonzero peer status is cleared to 0.
     */
    private static final int CLEAR_INPUT_STATUS_INTERVAL = 30000;
    /**
     * Only one callback is held, so adding another replaces it.
     */
    private InputStatusViewCallBack mViewCallBack;
    /**
     * Last status the service accepted. -1 means none yet, so the first send always goes out, even
     * a 0.
     */
    private int inputStatus = -1;
    private String mIdentity;
    private String mChatTargetId;
    private String mDataSource;
    private Conversation mConversation;

    private IConversationServiceFacade mConversationService = null;

    /**
     * Registers with the conversation service at once, so events can arrive before a view callback
     * is set; those events are dropped.
     */
    public InputStatusListener(String identity, String dataSource, String targetId, Conversation conversation) {
        mIdentity = identity;
        mChatTargetId = targetId;
        mDataSource = dataSource;
        mConversation = conversation;
        mConversationService = GlobalContainer.getInstance().get(IDataSDKServiceFacade.class, mIdentity, mDataSource)
                .getConversationService();
        mConversationService.addEventListener(this);
    }

    @Override
    public void addInputStatusNotifyListener(InputStatusViewCallBack callBack) {
        mViewCallBack = callBack;
    }

    @Override
    public String getInputStatusText(int inputStatus) {
        // Returns empty text for 0 and for any code other than 1 or 2, and callers treat that as
        // no status.
        String inputStatusText = "";
        switch (inputStatus) {
            case 2:
                inputStatusText = Env.getApplication().getString(R.string.mp_input_audio);
                break;

            case 1:
                inputStatusText = Env.getApplication().getString(R.string.mp_input_text);
                break;
            default:
                break;
        }
        return inputStatusText;
    }

    /**
     * Removing before posting keeps a single pending clear, so each new nonzero status restarts
     * the 30 s window; for example, statuses at 0 s and 20 s clear at 50 s.
     */
    public void onErrorClearInputStatus() {
        UIHandler.removeCallbacks(clearStatusRunnable);
        UIHandler.postDelayed(clearStatusRunnable, CLEAR_INPUT_STATUS_INTERVAL);
    }

    @Override
    public void onPeerInputStatusChg(String conversationId,
                                       int followerInputStatus) {
        MessageLog.i(TAG, "onInputStatusUpdate "
                + conversationId + "status " + followerInputStatus);
        // Events for other conversations are ignored.
        if (!TextUtils.equals(conversationId, mConversation.getConversationCode())) {
            return;
        }
        if (mViewCallBack == null) {
            return;
        }
        // A 0 here does not cancel a pending clear; the later clear just reports 0 again.
        mViewCallBack.changeInputStatus(followerInputStatus);
        if (followerInputStatus != 0) {//如果输入状态不是停止态,启动清接口
            onErrorClearInputStatus();
        }
    }

    @Override
    public void removeInputStatusNotifyListener() {
        // Cancels the timer before nulling the runnable, because removeCallbacks needs the same
        // instance that was posted.
        UIHandler.removeCallbacks(clearStatusRunnable);
        if (mConversationService != null) {
            mConversationService.removeEventListener(this);
        }
        mViewCallBack = null;
        clearStatusRunnable = null;
    }

    @Override
    public void sendInputStatus(String longNick, final String localId,
                                final String userNick, final int status) {
        // inputStatus changes only in onData. A failed send therefore leaves the old value and the
        // same status is tried again on the next call, while a repeat after a success is skipped.
        if (inputStatus == status) {
            return;
        }
        Map<String, Object> bizContext = new HashMap<>();
        bizContext.put("conversationId", mConversation.getConversationCode());
        bizContext.put("targetId", userNick);
        // The target type comes from the conversation's own target, while the id is localId, which
        // the caller may have taken from a bypass target.
        mConversationService.updateInputStatusByCcode(mConversation.getConversationCode(),
                Target.obtain(mConversation.getConversationIdentifier().getTarget().getTargetType(), localId)
                , status, bizContext, new DataCallback<Boolean>() {
            @Override
            public void onData(Boolean data) {
                inputStatus = status;
                MessageLog.i(TAG, "sendInputStatus onSuccess");
            }

            @Override
            public void onError(String errorCode, String errorMsg, Object extra) {
                MessageLog.e(TAG, "sendInputStatus onError " + extra + " " + localId);
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * Field initializers run before the constructor body, so this is set even though it is
     * declared last.
     */
    private Runnable clearStatusRunnable = new Runnable() {
        @Override
        public void run() {
            if (mViewCallBack != null) {
                mViewCallBack.changeInputStatus(0);
            }
        }
    };
}
