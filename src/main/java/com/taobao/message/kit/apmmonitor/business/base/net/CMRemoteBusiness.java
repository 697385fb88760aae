/*
 * Deprecated RemoteBusiness subclass that counts one request event per instance, under the
 * request's API name. The static build overloads create instances from a data object or an
 * MtopRequest, picking the Mtop instance with Mtop.instance(null, key). Overloads that take a
 * Context call RemoteBusiness.init first, and those that take a userId then set user info in the
 * seller app. Every request entry point (asyncRequest, syncRequest and the three startRequest
 * forms) calls collect before delegating to the parent.
 */
package com.taobao.message.kit.apmmonitor.business.base.net;

import android.content.Context;
import android.support.annotation.Nullable;

import com.taobao.message.kit.apmmonitor.business.collector.CountCollector;
import com.taobao.message.kit.apmmonitor.business.data.CountMonitorData;
import com.taobao.message.kit.apmmonitor.toolbox.UserUtil;
import com.taobao.message.kit.util.Env;
import com.taobao.tao.remotebusiness.RemoteBusiness;

import mtopsdk.mtop.common.ApiID;
import mtopsdk.mtop.domain.IMTOPDataObject;
import mtopsdk.mtop.domain.MtopRequest;
import mtopsdk.mtop.domain.MtopResponse;
import mtopsdk.mtop.intf.Mtop;

@SuppressWarnings("unchecked")
@Deprecated
public class CMRemoteBusiness extends RemoteBusiness {
    /**
     * Per-instance flag, so reusing one business for several requests records only one count.
     */
    private volatile boolean collected = false;

    protected CMRemoteBusiness(Mtop mtopInstance, IMTOPDataObject mtopData, String ttid) {
        super(mtopInstance, mtopData, ttid);
    }

    protected CMRemoteBusiness(Mtop mtopInstance, MtopRequest mtopRequest, String ttid) {
        super(mtopInstance, mtopRequest, ttid);
    }

    /**
     * @param request    mtop的dataobject数据
     * @param customAppKey 由于支持多环境，每个request会对应到指定的环境，所以这里要传maptopInstanceKey
     * @return 组装好的requestInstance
     */
    @Deprecated
    public static RemoteBusiness build(IMTOPDataObject request, String customAppKey) {
        // The same customAppKey picks the Mtop instance and is passed on as the ttid.
        return new CMRemoteBusiness(Mtop.instance(null, customAppKey), request, customAppKey);
    }
    /**
     * @param request
     * @param ttid
     * @param userId userId是组件内部使用的长整型id, 内部会将userId转化为String型的userInfo传入内核
     * @return IMTOPDataObject mtop module
     */
    public static RemoteBusiness build(IMTOPDataObject request, String ttid, @Nullable Long userId) {
        // The Mtop instance is chosen by ttid through the two-argument build.
        RemoteBusiness mtopBusiness = build(request, ttid);
        // User info is set only for a non-null id in the seller app, with the string form made by
        // UserUtil.
        if(userId != null && Env.isSellerApp()){
            mtopBusiness.setUserInfo(UserUtil.longUserId2StringUserId(userId));
        }
        return mtopBusiness;
    }

    /**
     * @param request
     * @param userId userId是组件内部使用的长整型id, 内部会将userId转化为String型的userInfo传入内核
     * @return IMTOPDataObject mtop module
     */
    public static RemoteBusiness build(IMTOPDataObject request, @Nullable Long userId) {
        // Goes through build(request), which ends in Mtop.instance(null, null).
        RemoteBusiness mtopBusiness = build(request);
        if(userId != null && Env.isSellerApp()){
            mtopBusiness.setUserInfo(UserUtil.longUserId2StringUserId(userId));
        }
        return mtopBusiness;
    }
    /**
     * @param request mtop的dataobject数据
     * @return 组装好的requestInstance
     */
    @Deprecated
    public static RemoteBusiness build(IMTOPDataObject request) {
        // Casting null to String picks the String overload; a bare null would match the Long
        // overload as well and not compile.
        return build(request, (String)null);
    }

    /**
     * @param mtoprequest mtop的dataobject数据
     * @param customAppKey 由于支持多环境，每个request会对应到指定的环境，所以这里要传maptopInstanceKey
     * @return 组装好的requestInstance
     */
    @Deprecated
    public static RemoteBusiness build(MtopRequest mtoprequest, String customAppKey){
        // Same construction as the data-object form, with a prebuilt MtopRequest.
        return new CMRemoteBusiness(Mtop.instance(null, customAppKey), mtoprequest, customAppKey);
    }

