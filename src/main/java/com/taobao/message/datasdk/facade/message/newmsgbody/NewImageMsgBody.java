package com.taobao.message.datasdk.facade.message.newmsgbody;

import com.taobao.message.kit.util.ValueUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 图片消息体：图片地址在消息数据中，本地文件路径在消息的本地扩展中
 */
public class NewImageMsgBody extends BaseMsgBody {

    protected Map<String, Object> localData;

    public NewImageMsgBody(Map<String, Object> originData, Map<String, Object> localData) {
        super(originData);
        this.localData = localData != null ? localData : new HashMap<String, Object>();
    }

    public String getUrl() {
        return ValueUtil.getString(originData, "url");
    }

    public void setUrl(String url) {
        originData.put("url", url);
    }

    public String getLocalUrl() {
        return ValueUtil.getString(localData, "localUrl");
    }
}
