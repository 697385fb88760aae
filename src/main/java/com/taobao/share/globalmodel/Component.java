package com.taobao.share.globalmodel;

/**
 * 新面板上的一个组件 (渠道或工具); tag 是它的渠道名 (ShareTargetType 的值)
 */
public class Component {

    private final String tag;

    public Component(String tag) {
        this.tag = tag;
    }

    public String getTag() {
        return tag;
    }
}
