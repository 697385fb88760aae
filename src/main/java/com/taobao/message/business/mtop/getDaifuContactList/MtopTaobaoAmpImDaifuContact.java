/*
 * One entry in the contact list reply, made of public fields: userId is a primitive long that is 0
 * unless set, and the three strings are null unless set.
 */
package com.taobao.message.business.mtop.getDaifuContactList;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * 代付联系人中每一个联系人的信息
 */
public class MtopTaobaoAmpImDaifuContact implements IMTOPDataObject {

    //用户id，为long整型
    public long userId;
    //买家昵称
    public String nick;
    //Label, 买家，卖家，管理员id,
    public String label;
    //此字段为备用字段，不需要使用
    public String displayName;


    public MtopTaobaoAmpImDaifuContact() {
        super();
    }

}
