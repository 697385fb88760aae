/*
 * Text message body over the message data map, which can hold either objects set locally or the
 * maps and loosely typed values of received data. Setters store their arguments as given. The
 * getters for the @-all flag, @ user ids, @ targets and quote accept both shapes and normalize
 * them. They return null when the key is missing or not a list or map.
 */
package com.taobao.message.datasdk.facade.message.newmsgbody;

import com.taobao.message.kit.util.ValueUtil;
import com.taobao.messagesdkwrapper.messagesdk.model.Target;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 文本消息体：文本，@ 的用户（atUserIds 为 id，atids 为 Target）和是否 @ 所有人
 */
public class TextMsgBody extends BaseMsgBody {

    public TextMsgBody(Map<String, Object> originData) {
        super(originData);
    }

    public String getText() {
        return ValueUtil.getString(originData, "text");
    }

    public boolean isAtAll() {
        Object atAll = originData.get("atAll");
        // A Boolean is used as is. Anything else counts only if its string form is exactly "true",
        // so "TRUE", 1 or a missing key give false.
        return atAll instanceof Boolean ? (Boolean) atAll : "true".equals(String.valueOf(atAll));
    }

    @SuppressWarnings("unchecked")
    public List<String> getAtUserIds() {
        Object atUserIds = originData.get("atUserIds");
        // Null means there is no list at all. A list holding only nulls gives an empty list
        // instead. Non-string ids such as 12345 become "12345".
        if (!(atUserIds instanceof List)) {
            return null;
        }
        List<String> result = new ArrayList<>();
        for (Object id : (List<Object>) atUserIds) {
            if (id != null) {
                result.add(String.valueOf(id));
            }
        }
        return result;
    }

    /**
     * The @ targets: Target objects as set locally, or their map form ({targetType, targetId}) as
     * they come with received data.
     */
    @SuppressWarnings("unchecked")
    public List<Target> getAtids() {
        Object atids = originData.get("atids");
        if (!(atids instanceof List)) {
            return null;
        }
        List<Target> result = new ArrayList<>();
        // Items that are neither a Target nor a Map are dropped silently, so the result can be
        // shorter than the stored list.
        for (Object item : (List<Object>) atids) {
            if (item instanceof Target) {
                result.add((Target) item);
            } else if (item instanceof Map) {
                Map<String, Object> map = (Map<String, Object>) item;
                result.add(Target.obtain(ValueUtil.getString(map, "targetType"), ValueUtil.getString(map, "targetId")));
            }
        }
        return result;
    }

    public void setText(String value) {
        originData.put("text", value);
    }

    public void setUrls(String value) {
        originData.put("urls", value);
    }

    public void setAtUserIds(List<String> value) {
        originData.put("atUserIds", value);
    }

    public void setAtAll(boolean value) {
        originData.put("atAll", value);
    }

    public void setAtids(List<Target> value) {
        originData.put("atids", value);
    }

    public void setQt(Quote value) {
        originData.put("qt", value);
    }

    /**
     * The quoted message: the Quote as set locally, or its map form ({t, sender, cont}) as it comes
     * with received data; null when the text quotes nothing.
     */
    @SuppressWarnings("unchecked")
    public Quote getQt() {
        Object qt = originData.get("qt");
        if (qt instanceof Quote) {
            return (Quote) qt;
        }
        if (qt instanceof Map) {
            Map<String, Object> map = (Map<String, Object>) qt;
            // The map form builds a new Quote on each call, so edits to the stored map show in the
            // next result.
            return new Quote(ValueUtil.getInteger(map, "t"), ValueUtil.getString(map, "sender"), ValueUtil.getString(map, "cont"));
        }
        return null;
    }
}
