package com.taobao.taopai2.material.base;

import java.io.Serializable;

/**
 * Base of the material service requests: the subclass names the API, its public fields are the
 * request parameters; bucket, path and authority say where the material may be read.
 */
public abstract class MaterialBaseRequestParams implements Serializable {
    public String bucket;
    public String path;
    public int authority;

    public MaterialBaseRequestParams() {
    }

    public MaterialBaseRequestParams(String bucket, String path, int authority) {
        this.bucket = bucket;
        this.path = path;
        this.authority = authority;
    }

    public abstract String getAPI();
}
