/*
 * Converts file-transfer messages between the message models and their wire formats, delegating
 * payload encoding to FileTransferMsg, which is built from or yields the file meta string.
 * One-to-one messages carry the packed bytes directly in a MsgItem. Group messages wrap the bytes
 * as the value of a single-entry message_list JSON built by pack0xd7Msg. Unpacking reads the
 * payload back into the item's file meta, and the send path reports progress 100 before copying
 * the message's fields into a new MessageItem.
 */
package com.alibaba.mobileim.message.utils;

import android.os.SystemClock;
import android.text.TextUtils;

import com.taobao.message.datasdk.ext.wx.mimsc.FileTransferMsg;
import com.alibaba.mobileim.channel.itf.mimsc.MsgItem;
import com.taobao.message.datasdk.ext.wx.model.base.IFileTransferMsg;
import com.taobao.message.datasdk.ext.wx.model.base.IMsg;
import com.taobao.message.datasdk.ext.wx.model.MessageItem;
import com.taobao.message.datasdk.ext.wx.utils.IWxCallback;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 兼容wxsdk的文件传输
 *
 *
 */
public class FileTransferWxSdkProcesser {
	private static String TAG = "FileTransferProtocalProcesser";
	public static final String TAG_FILE_TRANSFER = "@ft";
	
	
	/**
	 * Throws IllegalArgumentException when the file meta is empty. A message that is not an
	 * IFileTransferMsg fails the cast with ClassCastException.
	 */
	public static void packP2PFileTransferMsg(IMsg mMsg, MsgItem outMessageItem){
		IFileTransferMsg msg = ((IFileTransferMsg) mMsg);
		if (TextUtils.isEmpty(msg.getFileMeta())) {
			throw new IllegalArgumentException(
					"文件传输消息应该包含文件传输的内容:IFileTransferMsg#getFileMeta()");
		}
		FileTransferMsg ftm = new FileTransferMsg(msg.getFileMeta());
		outMessageItem.setData(ftm.packData());
	}
	
	/**
	 * Uses the same meta check as the one-to-one path. The packed bytes become a string with the
	 * platform default charset before wrapping, and the result is null if the JSON building fails.
	 */
	public static String packTribeFileTransferMsg(IMsg msg){
		IFileTransferMsg fileTransferMsg = (IFileTransferMsg)msg;
		if (TextUtils.isEmpty(fileTransferMsg.getFileMeta())) {
			throw new IllegalArgumentException(
					"文件传输消息应该包含文件传输的内容:IFileTransferMsg#getFileMeta()");
		}
		FileTransferMsg ftm = new FileTransferMsg(fileTransferMsg.getFileMeta());
		String value = new String(ftm.packData());
		String sData = pack0xd7Msg(msg.getSubType(), value, null, null);
		return sData;
	}
	
	public static void unpackP2PFileTransferMessage(List<MessageItem> msgList, MessageItem convItem, MsgItem pMsgItem){
		// Decodes the raw item data with the platform default charset before handing it to the
		// shared unpacker.
		String value = new String(pMsgItem.getData());
		unpackFileTransferMsg(msgList, convItem, value);
	}
	
	/**
	 * 群文件传输 解析
	 * @param msgList
	 * @param convItem
	 * @param content
	 */
	public static void unpackTribeFileTransferMessage(List<MessageItem> msgList,
			MessageItem convItem, String content){
		// Sets the fixed sub type 113 before filling the meta; the one-to-one path leaves the sub
		// type as it is.
		convItem.setSubType(113);
		unpackFileTransferMsg(msgList, convItem, content);
	}
	
	/**
	 * Only the file meta is copied onto convItem; the data string goes to FileTransferMsg
	 * unchanged.
	 */
	public static void unpackFileTransferMsg(List<MessageItem> msgList,
			MessageItem convItem, String data) {
		// 兼容wxsdk的文件传输协议
		FileTransferMsg msg = new FileTransferMsg(data);
		convItem.setFileMeta(msg.getFileMeta());
	}
	
