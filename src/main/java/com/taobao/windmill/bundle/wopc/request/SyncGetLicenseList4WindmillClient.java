/*
 * Synchronous MTOP call that downloads the license list for an app key and turns it into a
 * LicenseList through LicensesUtils.parseLicenseList. Unlike the auth clients, it overrides
 * neither configMtopRequest nor configRemoteBusiness. A failed call or empty data gives null.
 */
package com.taobao.windmill.bundle.wopc.request;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.windmill.bundle.network.MtopRequestParams;
import com.taobao.windmill.bundle.network.SyncMtopRequestClient;
import com.taobao.windmill.bundle.wopc.model.LicenseList;
import com.taobao.windmill.bundle.wopc.utils.LicensesUtils;

import java.util.HashMap;

public class SyncGetLicenseList4WindmillClient extends SyncMtopRequestClient<SyncGetLicenseList4WindmillClient.GetLicenseListParams, LicenseList> {

    public SyncGetLicenseList4WindmillClient(GetLicenseListParams params) {
        super(params);
    }

    @Override
    protected LicenseList configSuccessResponse(String mtopData) {
        LicenseList licenseList = null;
        JSONObject jsonObject = JSON.parseObject(mtopData);
        JSONObject data = jsonObject.getJSONObject("data");
        if (data != null && !data.isEmpty()) {
            // Only a non-empty data object reaches the parser.
            licenseList = LicensesUtils.parseLicenseList(data);
        }
        return licenseList;
    }

    @Override
    protected LicenseList configFailureResponse(String errorInfo) {
        return null;
    }

    @Override
    protected String getApiName() {
        return "mtop.taobao.miniapp.license.get";
    }

    @Override
    protected String getApiVersion() {
        return "1.0";
    }

    public static class GetLicenseListParams extends MtopRequestParams {

        /**
         * The field is public, unlike the private params of the other clients, and it is sent
         * lowercase as "appkey".
         */
        public String appkey;

        public GetLicenseListParams(String appkey) {
            this.appkey = appkey;
        }

        @Override
        public HashMap<String, String> toMap() {
            HashMap<String, String> map = new HashMap<>();
            map.put("appkey", appkey);
            // Sends the same constant domain as the access token request.
            map.put("domain", "snipcode.taobao.com");
            return map;
        }
    }
}
