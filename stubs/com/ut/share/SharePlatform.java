// Stand-in for the share SDK's channels.
package com.ut.share;

/**
 * 分享渠道
 */
public enum SharePlatform {
    Momo,
    Flychat,
    Wangxin,
    SelrovelChat,
    SelrovelShare
}
