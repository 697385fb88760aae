/*
 * Holds template attributes in public fields kept by @Keep; name is typed Object, so any value
 * type fits there.
 */
package com.taobao.taopai.business.template.mlt;

import android.support.annotation.Keep;

/**
 * Miscellaneous template properties.
 */
@Keep
public class MLTAttributeSet {
    public int type;

    public Object name;

    public String guide;

    public String resourceId;

    public String cover;

    // category
    public String tag;

    public String desc;
}
