package com.taobao.taopai.business.request.topic;

import java.io.Serializable;

/**
 * Data of the goods detail answer; callers only look at its arrival.
 */
public class GoodsDetailModel implements Serializable {
}
