/*
 * Network service that stores session info, sets and reads an int environment code, and sends the
 * Alipay share-token request.
 */
package com.daldafen.lite.core.net.library;

import com.daldafen.lite.module.core.boot.IService;

public interface INetService extends IService {

    void registerSessionInfo(String authstring, String nick);

    void setMtopEnv(int useType);

    int getMtopEnv();

    void sendAlipayShareTokenRequest();

}
