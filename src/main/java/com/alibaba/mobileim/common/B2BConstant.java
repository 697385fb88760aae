/*
 * Lookup tables that link app keys, numeric app ids and account prefixes. Each method is a switch
 * from one table to another. An unmatched input gives 0 or null rather than an exception.
 */
package com.alibaba.mobileim.common;

public class B2BConstant {
	public static class APPKEY {
		public static final String APPKEY_YSC = "23426220";
		public static final String APPKEY_BAO = "23426219";
		public static final String APPKEY_B2B = "23426218";
		public static final String APPKEY_CAI = "23425846";
		public static final String APPKEY_TON = "23425458";
		public static final String APPKEY_ATM = "21574050";
		public static final String APPKEY_ATM_B = "21523971";
		public static final String APPKEY_CHN = "21281452";
	}

	public static class APPID {
		public static final int APPID_YSC = 149386;
		public static final int APPID_BAO = 149385;
		public static final int APPID_B2B = 149383;
		public static final int APPID_CAI = 149387;
		public static final int APPID_TON = 149384;
		public static final int APPID_ATM = 133299;
		public static final int APPID_ATM_B = 133300;
		public static final int APPID_CNH = 1;
	}

	public static class PREFIX {
		public static final String PREFIX_YSC = "cnaliysc";
		public static final String PREFIX_BAO = "cnalibao";
		public static final String PREFIX_B2B = "cnalib2b";
		public static final String PREFIX_CAI = "cnalicai";
		public static final String PREFIX_TON = "cnaliton";
		public static final String PREFIX_ATM = "enaliint";
		public static final String PREFIX_CHN = "cnalichn";
	}
	
	/**
	 * Returns 0 for an unlisted key. APPKEY_CHN has no case here, so it also gives 0. Because this
	 * is a switch on String, a null appkey throws NullPointerException.
	 */
	public static int getAppId(String appkey){
		switch(appkey){
		case APPKEY.APPKEY_ATM:return APPID.APPID_ATM;
		case APPKEY.APPKEY_ATM_B:return APPID.APPID_ATM_B;
		case APPKEY.APPKEY_B2B:return APPID.APPID_B2B;
		case APPKEY.APPKEY_BAO:return APPID.APPID_BAO;
		case APPKEY.APPKEY_CAI:return APPID.APPID_CAI;
		case APPKEY.APPKEY_TON:return APPID.APPID_TON;
		case APPKEY.APPKEY_YSC:return APPID.APPID_YSC;
		}
		// 0 is the not-found result; callers must check for it.
		return 0;
	}
	
	/**
	 * Both ATM keys map to the same PREFIX_ATM. An unknown key returns null, and a null key throws
	 * as in getAppId.
	 */
	private static String getPrefixFromAppKey(String appkey){
		switch(appkey){
		case APPKEY.APPKEY_ATM:return PREFIX.PREFIX_ATM;
		case APPKEY.APPKEY_ATM_B:return PREFIX.PREFIX_ATM;
		case APPKEY.APPKEY_B2B:return PREFIX.PREFIX_B2B;
		case APPKEY.APPKEY_BAO:return PREFIX.PREFIX_BAO;
		case APPKEY.APPKEY_CAI:return PREFIX.PREFIX_CAI;
		case APPKEY.APPKEY_TON:return PREFIX.PREFIX_TON;
		case APPKEY.APPKEY_YSC:return PREFIX.PREFIX_YSC;
		}		
		return null;
	}
	
	/**
	 * Every id listed here, including APPID_CNH (1), returns PREFIX_CHN. For example, 149383
	 * returns "cnalichn". The two ATM ids and any other value return null, so they never get
	 * PREFIX_ATM through this path.
	 */
	public static String getPrefixFromAppId(int appid){
		switch(appid){
		case APPID.APPID_CNH:
		case APPID.APPID_B2B:
		case APPID.APPID_TON:
		case APPID.APPID_BAO:
		case APPID.APPID_YSC:
		case APPID.APPID_CAI:
			return PREFIX.PREFIX_CHN;
		}		
		return null;
	}
}
