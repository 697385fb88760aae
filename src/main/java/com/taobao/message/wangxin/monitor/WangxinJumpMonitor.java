/*
 * Tracks each chat-jump attempt from its start to its outcome and reports it as one AppMonitor
 * stat. start lazily registers the stat, then creates a Status record. Each later step method sets
 * its own bit in that record, and success or fail commits the dimensions and measures and then
 * removes the record. Records live in a static concurrent map keyed by nick. getContact adds a
 * nick-to-userId entry to a second map, so later calls that still pass the nick resolve to the
 * userId's record through statusKey.
 */
package com.taobao.message.wangxin.monitor;

import android.text.TextUtils;

import com.alibaba.mtl.appmonitor.AppMonitor;
import com.alibaba.mtl.appmonitor.model.DimensionSet;
import com.alibaba.mtl.appmonitor.model.DimensionValueSet;
import com.alibaba.mtl.appmonitor.model.MeasureSet;
import com.alibaba.mtl.appmonitor.model.MeasureValueSet;
import com.taobao.tao.log.TLog;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class WangxinJumpMonitor {
	
    /**
     * Only start checks this flag, so the stat is registered on the first start; step calls made
     * before any start don't register it.
     */
    private static boolean isInit = false;
    public static final String APPMONITOR_MODULE = "im_wx";
    public static final String APPMONITOR_CHAIN_POINT = "chain_page_enter";
    public static final String MEASURE_SUCCESS_COUNT = "successCount";
    public static final String MEASURE_FAIL_COUNT = "failCount";
    public static final String MEASURE_JUMP_TIME = "jump_time";
    public static final String DIMENSION_ENTER_TYPE = "enter_type";
    public static final String DIMENSION_ENTER_PARAM_TYPE = "enter_param_type";
    public static final String DIMENSION_JUMP_TYPE = "jump_type";
    public static final String DIMENSION_STEP = "jump_step";
    public static final String DIMENSION_CODE = "code";
    public static final String DIMENSION_SUB_CODE = "sub_code";
    public static final String DIMENSION_INFO = "info";
    
    /**
     * Sub-codes passed as the subCode argument of fail; startJump uses BIZ_PARAM_ERROR for its two
     * failing jump types.
     */
    public static final String BIZ_PARAM_ERROR = "2002";
    public static final String BIZ_NOT_LOGIN = "2001";
    public static final String BIZ_WX_SKIP_STRATEGY = "2003";
    public static final String BIZ_WX_PAGE_ERROR = "2004";
    
    /**
     * Step numbers are bit positions, not values: updateStatus ORs 1<<step into Status.step. A run
     * through START, GET_CONTACT and START_JUMP gives 2 + 8 + 64 = 74, which is reported as
     * jump_step.
     */
    public static final int START = 1;
    public static final int START_LOGIN = 2;
    public static final int GET_CONTACT = 3;
    public static final int START_GET_JUMP_PARAM = 4;
    public static final int START_ASSEMLE_PARAM = 5;
    public static final int START_JUMP = 6;
    
    /**
     * Reported through name() as the enter_type dimension; start sets URL_TYPE or BUNDLE_TYPE, and
     * startAssemleParam can overwrite it.
     */
    public static enum ParamType{
    	URL_TYPE,
    	URL_TYPE1,
    	URL_TYPE2,
    	BUNDLE_TYPE,
    }
    
    /**
     * Reported through name() as jump_type; JUMP_LIST and JUMP_WAP_CHAT make startJump fail the
     * run at once.
     */
    public static enum JumpType{
    	JUMP_LIST,
    	JUMP_CHAT,
    	JUMP_WAP_CHAT,
    }
    
    /**
     * Per-attempt record. Only start sets startTime, so a record first created by a later step
     * keeps startTime 0, and jump_time then equals endTime itself.
     */
    private static class Status{
    	public long startTime;
    	public long jumpTime;
    	public long endTime;
    	public boolean isByUserId = false;
    	public int step;
    	public JumpType jumpType = JumpType.JUMP_CHAT;
    	public String info = "";
    	public ParamType paramType = ParamType.BUNDLE_TYPE;
    }
    
	/**
	 * Keys are whatever statusKey returns: the nick, the userId mapped to it, or the empty-nick
	 * marker.
	 */
	private static Map<String,Status> mStatuMap = new ConcurrentHashMap<String,Status>();
	private static Map<String,String> nickToUserId = new ConcurrentHashMap<String,String>();
	
    private static void init(){
    	isInit = true;
    	initJumpChain();
    }
    
    private static void initJumpChain(){
    	DimensionSet dimensionSet = DimensionSet.create()
    			.addDimension(DIMENSION_ENTER_TYPE)
    			.addDimension(DIMENSION_ENTER_PARAM_TYPE)
    			.addDimension(DIMENSION_JUMP_TYPE)
    			.addDimension(DIMENSION_CODE)
    			.addDimension(DIMENSION_SUB_CODE)
    			.addDimension(DIMENSION_INFO);
        MeasureSet measureSet = MeasureSet.create()
        		.addMeasure(MEASURE_SUCCESS_COUNT)
        		.addMeasure(MEASURE_FAIL_COUNT)
        		.addMeasure(MEASURE_JUMP_TIME);
        // Registers the six dimensions and three measures under the module and point names that
        // success and fail later commit to.
        AppMonitor.register(APPMONITOR_MODULE, APPMONITOR_CHAIN_POINT, measureSet, dimensionSet,true);
    }
    
	public static void start(String nick,boolean isByUserId,boolean isUrlType){
		if(!isInit){
			init();
		}
		TLog.loge(APPMONITOR_CHAIN_POINT, "start:"+nick);
		// An empty nick still gets a record under a marker key, and statusKey maps empty nicks to
		// the same marker, so later steps with no nick land on it.
		if(TextUtils.isEmpty(nick)){
			nick = "emptyNickError";
		}
		// A second start for the same key reuses the existing record, keeping its step bits and
		// info but resetting startTime and the param fields.
		Status status = updateStatus(nick, START,System.currentTimeMillis(),isByUserId,isUrlType);
		// The note only shows up in a fail report, which appends status.info to the info
		// dimension.
		if("emptyNickError".equals(nick)){
			status.info += " input nick null.";
		}
	}
	
	/**
	 * The mapping is put before updateStatus, so this step and all later ones are stored under
	 * userId; the entry created by start is moved from the nick to the userId unless the userId
	 * already has one (a start keyed by the userId).
	 */
	public static void getContact(String nick,String userId){
		// With no nick there is nothing to remap, so the step goes straight to the record keyed by
		// userId.
		if(TextUtils.isEmpty(nick)){
			updateStatus(userId, GET_CONTACT);
			return;
		}
		Status started = mStatuMap.remove(nick);
		// When the userId already has a record, the nick's record is dropped rather than merged,
		// so its step bits and info are lost.
		if(started != null && !mStatuMap.containsKey(userId)){
			mStatuMap.put(userId, started);
		}
		nickToUserId.put(nick, userId);
		updateStatus(nick, GET_CONTACT);
	}
	
	public static void startLogin(String nick){
		updateStatus(nick, START_LOGIN);
	}
	
	public static void startParseParam(String nick){
		updateStatus(nick, START_GET_JUMP_PARAM);
	}
	
	public static void startAssemleParam(String nick,ParamType type){
		// updateStatus creates a record when none exists, so status is never null here.
		Status status = updateStatus(nick, START_ASSEMLE_PARAM);
		status.paramType = type;
	}
	
	/**
	 * jumpTime is stamped before the type checks. A list or wap jump is reported as a failure
	 * right away, which removes the record, so a later success for the same nick finds nothing and
	 * does nothing.
	 */
	public static void startJump(String nick,JumpType type){
		Status status = updateStatus(nick, START_JUMP);
		status.jumpTime = System.currentTimeMillis();
		status.jumpType = type;
		if(type == JumpType.JUMP_LIST){
			fail(nick,MonitorConstant.RUNTIME_ERROR_CODE,BIZ_PARAM_ERROR,"param null jump list");
		}
		if(type == JumpType.JUMP_WAP_CHAT){
			fail(nick,MonitorConstant.RUNTIME_ERROR_CODE,BIZ_PARAM_ERROR,"wx sdk error jump wap");
		}
	}
	
	/**
	 * Text is appended to the record's info, not replacing it; it is silently dropped when no
	 * record exists for the key.
	 */
	public static void updateStatuInfo(String nick,String info){
		nick = statusKey(nick);
		Status status = mStatuMap.get(nick);
		if(status != null){
			status.info += info;
		}
	}
	
	/**
	 * Commits successCount 1 and failCount 0 with no code, sub_code or info dimension, then
	 * removes the record, so a repeated call is a no-op.
	 */
	public static void success(String nick){
		nick = statusKey(nick);
		Status status = mStatuMap.get(nick);
		if(status == null)return;
		status.endTime = System.currentTimeMillis();
		DimensionValueSet dimensionSet = DimensionValueSet.create();
		MeasureValueSet measureValue = MeasureValueSet.create();
		fillBaseValueSet(status,dimensionSet,measureValue);
		measureValue.setValue(MEASURE_SUCCESS_COUNT, 1).setValue(MEASURE_FAIL_COUNT, 0);
		AppMonitor.Stat.commit(APPMONITOR_MODULE, APPMONITOR_CHAIN_POINT, dimensionSet, measureValue);
		clear(nick);
	}
	
	/**
	 * The info dimension joins the caller's text with the accumulated notes, e.g. an empty-nick
	 * run failing on a list jump reports "param null jump list append info: input nick null.".
	 */
	public static void fail(String nick,String code,String subCode,String info){
		nick = statusKey(nick);
		Status status = mStatuMap.get(nick);
		if(status == null)return;
		status.endTime = System.currentTimeMillis();
		DimensionValueSet dimensionSet = DimensionValueSet.create();
		MeasureValueSet measureValue = MeasureValueSet.create();
		fillBaseValueSet(status,dimensionSet,measureValue);
		dimensionSet.setValue(DIMENSION_CODE, code)
				.setValue(DIMENSION_SUB_CODE, subCode)
				.setValue(DIMENSION_INFO, info + " append info:"+status.info);
		measureValue.setValue(MEASURE_SUCCESS_COUNT, 0).setValue(MEASURE_FAIL_COUNT, 1);
		AppMonitor.Stat.commit(APPMONITOR_MODULE, APPMONITOR_CHAIN_POINT, dimensionSet, measureValue);
		// Only the status record is removed; the nick-to-userId entry stays in place.
		clear(nick);
	}
	
	/**
	 * enter_param_type is "userId" or "nick" from the flag given to start; jump_time is endTime
	 * minus startTime.
	 */
	private static void fillBaseValueSet(Status status,DimensionValueSet dimenSionSet,MeasureValueSet measureValueSet){
		if(status == null)return;
		if(dimenSionSet != null){
			dimenSionSet.setValue(DIMENSION_ENTER_TYPE, status.paramType.name())
			.setValue(DIMENSION_ENTER_PARAM_TYPE, status.isByUserId?"userId":"nick")
			.setValue(DIMENSION_JUMP_TYPE, status.jumpType.name())
			.setValue(DIMENSION_STEP, status.step+"");
		}
		if(measureValueSet != null){
			measureValueSet.setValue(MEASURE_JUMP_TIME, status.endTime - status.startTime);
		}
	}
	
	/**
	 * Delegates to the step overload so the key is resolved and the bit set, then overwrites the
	 * start-only fields.
	 */
	private static Status updateStatus(String nick, int step,long startTime,boolean isByUserId,boolean isUrlType) {
		Status status = updateStatus(nick, step);
		status.startTime = startTime;
		status.isByUserId = isByUserId;
		status.paramType = isUrlType?ParamType.URL_TYPE:ParamType.BUNDLE_TYPE;
		return status;
	}
	
	private static Status updateStatus(String nick, int step){
		nick = statusKey(nick);
		Status status = mStatuMap.get(nick);
		if(status == null){
			status = new Status();
			mStatuMap.put(nick, status);
		}
		// OR makes repeated steps idempotent: calling the same step twice leaves the mask
		// unchanged.
		status.step |= 1<<step;
		return status;
	}
	
	/**
	 * An empty nick gets the same marker start uses, so a jump with no nick finds the entry start
	 * made; a nick mapped by getContact resolves to its userId.
	 */
	private static String statusKey(String nick) {
		if (TextUtils.isEmpty(nick)) nick = "emptyNickError";
		String userId = nickToUserId.get(nick);
		return userId != null ? userId : nick;
	}
	
	/**
	 * Callers pass an already resolved key, so this removes the same record that was just
	 * committed.
	 */
	private static void clear(String nick){
		mStatuMap.remove(nick);
	}
	
}
