/*
 * Decides whether the connection stays online in the background by turning a remote
 * "not_keep_online_rate" into a yes/no flag for this device. onConfigChange passes the rate to
 * saveKeepOnlineMode, which stores the outcome in shared preferences. isKeepOnlineBackground reads
 * the stored flag, falling back to the in-memory field, which starts as true.
 */
package com.taobao.message.login;

import com.alibaba.mobileim.account.kit.provider.IConnectionConfigProvider;
import com.alibaba.mobileim.common.config.ConfigEvent;
import com.alibaba.mobileim.common.config.IConfigSubscriber;
import com.alibaba.mobileim.wxlib.utils.PhoneInfo;
import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.SharedPreferencesUtil;

import java.util.Random;

public class ConnectionConfigManager implements IConnectionConfigProvider,
        IConfigSubscriber {

    private static final String KEEP_ONLINE_MODE = "tb_wx_keep_online_mode";
    private static final boolean KEEP_ONLINE_BACKGROUND = true;
    private static final boolean NOT_KEEP_ONLINE_BACKGROUND = false;
    private boolean keepOnlineMode = true;

    @Override
    public void onConfigChange(ConfigEvent configEvent) {
        if (("tb_android".equals(configEvent.configFileName))
                && configEvent.configs.containsKey("not_keep_online_rate")) {
            // Only the "tb_android" config file is handled; Float.parseFloat throws
            // NumberFormatException if the value is not a number.
            saveKeepOnlineMode(Float.parseFloat(configEvent.configs.get("not_keep_online_rate")));
        }
    }

    @Override
    public boolean isKeepOnlineBackground(String appKey) {
        return getKeepOnlineMode();
    }

    private void saveKeepOnlineMode(float notKeepOnlineRate){
        // Seeding with the IMSI hash makes the first nextInt the same on every call for a given
        // device, so a device gets a stable outcome for a given rate.
        Random random = new Random(PhoneInfo.getImsi(Env.getApplication()).hashCode());
        int i = random.nextInt(10000);
        // (i + 1) / 10000 runs from 0.0001 to 1.0. With rate 0.3, i = 2999 gives 0.3 <= 0.3, so
        // not kept online; i = 3000 gives 0.3001, so kept. Rate 0 always keeps; a rate of 1 or
        // more never keeps.
        keepOnlineMode = (float)(i + 1) / 10000 <= notKeepOnlineRate ? NOT_KEEP_ONLINE_BACKGROUND
                : KEEP_ONLINE_BACKGROUND;
        SharedPreferencesUtil.addBooleanSharedPreference(KEEP_ONLINE_MODE,keepOnlineMode);
    }

    private boolean getKeepOnlineMode(){
        return SharedPreferencesUtil.getBooleanSharedPreference(KEEP_ONLINE_MODE,keepOnlineMode);
    }
}
