/*
 * String keys, a request code, forward kinds and navigation addresses used by the contacts, friend
 * remark editing and message forwarding code. Several keys are public static but not final, so
 * they can be reassigned at runtime.
 */
package com.taobao.message.constant;

public class ContactsConfigureMirrorConstant {

    /**
     * Fixed at 37, this is the only business id in this class.
     */
    public static final int CONTACTS_BIZ_ID = 37;
    //筛选类型
    public static String TYPE = "type";
    //筛选出来的朋友姓名，电话，头像和Id
    public static String FRIEND_NAME = "name";
    public static String FRIEND_PHONE = "phone";
    public static String FRIEND_PHOTO = "photo";
    public static String FRIEND_USERID = "userid";

    //需要重命名的淘宝备注名
    public static String REMARK_NAME = "remark_name";

    public static final String NAVForwardingSendActivity = "http://m.taobao.com/go/forwardingSend.htm";

    public static final String KEY_MSGTYPENAME = "com.taobao.tao.msgcenter.detail.msgTypeName";
    public static final String KEY_MSGID = "com.taobao.tao.msgcenter.detail.msgTypeId";

    //即时消息 点击消息 联系人  新好友

    public static final String IM_CONTACTS_LIST_URL = "http://m.taobao.com/go/imcontacts.htm";
    public static final String IM_NEW_FRIEND_URL = "http://m.taobao.com/go/immessagelist.htm";
    //编辑备注名接口
    public static final String EDIT_FRIEND_NAME_URL = "http://m.taobao.com/go/editfriendname.htm";
    //请求更新界面的列表  朋友界面返回的时候   返回的时候  通过要求刷新的变量判断   若是TRUE 就更新   若不是TURE  就不管
    public static final String IS_NEED_UPDATE_IN_RESUME = "is_need_update_in_resume";
    //新的修改备注名接口
    public static String EDIT_TAO_NAME_RESULT = "edit_tao_name_result";
    /**
     * Also not final; 101 is the only request code defined here.
     */
    public static int EDIT_TAO_NAME_REQUEST = 101;
    public static String UPDATE_NAME_RESULT = "update_name_result";
    //添加到淘友
    public static final String ADD_TAO_FRIEND_URL = "http://m.taobao.com/go/addtaofriend.htm";
    public static final String UPDATE_IN_ONRESUME = "update_list_in_Resume";


    //筛选类型 非加好友  选联系人  退群请人
    public static final String CONTROLLER_TYPE = "controllerType";
    //转发类型
    //主要有转发图片，转发内容，转发对方名片三种，由于这里分不清转发的是图片还是内容，
    //就设置为传递信息转发。
    public static String ACCEPT_TYPE = "accept_type";
    //消息转发
    public static final int MESSAGE_FORWARD = 0;
    //群成员名片转发
    public static final int GROUP_MEMBER_FORWARD = 1;
    //对方名片转发
    public static final int BUSINESS_CARD_FORWARD = 2;
    //群成员Json
    public static final String GROUP_MEMBER_LIST = "groupMemberList";
    public static final String RETURN_CONTACTMEMBER = "returnContactMember";

}
