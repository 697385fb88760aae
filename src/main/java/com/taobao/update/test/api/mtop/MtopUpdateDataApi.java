/*
 * Queries dynamic-update information through the shared pull adapter in UpdateDataSource. Each
 * method fills a request with the app version name, the dex code from params and the group
 * identifier, and passes it with the runtime context and ttid. It casts whatever the adapter
 * returns to JSONObject. Both methods are synchronized, so calls on one instance run one at a
 * time.
 */
package com.taobao.update.test.api.mtop;

import com.alibaba.fastjson.JSONObject;
import com.taobao.update.datasource.UpdateDataSource;
import com.taobao.update.utils.UpdateUtils;
import com.taobao.update.framework.UpdateRuntime;
import com.taobao.update.test.api.UpdateParams;

public class MtopUpdateDataApi {

	public synchronized JSONObject queryAllDynamicInfo(UpdateParams params){
        GetAllDynamicVersionRequest allDynamicVersionRequest = new GetAllDynamicVersionRequest();
        allDynamicVersionRequest.version = UpdateUtils.getVersionName();
        allDynamicVersionRequest.dexcode = params.dexCode;
        allDynamicVersionRequest.identifier = UpdateRuntime.sGroup;
        return (JSONObject) UpdateDataSource.sUpdateAdapter.invokePullApi(allDynamicVersionRequest, UpdateRuntime.getContext(), UpdateRuntime.sTTid, false);
	}
	/**
	 * Same request shape as queryAllDynamicInfo, but it also asks for one explicit targetVersion.
	 */
	public synchronized JSONObject queryExplicitVersionDynamicInfo(UpdateParams params,String targetVersion){
        GetdynamicPackageRequest getdynamicPackageRequest = new GetdynamicPackageRequest();
        getdynamicPackageRequest.version = UpdateUtils.getVersionName();
        getdynamicPackageRequest.dexcode = params.dexCode;
        getdynamicPackageRequest.targetVersion = targetVersion;
        getdynamicPackageRequest.identifier = UpdateRuntime.sGroup;
        return (JSONObject) UpdateDataSource.sUpdateAdapter.invokePullApi(getdynamicPackageRequest, UpdateRuntime.getContext(), UpdateRuntime.sTTid, false);
	}
	
	
}
