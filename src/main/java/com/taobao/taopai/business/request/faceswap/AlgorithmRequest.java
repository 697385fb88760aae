package com.taobao.taopai.business.request.faceswap;

import java.io.Serializable;

/**
 * Starts an algorithm service call: the service, its parameters as JSON and the work directory.
 */
public class AlgorithmRequest implements Serializable {

    public String serviceId;

    public String params;

    public String src;
}
