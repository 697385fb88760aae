/*
 * Describes one mtop call: subclasses build the request, usePost picks POST over GET, and useWua
 * adds wua.
 */
package com.taobao.android.unipublish.network;

import mtopsdk.mtop.domain.MtopRequest;

public abstract class BaseRequest {
    public boolean usePost;
    public boolean useWua;
    /**
     * 返回mtop 的request请求对象
     *
     * @return MtopRequest 对象
     */
    public abstract MtopRequest buildMtopRequest();
}
