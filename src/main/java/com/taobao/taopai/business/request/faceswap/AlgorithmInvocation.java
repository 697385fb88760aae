package com.taobao.taopai.business.request.faceswap;

import java.io.Serializable;

/**
 * A started algorithm call, as the server returns it.
 */
public class AlgorithmInvocation implements Serializable {
}
