/*
 * Holds a page's components, configurable info keyed by string, and tracking data that extends the
 * base tracking fields with three string-to-string maps.
 */
package com.taobao.message.container.dynamic.model;

import com.taobao.message.container.common.component.ComponentInfo;
import com.taobao.message.container.common.component.support.ComponentConfigurableInfo;

import java.util.List;
import java.util.Map;

public class PageConfigProtocol {
    public List<ComponentInfo> components;
    public Map<String, ComponentConfigurableInfo> componentConfig;
    public UserTrackInfoEx userTrack;

    public static class UserTrackInfoEx extends PageConfigInfo.UserTrackInfo {
        /**
         * Three separate property maps, each of string keys to string values.
         */
        public Map<String, String> utProps;
        public Map<String, String> cntProps;
        public Map<String, String> urlProps;
    }
}
