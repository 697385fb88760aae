/*
 * Records, per message, whether a one-to-one message reached the app within 10, 60, 180 and 600
 * seconds of its send time, as counters in the IMMsg module through AppMonitorWrapper.
 * monitorMsgArriveToApp copies the list and takes the server time once, then on a pool thread
 * passes each item to the online or the offline recorder. Both recorders mark a message that was
 * sent between the stored logout and login times. updateLogoutTime and updateLoginTime keep those
 * times per user in the IMMsgStatistics preferences, so they must be called at logout and login
 * for that mark to mean anything.
 */
package com.alibaba.mobileim.message.utils;

import android.content.SharedPreferences;

import com.taobao.message.datasdk.ext.wx.utils.AccountUtils;
import com.alibaba.mobileim.common.utils.WxTimeProvider;
import com.taobao.message.datasdk.ext.wx.model.MessageItem;
import com.taobao.message.datasdk.ext.wx.log.WxLog;
import com.taobao.message.datasdk.ext.wx.utils.ImPreferencesUtil;
import com.taobao.message.datasdk.ext.wx.utils.AppMonitorWrapper;
import com.alibaba.mobileim.wxlib.utils.SysUtil;
import com.taobao.message.kit.threadpool.BaseRunnable;
import com.taobao.message.kit.threadpool.ThreadPoolManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息到达率监控
 * cvsType 0：p2p消息
 * cvsType 1：tribe消息
 */

public class MsgArriveRateStatisticsManager {

	public static final  int TYPE_P2P = 0;
	public static final  int TYPE_TRIBE = 1;

	private static final String TAG = "MsgArriveRateStatistics";

	/**
	 * Holder idiom: the instance is built the first time getInstance touches this class, and class
	 * initialisation makes that creation happen once.
	 */
	private static class MsgArriveRateStatisticsManagerHolder {
		static MsgArriveRateStatisticsManager INSTANCE = new MsgArriveRateStatisticsManager();
	}
	public static MsgArriveRateStatisticsManager getInstance(){
		return MsgArriveRateStatisticsManagerHolder.INSTANCE;
	}
	private MsgArriveRateStatisticsManager(){
	}

	/**
	 * Arrival windows in seconds, compared with the gap between the server time taken at the call
	 * and the message time.
	 */
	private final int TIMEOUT_0 = 10;
	private final int TIMEOUT_1 = 60;
	private final int TIMEOUT_3 = 180;
	private final int TIMEOUT_10 = 600;

	/**
	 * Module name shared by every counter this class commits.
	 */
	private final String MONITOR_MODULE = "IMMsg";
	/**
	 * 监控每条消息发送到app是否成功，距离消息产生时间：10秒
	 */
	private final String MONITOR_POINT_OFFLINE_APP_0 = "AppArrivalOffLineRate0";
	/**
	 * 监控每条消息发送到app是否成功，距离消息产生时间：60秒
	 */
	private final String MONITOR_POINT_OFFLINE_APP_1 = "AppArrivalOffLineRate";
	/**
	 * 监控每条消息发送到app是否成功，距离消息产生时间：180秒
	 */
	private final String MONITOR_POINT_OFFLINE_APP_3 = "AppArrivalOffLineRate3";
	/**
	 * 监控每条消息发送到app是否成功，距离消息产生时间：600秒
	 */
	private final String MONITOR_POINT_OFFLINE_APP_10 = "AppArrivalOffLineRate10";

	/**
	 * 监控每条消息发送到app是否成功，距离消息产生时间：10秒
	 */
	private final String MONITOR_POINT_ONLINE_APP_0 = "AppArrivalOnLineRate0";
	/**
	 * 监控每条消息发送到app是否成功，距离消息产生时间：1分钟
	 */
	private final String MONITOR_POINT_ONLINE_APP_1 = "AppArrivalOnLineRate";
	/**
	 * 监控每条消息发送到app是否成功，距离消息产生时间：3分钟
	 */
	private final String MONITOR_POINT_ONLINE_APP_3 = "AppArrivalOnLineRate3";
	/**
	 * 监控每条消息发送到app是否成功，距离消息产生时间：10分钟
	 */
	private final String MONITOR_POINT_ONLINE_APP_10 = "AppArrivalOnLineRate10";

