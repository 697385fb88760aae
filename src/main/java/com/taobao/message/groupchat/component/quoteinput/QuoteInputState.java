/*
 * Holds what the quote preview renders: the quoted message, the name shown as its title and the
 * styled text, alongside the inherited state string that the view switches on. These are plain
 * getters and setters with no checks, so any field may be null.
 */
package com.taobao.message.groupchat.component.quoteinput;

import android.text.SpannableString;

import com.taobao.message.container.common.mvp.BaseState;
import com.taobao.message.datasdk.facade.message.newmsgbody.Quote;

public class QuoteInputState extends BaseState {
    private Quote quote;
    private String quoteDisplayName;
    private SpannableString showText;

    public Quote getQuote() {
        return quote;
    }

    public String getQuoteDisplayName() {
        return quoteDisplayName;
    }

    public SpannableString getShowText() {
        return showText;
    }

    public void setQuote(Quote quote) {
        this.quote = quote;
    }

    public void setQuoteDisplayName(String quoteDisplayName) {
        this.quoteDisplayName = quoteDisplayName;
    }

    public void setShowText(SpannableString showText) {
        this.showText = showText;
    }
}
