package com.taobao.message.chat.message.text;

import com.taobao.message.datasdk.facade.message.newmsgbody.Quote;
import com.taobao.message.ui.messageflow.view.extend.text.Text;

/**
 * A text message that quotes an earlier message: its own text and the quote it shows above it.
 */
public class QuoteText {
    public Text text;
    public Quote quote;
    /**
     * Whether this message may itself be quoted.
     */
    public boolean canQuote;

    public QuoteText(Text text, Quote quote) {
        this.text = text;
        this.quote = quote;
    }
}
