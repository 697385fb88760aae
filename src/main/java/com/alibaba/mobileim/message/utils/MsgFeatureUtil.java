package com.alibaba.mobileim.message.utils;

import android.text.TextUtils;

import com.taobao.message.datasdk.ext.wx.model.base.IMsg;
import com.taobao.message.datasdk.ext.wx.log.WxLog;

import java.util.Map;

/**
 * @brief 消息属性工具类, 位掩方式
 */
public class MsgFeatureUtil {
	public final static String EXTRA_KEY = "msg_feature";

	/***********
	 * 消息属性 *
	 ***********/
	/**
	 * 是否开启消息真实已读部分功能, 1开启消息真实已读功能, 0 不开启
	 */
	public static long enable_read_flag_mask = 1;

	private static final String TAG = "MsgFeatureUtil";

	/**
	 * @brief 是否开启真实已读功能
	 * @param features 消息属性字符串
	 * @return true 开启, false 不开启
	 */
	public static boolean isMsgRealReadedFeatureEnable(String features) {
		// A null, empty or non-numeric feature string reads as 0, so the feature counts as
		// disabled.
		long value = toLong(features);
		return ((value & enable_read_flag_mask) == enable_read_flag_mask);
	}

	/**
	 * @brief 添加消息真实已读功能
	 * @param features 消息属性字符串
	 * @return 设置后的属性
	 */
	public static long addMsgRealReadedFeature(String features) {
		// Unparseable input becomes 0, so the result is just the mask.
		long value = toLong(features);
		return addFeature(value, enable_read_flag_mask);
	}

	/**
	 * 转换成Long类型
	 * @param value
	 * @return
 	 */
	private static long toLong(String value) {
		if (TextUtils.isEmpty(value)) {
			return 0;
		}

		try {
			return Long.valueOf(value);
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/**
	 * 判断是否是不需要提醒的消息
	 * @param msg
	 * @return
	 */
	public static boolean isNoRemindMsg(IMsg msg) {
		// Tests bit 0x20 of the msg_feature extra. A missing map, empty value or unparseable
		// number gives false; the parse error is only logged.
		Map<String, String> extInfo = msg.getMsgExtInfo();
		if (extInfo != null) {
			try {
				String value = extInfo.get(EXTRA_KEY);
				if (!TextUtils.isEmpty(value)) {
					long feature = Long.parseLong(value);
					if ((feature & 0x20) != 0) {
						return true;
					}
				}
			} catch (Throwable e) {
				WxLog.e(TAG, e.getMessage(), e);
			}
		}
		return false;
	}

	/**
	 * 是否要在最后消息描述呈现
	 * @param msg
	 * @return true：不在最后消息描述体现，false：在最后消息描述体现
	 */
	public static boolean isNoLastRct(IMsg msg) {
		// Same parsing as isNoRemindMsg, testing bit 0x10.
		Map<String, String> extInfo = msg.getMsgExtInfo();
		if (extInfo != null) {
			try {
				String value = extInfo.get(EXTRA_KEY);
				if (!TextUtils.isEmpty(value)) {
					long feature = Long.parseLong(value);
					if ((feature & 0x10) != 0) {
						return true;
					}
				}
			} catch (Throwable e) {
				WxLog.e(TAG, e.getMessage(), e);
			}
		}
		return false;
	}

	/**
	 * 是否是不产生消息记录
	 * @param msg
	 * @return true：不产生消息记录，false：产生消息记录
	 */
	public static boolean isNoRead(IMsg msg) {
		// Same parsing as isNoRemindMsg, testing bit 0x08.
		Map<String, String> extInfo = msg.getMsgExtInfo();
		if (extInfo != null) {
			try {
				String value = extInfo.get(EXTRA_KEY);
				if (!TextUtils.isEmpty(value)) {
					long feature = Long.parseLong(value);
					if ((feature & 0x08) != 0) {
						return true;
					}
				}
			} catch (Throwable e) {
				WxLog.e(TAG, e.getMessage(), e);
			}
		}
		return false;
	}

	/**
	 * @brief 添加 "featureId" 属性
	 * @param orgFeature 原始属性, 也可以传入原来的属性字符串转换成Long 类型
	 * @param featureId 属性id
	 * @return 添加后的属性
	 */
	private static long addFeature(long orgFeature, long featureId) {
		return orgFeature | featureId;
	}
}