	/**
	 * 打包为 message_list 格式的 JSON
	 * 
	 * @param sub_type
	 * @param value
	 * @param degrade_text
	 * @param jval
	 * @return
	 */
	private static String pack0xd7Msg(final long sub_type, String value, String degrade_text,
			String jval) {
		// Builds {"message_list":[{"sub_type":…,"value":…,"degrade_text":…,"jval":…}]} with each
		// null replaced by an empty string. For example, sub type 5 with value "x" gives one
		// element whose degrade_text and jval are "". Returns null only if org.json rejects a put.
		JSONObject jObject = new JSONObject();
		JSONArray jArray = new JSONArray();
		JSONObject jOArrayElem = new JSONObject();

		try {
			degrade_text = (degrade_text == null) ? "" : degrade_text;
			jval = (jval == null) ? "" : jval;
			value = (value == null) ? "" : value;
			jOArrayElem.put("sub_type", sub_type);
			jOArrayElem.put("value", value);
			jOArrayElem.put("degrade_text", degrade_text);
			jOArrayElem.put("jval", jval);
			jArray.put(jOArrayElem);
			jObject.put("message_list", jArray);
			return jObject.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	public static void reworkCloudFileTransferMsg(MessageItem tempMsg, List<IMsg> mRetList) {
		String data = tempMsg.getContent();
		FileTransferMsg msg = new FileTransferMsg();
		// Only a return code of 0 from unpackData updates the meta; otherwise tempMsg keeps its
		// previous meta.
		int ret = msg.unpackData(data);
		if (ret == 0) {
			tempMsg.setFileMeta(msg.getFileMeta());
		}
	}
	
	/**
	 * 将文件传输消息的内容填入 tempMsg
	 * 
	 * @param tempMsg
	 * @param mMsg
	 * @param start
	 * @param conversationsType
	 * @param conversationId
	 * @param mCallback
	 * @param url
	 * @param messageTransferType
	 * @param timeout
	 */
	public static void sendFileTransferMsg(MessageItem tempMsg, IFileTransferMsg mMsg,
										   long start, int conversationsType, String conversationId, IWxCallback mCallback, String url,
										   int messageTransferType, long timeout) {
		tempMsg.setSubType(mMsg.getSubType());
		tempMsg.setTime(mMsg.getTime());
		tempMsg.setFrom(mMsg.getFrom());
		tempMsg.setAuthorName(mMsg.getAuthorName());
		tempMsg.setMsgExtInfo(mMsg.getMsgExtInfo());
		tempMsg.setFileMeta(mMsg.getFileMeta());
		// start comes from SystemClock.elapsedRealtime, so the difference is in milliseconds and
		// is unaffected by wall-clock changes.
		long timeConsume = SystemClock.elapsedRealtime() - start;
	}
	
	/**
	 * 创建文件传输消息并填入内容
	 * 
	 * @param callback
	 */
	public static void createAndSendFileTransferMessage(String conversationID, IWxCallback callback, IFileTransferMsg mMsg, int messageTransferType,
														int conversationType, String url, long timeout){
		// The start time is taken before validation and passed down for the elapsed-time
		// measurement.
		long start = SystemClock.elapsedRealtime();
		// A null message and an empty meta both fail with the same IllegalArgumentException
		// message.
		if (mMsg == null) {
			throw new IllegalArgumentException(" mMsg.getFileMeta() empty!");
		}
		if (TextUtils.isEmpty(mMsg.getFileMeta())) {
			throw new IllegalArgumentException(" mMsg.getFileMeta() empty!");
		}
		// Progress 100 is reported before the item is built; a null callback is allowed and simply
		// skipped.
		if (callback != null) {
			callback.onProgress(100);
		}
		MessageItem tempMsg = new MessageItem();
		tempMsg.setFileMeta(mMsg.getFileMeta());
		sendFileTransferMsg(tempMsg, mMsg, start, conversationType,
				conversationID, callback, url, messageTransferType, timeout);
	}

}
