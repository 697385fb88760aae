/*
 * Pairs an integer status code with a context map. Both fields are public and can still be changed
 * after construction.
 */
package com.taobao.message.chat.page.chat.chatparser;

import java.util.Map;

public class ParserResult {

    public int code;
    public Map<String, Object> contextMap;

    public ParserResult(int code, Map<String, Object> contextMap) {
        this.code = code;
        this.contextMap = contextMap;
    }
}
