/*
 * Converts an IDynamicPackerMsg to and from a flat JSON object, working through the message's
 * getters and setters. The constructor binds one message, and both directions then work on that
 * same instance. packData reads its getters and writes bizType, bizUuid, opType, an optional
 * originMsgId and title. unpackData parses text and writes those five values back through its
 * setters. The NOID sentinel lets a missing origin id survive the round trip.
 */
package com.taobao.message.datasdk.ext.wx.packer;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.taobao.message.datasdk.ext.wx.log.WxLog;
import com.taobao.message.datasdk.ext.wx.model.base.IDynamicPackerMsg;

public class DynamicMsgPacker implements JsonPacker {

    public static final String BIZTYPE = "bizType";
    public static final String BIZUUID = "bizUuid";
    public static final String OPTYPE = "opType";
    public static final String ORIGIN_MSG_ID = "originMsgId";
    public static final String SUMMARY = "summary";
    public static final String TITLE = "title";
    /**
     * Sentinel for "no origin message": unpackData stores it when originMsgId is absent, and
     * packData leaves the key out when it sees it.
     */
    public static final String NO_ORIGIN_MSG_ID = "NOID";

    private IDynamicPackerMsg mDynamicPackerMsg;

    public DynamicMsgPacker(IDynamicPackerMsg packer) {
        mDynamicPackerMsg = packer;
    }

    /**
     * Returns an empty string when no message is bound or when fastjson throws JSONException;
     * otherwise it returns the serialized object.
     */
    public String packData() {
        if (mDynamicPackerMsg == null) {
            return "";
        }
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put(BIZTYPE, mDynamicPackerMsg.getBizType());
            jsonObject.put(BIZUUID, mDynamicPackerMsg.getBizUuid());
            jsonObject.put(OPTYPE, mDynamicPackerMsg.getOpType());
            // The constant is on the left of equals, so a null origin id does not throw here.
            if(!NO_ORIGIN_MSG_ID.equals(mDynamicPackerMsg.getOriginMsgId())){
                jsonObject.put(ORIGIN_MSG_ID, mDynamicPackerMsg.getOriginMsgId());
            }
            jsonObject.put(TITLE, mDynamicPackerMsg.getTitle());
            return jsonObject.toString();
        } catch (JSONException e) {
            WxLog.e("WxException", e.getMessage(), e);
        }
        return "";
    }

    @Override
    public int unpackData(String data) {
        WxLog.v("DynamicMsgPacker", data);
        if (!TextUtils.isEmpty(data)) {
            try {
                JSONObject jsonObject = JSON.parseObject(data);
                if (!jsonObject.containsKey(BIZTYPE)) {
                    return 1;
                }
                String bizType = jsonObject.getString(BIZTYPE);
                if (!jsonObject.containsKey(BIZUUID)) {
                    return 1;
                }
                String bizUuid = jsonObject.getString(BIZUUID);
                if (!jsonObject.containsKey(OPTYPE)) {
                    return 1;
                }
                String opType = jsonObject.getString(OPTYPE);
                // Optional keys fall back to defaults. For example,
                // {"bizType":"a","bizUuid":"b","opType":"c"} sets originMsgId to NOID and title to
                // "", and returns 0.
                String originId = NO_ORIGIN_MSG_ID;
                if (jsonObject.containsKey(ORIGIN_MSG_ID)) {
                    originId = jsonObject.getString(ORIGIN_MSG_ID);
                }
                String title = "";
                if (jsonObject.containsKey(TITLE)) {
                    title = jsonObject.getString(TITLE);
                }
                mDynamicPackerMsg.setBizType(bizType);
                mDynamicPackerMsg.setBizUuid(bizUuid);
                mDynamicPackerMsg.setOpType(opType);
                mDynamicPackerMsg.setOriginMsgId(originId);
                mDynamicPackerMsg.setTitle(title);
                return 0;
            } catch (JSONException e) {
                WxLog.e("WxException", e.getMessage(), e);
            }
            return 1;
        }
        return 1;
    }
}
