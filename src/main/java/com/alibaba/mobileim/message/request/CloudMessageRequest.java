/*
 * Fetches pages of cloud (roaming) messages for a conversation, as the shared base of concrete
 * fetches. request() leads to internalRequest(), which calls the subclass's syncMessages(). The
 * reply arrives in onSuccess and goes to parseCloudMessageResponse, which turns the result into
 * IMsg objects through convertMessages. It then hands the messages, the next page key and a reload
 * flag to the caller's callback. Some error codes are recovered instead of reported: by a
 * sync-state query (command 8194) answered through mGetSyncStateCallback and parseSyncStateResult,
 * by a retry without the page key, or by fetching one more page when a page comes back short. The
 * flags retryForInvalidNextkey, isParamErrorNotFirst and isFirstRetryGetMoreMessage are set once
 * and never cleared, so each of those recoveries runs at most once per instance.
 */
package com.alibaba.mobileim.message.request;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.mobileim.channel.tcp.BaseCloudRequest;
import com.alibaba.mobileim.channel.tcp.CloudConstants;
import com.alibaba.mobileim.channel.tcp.CloudTcpSocketChannel;
import com.alibaba.mobileim.common.utils.WxTimeProvider;
import com.alibaba.mobileim.message.R;
import com.taobao.message.datasdk.ext.wx.model.base.IMsg;
import com.alibaba.mobileim.message.request.builder.BaseRequestBuilder;
import com.taobao.message.datasdk.ext.wx.utils.IWxCallback;
import com.taobao.message.datasdk.ext.wx.log.WxLog;
import com.taobao.message.datasdk.ext.wx.utils.AppMonitorWrapper;
import com.alibaba.mobileim.wxlib.utils.SysUtil;
import com.taobao.message.kit.util.MessageLog;

import java.util.ArrayList;
import java.util.List;

abstract class CloudMessageRequest extends BaseCloudRequest {
	private static final String TAG = "CloudMessageRequest.";
	/**
	 * Receives only the reply to the sync-state query sent by openSyncState. A reply that is not
	 * exactly one non-null element is an error; otherwise the string's bytes go to
	 * parseSyncStateResult. Progress goes straight to the caller, while errors go through the
	 * outer onError so they are also counted as failures.
	 */
	private IWxCallback mGetSyncStateCallback = new IWxCallback(){
		@Override
		public void onSuccess(Object... result) {
			if(result == null || result.length != 1 || result[0] == null){
				onError(0, "Query cloud message com.taobao.message.adapter.relation.im.impl.sync state error!");
			}else{
				String response = (String)result[0];
				parseSyncStateResult(response.getBytes());
			}
		}

		@Override
		public void onProgress(int progress) {
			if(mCallback != null){
				mCallback.onProgress(progress);
			}
		}

		@Override
		public void onError(int errCode, String description) {
			CloudMessageRequest.this.onError(errCode, description);
		}
	};
	protected String conversationId;
	//参数错误时只重新打开一次同步状态
	private volatile boolean isParamErrorNotFirst;
	protected long mStartTime;
	protected long mEndTime;
	protected int mCount;		//每次拉取的消息数量
	//是否已经因为非法nextKey重试过一次
	private boolean retryForInvalidNextkey = false;
	protected String mNextKey;	//翻页用
	protected boolean isLoadOld = true;		//是否是向上加载
	private boolean isFirstRetryGetMoreMessage = true;	//标记是否第一次因为拿不到消息需要循环请求
	/**
	 * Subclasses read these protected fields each time they build a page request, and the recovery
	 * paths may change mEndTime and mNextKey before requesting again.
	 */
	CloudMessageRequest(String actor, IWxCallback callback, long startTime, long endTime, int count, String nextKey, boolean loadUp)
	{
		super(actor, callback);
		mStartTime = startTime;
		mEndTime = endTime;
		mCount = count;
		mNextKey = nextKey;
		isLoadOld = loadUp;
	}
	
	@Override
	public void onError(int errCode, String description){
		AppMonitorWrapper.alarmCommitFail("IM_BC","CloudMsg",String.valueOf(errCode),description);
		if(mCallback != null){
			mCallback.onError(errCode, description);
		}
	}
	
