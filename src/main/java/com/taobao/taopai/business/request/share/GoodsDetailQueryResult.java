/*
 * Serializable response holding an array of GoodsDetail entries.
 */
package com.taobao.taopai.business.request.share;

import java.io.Serializable;

public class GoodsDetailQueryResult implements Serializable {
    public GoodsDetail[] result;
}