	/**
	 * 监控每条消息发送到app是否成功，距离消息产生时间：10秒（P2P）
	 */
	private final String MONITOR_POINT_PER_P2P_ONLINE_APP_0 = "AppArrivalPerP2POnLineRate0";
	/**
	 * 监控每条消息发送到app是否成功，距离消息产生时间：1分钟（P2P）
	 */
	private final String MONITOR_POINT_PER_P2P_ONLINE_APP_1 = "AppArrivalPerP2POnLineRate";
	/**
	 * 监控每条消息发送到app是否成功，距离消息产生时间：3分钟（P2P）
	 */
	private final String MONITOR_POINT_PER_P2P_ONLINE_APP_3 = "AppArrivalPerP2POnLineRate3";
	/**
	 * 监控每条消息发送到app是否成功，距离消息产生时间：10分钟（P2P）
	 */
	private final String MONITOR_POINT_PER_P2P_ONLINE_APP_10 = "AppArrivalPerP2POnLineRate10";

	/**
	 * 监控每条消息发送到app是否成功，距离消息产生时间：10秒（P2P）
	 */
	private final String MONITOR_POINT_PER_P2P_OFFLINE_APP_0 = "AppArrivalPerP2POffLineRate0";
	/**
	 * 监控每条消息发送到app是否成功，距离消息产生时间：1分钟（P2P）
	 */
	private final String MONITOR_POINT_PER_P2P_OFFLINE_APP_1 = "AppArrivalPerP2POffLineRate";
	/**
	 * 监控每条消息发送到app是否成功，距离消息产生时间：3分钟（P2P）
	 */
	private final String MONITOR_POINT_PER_P2P_OFFLINE_APP_3 = "AppArrivalPerP2POffLineRate3";
	/**
	 * 监控每条消息发送到app是否成功，距离消息产生时间：10分钟（P2P）
	 */
	private final String MONITOR_POINT_PER_P2P_OFFLINE_APP_10 = "AppArrivalPerP2POffLineRate10";

	/**
	 * Nothing is recorded for a null list or for group conversations, and an empty list records
	 * nothing. The method returns at once and does the work on the thread pool.
	 */
	public void monitorMsgArriveToApp(final List<MessageItem> msgList, final String userId, final int cvsType){
		if(msgList == null){
			return;
		}
		//目前只监控p2p消息
		if(cvsType == TYPE_TRIBE){
			return;
		}
		// Taken once on the caller's thread and divided by 1000 so it compares with message times
		// in seconds. Every item is measured against this moment, not against the time the task
		// runs.
		final long notTime = WxTimeProvider.getInstance().getServerTime()/1000;

		// Snapshot, so later changes to the caller's list do not affect the loop running on
		// another thread.
		final List<MessageItem> msgListCopy = new ArrayList<MessageItem>(msgList);
		ThreadPoolManager.getInstance().doAsyncRun(new BaseRunnable() {

			@Override
			public void execute() {
				synchronized (msgListCopy) {
					for(int i=0; i<msgListCopy.size(); i++){
						MessageItem item = msgListCopy.get(i);
						long msgTime = item.getTime();
						//msgTime是秒为单位的时间戳
						if (msgTime <= 0) {
							WxLog.d(TAG, "msgId:" + item.getMsgId());
							// A message with no positive time ends the whole loop, so items after
							// it in the list are not recorded either.
							return;
						}
						// Evaluated per item against the stored logout and login times before a
						// counter family is chosen.
						boolean isLogout = isMsgSendDuringLogout(msgTime, userId);
						// isOffline decides which of the two counter families receives this item;
						// both take the same arguments.
						if (!item.isOffline()) {
							monitorMsgToApp(userId, isLogout, notTime, msgTime, cvsType,item.getSubType());
						} else {
							monitorOffLineMsgToApp(userId, isLogout, notTime, msgTime, cvsType,item.getSubType());
						}
					}
				}
			}
		});

	}

