/*
 * Confirms and performs a message forward. newInstance puts the chosen targets, the message and
 * the identifier type into the fragment arguments, and onCreate reads the targets back.
 * onCreateDialog lists the target names and the message summary. The send button builds one
 * SendMessageModel per target and passes them all to the current account's message service in a
 * single sendMessages call. It then shows a toast and finishes the activity without waiting for
 * the result; failures are only logged.
 */
package com.taobao.message.chat.component.forward;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;

import com.taobao.message.init.provider.TaoIdentifierProvider;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.launcher.api.MsgSdkAPI;
import com.taobao.messagesdkwrapper.internal.tool.callback.DataCallback;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.SendMessageModel;
import com.taobao.uikit.extend.component.unify.Toast.TBToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Asks to send the forwarded message to the chosen chats; on "发送" a copy of the message goes to
 * each chat's conversation and the forwarding page closes.
 */
public class MessageForwardDialogFragment extends DialogFragment {
    private static final String TAG = "MessageForwardDialogFragment";

    private static final String KEY_FORWARDING_DATAS = "forwardingDatas";
    private static final String KEY_MESSAGE = "message";
    private static final String KEY_IDENTIFIER_TYPE = "identifierType";

    public static MessageForwardDialogFragment newInstance(List<ForwardingData> forwardingDatas, Message message, String identifierType) {
        MessageForwardDialogFragment fragment = new MessageForwardDialogFragment();
        Bundle args = new Bundle();
        // The targets travel through ForwardingData's Parcel format, which leaves out
        // conversationIdentifier, conversationCode, updateTime and headIcon, so the copies read
        // back in onCreate lack them. CcCode, which send uses as the address, is kept.
        args.putParcelableArrayList(KEY_FORWARDING_DATAS, new ArrayList<ForwardingData>(forwardingDatas));
        args.putSerializable(KEY_MESSAGE, message);
        args.putString(KEY_IDENTIFIER_TYPE, identifierType);
        fragment.setArguments(args);
        return fragment;
    }

    private List<ForwardingData> forwardingDatas;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are restored with the fragment, so the list is read again after recreation.
        forwardingDatas = getArguments().getParcelableArrayList(KEY_FORWARDING_DATAS);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Message message = (Message) getArguments().getSerializable(KEY_MESSAGE);
        StringBuilder names = new StringBuilder();
        for (ForwardingData forwardingData : forwardingDatas) {
            if (names.length() > 0) {
                // For targets named A and B the title reads "发送给：A、B".
                names.append("、");
            }
            names.append(forwardingData.getName());
        }
        return new AlertDialog.Builder(getActivity())
            .setTitle("发送给：" + names)
            .setMessage(message == null ? "" : message.getSummary())
            .setNegativeButton("取消", null)
            .setPositiveButton("发送", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    send(message);
                }
            })
            .create();
    }

    private void send(Message message) {
        final FragmentActivity activity = getActivity();
        // Shows a failure toast and returns, leaving the page open so the user can try again.
        if (message == null) {
            TBToast.a(activity, "发送失败,请重试...").h();
            return;
        }
        List<SendMessageModel> messages = new ArrayList<SendMessageModel>(forwardingDatas.size());
        // Each model gets its own HashMap copies of the content, ext and local ext, so no model
        // shares a map with the message or with another model.
        for (ForwardingData forwardingData : forwardingDatas) {
            // the forwarded copy keeps the message's type, content, summary and ext, in the chat's conversation
            messages.add(new SendMessageModel(forwardingData.getCcCode(), message.getMsgType(), new HashMap<>(message.getOriginalData()),
                message.getSummary(), new HashMap<>(message.getExt()), new HashMap<>(message.getLocalExt()), null));
        }
        // The identifier type from the arguments, together with the current account's identifier,
        // selects which data service sends the messages.
        MsgSdkAPI.getInstance().getDataService(TaoIdentifierProvider.getIdentifier(), getArguments().getString(KEY_IDENTIFIER_TYPE))
            .getMessageService().sendMessages(messages, null, new DataCallback<List<Message>>() {
                // The sent messages and completion are ignored here; only onError has an effect, a
                // log line.
                @Override
                public void onData(List<Message> data) {
                }

                @Override
                public void onComplete() {
                }

                @Override
                public void onError(String code, String msg, Object error) {
                    MessageLog.e(TAG, "forward failed " + code + " " + msg);
                }
            });
        // Runs as soon as sendMessages returns, not from a callback, so the toast shows and the
        // page closes whether or not the send later succeeds.
        TBToast.a(activity, "已发送").h();
        activity.finish();
    }
}
