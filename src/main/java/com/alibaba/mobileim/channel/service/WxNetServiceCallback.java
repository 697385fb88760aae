/*
 * Turns a raw channel response into an unpacked packer object for an IWxCallback. Success and
 * failure both go through notify. notify checks the command id, creates a fresh packerClass
 * instance through its no-argument constructor and unpacks the bytes. It then reports the outcome
 * to the monitor and calls onSuccess with the packer, or onError with a code and message.
 */
package com.alibaba.mobileim.channel.service;

import android.text.TextUtils;

import com.taobao.message.datasdk.ext.wx.itf.ItfPacker;
import com.taobao.message.datasdk.ext.wx.casc.CascRspSiteApp;
import com.alibaba.mobileim.common.WxConstant;
import com.alibaba.mobileim.common.utils.ProtocolParseUtil;
import com.taobao.message.datasdk.ext.wx.utils.IWxCallback;
import com.taobao.message.datasdk.ext.wx.log.WxLog;
import com.taobao.message.datasdk.ext.wx.utils.AppMonitorWrapper;
import com.alibaba.mobileim.wxlib.utils.SysUtil;
import com.taobao.message.kit.network.NetworkUtil;

/**
 * 后台服务的回调类
 */
public class WxNetServiceCallback implements IChannelCallback {

	private static final String TAG = "WxNetServiceCallback";
	private final static String MONITOR_POINT = "ServerAPI";
	private final IWxCallback notify;
	private final int CMD;
	private final Class<? extends ItfPacker> packerClass;
	
	public WxNetServiceCallback(IWxCallback notify, int cmdName, Class<? extends ItfPacker> packerClass) {
		this.notify = notify;
		CMD = cmdName;
		this.packerClass = packerClass;
	}

	@Override
	public void responseSuccess(int cmdid, byte[] rspData) {
		notify(cmdid, rspData, true, 0);
	}

	@Override
	public void responseFail(int cmdid, int errorCode, byte[] resultCode) {
		notify(cmdid, null, false, errorCode);
	}

	private void notify(int cmdid, byte[] rspData, boolean state, int errorCode) {
		String errorInfo = "";
		WxLog.d("WxNetServiceCallback.api", "cmdid:" + cmdid + " state: " + state);
		// A reply for any other command skips monitoring and ends in onError with code 0.
		if (cmdid == CMD) {
			if (rspData == null) {
				WxLog.e(TAG, "rspData is nul");
			}

			ItfPacker packer = null;
			// A success with null data, or with no packerClass, keeps state true with a null
			// packer, so onSuccess receives null.
			if (rspData != null && packerClass != null) {
				try {
					packer = packerClass.newInstance();
					// errorCode is replaced by unpackData's result. A non-zero result marks
					// failure, and that code is what onError reports.
					if (packer != null && (errorCode = packer.unpackData(rspData)) == 0) {// 成功

					} else {
						errorInfo = "Itf unpack error";
						state = false;
					}
				} catch (IllegalAccessException e) {
					WxLog.e("WxException", e.getMessage(), e);
					state = false;
				} catch (InstantiationException e) {
					WxLog.e("WxException", e.getMessage(), e);
					state = false;
				}
			}
			
			if(state) {
				AppMonitorWrapper.alarmCommitSuccess("IM_BC", MONITOR_POINT, ProtocolParseUtil.getNameFromCmdId(cmdid));
			} else {
				// With no network, the code is forced to -1 whatever the server sent, so callers
				// see -1 when offline.
				if(!NetworkUtil.isNetworkAvailable()) {
					errorCode = -1;
				}

				// The unpack message takes priority. Otherwise the text is looked up from the
				// error code.
				if(TextUtils.isEmpty(errorInfo)) {
					errorInfo = WxConstant.SERVER_ACTION_CODE.valueOf(errorCode).info;
				}

				WxLog.e(TAG, ProtocolParseUtil.getNameFromCmdId(cmdid) + " -- errCode:" + errorCode + ", errInfo:" + errorInfo);
				AppMonitorWrapper.alarmCommitFail("IM_BC", MONITOR_POINT, ProtocolParseUtil.getNameFromCmdId(cmdid), String.valueOf(errorCode), errorInfo);
			}
			
			if(state) {
				if (notify != null) {
					notify.onSuccess(packer);

					if(packer instanceof CascRspSiteApp) {
						CascRspSiteApp cascRspSiteApp = (CascRspSiteApp)packer;

						if(SysUtil.isDebug()) {
							WxLog.d(TAG, "cascRspSiteApp.rspData:" + cascRspSiteApp.getRspData());
						}
					}
				}
			} else {
				String outInfo = errorInfo;
				// Codes -2 and -3 get a hint to check login added to the message.
				if(errorCode == -2 || errorCode == -3) {
					outInfo += ", Please check login status";
				}

				if(notify != null) {
					notify.onError(errorCode, "INetChannelServer returned error:" + outInfo + ", code:" + errorCode);
				}
			}
		} else {
			if(notify != null)
				notify.onError(0, "CmdId有误");
		}
	}
}
