package com.daldafen.lite.core.base.business.ut.trace;

import java.util.Map;

/**
 *
 * 页面精准曝光回调接口
 *
 */

public interface IQnTrackCallBack {
	// Page
	String SPM_CNT = "spm-cnt";// spm打点
	/**
	 * Interface fields are implicitly static final constants inlined into callers, so changing one
	 * needs those callers recompiled.
	 */
	String SPM_URL = "spm-url";// spm打点
	String PAGE_NAME = "page_name";// 页面名字

	/**
	 * 更新UT轨迹的值，使用者可根据自己页面的业务逻辑组合自己的值
	 *
	 * @param pageName  配置好的页面名字
	 * @param utMapData 默认的UT值
	 * @return
	 */
	Map<String, String> updateTrackData(String pageName, Map<String, String> utMapData);

	/**
	 * 页面显示回调
	 *
	 * @param pageName
	 */
	void onPageAppear(String pageName);

	/**
	 * 页面消失回调
	 */
	void onPageDisAppear();
}
