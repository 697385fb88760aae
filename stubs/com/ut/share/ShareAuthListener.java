// Stand-in for the share SDK's channel authorization callback.
package com.ut.share;

/**
 * 渠道授权结果回调
 */
public interface ShareAuthListener {
}