	/**
	 * 在AppMonitor中按秒统计，0，1，3，10，取值范围<10, <60, <180, <600, (0代表>600)
	 * @param userId
	 * @param isLogout
	 * @param notTime
	 * @param msgTime
	 * @param cvsType
	 * @param subType
	 */
	private void monitorMsgToApp(String userId, boolean isLogout, long notTime, long msgTime, int cvsType, int subType){

		// Per-user counters are sent only when the preference keyed by userId plus
		// "_enable_monitor_per_msg_arrive" is true, which is off by default. Their dimension is
		// the short nick, "_", then 1 or 0.
		boolean isEnableMsgArriveRatePerP2P = ImPreferencesUtil.getBoolean(userId + "_enable_monitor_per_msg_arrive", false);
		String userIdShortName = AccountUtils.getShortNick(userId);

		//当前时间-消息产生10s: 1 or 0
		int status0 = 0;
		// Bit 0x02 of the status means the message was not sent during logout, and bit 0x01 means
		// it arrived inside the window. The committed dimension is therefore one of "0" to "3".
		if(!isLogout){
			status0= status0 | 0x02;
		}
		int p2pAAppArrival0 = 0;
		// The bound is inclusive: a gap of exactly 10 seconds still counts as arrived.
		if(notTime <= msgTime + TIMEOUT_0){
			status0 = status0 | 0x01;
			p2pAAppArrival0 = 1;
		}else{
			status0 = status0 | 0x00;
			p2pAAppArrival0 = 0;
		}
		// One counter per window; its dimension is the status as a decimal string, with a count of
		// 1.
		AppMonitorWrapper.counterCommit(MONITOR_MODULE, MONITOR_POINT_ONLINE_APP_0, String.valueOf(status0), 1);
		if(isEnableMsgArriveRatePerP2P){
			AppMonitorWrapper.counterCommit(MONITOR_MODULE, MONITOR_POINT_PER_P2P_ONLINE_APP_0,
					userIdShortName + "_" + p2pAAppArrival0, 1);
		}

		//当前时间-消息产生1min: 1 or 0
		int status1 = status0;
		// status1 starts from status0, so a 0x01 bit set for a narrower window stays set for every
		// wider one. Example, not logged out with a 30 s gap: status0 = 2, status1 = 3, status3 =
		// 3, status10 = 3. Logged out with a 700 s gap: all four are 0.
		int p2pAAppArrival1 = 0;
		if(notTime <= msgTime + TIMEOUT_1){
			status1 = status1 | 0x01;
			p2pAAppArrival1 = 1;
		}else{
			status1 = status1 | 0x00;
			p2pAAppArrival1 = 0;
		}
		AppMonitorWrapper.counterCommit(MONITOR_MODULE, MONITOR_POINT_ONLINE_APP_1, String.valueOf(status1), 1);
		if(isEnableMsgArriveRatePerP2P){
			AppMonitorWrapper.counterCommit(MONITOR_MODULE, MONITOR_POINT_PER_P2P_ONLINE_APP_1,
					userIdShortName + "_" + p2pAAppArrival1, 1);
		}

		//当前时间-消息产生3min: 1 or 0
		int status3 = status1 | 0x00;
		int p2pAAppArrival3 = 0;
		if(notTime <= msgTime + TIMEOUT_3){
			status3 = status3 | 0x01;
			p2pAAppArrival3 = 1;
		}else{
			status3 = status3 | 0x00;
			p2pAAppArrival3 = 0;
		}
		AppMonitorWrapper.counterCommit(MONITOR_MODULE, MONITOR_POINT_ONLINE_APP_3, String.valueOf(status3), 1);
		if(isEnableMsgArriveRatePerP2P){
			AppMonitorWrapper.counterCommit(MONITOR_MODULE, MONITOR_POINT_PER_P2P_ONLINE_APP_3,
					userIdShortName + "_" + p2pAAppArrival3, 1);
		}

		//当前时间-消息产生10min: 1 or 0
		int status10 = status3 | 0x00;
		int p2pAAppArrival10 = 0;
		if(notTime <= msgTime + TIMEOUT_10){
			status10 = status10 | 0x01;
			p2pAAppArrival10 = 1;
		}else{
			status10 = status10 | 0x00;
		}
		AppMonitorWrapper.counterCommit(MONITOR_MODULE, MONITOR_POINT_ONLINE_APP_10, String.valueOf(status10), 1);
		if(isEnableMsgArriveRatePerP2P){
			AppMonitorWrapper.counterCommit(MONITOR_MODULE, MONITOR_POINT_PER_P2P_ONLINE_APP_10,
					userIdShortName + "_" + p2pAAppArrival10, 1);
		}
	}

