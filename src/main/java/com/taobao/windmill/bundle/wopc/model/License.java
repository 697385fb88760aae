/*
 * Serializable license entry: name, version, scope name, an auth flag and a needWua string.
 */
package com.taobao.windmill.bundle.wopc.model;

import java.io.Serializable;

public class License implements Serializable {

    public String name;

    public String version;

    public String scopeName;

    public boolean auth;

    public String needWua;

}
