/*
 * Parameter type that GoodsDetailBusiness is declared with; it declares no fields.
 */
package com.taobao.taopai.business.request.topic;

public class GoodsDetailRequestParams {
    public GoodsDetailRequestParams(String id) {
    }
}
