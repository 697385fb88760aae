/*
 * Describes a component declaratively: its name, business data, props, children, extensions,
 * actions, style and layout options. The structured parts are held as JSON strings, so the object
 * stays plainly serializable. Instances order by zIndex, and clone copies every field into a new
 * instance. Builder gathers the structured parts as fastjson containers and turns them into
 * strings only in build.
 */
package com.taobao.message.container.common.component;

import android.support.annotation.IntRange;
import android.support.annotation.NonNull;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.message.container.common.action.ActionInfo;

import java.io.Serializable;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Description: 组件的基础信息
 * 用{@link StyleType} 标明type
 * 基本包括所有必要信息，更多个性信息可以扩展Info类
 */
public class ComponentInfo implements Comparable<ComponentInfo>, Cloneable,Serializable {
    /**
     * 组件类型
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface StyleType {
        /**
         * Values for styleType; the annotation has source retention only, so nothing checks them
         * at run time.
         */
        String FLEXBOX = "flexbox";
        String ABSOLUTE = "absolute";
    }

    public String name;
    public String bizId;
    public String bizData;
    /**
     * props holds a JSON object, children a JSON array of component infos, and extensions and
     * exclusiveExtensions JSON arrays of names, each as text.
     */
    public String props;
    public String children;
    public String extensions;
    public String exclusiveExtensions;
    public String actions;
    public String style;
    public String styleType;
    /**
     * The range is a lint hint only; the default layer is 1.
     */
    @IntRange(from = 0, to = 9)
    public int zIndex = 1;
    public long delayInitTime = 0L;
    /**
     * Null means unset, which is distinct from false.
     */
    public Boolean fullScreen = null;
    @Override
    public int compareTo(@NonNull ComponentInfo o) {
        // Sorts ascending by zIndex: 2 against 5 gives -3, so the lower layer comes first; within
        // 0 to 9 the subtraction cannot overflow.
        return zIndex - o.zIndex;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        // Builds a fresh instance instead of calling super.clone, so it never throws; the copied
        // fields are Strings and boxed or primitive values, so the copy can share them.
        ComponentInfo componentInfo = new ComponentInfo();
        componentInfo.name = name;
        componentInfo.bizId = bizId;
        componentInfo.bizData = bizData;
        componentInfo.props = props;
        componentInfo.children = children;
        componentInfo.extensions = extensions;
        componentInfo.exclusiveExtensions = exclusiveExtensions;
        componentInfo.actions = actions;
        componentInfo.style = style;
        componentInfo.styleType = styleType;
        componentInfo.zIndex = zIndex;
        componentInfo.delayInitTime = delayInitTime;
        componentInfo.fullScreen = fullScreen;
        return componentInfo;
    }

    public static class Builder {
        public String name;
        public String bizId;
        public String bizData;
        /**
         * The containers start empty, so build writes "{}" or "[]" rather than null for parts
         * never added.
         */
        public JSONObject props = new JSONObject();
        public JSONArray children = new JSONArray();
        public JSONArray extensions = new JSONArray();
        public JSONArray exclusiveExtensions = new JSONArray();
        public JSONArray actions = new JSONArray();
        public String style;
        public String styleType;
        @IntRange(from = 0, to = 9)
        public int zIndex = 1;
        public long delayInitTime = 0L;
        public Boolean fullScreen = null;

        public Builder addProps(String key, Object val) {
            props.put(key, val);
            return this;
        }

        public Builder addChildren(ComponentInfo componentInfo) {
            // Children are kept as objects and serialized in build, so each child's own string
            // fields end up as nested JSON strings.
            children.add(componentInfo);
            return this;
        }

        public Builder addExtension(String extensionName) {
            extensions.add(extensionName);
            return this;
        }

        public Builder addExclusiveExtension(String extensionName) {
            exclusiveExtensions.add(extensionName);
            return this;
        }

        public Builder addAction(ActionInfo actionInfo) {
            actions.add(actionInfo);
            return this;
        }

        public Builder bizId(@NonNull String bizId) {
            this.bizId = bizId;
            return this;
        }

        public Builder bizData(String bizData) {
            this.bizData = bizData;
            return this;
        }

        public Builder name(String name) {
            this.name = name;
            return this;
        }

        public Builder style(String style) {
            this.style = style;
            return this;
        }

        public Builder styleType(String styleType) {
            this.styleType = styleType;
            return this;
        }

        public Builder zIndex(int zIndex) {
            this.zIndex = zIndex;
            return this;
        }

        public Builder fullScreen(Boolean fullScreen) {
            this.fullScreen = fullScreen;
            return this;
        }

        public Builder delayInitTime(long delayInitTime) {
            this.delayInitTime = delayInitTime;
            return this;
        }

        /**
         * Serializes the containers at call time, so later add calls do not change an info already
         * built, and the builder can be reused.
         */
        public ComponentInfo build() {
            ComponentInfo componentInfo = new ComponentInfo();
            componentInfo.name = name;
            componentInfo.bizId = bizId;
            componentInfo.bizData = bizData;
            componentInfo.style = style;
            componentInfo.styleType = styleType;
            componentInfo.fullScreen = fullScreen;
            componentInfo.delayInitTime = delayInitTime;
            componentInfo.zIndex = zIndex;
            componentInfo.props = props.toJSONString();
            componentInfo.children = children.toJSONString();
            componentInfo.extensions = extensions.toJSONString();
            componentInfo.exclusiveExtensions = exclusiveExtensions.toJSONString();
            componentInfo.actions = actions.toJSONString();
            return componentInfo;
        }

    }
}
