// Stand-in for the share SDK's result callback.
package com.ut.share.view;

import com.ut.share.ShareResponse;

/**
 * 分享结果回调
 */
public interface ShareListener {

    void onResponse(ShareResponse response);
}
