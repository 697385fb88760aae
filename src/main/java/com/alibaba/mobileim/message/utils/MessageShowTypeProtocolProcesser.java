/*
 * Keeps a message's bubble display mode in step across three places: its MessageShowType, a
 * showType query parameter in the image URL content, and a showType key in JSON extension data. In
 * both text forms 1 means WITHOUT_BUBBLE and 0 means DEFAULT. The JSON writers only ever put 1, so
 * DEFAULT is conveyed by the key being absent. Readers take the JSON or URL value and set the
 * enum, and reworkURLBasedOnShowType rewrites the URL parameter to match a chosen mode.
 */
package com.alibaba.mobileim.message.utils;

import android.text.TextUtils;
import android.webkit.URLUtil;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.mobileim.common.utils.WXUtil;
import com.taobao.message.datasdk.ext.wx.constant.WxEnum;
import com.taobao.message.datasdk.ext.wx.constant.WxEnum.MessageShowType;
import com.taobao.message.datasdk.ext.wx.model.base.IImageMsg;
import com.taobao.message.datasdk.ext.wx.model.base.IMsg;
import com.taobao.message.datasdk.ext.wx.model.MessageItem;
import com.taobao.message.datasdk.ext.wx.log.WxLog;

public class MessageShowTypeProtocolProcesser {
	
	private static final String TAG = "MessageShowTypeProtocolProcesser";

	public static void generateExtDataToTagShowTypeForMessage(
			IMsg msg, JSONObject extData) {
		//针对不需要显示气泡的消息，通过extData中的showType进行标记
		if(msg.getShowType() == MessageShowType.WITHOUT_BUBBLE) {
			// Only the no-bubble case is written and DEFAULT leaves the key absent, the same as
			// putShowTypeIntoJSONObj.
			extData.put("showType", 1);
		}
	}
	
	public static void reworkMessageToSetShowTypeByURL(IMsg msg) {
		//根据url及showType修正消息的 showType
		if(isWithOutBubbleShowTypeJudgeByURLAndShowType(msg.getContent(), msg)) {
			msg.setShowType(MessageShowType.WITHOUT_BUBBLE);
			WxLog.d(TAG, "set image ShowType to WITHOUT_BUBBLE, msgId= " + msg.getMsgId());
		}
	}

	/**
	 * 按msg的showType设置newMessage的url和showType，并把结果内容同步回msg
	 * @param msg
	 * @param newMessage
	 */
	public static void reworkMessageShowType(IImageMsg msg, 
			IImageMsg newMessage) {
		// newMessage is rewritten only when its content has no showType text yet, so an explicit
		// parameter is kept; content must be non-null. In every case msg ends up with newMessage's
		// content.
		if(msg.getShowType() == MessageShowType.WITHOUT_BUBBLE && (!newMessage.getContent().contains("showType"))) {
			newMessage.setContent(reworkURLBasedOnShowType(newMessage, MessageShowType.WITHOUT_BUBBLE));
			newMessage.setShowType(MessageShowType.WITHOUT_BUBBLE);
		} else if(msg.getShowType() == MessageShowType.DEFAULT && (!newMessage.getContent().contains("showType"))){
			newMessage.setContent(reworkURLBasedOnShowType(newMessage, MessageShowType.DEFAULT));
			newMessage.setShowType(MessageShowType.DEFAULT);
		}
		msg.setContent(newMessage.getContent());
	}

	public static String reworkURLBasedOnShowType(
			IImageMsg message, MessageShowType showType) {
		// Sub-type 0, contents that are not network URLs, and any show type other than the two
		// handled all return the content unchanged.
		if(message.getSubType() == 0) {
			return message.getContent();
		} else {
			if(!TextUtils.isEmpty(message.getContent()) && URLUtil.isNetworkUrl(message.getContent())) {
				if(showType == MessageShowType.WITHOUT_BUBBLE) {
					// Existing showType=0 or showType=1 parameters are stripped before showType=1
					// is appended; DEFAULT only strips.
					return WXUtil.appendParam(clearShowTypeParam(message), "showType=1");
				} else if(showType == MessageShowType.DEFAULT) {
					return clearShowTypeParam(message);
				}
			}
			return message.getContent();
		}
	}

	private static String clearShowTypeParam(IImageMsg message) {
		// The &-prefixed forms are removed before the bare ones, so a parameter that follows
		// another loses its separator too; the bare forms catch one directly after the question
		// mark.
		return WXUtil.removeLastQuestionMark(WXUtil.clearUrl(message.getContent()).replaceAll("&showType=0", "").replaceAll("&showType=1", "").replaceAll("showType=0", "").replaceAll("showType=1", ""));
	}

