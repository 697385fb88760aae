package com.taobao.taopai.business.request.base;

import java.util.Map;

/**
 * Request parameters that give their own field map for the gateway request's data.
 */
public interface MtopRequestParams {

    Map<String, Object> toMap();
}
