/*
 * Factory that builds the Rx service wrapper matching a requested interface. get looks up the
 * IDataSDKServiceFacade registered in GlobalContainer for the given targetId and targetType, takes
 * the matching sub-facade from it and wraps it in a new impl object, so each call returns a new
 * wrapper. buildThrowable is the shared way the wrappers turn string error codes into a Throwable.
 */
package com.taobao.message.service.rx;

import com.taobao.message.datasdk.facade.IDataSDKServiceFacade;
import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.message.service.rx.impl.RxConversationServiceImpl;
import com.taobao.message.service.rx.impl.RxGroupMemberServiceImpl;
import com.taobao.message.service.rx.impl.RxGroupServiceImpl;
import com.taobao.message.service.rx.impl.RxMessageServiceImpl;
import com.taobao.message.service.rx.impl.RxProfileServiceImpl;
import com.taobao.message.service.rx.impl.RxRelationServiceImpl;
import com.taobao.message.service.rx.service.RxConversationService;
import com.taobao.message.service.rx.service.RxGroupMemberService;
import com.taobao.message.service.rx.service.RxGroupService;
import com.taobao.message.service.rx.service.RxIllegalStateException;
import com.taobao.message.service.rx.service.RxMessageService;
import com.taobao.message.service.rx.service.RxProfileService;
import com.taobao.message.service.rx.service.RxRelationService;

/**
 * service  factory
 */
public class RxService {

    /**
     * Wraps code and info in an RxIllegalStateException; DataEmitterV2 uses it for errors that do
     * not arrive as a Throwable.
     */
    public static Throwable buildThrowable(String code, String info) {
        return new RxIllegalStateException(code, info);
    }

    /**
     * get Rx Service object by return type
     * @param clazz return type
     */
    public static <T> T get(Class<T> clazz, String targetId, String targetType) {
        // Branches are tried in order, and the first whose interface equals clazz or is a subtype
        // of clazz wins. Passing a common supertype such as Object.class therefore yields the
        // conversation service. The unchecked cast to T holds because that condition was just
        // checked.
        if(clazz.isAssignableFrom(RxConversationService.class)) {
            return (T) new RxConversationServiceImpl(GlobalContainer.getInstance().get(IDataSDKServiceFacade.class, targetId, targetType).getConversationService());
        }
        else if(clazz.isAssignableFrom(RxMessageService.class)) {
            return (T) new RxMessageServiceImpl(GlobalContainer.getInstance().get(IDataSDKServiceFacade.class, targetId, targetType).getMessageService());
        }
        else if(clazz.isAssignableFrom(RxGroupService.class)) {
            return (T) new RxGroupServiceImpl(GlobalContainer.getInstance().get(IDataSDKServiceFacade.class, targetId, targetType).getGroupService());
        }
        else if(clazz.isAssignableFrom(RxGroupMemberService.class)) {
            return (T) new RxGroupMemberServiceImpl(GlobalContainer.getInstance().get(IDataSDKServiceFacade.class, targetId, targetType).getGroupMemberService());
        }
        else if(clazz.isAssignableFrom(RxProfileService.class)) {
            return (T) new RxProfileServiceImpl(GlobalContainer.getInstance().get(IDataSDKServiceFacade.class, targetId, targetType).getProfileService());
        }
        else if(clazz.isAssignableFrom(RxRelationService.class)) {
            // Only the relation wrapper also receives targetId and targetType, because it reports
            // those as its identifier and type instead of asking the facade.
            return (T) new RxRelationServiceImpl(GlobalContainer.getInstance().get(IDataSDKServiceFacade.class, targetId, targetType).getRelationService(), targetId,targetType);
        }
        // Reached when clazz matches none of the six interfaces; the caller gets null rather than
        // an exception.
        return null;
    }
}