	public static void useExtDataToProcessShowTypeOfCloudSyncMessage(
			MessageItem message, JSONObject extDataObj) {
		try{
			// extData may be a nested object or a JSON string: if getJSONObject throws, the string
			// is parsed, and if that also fails the message is left unchanged. Any other exception
			// is caught and logged at the end.
			if (extDataObj.containsKey("extData")) {
				JSONObject extData = null;
				try{
					extData = extDataObj.getJSONObject("extData");
				}catch(Exception e){
					try {
						extData = JSON.parseObject(extDataObj.getString("extData"));
					} catch (Exception parseError) {
						return;
					}
				}
				if (extData.containsKey("showType")){
					int showTypeNum = extData.getIntValue("showType");
					if(message != null) {
						// Only 0 and 1 are acted on, and each also rewrites the URL in the content
						// so its parameter agrees with the new type.
						if(showTypeNum == 0) {
							message.setShowType(WxEnum.MessageShowType.DEFAULT);
							if(message.getContent() != null) {
								message.setContent(reworkURLBasedOnShowType(message, MessageShowType.DEFAULT));
							}
						} else if(showTypeNum == 1) {
							message.setShowType(WxEnum.MessageShowType.WITHOUT_BUBBLE);
							if(message.getContent() != null) {
								message.setContent(reworkURLBasedOnShowType(message, MessageShowType.WITHOUT_BUBBLE));
							}
						}
					}
				}
			}
		} catch(Exception e) {
			WxLog.e("WxException", e.getMessage(), e);
		}
	}

	public static boolean isReworkedShowTypeMessageByExtData(
			MessageItem message, boolean set, JSONObject extData) {
		// Returns true whenever the key is present, even for a value other than 0 or 1 that
		// changes nothing; otherwise the incoming flag is returned as given, so callers can carry
		// an earlier result through.
		if (extData.containsKey("showType")) {
			// 0为显示气泡，1为不显示气泡
			int showTypeNum = extData.getIntValue("showType");
			if(showTypeNum == 0) {
				message.setShowType(WxEnum.MessageShowType.DEFAULT);
			} else if (showTypeNum == 1) {
				message.setShowType(WxEnum.MessageShowType.WITHOUT_BUBBLE);
			}
			set = true;
		}
		return set;
	}

	public static void reworkShowTypeOfMessageItem(MessageItem item) {
		MessageShowTypeProtocolProcesser.generateShowType(item);
	}
	//根据消息内容url中的showType参数设置展示类型
	public static void generateShowType(MessageItem message) {
		// Matched as plain substrings: showType=1 wins, and DEFAULT is set for showType=0 or no
		// showType at all. A null message, null or empty content, or another showType value leaves
		// the type as it was.
		if(message != null && !TextUtils.isEmpty(message.getContent()) && message.getContent().contains("showType=1") ) {
			message.setShowType(WxEnum.MessageShowType.WITHOUT_BUBBLE);
		} else if(message != null && !TextUtils.isEmpty(message.getContent()) && (message.getContent().contains("showType=0") || !message.getContent().contains("showType"))) {
			message.setShowType(WxEnum.MessageShowType.DEFAULT);
		}
	}


	/**
	 * 是否是和表情气泡相关的消息类型
	 * @param message
	 * @return
	 */
	public static boolean isExpressionBubbleRelatedType(IMsg message) {
		return message.getSubType() == 1
				|| message.getSubType() == 4;
	}

	public static boolean isWithOutBubbleShowTypeJudgeByURLAndShowType(String url,
			IMsg message) {
		// A URL starting with http and containing showType=1 decides alone; otherwise the
		// message's current type is used, so showType=0 in the URL does not override a
		// WITHOUT_BUBBLE message.
		if(url!=null&&url.startsWith("http")&&url.contains("showType=1")){
			//url中带有showType=1时，以url为准
			return true;
		} else {
			if(message != null && message.getShowType() == MessageShowType.WITHOUT_BUBBLE) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 使用showType相关信息填充JSONObject，用来向其他端标记无需气泡的消息
	 * @param item
	 * @param object
	 */
	public static void putShowTypeIntoJSONObj(IMsg item, JSONObject object) {
		if (item.getShowType() == MessageShowType.WITHOUT_BUBBLE) {
			object.put("showType",1);//1为不显示气泡
		}
	}

	/**
	 * 从JSONObject中获取showtype数据设置到messageItem上
	 * @param item
	 * @param object
	 */
	public static void setShowTypeFromJSONObj(MessageItem item, JSONObject object) {
		// Only a value of 1 changes the item; any other value leaves its type untouched.
		int showType = object.getIntValue("showType");
		if (showType == 1) {
			item.setShowType(MessageShowType.WITHOUT_BUBBLE);
		}
	}
}