	@Override
	public void request(){
		super.request();
	}

	@Override
	protected void internalRequest() {
		syncMessages();
	}
	
	private void openSyncState(){
		BaseRequestBuilder builder = new BaseRequestBuilder();
		String actor = getActor();
		// Server time is sent in seconds.
		long nowTime = WxTimeProvider.getInstance().getServerTime()/1000;
		builder.setActor(actor).setNowTime(nowTime);
		WxLog.e("CloudMessageRequest.MessageLink.","CloudMessageRequest openSyncState --" + builder.build());
		// The reply goes to mGetSyncStateCallback rather than to this object's onSuccess, so it is
		// parsed as a sync state and not as messages.
		CloudTcpSocketChannel.request(account, mGetSyncStateCallback, 8194, builder.build());
	}
	
	@Override
	public void onSuccess(Object... result){
		// Only a one-element result holding a non-null string is parsed; a null result, a
		// different length or a null string falls through to the failure commit and onError(0).
		if(result != null && result.length == 1){
			String response = (String)result[0];
			WxLog.d("CloudMessageRequest.MessageLink.", "获取漫游消息成功，msgs = " + response);
			AppMonitorWrapper.alarmCommitSuccess("IM_BC","CloudMsg");
			if(response != null){
				parseCloudMessageResponse(response);
				return;
			}else{
				WxLog.d("CloudMessageRequest.MessageLink.", response);
			}
		}
		AppMonitorWrapper.alarmCommitFail("IM_BC","CloudMsg",String.valueOf(-1),"Sync cloud message error!");
		onError(0, "Sync cloud message error!");
	}
	
	/**
	 * Code 0 with stat "0" reports error 4 with a localized message. Stat "1" makes btime the new
	 * mEndTime: with btime 500 and mStartTime 400 the caller gets an empty list, and with btime
	 * 300 the page is requested again. Any other stat, a nonzero code that responseError does not
	 * handle, or a parse failure (such as a missing result or btime) ends in onError(0).
	 */
	private void parseSyncStateResult(byte[] response){
		String sResponse = new String(response);
		try {
			JSONObject jsonObject = JSON.parseObject(sResponse);
			int code = jsonObject.getIntValue("code");
			if(code == 0){
				JSONObject result = jsonObject.getJSONObject("result");
				String stat = result.getString("stat");
				long btime = result.getLong("btime");
				if("0".equals(stat)){		//未开启云消息
					onError(4, SysUtil.getApplication().getString(R.string.wxsdk_not_open_cloud_message));
					return;
				}else if("1".equals(stat)){
					mEndTime = btime;
					if(mEndTime >= mStartTime){
						if(mCallback != null){
							mCallback.onSuccess(new ArrayList<IMsg>());
						}
						return;
					}else{
						syncMessages();
						return;
					}
				}
			}else{
				if(responseError(code)){
					return;
				}
			}
		} catch (Exception e) {
			WxLog.e("CloudMessageRequest.MessageLink.", "parseSyncStateResult failed with JSONException:" + sResponse);
		}
		onError(0, "Parse cloud message com.taobao.message.adapter.relation.im.impl.sync state response error!");
	}
	/**
	 * 错误已处理时返回true
	 */
	private boolean responseError(int errorCode) {
		// 51002 is treated as handled and reported to the caller as an error.
		if(errorCode == 51002){
			onError(errorCode, CloudConstants.getErroInfoByCode(errorCode));
			return true;
		}else if(errorCode == 51004){
			// This path reopens the sync state without consulting isParamErrorNotFirst.
			openSyncState();
			return true;
		}else if(errorCode == 51000){
			// Goes to the caller directly, not through onError.
			if(mCallback != null){
				mCallback.onError(51000, "Auth error!");
			}
			return true;
		}else if(errorCode == 50025 && !retryForInvalidNextkey){
			mNextKey = null;
			retryForInvalidNextkey = true;
			MessageLog.e("CloudMessageRequest.MessageLink.", "**invalid nextkey");
			syncMessages();
			return true;
		}
		return false;
	}
	
