package com.taobao.windmill.support;

/**
 * Told when a mini app link was found, and whether it came from the cache or the server.
 */
public interface IWMLLinkListener {

    enum SuccessType {
        FROM_CACHE, FROM_REMOTE
    }

    void onLinkSuccess(SuccessType type, String appUrl);
}
