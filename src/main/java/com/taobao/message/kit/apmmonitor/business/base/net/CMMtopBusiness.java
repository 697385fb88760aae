package com.taobao.message.kit.apmmonitor.business.base.net;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.taobao.message.kit.apmmonitor.business.collector.CountCollector;
import com.taobao.message.kit.apmmonitor.business.data.CountMonitorData;
import com.taobao.message.kit.apmmonitor.toolbox.UserUtil;
import com.taobao.message.kit.util.Env;
import com.taobao.tao.remotebusiness.MtopBusiness;

import mtopsdk.mtop.common.ApiID;
import mtopsdk.mtop.domain.IMTOPDataObject;
import mtopsdk.mtop.domain.MtopRequest;
import mtopsdk.mtop.domain.MtopResponse;
import mtopsdk.mtop.intf.Mtop;

@SuppressWarnings("unchecked")
public class CMMtopBusiness extends MtopBusiness {
    /**
     * Ensures one count per request object across all start, sync and async entry points.
     */
    private volatile boolean collected = false;
    protected CMMtopBusiness(@NonNull Mtop mtopInstance, IMTOPDataObject request, String ttid) {
        super(mtopInstance, request, ttid);
    }

    private void collect(){
        if(!collected){
            collected=true;
            CountCollector.getInstance().collect(new CountMonitorData("MP_MTOP_RQ",request.getApiName(),request.getApiName()));
        }
    }

    @Override
    public ApiID asyncRequest() {
        collect();
        return super.asyncRequest();
    }

    protected CMMtopBusiness(@NonNull Mtop mtopInstance, MtopRequest request, String ttid) {
        super(mtopInstance, request, ttid);
    }

    /**
     *
     * note: please use method: build(Mtop mtopInstance, IMTOPDataObject request, String ttid)
     *
     * @param request
     * @param ttid
     * @return CMMtopBusiness instance
     */
    @Deprecated
    public static MtopBusiness build(IMTOPDataObject request, String ttid) {
        // The mtop instance is chosen by ttid, which also serves as the ttid.
        return build(Mtop.instance(null, ttid), request, ttid);
    }

    /**
     * CMMtopBusiness实例构造
     *
     * @param mtopInstance
     * @param request
     * @param streamId
     * @return instance
     */
    public static MtopBusiness build(Mtop mtopInstance, IMTOPDataObject request, String streamId) {
        return new CMMtopBusiness(mtopInstance, request, streamId);
    }

    /**
     * note: please use method: build(Mtop mtopInstance, IMTOPDataObject request, String ttid, Long userId)
     *
     * @param request
     * @param userId userId是组件内部使用的长整型id, 内部会将userId转化为String型的userInfo传入内核
     * @return CMMtopBusiness instance
     */
    @Deprecated
    public static MtopBusiness build(IMTOPDataObject request, Long userId) {
        // Delegates to the deprecated single-argument overload, which uses the default mtop
        // instance.
        MtopBusiness mtopBusiness = CMMtopBusiness.build(request);
        if(userId != null && Env.isSellerApp()){
            mtopBusiness.setUserInfo(UserUtil.longUserId2StringUserId(userId));
        }
        return mtopBusiness;
    }

    /**
     * note: please use method: build(Mtop mtopInstance, IMTOPDataObject request)
     *
     * @param request
     * @return CMMtopBusiness instance
     */
    @Deprecated
    public static MtopBusiness build(IMTOPDataObject request) {
        // Mtop.instance(null) returns the default instance.
        return build(Mtop.instance(null), request);
    }

    /**
     * CMMtopBusiness实例构造
     *
     * @param mtopInstance
     * @param request
     * @return instance
     */
    public static MtopBusiness build(Mtop mtopInstance, IMTOPDataObject request) {
        // The cast to String selects the streamId overload rather than the Long userId overload,
        // which would otherwise be ambiguous with a null argument.
        return build(mtopInstance, request, (String)null);
    }

    /**
     * note: please use method: build(Mtop mtopInstance, IMTOPDataObject request, String ttid, Long userId)
     *
     * @param request
     * @param ttid
     * @return CMMtopBusiness instance
     */
    @Deprecated
    public static MtopBusiness build(MtopRequest request, String ttid) {
        return build(Mtop.instance(null, ttid), request, ttid);
    }

    /**
     * CMMtopBusiness实例构造
     *
     * @param mtopInstance
     * @param mtopRequest
     * @param streamId
     * @return instance
     */
    public static MtopBusiness build(Mtop mtopInstance, MtopRequest mtopRequest, String streamId) {
        return new CMMtopBusiness(mtopInstance, mtopRequest, streamId);
    }

    /**
     * CMMtopBusiness实例构造
     *
     * @param mtopInstance
     * @param mtopRequest
     * @return instance
     */
    public static MtopBusiness build(Mtop mtopInstance, MtopRequest mtopRequest) {
        // The cast selects the String overload; an uncast null would be ambiguous with the Long
        // userId overload.
        return build(mtopInstance, mtopRequest, (String)null);
    }

    /**
     * note: please use method: build(Mtop mtopInstance, IMTOPDataObject request, String ttid)
     *
     * @param request
     * @return CMMtopBusiness instance
     */
    @Deprecated
    public static MtopBusiness build(MtopRequest request) {
        // The cast picks the streamId overload instead of the userId one.
        return build(Mtop.instance(null), request, (String)null);
    }

