package com.taobao.message.chat.message.text.textdetail;

import android.text.SpannableString;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.uikit.media.expression.ExpressionTable;

/**
 * Shows a text message in the detail page, its expressions drawn as images as the chat's text
 * message view draws them; taps go to the page's click listener.
 */
public class ChatTextDetailPresenter {

    private static final String TAG = "ChatTextDetailPresenter";

    private final View.OnClickListener clickListener;
    private final String mIdentifier;
    private final String mBizType;

    public ChatTextDetailPresenter(View.OnClickListener clickListener, String identifier, String bizType) {
        this.clickListener = clickListener;
        this.mIdentifier = identifier;
        this.mBizType = bizType;
    }

    public void showText(TextView textView, String content) {
        content = TextUtils.isEmpty(content) ? "" : content.trim();
        try {
            SpannableString spannableString = ExpressionTable.getExpressionStringWithCache(textView.getContext(), content);
            textView.setText(spannableString);
            textView.setContentDescription(ExpressionTable.convertExpression(content));
        } catch (Exception e) {
            MessageLog.e(TAG, e.getMessage());
        }
    }
}
