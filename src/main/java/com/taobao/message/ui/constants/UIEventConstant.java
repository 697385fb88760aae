/*
 * Event names for hiding and showing the quote input component, plus the quote event and its data
 * key.
 */
package com.taobao.message.ui.constants;

public class UIEventConstant {
    public static final String EVENT_HIDE_QUOTE_INPUT_COMP = "event_hide_quote_input_comp";
    public static final String EVENT_SHOW_QUOTE_INPUT_COMP = "event_show_quote_input_comp";
    public static final String EVENT_QUOTE = "MPMEventQuote";
    public static final String DATA_QUOTE = "MPMDataQuote";
}
