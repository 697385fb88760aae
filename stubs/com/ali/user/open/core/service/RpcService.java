// Stand-in for the member SDK (com.ali.user): makes the member SDK's gateway calls; the body is parsed into the given class.
package com.ali.user.open.core.service;

import com.ali.user.open.core.model.RpcRequest;
import com.ali.user.open.core.model.RpcRequestCallbackWithCode;

/**
 * Makes gateway calls for the member SDK; the body is parsed into the given class.
 */
public interface RpcService {
    <T> void remoteBusiness(RpcRequest request, Class<T> outputClass, RpcRequestCallbackWithCode callback);
}
