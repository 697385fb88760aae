/*
 * Carries one probe event; its four fields become the DAI feature map and the JSON in the reports.
 */
package com.taobao.stable.probe.dai;

import android.support.annotation.Keep;

import java.io.Serializable;

@Keep
public class StableProbeDAIInput implements Serializable {
    private static final long serialVersionUID = -557708907769394545L;
    public String traceid;
    public String type;
    public String patch;
    public String ext;
}
