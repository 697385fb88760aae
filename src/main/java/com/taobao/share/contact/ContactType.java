package com.taobao.share.contact;

/**
 * 联系人的种类: LINK 是点开一个链接的入口 (例如建群), 其他是可以分享给的人
 */
public enum ContactType {
    FRIEND,
    PHONE,
    LINK
}
