/*
 * Adapts DinamicX card conversion to the message-flow convert hooks. onConvertBodyBefore passes
 * the raw message to DinamicXConvert.convert. That call can switch the view object's msgType to a
 * card type and store card data in the message's local ext. onConvertBodyAfter asks
 * DegradeConvertHelper for a fallback text for the resulting view object. When a text comes back,
 * it is saved under DEGRADE_TEXT and the content is replaced by a plain text with no quoting and
 * no bubble.
 */
package com.taobao.message.chat.component.messageflow.view.extend.unitcenter;

import android.support.annotation.Nullable;
import android.util.Log;

import com.taobao.message.chat.R;
import com.taobao.message.chat.component.messageflow.convert.ConvertContext;
import com.taobao.message.chat.component.messageflow.convert.IAdvMessageConvert;
import com.taobao.message.chat.component.messageflow.data.MessageVO;
import com.taobao.message.chat.message.text.Text;
import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.kit.util.TextUtils;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;

/**
 * dinamic x 兼容卡片转换
 */
public class DXCompatAdvMessageConvert implements IAdvMessageConvert {
    private static final String TAG = "cbq@downgrade";

    /**
     * Local-ext key where onConvertBodyAfter stores the degrade text; convertDowngradeTextMessage
     * reads it back.
     */
    public static final String DEGRADE_TEXT = "localDegradeText";

    @Nullable
    private MessageVO convertDowngradeTextMessage(Message targetMessage, MessageVO baseMessageVO) {
        // A message without original data keeps its view object unchanged, even when a degrade
        // text was found.
        if (targetMessage.getOriginalData() == null) {
            return baseMessageVO;
        }
        Object object = targetMessage.getLocalExt().get(DEGRADE_TEXT);
        // Falls back to the app's generic degrade tip when the stored value is missing or is not a
        // String.
        String degradeStr = object instanceof String ? (String) object : Env.getApplication().getString(R.string.alimp_text_degrade_tip);
        Text text = new Text(degradeStr);
        text.canQuote = false;
        baseMessageVO.content = text;
        baseMessageVO.needBubble = false;
        return baseMessageVO;
    }

    @Override
    public void onConvertBodyAfter(Message targetMessage, ConvertContext convertContext, MessageVO baseMessageVO) {
        // Any failure, including one inside the helper, is only logged, and baseMessageVO keeps
        // whatever changes were already made.
        try {
            String degradeText = DegradeConvertHelper.INSTANCE.msgtype2text(baseMessageVO);
            if (!TextUtils.isEmpty(degradeText)){
                targetMessage.setLocalExtValue(DEGRADE_TEXT,degradeText);
                convertDowngradeTextMessage(targetMessage, baseMessageVO);
            }
        } catch (Throwable throwable) {
            MessageLog.e(TAG,Log.getStackTraceString(throwable));
        }
    }

    @Override
    public void onConvertBodyBefore(Message targetMessage, ConvertContext convertContext, MessageVO baseMessageVO) {
        DinamicXConvert.convert(targetMessage,baseMessageVO,convertContext.getConversationIdentifier());
    }
}