	/**
	 * Uses the same window and bit logic as monitorMsgToApp but commits to the offline counter
	 * names, and adds a DelayTime counter.
	 */
	private void monitorOffLineMsgToApp(String userId, boolean isLogout, long notTime, long msgTime, int cvsType, int subType){

		boolean isEnableMsgArriveRatePerP2P = ImPreferencesUtil.getBoolean(userId + "_enable_monitor_per_msg_arrive", false);
		String userIdShortName = AccountUtils.getShortNick(userId);

		int status0 = 0;
		if(!isLogout){
			status0= status0 | 0x02;
		}
		//当前时间-消息产生10s: 1 or 0
		int p2pAppOffLineArrival0 = 0;
		if(notTime <= msgTime + TIMEOUT_0){
			status0 = status0 | 0x01;
			p2pAppOffLineArrival0 = 1;
		}else{
			p2pAppOffLineArrival0 = 0;
			status0 = status0 | 0x00;
		}
		AppMonitorWrapper.counterCommit(MONITOR_MODULE, MONITOR_POINT_OFFLINE_APP_0, String.valueOf(status0), 1);
		if(isEnableMsgArriveRatePerP2P){
			AppMonitorWrapper.counterCommit(MONITOR_MODULE, MONITOR_POINT_PER_P2P_OFFLINE_APP_0,
					userIdShortName + "_" + p2pAppOffLineArrival0, 1);
		}

		//当前时间-消息产生1min: 1 or 0
		int status1 = status0;
		int p2pAppOffLineArrival1 = 0;
		if(notTime <= msgTime + TIMEOUT_1){
			status1 = status1 | 0x01;
			p2pAppOffLineArrival1 = 1;
		}else{
			status1 = status1 | 0x00;
			p2pAppOffLineArrival1 = 0;
		}
		AppMonitorWrapper.counterCommit(MONITOR_MODULE, MONITOR_POINT_OFFLINE_APP_1, String.valueOf(status1), 1);
		if(isEnableMsgArriveRatePerP2P){
			AppMonitorWrapper.counterCommit(MONITOR_MODULE, MONITOR_POINT_PER_P2P_OFFLINE_APP_1,
					userIdShortName + "_" + p2pAppOffLineArrival1, 1);
		}

		//当前时间-消息产生3min: 1 or 0
		int status3 = status1 | 0x00;
		int p2pAppOffLineArrival3 = 0;
		if(notTime <= msgTime + TIMEOUT_3){
			status3 = status3 | 0x01;
			p2pAppOffLineArrival3 = 1;
		}else{
			status3 = status3 | 0x00;
			p2pAppOffLineArrival3 = 0;
		}
		AppMonitorWrapper.counterCommit(MONITOR_MODULE, MONITOR_POINT_OFFLINE_APP_3, String.valueOf(status3), 1);
		if(isEnableMsgArriveRatePerP2P){
			AppMonitorWrapper.counterCommit(MONITOR_MODULE, MONITOR_POINT_PER_P2P_OFFLINE_APP_3,
					userIdShortName + "_" + p2pAppOffLineArrival3, 1);
		}

		//当前时间-消息产生10min: 1 or 0
		int status10 = status3 | 0x00;
		int p2pAppOffLineArrival10 = 0;
		if(notTime <= msgTime + TIMEOUT_10){
			status10 = status10 | 0x01;
			p2pAppOffLineArrival10 = 1;
		}else{
			status10 = status10 | 0x00;
			p2pAppOffLineArrival10 = 0;
		}
		AppMonitorWrapper.counterCommit(MONITOR_MODULE, MONITOR_POINT_OFFLINE_APP_10, String.valueOf(status10), 1);
		if(isEnableMsgArriveRatePerP2P){
			AppMonitorWrapper.counterCommit(MONITOR_MODULE, MONITOR_POINT_PER_P2P_OFFLINE_APP_10,
					userIdShortName + "_" + p2pAppOffLineArrival10, 1);
		}

		//离线消息中消息产生时间离当前时间的差值
		if(!isLogout){
			// Only for messages outside the logout gap. The gap in seconds becomes the counter
			// dimension, so each distinct delay is its own bucket. Example: notTime 1000 and
			// msgTime 940 give "60".
			long diff = notTime - msgTime;
			//当前时间-消息产生时间
			AppMonitorWrapper.counterCommit(MONITOR_MODULE, "DelayTime",
					String.valueOf(diff), 1);
		}
	}


