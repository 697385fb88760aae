// Stand-in for the share SDK's result callback under its newer package.
package com.ut.share.inter;

/**
 * 新包名下的分享结果回调, 与 com.ut.share.view.ShareListener 相同
 */
public interface ShareListener extends com.ut.share.view.ShareListener {
}
