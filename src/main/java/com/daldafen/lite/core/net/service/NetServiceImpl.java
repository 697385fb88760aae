/*
 * Reads and changes the environment and session info of the Mtop instance keyed "INNER". It looks
 * that instance up on every call with the app context and TTID.
 */
package com.daldafen.lite.core.net.service;

import com.daldafen.lite.core.net.BundleCoreNet;
import com.daldafen.lite.core.net.appinfo.AppContext;
import com.daldafen.lite.core.net.library.INetService;

import mtopsdk.mtop.domain.EnvModeEnum;
import mtopsdk.mtop.intf.Mtop;

public class NetServiceImpl implements INetService {
    @Override
    public int getMtopEnv() {
        // Returns the integer code of the instance's current environment mode.
        return Mtop.instance("INNER", AppContext.getContext(), AppContext.getTTID()).getMtopConfig().envMode.getEnvMode();
    }

    @Override
    public void registerSessionInfo(String key, String value) {
        Mtop.instance("INNER", AppContext.getContext(), AppContext.getTTID()).registerSessionInfo(key, value);
    }

    @Override
    public void sendAlipayShareTokenRequest() {
        new BundleCoreNet().testAlipay();
    }

    @Override
    public void setMtopEnv(int env) {
        Mtop instance = Mtop.instance("INNER", AppContext.getContext(), AppContext.getTTID());
        // Maps 0 to ONLINE, 1 to PRE and 2 to TEST. Any other value leaves the current mode
        // unchanged.
        if (env == 0) {
            instance.switchEnvMode(EnvModeEnum.ONLINE);
        } else if (env == 1) {
            instance.switchEnvMode(EnvModeEnum.PREPARE);
        } else if (env == 2) {
            instance.switchEnvMode(EnvModeEnum.TEST);
        }
    }
}
