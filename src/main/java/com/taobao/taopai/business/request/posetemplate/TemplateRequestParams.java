/*
 * Request parameters for a template query; env, bizVersion and params come from the constructor.
 */
package com.taobao.taopai.business.request.posetemplate;

import java.io.Serializable;

public class TemplateRequestParams implements Serializable {
    /**
     * cspId keeps this fixed value, as the constructor does not change it.
     */
    public Long         cspId       = 1201002L;
    public int          env;
    public int          bizVersion;
    public String params;

    public TemplateRequestParams(int env, int bizVersion, String params) {
        this.env = env;
        this.bizVersion = bizVersion;
        this.params = params;
    }
}
