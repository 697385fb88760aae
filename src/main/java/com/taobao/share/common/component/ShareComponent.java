/*
 * Base for panel components: a subclass supplies its ComponentType, and the class holds a
 * container, share data and a target type string set through setters, all null until set.
 */
package com.taobao.share.common.component;

import com.taobao.tao.share.sharepanel.model.ShareData;

/**
 * 分享面板里的一个组件 (渠道, 联系人, 模板数据): 它的种类, 目标渠道, 所在的容器和分享数据
 */
public abstract class ShareComponent {

    private ShareComponentContainer container;
    private ShareData shareData;
    /**
     * Protected, so subclasses may set it without the setter.
     */
    protected String targetType;

    public abstract ComponentType getComponentType();

    public String getTargetType() {
        return targetType;
    }

    public void setTargetType(String targetType) {
        this.targetType = targetType;
    }

    public ShareComponentContainer getContainer() {
        return container;
    }

    public void setContainer(ShareComponentContainer container) {
        this.container = container;
    }

    public ShareData getShareData() {
        return shareData;
    }

    public void setShareData(ShareData shareData) {
        this.shareData = shareData;
    }
}
