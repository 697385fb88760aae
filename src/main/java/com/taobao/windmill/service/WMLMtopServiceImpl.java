/*
 * Adapts IWMLMtopService to the Mtop SDK: it builds MtopBusiness objects on the "INNER" Mtop
 * instance and forwards parameters and listener registration without change.
 */
package com.taobao.windmill.service;

import android.text.TextUtils;

import com.taobao.tao.remotebusiness.IRemoteBaseListener;
import com.taobao.tao.remotebusiness.MtopBusiness;
import com.taobao.windmill.bundle.WML;

import java.util.Locale;

import mtopsdk.mtop.domain.JsonTypeEnum;
import mtopsdk.mtop.domain.MtopRequest;
import mtopsdk.mtop.intf.Mtop;

public class WMLMtopServiceImpl implements IWMLMtopService {

    @Override
    public MtopBusiness addOpenApiParams(MtopBusiness mtopBusiness, String key,String value) {
        return mtopBusiness.addOpenApiParams(key, value);
    }

    /**
     * The instance is obtained with the ttid from WML's environments, and the business uses the
     * ttid from that instance's config. Only the exact lowercase "json" or "originaljson" set a
     * JSON type (JSON or ORIGINALJSON after upper-casing); any other value keeps the default.
     */
    @Override
    public MtopBusiness getMtopBusiness(MtopRequest mtopRequest, String specifyDataType) {
        Mtop mInstance = Mtop.instance("INNER", WML.getInstance().getApplicationContext(), WML.getInstance().getEnviroments().get("ttid"));
        MtopBusiness mMtopBusiness = MtopBusiness.build(mInstance, mtopRequest, mInstance.getMtopConfig().ttid);

        if (!TextUtils.isEmpty(specifyDataType)) {
            if ("json".equals(specifyDataType) || "originaljson".equals(specifyDataType)) {
                mMtopBusiness.setJsonType(JsonTypeEnum.valueOf(specifyDataType.toUpperCase(Locale.ROOT)));
            }
        }

        return mMtopBusiness;
    }

    @Override
    public Mtop getMtopInstance() {
        // Same "INNER" instance key, fetched here without a ttid argument.
        return Mtop.instance("INNER", WML.getInstance().getApplicationContext());
    }

    @Override
    public void registerListener(MtopBusiness mtopBusiness, IRemoteBaseListener listener) {
        mtopBusiness.registerListener(listener);
    }

    /**
     * Always returns false.
     */
    @Override
    public boolean licenseForceEnable() {
        return false;
    }

}
