/*
 * Extends MtopBusiness; its build methods always make the call on the mtop instance named INNER,
 * with an optional context and ttid. Its chain methods override or wrap the parent's so that they
 * return RemoteBusiness, which keeps a chain in this type. Sending and delivery stay with
 * MtopBusiness.startRequest.
 */
package com.taobao.tao.remotebusiness;

import android.content.Context;

import mtopsdk.mtop.common.MtopListener;
import mtopsdk.mtop.domain.IMTOPDataObject;
import mtopsdk.mtop.domain.MtopRequest;
import mtopsdk.mtop.intf.Mtop;

/**
 * 默认mtop实例("INNER")上的业务请求，可带ttid
 */
public class RemoteBusiness extends MtopBusiness {
    protected String userInfo;


    protected RemoteBusiness(Mtop mtop, MtopRequest request) {
        super(mtop, request);
    }

    protected RemoteBusiness(Mtop mtop, IMTOPDataObject data, String ttid) {
        // Turns the data object into a request first, then goes on through the constructor below.
        this(mtop, toRequest(data), ttid);
    }

    protected RemoteBusiness(Mtop mtop, MtopRequest request, String ttid) {
        super(mtop, request);
    }

    /** Sets up the default mtop instance with the app context and ttid. */
    public static Mtop init(Context context, String ttid) {
        // Returns the same INNER instance that the build methods here ask for.
        return Mtop.instance("INNER", context, ttid);
    }

    /** The user the call is made for (seller apps with several accounts). */
    public RemoteBusiness setUserInfo(String userInfo) {
        this.userInfo = userInfo;
        return this;
    }

    public static RemoteBusiness build(IMTOPDataObject data) {
        // Passes null for both the context and the ttid.
        return build(null, data, null);
    }

    public static RemoteBusiness build(IMTOPDataObject data, String ttid) {
        return build(null, data, ttid);
    }

    public static RemoteBusiness build(Context context, IMTOPDataObject data, String ttid) {
        // Each call makes a new object; only the mtop instance is shared between calls.
        return new RemoteBusiness(Mtop.instance("INNER", context, ttid), toRequest(data));
    }

    /**
     * Same as registerListener under another name, but returns this type.
     */
    public RemoteBusiness registeListener(MtopListener listener) {
        registerListener(listener);
        return this;
    }

    @Override
    public RemoteBusiness reqContext(Object context) {
        super.reqContext(context);
        return this;
    }

    @Override
    public RemoteBusiness setBizId(int bizId) {
        super.setBizId(bizId);
        return this;
    }

    @Override
    public RemoteBusiness showLoginUI(boolean show) {
        super.showLoginUI(show);
        return this;
    }
}
