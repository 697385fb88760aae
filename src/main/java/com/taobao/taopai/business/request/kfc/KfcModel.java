package com.taobao.taopai.business.request.kfc;

import java.io.Serializable;

/**
 * The content check's answer: valid when the texts may be used.
 */
public class KfcModel implements Serializable {

    public boolean valid;
    /** The check's reason when the texts are refused. */
    public String resultTip;
}
