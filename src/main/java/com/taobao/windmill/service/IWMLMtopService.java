/*
 * Bridges to the MTOP SDK: it supplies the Mtop instance, builds an MtopBusiness for a request and
 * client id, adds open API params with a license status, and registers listeners.
 */
package com.taobao.windmill.service;

import com.taobao.tao.remotebusiness.IRemoteBaseListener;
import com.taobao.tao.remotebusiness.MtopBusiness;

import mtopsdk.mtop.domain.MtopRequest;
import mtopsdk.mtop.intf.Mtop;

public interface IWMLMtopService {


    boolean licenseForceEnable();

    Mtop getMtopInstance();

    MtopBusiness addOpenApiParams(MtopBusiness mtopBusiness, String appId, String licenseStatus);

    MtopBusiness getMtopBusiness(MtopRequest mtopRequest, String clientId);

    void registerListener(MtopBusiness mtopBusiness, IRemoteBaseListener listener);
}
