/*
 * A system message template that stores its raw and inner content as string entries in an ext map
 * under the keys in Field.
 */
package com.taobao.message.extmodel.message.msgbody;

import com.taobao.message.service.inter.tool.ValueUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * Description : 系统消息模版
 */

public class Template {
    private Map ext = new HashMap();

    public String getRawContent() {
        return ValueUtil.getString(getExt(), Field.RAW_CONTENT);
    }

    public Map getExt() {
        return ext;
    }

    public void setRawContent(String rawContent) {
        ValueUtil.putValue(getExt(), Field.RAW_CONTENT, rawContent);
    }

    /**
     * Replacing the map changes what getRawContent and getInnerContent return, since both read
     * from it.
     */
    public void setExt(Map ext) {
        this.ext = ext;
    }

    public void setInnerContent(String innerContent) {
        ValueUtil.putValue(getExt(), Field.INNER_CONTENT, innerContent);
    }

    public String getInnerContent() {
        return ValueUtil.getString(getExt(), Field.INNER_CONTENT);
    }

    public interface Field {
        String RAW_CONTENT = "rawContent";
        String INNER_CONTENT = "innerContent";
    }
}
