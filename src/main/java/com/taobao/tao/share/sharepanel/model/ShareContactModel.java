/*
 * Component for one contact cell. It holds the display info and member given at construction,
 * always carries the Contact share target, and reports the contact cell type, which
 * ItemAdapterFactory maps to a contact cell.
 */
package com.taobao.tao.share.sharepanel.model;

import com.taobao.contacts.data.member.RecentMember;
import com.taobao.share.common.component.ComponentType;
import com.taobao.share.common.component.ShareComponent;
import com.taobao.share.common.controller.ShareController;
import com.taobao.share.contact.SourceType;
import com.taobao.tao.share.sharepanelOld.item.ShareContactsItemAdapter;
import com.ut.share.business.ShareTargetType;

/**
 * 面板上的一个联系人: 显示的信息, 对应的成员 (没有时是链接入口或更多联系人), 来源
 */
public class ShareContactModel extends ShareComponent {

    private final ShareContactsItemAdapter.ContactInfo contactInfo;
    private RecentMember member;
    private String linkUrl;
    /**
     * Defaults to RECENT; nothing in this class changes it.
     */
    private SourceType sourceType = SourceType.RECENT;
    private String recommendIconUrl;
    private ShareController shareController;

    public ShareContactModel(ShareContactsItemAdapter.ContactInfo contactInfo, RecentMember member) {
        this.contactInfo = contactInfo;
        this.member = member;
        // Fixed to the Contact target whatever the contactInfo's shareChannel number is.
        this.targetType = ShareTargetType.Share2Contact.getValue();
    }

    @Override
    public ComponentType getComponentType() {
        return ComponentType.CONTACT_ITEM;
    }

    public ShareContactsItemAdapter.ContactInfo getContactInfo() {
        return contactInfo;
    }

    public RecentMember getMember() {
        return member;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public SourceType getSourceType() {
        return sourceType;
    }

    public String getRecommendIconUrl() {
        return recommendIconUrl;
    }

    public void setShareController(ShareController shareController) {
        this.shareController = shareController;
    }
}
