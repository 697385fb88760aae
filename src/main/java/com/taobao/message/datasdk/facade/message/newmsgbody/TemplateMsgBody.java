/*
 * Read-only view of a template card's header. getHeader wraps the map stored under "header" in a
 * Header, whose getters read title and summary from that map.
 */
package com.taobao.message.datasdk.facade.message.newmsgbody;

import com.taobao.message.kit.util.ValueUtil;

import java.util.Map;

/**
 * 模板（卡片）消息体：卡片头（标题、摘要）
 */
public class TemplateMsgBody extends BaseMsgBody {

    public TemplateMsgBody(Map<String, Object> originData) {
        super(originData);
    }

    /**
     * The card's header, null when the message has none.
     */
    @SuppressWarnings("unchecked")
    public Header getHeader() {
        Object header = originData.get("header");
        // Any value that is not a map, null included, gives null. Each call makes a new Header
        // over the same map, so it reflects later changes to that map.
        return header instanceof Map ? new Header((Map<String, Object>) header) : null;
    }

    public static class Header {
        private final Map<String, Object> data;

        Header(Map<String, Object> data) {
            this.data = data;
        }

        public String getTitle() {
            return ValueUtil.getString(data, "title");
        }

        public String getSummary() {
            return ValueUtil.getString(data, "summary");
        }
    }
}
