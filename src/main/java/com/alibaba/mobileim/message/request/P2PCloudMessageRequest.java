/*
 * Fetches one page of one-to-one cloud messages exchanged with targetId. The inherited request
 * flow calls syncMessages, which builds the page request from the shared window, count, page key
 * and direction fields and sends it through requestImpl. The base class parses the reply and calls
 * convertMessages to turn the result into messages for this account and the target's conversation.
 */
package com.alibaba.mobileim.message.request;

import com.alibaba.fastjson.JSONObject;
import com.taobao.message.datasdk.ext.wx.utils.AccountUtils;
import com.alibaba.mobileim.common.utils.WxTimeProvider;
import com.taobao.message.datasdk.ext.wx.model.base.IMsg;
import com.alibaba.mobileim.message.request.builder.P2PCloudMsgRequestBuilder;
import com.alibaba.mobileim.message.utils.CloudMessageParseUtil;
import com.taobao.message.datasdk.ext.wx.utils.IWxCallback;
import com.taobao.message.datasdk.ext.wx.utils.Base64Util;
import com.alibaba.mobileim.wxlib.utils.SysUtil;

import java.util.List;

public class P2PCloudMessageRequest extends CloudMessageRequest{
	private static final String TAG = "P2PCloudMessageRequest";
	private String mUserId;
	private String targetId; 
	public P2PCloudMessageRequest(String account, String targetId, IWxCallback callback,  long startTime, long endTime, int count, String nextKey, boolean loadUp) {
		super(account, callback, startTime, endTime, count, nextKey, loadUp);
		mUserId  = account;
		this.targetId = targetId;
		// The target id doubles as the conversation id that parsed messages are filed under.
		conversationId = targetId;
	}
	
	@Override
	protected void syncMessages(){
		syncMessagesImpl();
	}
	
	private void syncMessagesImpl() {
			P2PCloudMsgRequestBuilder p2PCloudMessageRequest = new P2PCloudMsgRequestBuilder();
			String actor = getActor();
			long nowTime = WxTimeProvider.getInstance().getServerTime() / 1000;
			//userId需要编码后再传给服务端
			String encodeUserId = Base64Util.fetchEcodeLongUserId(AccountUtils.hupanIdToTbId(targetId));
			p2PCloudMessageRequest.setActor(actor).setUserId(encodeUserId);
			p2PCloudMessageRequest.setCount(mCount).setNowTime(nowTime);
			// btime comes from mEndTime and etime from mStartTime, each integer-divided by 1000.
			p2PCloudMessageRequest.setBtime(mEndTime / 1000).setEtime(mStartTime / 1000);
			// A null key removes the field, so the first page is requested; the base class clears
			// the key this way after error 50025.
			if(mNextKey == null){
				p2PCloudMessageRequest.removeNextKey();
			}else{
				p2PCloudMessageRequest.setNextkey(mNextKey);
			}
			// The reverse flag is sent only when loading newer messages.
			if(!isLoadOld){
				p2PCloudMessageRequest.setReverse(1);
			}
			p2PCloudMessageRequest.setOpType(1);
			requestImpl(p2PCloudMessageRequest.toString());
	}

	@Override
	protected List<IMsg> convertMessages(JSONObject jsonObject) {
		List<IMsg> parsedMsgs = CloudMessageParseUtil.parseCloudMsgContent(jsonObject, mUserId, conversationId);
		return parsedMsgs;
	}
	
	@Override
	protected int getCmdId(){
		// App id 1 uses 4099; any other app id uses 4098.
		if(SysUtil.getAppId() == 1){
			return 4099;
		}else{
			return 4098;
		}
	}
}
