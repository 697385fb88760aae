/*
 * Extends MtopBuilder so that the first asyncRequest on each builder counts one request event
 * under its API name before the parent sends it. The constructors only pass their arguments to the
 * parent. The overloads that take a userId also set user info to the string form of that id, but
 * only when the id is not null and the app is the seller app.
 */
package com.taobao.message.kit.apmmonitor.business.base.net;

import android.support.annotation.Nullable;

import com.taobao.message.kit.apmmonitor.business.collector.CountCollector;
import com.taobao.message.kit.apmmonitor.business.data.CountMonitorData;
import com.taobao.message.kit.apmmonitor.toolbox.UserUtil;
import com.taobao.message.kit.util.Env;

import mtopsdk.mtop.common.ApiID;
import mtopsdk.mtop.domain.IMTOPDataObject;
import mtopsdk.mtop.domain.MtopRequest;
import mtopsdk.mtop.intf.Mtop;
import mtopsdk.mtop.intf.MtopBuilder;

/**
 * @Description: mtop request构造器，用于提供埋点
 */
public class CMMtopBuilder extends MtopBuilder {
    /**
     * Read and set only by collect; once it is true, later requests through this builder are not
     * counted again.
     */
    private volatile boolean collected = false;

    private void collect(){
        if(!collected){
            collected=true;
            // Counted as event "MP_MTOP_RQ", with the API name from the parent's request used for
            // both data fields.
            CountCollector.getInstance().collect(new CountMonitorData("MP_MTOP_RQ",request.getApiName(),request.getApiName()));
        }
    }

    @Override
    public ApiID asyncRequest() {
        // The count happens before delegating, so it is recorded even if the parent call then
        // throws.
        collect();
        return super.asyncRequest();
    }

    /**
     * Constructors without a userId leave user info as the parent sets it.
     */
    public CMMtopBuilder(Mtop mtopInstance, IMTOPDataObject request, String customAppKey) {
        super(mtopInstance, request, customAppKey);
    }

    public CMMtopBuilder(Mtop mtopInstance, MtopRequest request, String customAppKey) {
        super(mtopInstance, request, customAppKey);
    }

    public CMMtopBuilder(Mtop mtopInstance, Object seqTag, String customAppKey) {
        super(mtopInstance, seqTag, customAppKey);
    }

    public CMMtopBuilder(IMTOPDataObject request, String customAppKey) {
        super(request, customAppKey);
    }

    public CMMtopBuilder(MtopRequest request, String customAppKey) {
        super(request, customAppKey);
    }

    public CMMtopBuilder(Object tag, String customAppKey) {
        super(tag, customAppKey);
    }

    /**
     * A null userId, or an app other than the seller app, skips setUserInfo and leaves the builder
     * as the parent made it.
     */
    public CMMtopBuilder(Mtop mtopInstance, IMTOPDataObject request, String customAppKey, @Nullable Long userId) {
        super(mtopInstance, request, customAppKey);
        if (userId != null && Env.isSellerApp()){
            setUserInfo(UserUtil.longUserId2StringUserId(userId));
        }
    }

    public CMMtopBuilder(Mtop mtopInstance, MtopRequest request, String customAppKey, @Nullable Long userId) {
        super(mtopInstance, request, customAppKey);
        if (userId != null && Env.isSellerApp()){
            setUserInfo(UserUtil.longUserId2StringUserId(userId));
        }
    }

    public CMMtopBuilder(Mtop mtopInstance, Object seqTag, String customAppKey, @Nullable Long userId) {
        super(mtopInstance, seqTag, customAppKey);
        if (userId != null && Env.isSellerApp()){
            setUserInfo(UserUtil.longUserId2StringUserId(userId));
        }
    }

    public CMMtopBuilder(IMTOPDataObject request, String customAppKey, @Nullable Long userId) {
        super(request, customAppKey);
        if (userId != null && Env.isSellerApp()){
            setUserInfo(UserUtil.longUserId2StringUserId(userId));
        }
    }

    public CMMtopBuilder(MtopRequest request, String customAppKey, @Nullable Long userId) {
        super(request, customAppKey);
        if (userId != null && Env.isSellerApp()){
            setUserInfo(UserUtil.longUserId2StringUserId(userId));
        }
    }

    public CMMtopBuilder(Object tag, String customAppKey, @Nullable Long userId) {
        super(tag, customAppKey);
        if (userId != null && Env.isSellerApp()){
            setUserInfo(UserUtil.longUserId2StringUserId(userId));
        }
    }
}
