package com.taobao.taopai.business.daldafen.request;

import java.io.Serializable;

/**
 * Answer to an add-video request; callers only look at its arrival.
 */
public class AddVideoResultModel implements Serializable {
}
