/*
 * A singleton HandlerMapping that builds the interceptor chain for a share action. Each call to
 * getHandler creates six new interceptors, each bound to the given dispatcher, and wraps them in a
 * HandlerExecutionChain. Interceptor state, such as the panel that TxpWxqqHandlerInterceptor
 * remembers, therefore lasts only as long as one chain.
 */
package com.daldafen.lite.commponent.share.custom;

import com.taobao.tao.handler.ShareActionDispatcher;
import com.taobao.tao.handler.inter.HandlerExecutionChain;
import com.taobao.tao.handler.inter.HandlerInterceptor;
import com.taobao.tao.handler.inter.HandlerMapping;
import com.taobao.tao.handler.interceptor.ContractHandlerInterceptor;
import com.taobao.tao.handler.interceptor.DefineToolHandlerInterceptor;
import com.taobao.tao.handler.interceptor.OfficeToolHandlerInterceptor;
import com.taobao.tao.handler.interceptor.PicShareHandlerInterceptor;
import com.taobao.tao.handler.interceptor.ThirdAppHandlerInterceptor;

import java.util.ArrayList;
import java.util.List;

public class TxpShareHandlerMapping implements HandlerMapping {
    private TxpShareHandlerMapping(){
    }
    /**
     * Created eagerly when the class loads, so getInstance needs no locking and always returns
     * this one object.
     */
    private static TxpShareHandlerMapping instance = new TxpShareHandlerMapping();

    public static TxpShareHandlerMapping getInstance(){
        return instance;
    }

    @Override
    public HandlerExecutionChain getHandler(ShareActionDispatcher dispatcher) {
        // The list is passed to HandlerExecutionChain in this order, and the Weixin/QQ interceptor
        // sits third, after the picture-share and define-tool interceptors.
        List<HandlerInterceptor> list = new ArrayList<HandlerInterceptor>();
        list.add(new PicShareHandlerInterceptor(dispatcher));
        list.add(new DefineToolHandlerInterceptor(dispatcher));
        list.add(new TxpWxqqHandlerInterceptor(dispatcher));
        list.add(new ThirdAppHandlerInterceptor(dispatcher));
        list.add(new OfficeToolHandlerInterceptor(dispatcher));
        list.add(new ContractHandlerInterceptor(dispatcher));
        return new HandlerExecutionChain(list);
    }
}
