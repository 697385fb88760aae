/*
 * Serializable authorization scope; isLocal tells device-range scopes apart.
 */
package com.taobao.windmill.bundle.wopc.model;

import android.text.TextUtils;

import java.io.Serializable;

public class Scope implements Serializable {

    public String scopeName;

    public String displayName;

    public String authRange;

    public String authDesc;

    public boolean isLocal() {
        // Exact match on device; a null authRange yields false.
        return TextUtils.equals(authRange,"device");
    }

}
