package com.taobao.taopai.business.daldafen.request;

import java.io.Serializable;

/**
 * Answer to a bind-goods request; callers only look at its arrival.
 */
public class BindGoodsVideoResultModel implements Serializable {
}
