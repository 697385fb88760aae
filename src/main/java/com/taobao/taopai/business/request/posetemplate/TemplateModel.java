/*
 * Response model with a cdm string and a list of Config entries, each pairing a bizType with its
 * templateIds string.
 */
package com.taobao.taopai.business.request.posetemplate;

import java.io.Serializable;
import java.util.List;

public class TemplateModel implements Serializable {
    public String cdm;
    public List<Config> config;

    public class Config implements Serializable {
        public String bizType;
        public String templateIds;
    }
}
