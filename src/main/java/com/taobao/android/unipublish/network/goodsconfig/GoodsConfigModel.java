/*
 * Config payload whose sort field maps string keys to string values.
 */
package com.taobao.android.unipublish.network.goodsconfig;

import java.util.Map;

import mtopsdk.mtop.domain.MtopResponse;

public class GoodsConfigModel extends MtopResponse {

    public Map<String,String> sort;
}
