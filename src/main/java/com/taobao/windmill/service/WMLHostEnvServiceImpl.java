/*
 * Maps the host's Mtop environment mode to the mini-app environment type. Alibaba apps read the
 * "INNER" Mtop instance, and other hosts read the "OPEN" one.
 */
package com.taobao.windmill.service;

import com.taobao.windmill.bundle.WML;
import com.taobao.windmill.bundle.container.utils.CommonUtils;

import mtopsdk.mtop.domain.EnvModeEnum;
import mtopsdk.mtop.intf.Mtop;

public class WMLHostEnvServiceImpl implements IWMLEnvService {

    @Override
    public EnvType getEnv() {
        EnvModeEnum env;
        if(CommonUtils.isAliApp()){
            env = Mtop.instance("INNER", WML.getInstance().getApplicationContext()).getMtopConfig().envMode;
        }else{
            env = Mtop.instance("OPEN", WML.getInstance().getApplicationContext()).getMtopConfig().envMode;
        }
        // ONLINE maps to ONLINE, PREPARE to PREVIEW and TEST to DAILY. Any other mode falls back
        // to ONLINE.
        if (env == EnvModeEnum.ONLINE) {
            return EnvType.ONLINE;
        } else if (env == EnvModeEnum.PREPARE) {
            return EnvType.PREVIEW;
        } else if (env == EnvModeEnum.TEST) {
            return EnvType.DAILY;
        }else{
            return EnvType.ONLINE;
        }
    }

    @Override
    public String getUpdateUrl() {
        // No update URL is provided, so callers always get null.
        return null;
    }
}
