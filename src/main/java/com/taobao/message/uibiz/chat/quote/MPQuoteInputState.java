/*
 * State for the quote input: the quote being shown, its display text as styled text, and a display
 * name.
 */
package com.taobao.message.uibiz.chat.quote;

import android.text.SpannableString;

import com.taobao.message.container.common.mvp.BaseState;
import com.taobao.message.extmodel.message.msgbody.Quote;

public class MPQuoteInputState extends BaseState {
    private Quote quote;
    /**
     * Kept as a SpannableString so that spans set on the text stay with it. The setter stores the
     * given instance itself.
     */
    private SpannableString showText;
    private String quoteDisplayName;

    public Quote getQuote() {
        return quote;
    }

    public void setQuote(Quote quote) {
        this.quote = quote;
    }

    public SpannableString getShowText() {
        return showText;
    }

    public void setShowText(SpannableString showText) {
        this.showText = showText;
    }

    public String getQuoteDisplayName() {
        return quoteDisplayName;
    }

    public void setQuoteDisplayName(String quoteDisplayName) {
        this.quoteDisplayName = quoteDisplayName;
    }
}