	protected void parseCloudMessageResponse(String response){
		if(response != null){
			try{
				JSONObject jsonObject = JSON.parseObject(response);
				int code = jsonObject.getIntValue("code");
				WxLog.e("CloudMessageLoader","response code " + code);
				if(code == 0){
					JSONObject jsonResult = jsonObject.getJSONObject("result");
					String nextKey = null;
					// With code 0 but no result object, control falls through to the final
					// onError(0).
					if(jsonResult != null){
						if(jsonResult.containsKey("next_key")){
							nextKey = jsonResult.getString("next_key");
						}else if(jsonResult.containsKey("nextKey")){
							nextKey = jsonResult.getString("nextKey");
						}
						boolean isSoltLoad = false;
						List<IMsg> parsedMsgs = convertMessages(jsonResult);
						// With mCount 20, a page of 12 messages and a non-empty key, the first
						// time the key is stored and the next page requested. The 12 messages are
						// still delivered with isSoltLoad true, so the caller knows more will
						// follow. A second short page only commits a monitor failure and is
						// delivered with isSoltLoad false.
						if(!TextUtils.isEmpty(nextKey) && parsedMsgs != null && parsedMsgs.size() < mCount){
							//如果存在nextKey且消息数量不足，则接着拉取消息
							if(isFirstRetryGetMoreMessage){
								WxLog.e("CloudMessageRequest.MessageLink.","reload message  next key is " + mNextKey);
								this.mNextKey = nextKey;
								syncMessages();
								isFirstRetryGetMoreMessage = false;
								isSoltLoad = true;
							}else{
								AppMonitorWrapper.alarmCommitFail("MSsg","重构漫游","消息数量不够，重新加载",String.valueOf(2),account + " " + nextKey);
							}
						}
						if(mCallback != null){
							//消息没拿全之后，会重新请求消息
							mCallback.onSuccess(parsedMsgs, nextKey, isSoltLoad);
						}
						return;
					}
				} else {
					if(responseError(code)){
						return;
					}else if(code == 50006 || code == 51005){
						if(!isParamErrorNotFirst){
							isParamErrorNotFirst = true;
							WxLog.e("CloudMessageRequest.MessageLink.","CloudMessageRequest retry openSyncState");
							openSyncState();
						}else{
							onError(code, "Request param error many times:" + CloudConstants.getErroInfoByCode(code));
						}
						return;
					}
				}
			}catch (Exception e){
				WxLog.e("CloudMessageRequest.MessageLink.", e.getMessage(), e);
			}
		}
		// Reached for a null response, code 0 without a result, unhandled codes, or any parse
		// exception.
		onError(0, "Response from server is null!");
	}

	/**
	 * @return
	 * true 请求时间合法，验证通过；
	 * false 时区有问题不允许请求，这里针对起始时间进行30天进行验证。
	 */
	protected boolean validTimeZone() {
		// mEndTime is compared as seconds against server milliseconds. With a server time of
		// 10,000,000 s, mEndTime 7,000,000 lies before the 30-day mark of 7,408,000 and is clamped
		// to 7,408,000. If mStartTime is then 7,500,000, end < start and the method returns true.
		long previousMonth = WxTimeProvider.getInstance().getServerTime() - 30L*24*60*60*1000;
		
		if(previousMonth > mEndTime*1000 ){
			mEndTime = WxTimeProvider.getInstance().getServerTime()/1000 - 30*24*60*60;
		}
		boolean isTimeFormatError;
		if(mEndTime < mStartTime ){
			isTimeFormatError= true;
		}else{
			isTimeFormatError= false;
		}
		return  isTimeFormatError;
	
	}
	
	/**
	 * Receives the "result" object of a code-0 reply; its list size is compared with mCount to
	 * decide on a follow-up page.
	 */
	protected abstract List<IMsg> convertMessages(JSONObject jsonObject);
	/**
	 * Builds and sends one page request from the current window, count, key and direction fields;
	 * the recovery paths call it again after changing those fields.
	 */
	protected abstract void syncMessages();
}
