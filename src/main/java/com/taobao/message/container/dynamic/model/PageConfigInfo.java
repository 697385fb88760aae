/*
 * Plain data holder for a page config: version and tag, tracking names, a degrade target with
 * parameters, a degrade flag, and the list of component layers.
 */
package com.taobao.message.container.dynamic.model;

import com.taobao.message.container.common.component.ComponentInfo;

import java.util.List;
import java.util.Map;

public class PageConfigInfo {
    public String pageVersion;
    public String pageTag;
    public UserTrackInfo userTrack;
    public DegradeConfigInfo degradeInfo;
    public boolean isDegrade;
    public List<ComponentInfo> layers;


    public static class UserTrackInfo {
        public String pageName;
        public String spm;
        public String spmA;
        public String spmB;
        public String spmC;
        public String spmD;
    }

    public static class DegradeConfigInfo {
        public String url;
        /**
         * Raw Map, so its keys and values are untyped.
         */
        public Map param;
    }
}
