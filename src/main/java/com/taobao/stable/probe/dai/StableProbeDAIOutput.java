/*
 * Serializable result record keyed by traceid, with a count and three flags; @Keep stops shrinking
 * from removing or renaming it.
 */
package com.taobao.stable.probe.dai;

import android.support.annotation.Keep;

import java.io.Serializable;

@Keep
public class StableProbeDAIOutput implements Serializable{
    private static final long serialVersionUID = -7437431154841153889L;
    public String traceid;
    public int count;
    public boolean isNew;
    public boolean ret;
    public boolean upload;
}
