/*
 * Base of replies: an id, a command type, an error code and an error string, copied to and from a
 * Bundle. The command type uses the same "wwapi_command_type" key as requests, and WWAPIImpl reads
 * that key to choose the response class.
 */
package com.alibaba.mobileim.sdk.openapi;

import android.os.Bundle;

public abstract class BaseResp implements WWConstants {
	/**
	 * 错误码
	 */
	public interface ErrCode {
		/**
		 * Values stored in mErrCode: ERR_OK is zero and every failure code is negative.
		 */
		public static final int ERR_OK = 0;
		public static final int ERR_COMM = -1;
		public static final int ERR_USER_CANCEL = -2;
		public static final int ERR_SENT_FAILED = -3;
		public static final int ERR_AUTH_DENIED = -4;
		public static final int ERR_UNSUPPORT = -5;
	}
	
	private static final String WWAPI_BASERESP_ID = "wwapi_baseresp_id";
	private static final String WWAPI_BASERESP_ERRCODE = "wwapi_baseresp_errcode";
	private static final String WWAPI_BASERESP_ERRSTR = "wwapi_baseresp_errstr";
	private String mId;
	private int mErrCode;
	private String mErrStr;
	private int mType;
	
	protected abstract boolean checkArgs();
	
	public void fromBundle(Bundle bundle) {
		mType = bundle.getInt("wwapi_command_type");
		mId = bundle.getString(WWAPI_BASERESP_ID);
		// A bundle without an error code reads as 0, which equals ERR_OK.
		mErrCode = bundle.getInt(WWAPI_BASERESP_ERRCODE);
		mErrStr = bundle.getString(WWAPI_BASERESP_ERRSTR);
	}
	
	public int getErrCode() {
		return mErrCode;
	}
	
	public String getErrStr() {
		return mErrStr;
	}
	
	public String getId() {
		return mId;
	}
	
	public int getType() {
		return mType;
	}
	
	public void toBundle(Bundle bundle) {
		bundle.putInt("wwapi_command_type", mType);
		bundle.putString(WWAPI_BASERESP_ID, mId);
		bundle.putString(WWAPI_BASERESP_ERRSTR, mErrStr);
		bundle.putInt(WWAPI_BASERESP_ERRCODE, mErrCode);
	}
}
