/*
 * Event names for text message UI; the quote button dispatches EVENT_QUOTE.
 */
package com.taobao.message.chat.message.text;

public class UIEventConstant {
    public static final String EVENT_QUOTE="MPMEventQuote";
    public static final String DATA_QUOTE="MPMDataQuote";
}
