/*
 * Identifier string for the quote input component.
 */
package com.taobao.message.ui.constants;

public class UIComponentConstants {
    public static final String ID_QUOTE_INPUT_COMP = "id_quote_input_comp";
}
