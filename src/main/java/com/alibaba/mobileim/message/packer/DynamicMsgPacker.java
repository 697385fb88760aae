/*
 * Converts a dynamic business message to and from a JSON string with the keys bizType, bizUuid,
 * opType, originMsgId and title. packData reads the wrapped message's getters; unpackData parses a
 * string and writes the values back through its setters, so both work on the one message given to
 * the constructor. The sentinel NOID marks an absent origin id: packing omits the key and
 * unpacking restores the sentinel.
 */
package com.alibaba.mobileim.message.packer;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.taobao.message.datasdk.ext.wx.packer.JsonPacker;
import com.taobao.message.datasdk.ext.wx.model.base.IDynamicPackerMsg;
import com.taobao.message.datasdk.ext.wx.log.WxLog;

public class DynamicMsgPacker implements JsonPacker{

	public static final String SUMMARY = "summary";
	
	public static final String BIZTYPE = "bizType";
	public static final String BIZUUID = "bizUuid";
	public static final String OPTYPE = "opType";
	public static final String ORIGIN_MSG_ID = "originMsgId";
	public static final String TITLE = "title";
	/**
	 * Sentinel for "no origin message id"; packData never writes it to the JSON.
	 */
	public static final String NO_ORIGIN_MSG_ID="NOID";
	private IDynamicPackerMsg mDynamicPackerMsg;
	
	public DynamicMsgPacker(IDynamicPackerMsg msg){
		mDynamicPackerMsg = msg;
	}
	/**
	 * data结构，bizType-bizUuid-opType-originMsgId-title
	 */
	@Override
	public String packData() {
		// A null message packs to an empty string, and a JSON error also ends in an empty string.
		if(mDynamicPackerMsg == null){
			return "";
		}
		try {
			JSONObject contentObj = new JSONObject();
			contentObj.put(BIZTYPE,mDynamicPackerMsg.getBizType());
			contentObj.put(BIZUUID, mDynamicPackerMsg.getBizUuid());
			contentObj.put(OPTYPE,mDynamicPackerMsg.getOpType());
			if(!NO_ORIGIN_MSG_ID.equals(mDynamicPackerMsg.getOriginMsgId()))
			{
				contentObj.put(ORIGIN_MSG_ID, mDynamicPackerMsg.getOriginMsgId());
			}
			contentObj.put(TITLE,mDynamicPackerMsg.getTitle());
			return contentObj.toString();
		} catch (JSONException e) {
			WxLog.e("WxException", e.getMessage(),e);
		}
		return "";
	}

	/**
	 * Returns 0 after copying all five fields into the message, or 1 when data is empty,
	 * unparsable, or lacks bizType, bizUuid or opType; the message is changed only on success.
	 */
	@Override
	public int unpackData(String data) {
		WxLog.v("DynamicMsgPacker", data);
		if(!TextUtils.isEmpty(data)){
		     try {
		    	JSONObject jObject=JSON.parseObject(data);
		    	if(!jObject.containsKey(BIZTYPE))
		    	{
		    		return 1;
		    	}
		    	String bizType=jObject.getString(BIZTYPE);
		    	
		    	if(!jObject.containsKey(BIZUUID))
		    	{
		    		return 1;
		    	}
		    	String bizUuid=jObject.getString(BIZUUID);
		    	
		    	if(!jObject.containsKey(OPTYPE))
		    	{
		    		return 1;
		    	}
		    	String opType=jObject.getString(OPTYPE);
		    	
		    	// A missing originMsgId falls back to NOID and a missing title to "", e.g.
		    	// {"bizType":"a","bizUuid":"b","opType":"c"} sets origin id NOID and title "".
		    	String originMsgId=NO_ORIGIN_MSG_ID;
		    	if(jObject.containsKey(ORIGIN_MSG_ID))
		    	{
		    		originMsgId=jObject.getString(ORIGIN_MSG_ID);
		    	}
		    	
		    	String title="";
		    	if(jObject.containsKey(TITLE))
		    	{
		    		title=jObject.getString(TITLE);
		    	}
		    	
		    	mDynamicPackerMsg.setBizType(bizType);
		    	mDynamicPackerMsg.setBizUuid(bizUuid);
		    	mDynamicPackerMsg.setOpType(opType);
		    	mDynamicPackerMsg.setOriginMsgId(originMsgId);
		    	mDynamicPackerMsg.setTitle(title);
		    	
		    	return 0;
			} catch (JSONException e) {
				WxLog.e("WxException", e.getMessage(),e);
			}
		}
		return 1;
	}

}
