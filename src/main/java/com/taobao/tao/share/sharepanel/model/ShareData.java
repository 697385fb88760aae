/*
 * Wraps the share content as the template component. The constructor passes the object itself to
 * setShareData, so this component's share data is itself, and ShareNewMenu hands the same object
 * to every channel model and the template.
 */
package com.taobao.tao.share.sharepanel.model;

import com.taobao.share.common.component.ComponentType;
import com.taobao.share.common.component.ShareComponent;
import com.taobao.share.globalmodel.TBShareContent;

/**
 * 面板模板的数据: 这次分享的内容
 */
public class ShareData extends ShareComponent {

    private TBShareContent content;

    public ShareData(TBShareContent content) {
        this.content = content;
        setShareData(this);
    }

    public TBShareContent getContent() {
        return content;
    }

    @Override
    public ComponentType getComponentType() {
        return ComponentType.TEMPLATE;
    }
}
