/*
 * Payload of the contact list reply: the list of contacts, which is null until set, plus a flag
 * that stays true unless it is set to false.
 */
package com.taobao.message.business.mtop.getDaifuContactList;

import java.util.List;

import mtopsdk.mtop.domain.BaseOutDo;

public class MtopTaobaoAmpImGetDaifuContactListResponseData extends BaseOutDo {


    //联系人列表
    private List<MtopTaobaoAmpImDaifuContact> data;

    //是否显示“查看全部会话”选项
    //显示则表示代付列表显示的代付联系人数量应该是不完全的，以支持用户选择全部联系人
    boolean isEnableRecentContact = true;


    public List<MtopTaobaoAmpImDaifuContact> getData() {
        return data;
    }

    public void setData(List<MtopTaobaoAmpImDaifuContact> data) {
        this.data = data;
    }

    /**
     * The accessors drop the "is" from the field name, so the bean property is enableRecentContact
     * while the field is isEnableRecentContact.
     */
    public boolean isEnableRecentContact() {
        return isEnableRecentContact;
    }

    public void setEnableRecentContact(boolean enableRecentContact) {
        isEnableRecentContact = enableRecentContact;
    }
}
