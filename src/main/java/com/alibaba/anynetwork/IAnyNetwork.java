package com.alibaba.anynetwork;

import com.alibaba.anynetwork.config.ANConfig;

/**
 * The network layer: hands each request to the installed service that takes it.
 */
public interface IAnyNetwork {
    void installService(String name, IANService service);

    void asyncRequest(ANRequest request);

    void syncRequest(ANRequest request);

    void cancelRequest(ANRequest request);

    void updateAllConfig(ANConfig config);
}
