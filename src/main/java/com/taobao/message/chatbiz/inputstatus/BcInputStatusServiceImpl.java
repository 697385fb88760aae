/*
 * Sends this user's typing status to a chat peer and passes the peer's typing status on to a view
 * callback. The constructor builds a push listener that accepts an update only when the sender and
 * the chat target share a main account id. addInputStatusNotifyListener installs the callback and
 * registers that listener with the "im_bc" push service for the identity, and
 * removeInputStatusNotifyListener reverses both steps. Each nonzero status received starts a timer
 * that resets the shown status to 0 after 30 seconds unless a newer status restarts it.
 */
package com.taobao.message.chatbiz.inputstatus;

import android.text.TextUtils;

import com.alibaba.mobileim.common.utils.AccountUtils;
import com.alibaba.mobileim.message.service.WxNetMessageService;
import com.alibaba.mobileim.wxlib.callback.IWxCallback;
import com.taobao.message.biz.msg.MsgNotifyListenerWrapper;
import com.taobao.message.biz.notify.msg.IMsgNotifyListener;
import com.taobao.message.biz.notify.msg.IMsgPushNotifyService;
import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.kit.util.UIHandler;
import com.taobao.message.uibiz.chat.R;

public class BcInputStatusServiceImpl implements InputStatusService{
    private static final String TAG = "BcInputStatusServiceImpl";
    /**
     * 30 * 1000 = 30000 ms before a shown status is cleared.
     */
    private static final int CLEAR_INPUT_STATUS_INTERVAL = 30 * 1000;
    /**
     * Last status the server confirmed; -1 means none yet, so the first real status is not
     * skipped.
     */
    private int inputStatus = -1;
    private IMsgNotifyListener listener;
    private InputStatusViewCallBack mViewCallBack;
    private String mIdentity;
    private String mChatTargetId;

    public BcInputStatusServiceImpl(String identity, String targetId) {
        mIdentity = identity;
        mChatTargetId = targetId;
        listener = new MsgNotifyListenerWrapper() {
            @Override
            public void onInputStatusUpdate(int status, String senderId) {
                MessageLog.i(TAG,"onInputStatusUpdate " + senderId + "status " + status);
                // Comparing main account ids lets a status sent from a sub-account of the target
                // still match.
                String mainId = AccountUtils.getMainAccountId(mChatTargetId);
                if (mViewCallBack != null && TextUtils.equals(mainId, AccountUtils.getMainAccountId(senderId))) {
                    mViewCallBack.changeInputStatus(status);
                    // Status 0 already means "not typing", so only other values start the reset
                    // timer.
                    if (status != 0) {
                        onErrorClearInputStatus();
                    }
                }
            }
        };
    }

    @Override
    public void sendInputStatus(String identity, String targetId, int status) {
        // The check compares only against the last confirmed send, so identical calls made while a
        // send is still pending or has failed are all sent.
        if (inputStatus == status) {
            return ;
        }
        WxNetMessageService.getInstance().sendInputStatus(identity, targetId, status, new IWxCallback() {
            @Override
            public void onSuccess(Object... objects) {
                MessageLog.i(TAG, "sendInputStatus onSuccess");
                // The status is recorded only on success, so a failed send is repeated on the next
                // call.
                inputStatus = status;
            }

            @Override
            public void onError(int i, String s) {
                MessageLog.i(TAG, "sendInputStatus onError");
            }

            @Override
            public void onProgress(int i) {

            }
        });
    }

    @Override
    public void addInputStatusNotifyListener(InputStatusViewCallBack viewCallBack) {
        mViewCallBack = viewCallBack;
        GlobalContainer.getInstance().get(IMsgPushNotifyService.class, mIdentity, "im_bc").registerMsgNotifyListener(listener);
    }

    @Override
    public void removeInputStatusNotifyListener() {
        GlobalContainer.getInstance().get(IMsgPushNotifyService.class, mIdentity, "im_bc").unregisterMsgNotifyListener(listener);
        // Cancels any pending reset so it cannot fire after the view has gone.
        UIHandler.removeCallbacks(clearStatusRunnable);
        mViewCallBack = null;
        clearStatusRunnable = null;
    }

    @Override
    public String getInputStatusText(int status) {
        String text = "";
        // Status 1 maps to the text-input label, 2 to the audio label, and any other value to an
        // empty string.
        switch (status) {
            case 1:
                text = Env.getApplication().getString(R.string.mp_input_text);
                break;
            case 2:
                text = Env.getApplication().getString(R.string.mp_input_audio);
                break;
            default:
                text = "";
                break;
        }
        return text;
    }

    /**
     * Field initializers run before the constructor body, so this exists before the listener can
     * call onErrorClearInputStatus.
     */
    private Runnable clearStatusRunnable = new Runnable() {
        @Override
        public void run() {
            if (mViewCallBack != null) {
                mViewCallBack.changeInputStatus(0);
            }
        }

    };

    public void onErrorClearInputStatus() {
        // Removing before posting restarts the timer: with status 1 at 0 s and status 2 at 10 s,
        // the reset fires at 40 s.
        UIHandler.removeCallbacks(clearStatusRunnable);
        UIHandler.postDelayed(clearStatusRunnable, CLEAR_INPUT_STATUS_INTERVAL);
    }
}
