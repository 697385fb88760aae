package com.taobao.messagesdkwrapper.messagesdk.msg.host;

import android.support.annotation.Keep;

import com.taobao.messagesdkwrapper.internal.tool.callback.DataCallback;
import com.taobao.messagesdkwrapper.messagesdk.model.ICallbackResultCode;
import com.taobao.messagesdkwrapper.messagesdk.model.ResultCode;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Conversation;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.SearchMessageInfo;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.SearchMessageKey;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.SendMessageProgress;

import java.util.List;
import java.util.Map;

/**
 * Host hooks the message pipeline calls around filtering, storage, sync and sending.
 */
@Keep
public interface IMessageOpenPoint {

	/**
	 * 过滤普通消息
	 * 
	 * @param msgs
	 *            消息列表
	 * @param callback
	 *            回调
	 * @return ture：已经异步过滤，false：不需过滤
	 */
	boolean filterNormalMessages(List<Message> msgs, ICallbackResultCode<List<Message>> callback);

	// 消息预处理
	List<Message> preProcessMessages(List<Message> msgs);

	/**
	 * 获取需要搜索的消息和 nativeContent
	 * 
	 * @param msgs
	 * @param searchMessageList
	 */
	void getMessageSearchInfo(List<Message> msgs, Map<SearchMessageKey, SearchMessageInfo> searchMessageList);

	/**
	 * 消息摘要化
	 * 
	 * @param msgs
	 *            待摘要化的消息列表
	 * @return 输出的摘要列表
	 */
	List<String> calculateMsgSummary(List<Message> msgs);

	/**
	 * 过滤更新智能消息
	 * 
	 * @param params
	 *            更新参数列表
	 * 
	 * @return 需要过滤 返回ture 否则false
	 */
	boolean filterUpdateSmartMessages(List<Map<String, Object>> params);

	/**
	 * 过滤收到智能消息
	 * 
	 * @param msgs
	 *            收到消息列表
	 * @return 需要过滤 返回ture 否则false
	 */
	boolean filterReceiveSmartMessages(List<Message> msgs);

	/**
	 * 判断@我消息
	 * 
	 * @param conv
	 *            会话
	 * @param msg
	 *            消息判断
	 *
	 * @return @我消息 true 或者 false
	 */
	boolean isAtMeMessage(Conversation conv, Message msg);

	/**
	 * 判断@ALL消息
	 * 
	 * @param conv
	 *            会话
	 * @param msg
	 *            消息判断
	 *
	 * @return @ALL消息 true 或者 false
	 */
	boolean isAtAllMessage(Conversation conv, Message msg);

	/**
	 * 消息落库前
	 * 
	 * @param msgs
	 *            待落库消息列表
	 * @param otherParams
	 *            其他信息
	 * @return 处理后消息
	 */
	List<Message> beforeMessageSaveDB(List<Message> msgs, Map<String, Object> otherParams);

	/**
	 * 消息落库后， 准备回调前
	 * 
	 * @param msgs
	 *            已经落库的消息
	 * @param result
	 *            消息回调code，数据曾加情况
	 * @param otherParams
	 *            其他信息
	 * @return 处理后消息
	 */
	List<Message> afterMessageSaveDB(List<Message> msgs, ResultCode result, Map<String, Object> otherParams);

	/**
	 * 多端已读在线消息， 消息去重后 //或许有离线消息
	 * 
	 * @param msgs
	 *            消息列表
	 * @param otherParams
	 *            其他信息
	 * 
	 * @return 需要处理消息列表 null或空，忽略这批消息处理
	 */
	List<Message> beginHandleSyncNotifyMsgs(List<Message> msgs, Map<String, Object> otherParams);

	/**
	 * 多端已读离线消息， 消息去重后
	 * 
	 * @param msgs
	 *            消息列表
	 * @param otherParams
	 *            其他信息
	 * @return 需要处理消息列表 null或空，忽略这批消息处理
	 */
	List<Message> beginHandleRoamMsgs(List<Message> msgs, Map<String, Object> otherParams);

	// 执行处理相关信息后才进行发送消息操作
	// 因为其相关信息里可能已经写有发送消息的信息
	// 发送端调用Hint：该接口返回false时，一定需要调用callback并传进正确ResultCodeDescribe.NEED_WAIT参数
	boolean processBeforeSendRemote(final List<Message> msgList,
			final DataCallback<List<SendMessageProgress>> callback);
}
