package com.alibaba.anynetwork;

import com.alibaba.anynetwork.config.ANConfig;

/**
 * One kind of network work (e.g. "upload") installed into the network layer; it takes the
 * requests it supports.
 */
public interface IANService {
    void init(ANConfig config);

    void unInit();

    void updateConfig(ANConfig config);

    void asyncRequest(ANRequest request);

    void syncRequest(ANRequest request);

    void cancelRequest(ANRequest request);

    boolean isSupportRequest(ANRequest request);
}