    /**
     * @param mtoprequest
     * @param ttid
     * @param userId userId是组件内部使用的长整型id, 内部会将userId转化为String型的userInfo传入内核
     * @return IMTOPDataObject mtop module
     */
    public static RemoteBusiness build(MtopRequest mtoprequest, String ttid, @Nullable Long userId) {
        // Same steps as the data-object overload with ttid and userId.
        RemoteBusiness mtopBusiness = build(mtoprequest, ttid);
        if(userId != null  && Env.isSellerApp()){
            mtopBusiness.setUserInfo(UserUtil.longUserId2StringUserId(userId));
        }
        return mtopBusiness;
    }

    /**
     * @param request
     * @param userId userId是组件内部使用的长整型id, 内部会将userId转化为String型的userInfo传入内核
     * @return IMTOPDataObject mtop module
     */
    public static RemoteBusiness build(MtopRequest request, @Nullable Long userId) {
        // Relies on build(request), which passes a null key.
        RemoteBusiness mtopBusiness = build(request);
        if(userId != null && Env.isSellerApp()){
            mtopBusiness.setUserInfo(UserUtil.longUserId2StringUserId(userId));
        }
        return mtopBusiness;
    }

    /**
     * @param request
     * @return IMTOPDataObject mtop module
     */
    @Deprecated
    public static RemoteBusiness build(MtopRequest request) {
        // The String cast picks one overload among those taking a String or a Long.
        return build(request, (String)null);
    }

    /**
     * @param context
     * @param request
     * @param customAppKey
     * @param userId userId是组件内部使用的长整型id, 内部会将userId转化为String型的userInfo传入内核
     * @return IMTOPDataObject mtop module
     */
    public static RemoteBusiness build(Context context, IMTOPDataObject request, String customAppKey, @Nullable Long userId) {
        // init runs with the context and key before the instance for that key is created.
        RemoteBusiness.init(context, customAppKey);
        RemoteBusiness mtopBusiness = build(request, customAppKey);
        if(userId != null && Env.isSellerApp()){
            mtopBusiness.setUserInfo(UserUtil.longUserId2StringUserId(userId));
        }
        return mtopBusiness;
    }
    /**
     * @param context
     * @param request
     * @param customAppKey
     * @param userId userId是组件内部使用的长整型id, 内部会将userId转化为String型的userInfo传入内核
     * @return IMTOPDataObject mtop module
     */
    public static RemoteBusiness build(Context context, MtopRequest request, String customAppKey, @Nullable Long userId) {
        // Same order as above: init first, then build, then user info.
        RemoteBusiness.init(context, customAppKey);
        RemoteBusiness mtopBusiness = build(request, customAppKey);
        if(userId != null && Env.isSellerApp()){
            mtopBusiness.setUserInfo(UserUtil.longUserId2StringUserId(userId));
        }
        return mtopBusiness;
    }
    /**
     * @param context
     * @param request
     * @param customAppKey
     * @return IMTOPDataObject mtop module
     */
    @Deprecated
    public static RemoteBusiness build(Context context, IMTOPDataObject request, String customAppKey) {
        // Same init-then-build order, without user info.
        RemoteBusiness.init(context, customAppKey);
        return build(request, customAppKey);
    }
    /**
     * @param context
     * @param request
     * @param customAppKey
     * @return IMTOPDataObject mtop module
     */
    @Deprecated
    public static RemoteBusiness build(Context context, MtopRequest request, String customAppKey) {
        // Same init-then-build order, for an MtopRequest.
        RemoteBusiness.init(context, customAppKey);
        return build(request, customAppKey);
    }

    /**
     * Shared by all five request entry points below, so whichever runs first records the count.
     */
    private void collect(){
        if(!collected){
            collected=true;
            // Same event type and fields as the other request wrappers in this package.
            CountCollector.getInstance().collect(new CountMonitorData("MP_MTOP_RQ",request.getApiName(),request.getApiName()));
        }
    }

    @Override
    public ApiID asyncRequest() {
        // The count comes before the parent call in each override.
        collect();
        return super.asyncRequest();
    }

    @Override
    public void startRequest() {
        // Counted before the asynchronous start.
        collect();

        super.startRequest();
    }

    @Override
    public MtopResponse syncRequest() {
        // Counted even though the response is returned to the caller directly.
        collect();

        return super.syncRequest();
    }

    @Override
    public void startRequest(Class<?> clazz) {
        // The class-typed form counts the same way.
        collect();

        super.startRequest(clazz);
    }

    @Override
    public void startRequest(int reqType, Class<?> clazz) {
        // The request type does not affect counting.
        collect();

        super.startRequest(reqType, clazz);
    }
}
