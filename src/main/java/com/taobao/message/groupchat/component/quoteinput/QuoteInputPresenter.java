/*
 * Turns a quote into a state for the preview. Showing builds a state with the quote, the sender
 * name and expression-rendered text, and marks it "normal". Hiding pushes a fresh state marked
 * "empty". Each call replaces the state through setState rather than changing the current one.
 */
package com.taobao.message.groupchat.component.quoteinput;

import android.content.Context;
import android.text.SpannableString;
import android.text.TextUtils;

import com.taobao.message.container.common.event.BubbleEvent;
import com.taobao.message.container.common.mvp.BaseReactPresenter;
import com.taobao.message.datasdk.facade.message.newmsgbody.Quote;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.uikit.media.expression.ExpressionTable;

public class QuoteInputPresenter extends BaseReactPresenter<QuoteInputState> {

    private String TAG = "QuoteInputPresenter";

    private SpannableString getShowtext(String showText, Context context) {
        // Null or empty text becomes "", and other text is trimmed before expression lookup; for
        // example "  hi  " is looked up as "hi".
        String content = TextUtils.isEmpty(showText) ? "" : showText.trim();
        try {
            return ExpressionTable.getExpressionStringWithCache(context, content);
        } catch (Exception e) {
            MessageLog.e(TAG, e.getMessage());
            return new SpannableString("");
        }
    }

    @Override
    public boolean handleEvent(BubbleEvent<?> event) {
        return super.handleEvent(event);
    }

    public boolean hideQuoteInputComponent(){
        QuoteInputState state = new QuoteInputState();
        state.state = "empty";
        setState(state);
        return true;
    }

    public boolean showQuoteInputComponent(Quote quote, String sendName, Context context){
        if (quote != null){
            QuoteInputState state = new QuoteInputState();
            state.setQuote(quote);
            state.setQuoteDisplayName(sendName);
            // Only quotes of type 101 are shown. Other types leave the state unchanged and return
            // false, as a null quote does.
            if (quote.getT() == 101){
                state.setShowText(getShowtext(quote.getCont(), context));
                state.state = "normal";
                setState(state);
                return true;
            }
        }
        return false;
    }

    @Override
    public void setState(QuoteInputState updatedState) {
        super.setState(updatedState);
    }

    @Override
    public void start() {

    }

}
