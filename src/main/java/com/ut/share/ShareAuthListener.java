package com.ut.share;

/**
 * 渠道授权结果回调
 */
public interface ShareAuthListener {
}
