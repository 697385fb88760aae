package com.taobao.taopai.business.request.faceswap;

import java.io.Serializable;

/**
 * Asks for the state of an algorithm call started before.
 */
public class InvocationStatusQuery implements Serializable {

    public String requestId;

    public String src;
}
