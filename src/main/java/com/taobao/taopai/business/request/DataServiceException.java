package com.taobao.taopai.business.request;

import mtopsdk.mtop.domain.MtopResponse;

/**
 * A gateway call that failed; error is the gateway's response with its return code.
 */
public class DataServiceException extends Exception {

    public final MtopResponse error;

    public DataServiceException(MtopResponse error) {
        super(error != null ? error.getRetCode() + " " + error.getRetMsg() : null);
        this.error = error;
    }
}
