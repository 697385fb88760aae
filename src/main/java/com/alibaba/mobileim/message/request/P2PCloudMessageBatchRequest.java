/*
 * Fetches recent cloud messages for several peers in one call. internalRequest sends the actor,
 * the count and the uid map under a command id chosen by app id. onSuccess passes the one-string
 * reply to parseResult. parseResult builds per-user message lists and next keys, both keyed by the
 * decoded user id, and hands them to the callback in one onSuccess call together with the server
 * time in seconds and the reply's byte length.
 */
package com.alibaba.mobileim.message.request;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.mobileim.channel.tcp.BaseCloudRequest;
import com.alibaba.mobileim.channel.tcp.CloudTcpSocketChannel;
import com.alibaba.mobileim.common.utils.WxTimeProvider;
import com.taobao.message.datasdk.ext.wx.model.base.IMsg;
import com.alibaba.mobileim.message.request.builder.P2PCloudMsgBatchRequestBuilder;
import com.alibaba.mobileim.message.utils.CloudMessageParseUtil;
import com.taobao.message.datasdk.ext.wx.utils.IWxCallback;
import com.taobao.message.datasdk.ext.wx.log.WxLog;
import com.taobao.message.datasdk.ext.wx.utils.Base64Util;
import com.alibaba.mobileim.wxlib.utils.SysUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class P2PCloudMessageBatchRequest extends BaseCloudRequest{
	private Map<String, Long> mUidMap;
	private int mCount;
	public P2PCloudMessageBatchRequest(String account, Map<String, Long> uidMap, int count, IWxCallback callback) {
		super(account, callback);
		mUidMap = uidMap;
		mCount = count;
	}

	@Override
	public void request(){
		super.request();
	}

	@Override
	public void onSuccess(Object... result) {
		if(result != null && result.length == 1){
			String response = (String)result[0];
			if(response != null){
				parseResult(response.getBytes());
				return;
			}
			WxLog.d(TAG, "Parse response error, result is null");
		}
		onError(0, "Request success, but response is null!");
	}

	@Override
	protected void internalRequest() {
			P2PCloudMsgBatchRequestBuilder p2PCloudMessageBatchRequest = new P2PCloudMsgBatchRequestBuilder();
			p2PCloudMessageBatchRequest.setActor(getActor());
			p2PCloudMessageBatchRequest.setCount(mCount).setUserIds(mUidMap);
			CloudTcpSocketChannel.request(account, this, getCmdId(), p2PCloudMessageBatchRequest.build());
	}
	
	@Override
	protected int getCmdId() {
		// App id 1 uses 4107; any other app id uses 4106.
		if(SysUtil.getAppId() == 1){
			return 4107;
		}else{
			return 4106;
		}
	}
	
	private void parseResult(byte[] response) {
		try{
			// The byte count of the raw reply is passed as the last callback argument.
			int length = response.length;
			String sResponse = new String(response);
			JSONObject jsonObject = JSON.parseObject(sResponse);
			int code = jsonObject.getIntValue("code");
			if(code == 0){
				Map<String, List<IMsg>> dataMap = new HashMap<String, List<IMsg>>();
				Map<String, String> nextKeyMap = new HashMap<String, String>();
				JSONArray result_data = jsonObject.getJSONObject("result").getJSONArray("items");
				int count = result_data.size();
				// An empty items array still yields a success with empty maps. Items whose uid
				// decodes to the same id overwrite the earlier entry in both maps.
				for(int i = 0; i < count; i++){
					JSONObject jsonObject_i = result_data.getJSONObject(i);
					String encodeUserId= jsonObject_i.getString("uid");
					String userId = Base64Util.fetchDecodeLongUserId(encodeUserId);
					String nextKey = jsonObject_i.getString("next_key");
					// The decoded id serves as both the peer and the conversation id when parsing.
					List<IMsg> list = CloudMessageParseUtil.parseCloudRecentMsgContent(jsonObject_i, account, userId, userId);
					dataMap.put(userId, list);
					nextKeyMap.put(userId, nextKey);
				}
				long nowTime = WxTimeProvider.getInstance().getServerTime() / 1000;
				// Any exception on the way here, such as a missing result or items, is caught
				// below and reported as onError(0).
				mCallback.onSuccess(nowTime, dataMap, nextKeyMap, length);
			}else{
				onError(code, "Request failed!");
			}
		}catch(Exception e){
			onError(0, "ParseResult meets exception");
			WxLog.e(TAG, "ParseResult meets exception:", e);
		}
	}

}