	/**
	 * 判断某条消息是否在登出到登录之间发生
	 * @param msgTime
	 * @param userId
	 * @return
	 */
	private boolean isMsgSendDuringLogout(long msgTime, String userId){
		// The three methods below share the IMMsgStatistics preferences file and the per-user keys
		// userId+"_LogoutTime" and userId+"_LoginTime".
		SharedPreferences pf= ImPreferencesUtil.getPreferences(SysUtil.getApplication(), "IMMsgStatistics");
		long logoutTime = pf.getLong(userId+"_LogoutTime", 0);
		long loginTime = pf.getLong(userId + "_LoginTime", 0);
		// Both bounds are inclusive and both default to 0, so before any times are stored only a
		// msgTime of exactly 0 would match, and the caller already stops on those. Example: logout
		// 100 and login 200 give true for msgTime 150 and false for 250.
		if(msgTime >= logoutTime && msgTime <= loginTime){
			return true;
		}else{
			return false;
		}
	}
	
	/**
	 * Overwrites without any check. apply() updates the in-memory preferences at once and writes
	 * to disk later.
	 */
	public void updateLogoutTime(long time,String userId){
		SharedPreferences pf= ImPreferencesUtil.getPreferences(SysUtil.getApplication(), "IMMsgStatistics");
		pf.edit().putLong(userId+"_LogoutTime", time).apply();
	}
	
	public void updateLoginTime(long time,String userId){
		SharedPreferences pf = ImPreferencesUtil.getPreferences(SysUtil.getApplication(), "IMMsgStatistics");
		// A login is stored only when the stored logout is at least as recent as the stored login,
		// so a second login with no logout in between keeps the first login time. Example: with
		// logout 100 and login 50, a login at 120 is stored; a later login at 130 is ignored
		// because 100 < 120. On the first call both are 0, so the login is stored.
		long logoutTime = pf.getLong(userId + "_LogoutTime", 0);
		long loginTime = pf.getLong(userId + "_LoginTime", 0);
		//防止连续两次登录
		if(logoutTime >= loginTime){
			pf.edit().putLong(userId+"_LoginTime", time).apply();
		}
	}

}
