/*
 * A message body for custom content: raw content, a summary, display content, an optional degrade
 * strategy, extra data and a tips object, held as plain fields with no logic linking them.
 */
package com.taobao.message.extmodel.message.msgbody;

import com.taobao.message.extmodel.message.msgbody.custom.YWDegradeStrategy;
import com.taobao.message.service.inter.message.model.BaseMsgBody;

public class CustomMsgBody extends BaseMsgBody {
    private String rawContent;
    /**
     * New bodies count as internal until setInternal(false) is called.
     */
    private boolean isInternal = true;

    public String getRawContent() {
        return rawContent;
    }

    public String getSummary() {
        return summary;
    }

    public String getContent() {
        return content;
    }

    public Object getExtraData() {
        return extraData;
    }

    /**
     * These start as empty strings rather than null, so their getters return "" until set.
     */
    private String summary = "";
    private String content = "";
    private YWDegradeStrategy degradeStrategy;
    private Object extraData;
    private Object mTips;

    /**
     * Returns the value it stores, so a caller can assign and use it in one expression.
     */
    public String setRawContent(String rawContent) {
        this.rawContent = rawContent;
        return rawContent;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setExtraData(Object extraData) {
        this.extraData = extraData;
    }

    public YWDegradeStrategy getDegradeStrategy() {
        return degradeStrategy;
    }

    public void setDegradeStrategy(YWDegradeStrategy degradeStrategy) {
        this.degradeStrategy = degradeStrategy;
    }

    public boolean isInternal() {
        return isInternal;
    }

    public void setInternal(boolean internal) {
        isInternal = internal;
    }

    public Object getTips() {
        return mTips;
    }

    public void setTips(Object tips) {
        mTips = tips;
    }
}
