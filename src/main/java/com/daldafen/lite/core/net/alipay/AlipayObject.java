package com.daldafen.lite.core.net.alipay;

import java.io.Serializable;

/**
 * 开放平台请求的业务模型基类
 */
public abstract class AlipayObject implements Serializable {
}
