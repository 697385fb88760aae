/*
 * Holds string key constants, each with text beginning action_tao_account_, for account values
 * such as user id, source, group names, remark, sub id, group message and group identity.
 */
package com.taobao.message.constant;

public class PageChatAccountConstant {
    public final static String ACTION_TAO_ACCOUNT_USERID = "action_tao_account_userid";
    public final static String ACTION_TAO_ACCOUNT_FROM = "action_tao_account_from";
    public final static String ACITON_TAO_ACCOUNT_GROUPNAME = "action_tao_account_groupname";
    public final static String ACITON_TAO_ACCOUNT_SELF_GROUPNAME = "action_tao_account_self_groupname";
    public final static String ACTION_TAO_ACCOUNT_REMARK = "action_tao_account_remark";
    public final static String ACITON_TAO_ACCOUNT_BIZSUBID= "action_tao_account_biz_subId";
    public final static String ACTION_TAO_ACCOUNT_GROUP_MSG = "action_tao_account_group_msg";

    public final static String ACTION_TAO_ACCOUNT_GROUP_IDENTITY = "action_tao_account_group_identity"; //群身份
}