    /**
     * CMMtopBusiness实例构造
     *
     * @param mtopInstance
     * @param mtopRequest
     * @param streamId
     * @return instance
     */
    public static MtopBusiness build(Mtop mtopInstance, MtopRequest mtopRequest, String streamId, @Nullable Long userId) {
        CMMtopBusiness mtopBusiness = new CMMtopBusiness(mtopInstance, mtopRequest, streamId);
        // User info is set only in the seller app, and a null userId leaves the default account in
        // use.
        if(userId != null && Env.isSellerApp()){
            mtopBusiness.setUserInfo(UserUtil.longUserId2StringUserId(userId));
        }
        return mtopBusiness;
    }

    /**
     * CMMtopBusiness实例构造
     *
     * @param mtopInstance
     * @param mtopRequest
     * @return instance
     */
    public static MtopBusiness build(Mtop mtopInstance, MtopRequest mtopRequest, @Nullable Long userId) {
        MtopBusiness mtopBusiness = build(mtopInstance, mtopRequest, (String)null);
        if(userId != null && Env.isSellerApp()){
            mtopBusiness.setUserInfo(UserUtil.longUserId2StringUserId(userId));
        }
        return mtopBusiness;
    }

    /**
     * note: please use method: build(Mtop mtopInstance, MtopRequest mtopRequest, String streamId, Long userId)
     *
     * @param request
     * @param ttid
     * @param userId userId是组件内部使用的长整型id, 内部会将userId转化为String型的userInfo传入内核
     * @return CMMtopBusiness instance
     */
    @Deprecated
    public static MtopBusiness build(MtopRequest request, String ttid, @Nullable Long userId) {
        // The ttid selects both the mtop instance and the ttid, as in the two-argument overload.
        MtopBusiness mtopBusiness = build(request, ttid);
        if(userId != null && Env.isSellerApp()){
            mtopBusiness.setUserInfo(UserUtil.longUserId2StringUserId(userId));
        }
        return mtopBusiness;
    }

    /**
     * note: please use method: build(Mtop mtopInstance, MtopRequest mtopRequest, Long userId)
     *
     * @param request
     * @param userId userId是组件内部使用的长整型id, 内部会将userId转化为String型的userInfo传入内核
     * @return CMMtopBusiness instance
     */
    @Deprecated
    public static MtopBusiness build(MtopRequest request, @Nullable Long userId) {
        MtopBusiness mtopBusiness = build(request);
        if(userId != null && Env.isSellerApp()){
            mtopBusiness.setUserInfo(UserUtil.longUserId2StringUserId(userId));
        }
        return mtopBusiness;
    }

    /**
     * note: please use method: build(Mtop mtopInstance, IMTOPDataObject request, String ttid, Long userId)
     *
     * @param request
     * @param ttid
     * @param userId userId是组件内部使用的长整型id, 内部会将userId转化为String型的userInfo传入内核
     * @return CMMtopBusiness instance
     */
    @Deprecated
    public static MtopBusiness build(IMTOPDataObject request, String ttid, @Nullable Long userId) {
        MtopBusiness mtopBusiness = build(request, ttid);
        if(userId != null && Env.isSellerApp()){
            mtopBusiness.setUserInfo(UserUtil.longUserId2StringUserId(userId));
        }
        return mtopBusiness;
    }

    /**
     *
     * @param mtopInstance
     * @param request
     * @param streamId
     * @param userId userId是组件内部使用的长整型id, 内部会将userId转化为String型的userInfo传入内核
     * @return CMMtopBusiness instance
     */
    public static MtopBusiness build(Mtop mtopInstance, IMTOPDataObject request, String streamId, @Nullable Long userId) {
        CMMtopBusiness mtopBusiness = new CMMtopBusiness(mtopInstance, request, streamId);
        if(userId != null && Env.isSellerApp()){
            mtopBusiness.setUserInfo(UserUtil.longUserId2StringUserId(userId));
        }
        return mtopBusiness;
    }

    /**
     *
     * @param mtopInstance
     * @param request
     * @param userId userId是组件内部使用的长整型id, 内部会将userId转化为String型的userInfo传入内核
     * @return CMMtopBusiness instance
     */
    public static MtopBusiness build(Mtop mtopInstance, IMTOPDataObject request, @Nullable Long userId) {
        MtopBusiness mtopBusiness = build(mtopInstance, request, (String)null);
        if(userId != null && Env.isSellerApp()){
            mtopBusiness.setUserInfo(UserUtil.longUserId2StringUserId(userId));
        }
        return mtopBusiness;
    }

    @Override
    public void startRequest() {
        // Each send variant records the count before delegating, so a request is counted whichever
        // one the caller uses.
        collect();

        super.startRequest();
    }

    @Override
    public MtopResponse syncRequest() {
        collect();

        return super.syncRequest();
    }

    @Override
    public void startRequest(Class<?> clazz) {
        collect();

        super.startRequest(clazz);
    }

    @Override
    public void startRequest(int reqType, Class<?> clazz) {
        collect();

        super.startRequest(reqType, clazz);
    }
}
