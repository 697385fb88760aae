package com.taobao.taopai.business.request.share;

import java.io.Serializable;

/**
 * A saved material video; result is the id it was saved under.
 */
public class MaterialSaveResult implements Serializable {

    public long result;
}
