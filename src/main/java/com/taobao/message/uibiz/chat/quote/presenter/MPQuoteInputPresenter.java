/*
 * Drives the quote preview in the chat input by pushing MPQuoteInputState objects through
 * setState. Hiding sends a state marked "empty". Showing sends a state marked "normal" that
 * carries the quote, its display name and its rendered text. The text comes from an expression
 * service looked up with the identify and data source of the props given at construction.
 */
package com.taobao.message.uibiz.chat.quote.presenter;

import android.text.SpannableString;
import android.text.TextUtils;

import com.taobao.message.container.common.event.BubbleEvent;
import com.taobao.message.container.common.mvp.BaseReactPresenter;
import com.taobao.message.extmodel.message.msgbody.Quote;
import com.taobao.message.kit.core.DelayInitContainer;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.ui.messageflow.base.MessageFlowViewContract;
import com.taobao.message.uibiz.chat.quote.MPQuoteInputState;
import com.taobao.message.uibiz.service.expression.IExpressionService;

public class MPQuoteInputPresenter extends BaseReactPresenter<MPQuoteInputState> {
    private MessageFlowViewContract.Props mProps;
    private String TAG = "MPQuoteInputPresenter";
    public MPQuoteInputPresenter(MessageFlowViewContract.Props props){
        mProps = props;
    }

    @Override
    public void setState(MPQuoteInputState MPQuoteInputState) {
        super.setState(MPQuoteInputState);
    }

    @Override
    public boolean handleEvent(BubbleEvent<?> event) {
        return super.handleEvent(event);
    }


    @Override
    public void start() {
    }


    public boolean hideQuoteInputComponent(){
        MPQuoteInputState state = new MPQuoteInputState();
        state.state = "empty";
        setState(state);
        return true;
    }

    /**
     * Returns false and leaves the current state untouched when quote is null or its type code is
     * anything other than 101. Only type 101 produces a "normal" state.
     */
    public boolean showQuoteInputComponent(Quote quote, String displayName){
        if(quote!=null){
            MPQuoteInputState state = new MPQuoteInputState();
            state.setQuote(quote);
            state.setQuoteDisplayName(displayName);
            if(quote.getT()==101){
                state.setShowText(getShowtext(quote.getCont()));
                state.state = "normal";
                setState(state);
                return true;
            }
        }
        return false;
    }
    /**
     * Trims the content, with null or empty becoming "", and has the expression service turn it
     * into a spannable. Any exception thrown during the lookup or the conversion is logged and
     * yields an empty spannable, so the preview can still be shown with a blank body.
     */
    private SpannableString getShowtext(final String showtext){
        String transform = TextUtils.isEmpty(showtext) ? "" : showtext.trim();
        try {
            IExpressionService expressionService = DelayInitContainer.getInstance().get(IExpressionService.class, mProps.getIdentify(), mProps.getDataSource());
            return expressionService.getExpressionString(mProps.getOpenContext().getContext(),transform);
        } catch (Exception e) {
            MessageLog.e(TAG,e.getMessage());
            return new SpannableString("");
        }
    }



}
