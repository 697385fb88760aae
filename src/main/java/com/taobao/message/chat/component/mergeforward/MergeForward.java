/*
 * Serializable holder for a merged forward's title and content strings, so it can be passed
 * wherever Serializable is required.
 */
package com.taobao.message.chat.component.mergeforward;

import java.io.Serializable;
import java.util.List;

public class MergeForward implements Serializable {
    /**
     * 展示的标题
     */
    public String title;

    /**
     * content。数据格式为：[{}]。json之后的字符串
     */
    public List<String> contentList;
}
