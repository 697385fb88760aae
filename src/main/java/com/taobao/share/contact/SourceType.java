package com.taobao.share.contact;

/**
 * 联系人从哪里来: 最近联系过的, 或推荐的
 */
public enum SourceType {
    RECENT,
    RECOMMEND
}
