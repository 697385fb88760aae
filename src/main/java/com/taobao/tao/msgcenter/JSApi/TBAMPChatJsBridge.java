/*
 * Exposes two chat actions to pages through the message box service: opening a temporary single
 * chat from a card, and reading the messages of one or more conversations. execute stores the
 * callback and dispatches by action name. Each handler validates its JSON params and replies with
 * an error if they are invalid. Otherwise it makes synchronous remote calls and replies once, with
 * either success or an error.
 */
package com.taobao.tao.msgcenter.JSApi;

import android.os.RemoteException;
import android.taobao.util.TaoLog;
import android.taobao.windvane.jsbridge.WVApiPlugin;
import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.android.service.Services;
import com.taobao.login4android.api.Login;
import com.taobao.tao.msgcenter.aidl.IMessageBoxService;
import com.taobao.tao.msgcenter.aidl.model.MsgBoxContentType;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 淘宝和手机淘宝聊天相关接口
 * 包含：
 * 1.从cards进入单聊
 * 2.查询会话消息列表
 */
public class TBAMPChatJsBridge extends WVApiPlugin {

	/**
	 * Overwritten on each execute call and used for the reply to that call.
	 */
	private WVCallBackContext wvCallBackContext;
	static String TAG = "TBAMPChatJsBridge";

	@SuppressWarnings("unchecked")
	@Override
	public boolean execute(String action, String params,
						   WVCallBackContext wvCallBackContext) {
		this.wvCallBackContext = wvCallBackContext;
		if ("startChat".equals(action)) {
			createTempConversation(params);
			return true;
		} else if ("queryMessageByCCodes".equals(action)) {
			queryMessageByCCodes(params);
			return true;
		}
		return false;
	}

	/***
	 * 查询单个或者多个会话消息列表
	 * @param params cCodes[]:会话id;messageTypes[String]:消息类型,可带":"后缀;limit:条数,默认10
	 */
	private void queryMessageByCCodes(String params) {
		JSONObject m = null;
		try {
			m = JSON.parseObject(params);
			// cCodes must be a non-empty array; messageTypes may be empty but must be present.
			if (m.getJSONArray("cCodes") == null|| m.getJSONArray("cCodes")
					.size() == 0 || m.getJSONArray("messageTypes") == null) {
				wvCallBackContext.error("param empty error");
				return;
			}
		} catch (Exception e) {
			wvCallBackContext.error("params parse error");
			return;
		}
		try {
			IMessageBoxService mService = Services.a(mContext,IMessageBoxService.class);
			if (mService != null) {
				//获取会话id
				List<String> cCodes = JSON.parseArray(m.getString("cCodes"),
						String.class);
				//获取消息列表来源
				List<String> tell = JSON.parseArray(m.getString("messageTypes"),
						String.class);
				MsgBoxContentType type = null;
				// Each entry is either name or name:suffix; the name is mapped to its database
				// type and the suffix is kept, so name:5 becomes the mapped type followed by :5.
				// Unknown names and entries with more than one colon are left as sent.
				for (int i = 0; i < tell.size(); i++) {
					String[] dataType = tell.get(i).split(":");
					type = MsgBoxContentType.getType(dataType[0]);
					if (type == null) {
						continue;
					}
					if (dataType.length == 1) {
						tell.set(i, type.getDBType());
					} else if (dataType.length == 2) {
						tell.set(i, type.getDBType() + ":" + dataType[1]);
					}
				}
				// A missing, zero or negative limit falls back to 10.
				int limit = m.getIntValue("limit") > 0 ? m
						.getIntValue("limit") : 10;
				Map<String, Object> value = new HashMap<String, Object>();
				// One remote query is made per conversation id and the results are keyed by that
				// id, so a repeated id overwrites the same entry. A RemoteException midway drops
				// all collected results and sends an error instead.
				for (String s : cCodes) {
					Object models = mService.getMessageByType(s,
							Login.getUserId(), limit, tell);
					value.put(s, models);
				}
				wvCallBackContext.success(JSON.toJSONString(value));
			} else {
				wvCallBackContext
						.error("queryMessageByCCodes bind aidl service error");
				TaoLog.Logd(TAG, "can not bind to IMessageBoxService");
			}
		} catch (RemoteException e) {
			wvCallBackContext.error("queryMessageByCCodes aidl call error");
		}

	}

	/***
	 * 单聊入口:从卡片进入单聊或者创建聊天
	 * @param params 卡片模型
	 */
	private void createTempConversation(String params) {
		JSONObject m = null;
		try{
			m = JSON.parseObject(params);
			// userId must be positive and bizId non-empty; userName and the item fields are
			// optional and are forwarded as they are, possibly null.
			if(m.getLongValue("userId") <= 0|| TextUtils.isEmpty(m.getString("bizId"))){
				wvCallBackContext.error("params empty error");
				return;
			}
		}catch(Exception e){
			wvCallBackContext.error("params parse error");
			return;
		}

		try {
			IMessageBoxService mService = Services.a(mContext, IMessageBoxService.class);
			if(mService != null){
				mService.createTempConversation(m.getLongValue("userId"), m.getString("userName"), m.getString("bizId"), m.getString("itemId"), m.getString("itemUrl"), m.getString("itemContent"));
				// Success is sent once the remote call returns without throwing.
				wvCallBackContext.success();
			} else {
				wvCallBackContext.error("createTempConversation bind aidl service error");
				TaoLog.Logd(TAG, "can not bind to IMessageBoxService");
			}
		} catch (RemoteException e) {
			wvCallBackContext.error("createTempConversation aidl call error");
		}
	}
}
