/*
 * Shared string keys and codes for roamed expressions: database column names, name prefixes,
 * preference-style config keys, sync status codes and monitoring names. CUSTOM_NAME is read from
 * application resources during class initialization, so Env must already hold the application
 * before this class is first touched.
 */
package com.taobao.message.ui.expression.wangxin.roam.constant;

import com.taobao.message.kit.util.Env;

import message.taobao.com.message_expression.R;

public class RoamConstants {

	//db列
	public static final String UNDERLINE = "_";
	public static final String FILEID = "fileId";
	public static final String MD5 = "md5";
	public static final String URL = "url";
	public static final String ShopID = "sid";
	/**
	 * The team and custom defaults share their wording with PREFIX_TEAM and PREFIX_CUSTOM below.
	 */
	public static final String TEAM_ID = "team_default";
	public static final String PID = "pid";
	public static final String PName = "pname";
	public static final String EName = "name";
	public static final String EXTEND = "ext";
	public static final String PPOINT = ".";
	public static final String LOGO = "logo";
	/**
	 * A field named List means java.util.List would need its full name inside this class.
	 */
	public static final String List = "list";
	public static final String CUSTOM_ID = "custom_default";
	public static final String PROPERTY = "face_index";
	/**
	 * Resolved once, in the locale active at class load, and not refreshed afterwards.
	 */
	public static final String CUSTOM_NAME = Env.getApplication().getString(R.string.aliyw_expression_custom_expression);
	public static final String SUFFIX ="suffix";
	public static final String WIDTH="width";
	public static final String HEIGHT="height";
	public static final String ROAM = "roam";
	public static final String PREFIX_CUSTOM = "custom_";
	public static final String PREFIX_SHOP = "shop_";
	public static final String PREFIX_TEAM = "team_";
	/**
	 * Holds the same value as List.
	 */
	public static final String DIRNAME="list";

	/**
	 * Config keys, distinct from the column names above.
	 */
	public static final String ROAM_CONFIG_OPEN = "configopen";

	public static final String ROAM_CONFIG_MAIN = "configmain";
	//用户是否有team
	public static final String ROAM_CONFIG_HAS_TEAM = "confighasteam";
	//表情是否同步成功
	public static final String ROAM_CONFIG_SYNC ="configsyncsuc";

	/**
	 * The four status codes are distinct values from 0 to 3.
	 */
	public static final int STATUS_SAVE = 0;//本地无但不是刚下载的
	public static final int STATUS_ADD_SERVER = 1;//服务器漫游添加的
	public static final int STATUS_ADD_LOCAL = 2;//刚下载的
	public static final int STATUS_DELETE = 3;//被删除的

    //监控模块
	public static final String MONITOR_MODULE ="RoamExpression";
	/**
	 * Point names reported under MONITOR_MODULE.
	 */
	public static final String MONITOR_POINT_SYNC_COUNT ="syncCount";
	public static final String MONITOR_POINT_SYNC_PACKAGE ="syncPackage";
	public static final String MONITOR_POINT_SYNC_DIR ="syncDir";
	public static final String MONITOR_POINT_SYNC_SERVER ="syncServer";
	

}
