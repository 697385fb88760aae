package com.taobao.taopai.business.request.base;

import mtopsdk.mtop.domain.MtopResponse;

/**
 * A request listener that also hears about system failures (network, gateway), apart from
 * failures the business side reports.
 */
public interface MtopRequestListener<T> extends RequestListener<T> {

    void onSystemFailure(MtopResponse response);
}
