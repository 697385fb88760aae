/*
 * Receives commands from the long-lived TCP channel for an account and acts on two command ids. A
 * forced disconnect is unpacked and passed to the account's kick-off callback. A config change
 * carries a JSON payload whose values become a list of config keys, which goes to ConfigFetcher
 * for that uid. Other command ids are ignored. One instance is created lazily through a holder
 * class.
 */
package com.alibaba.mobileim.account;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.mobileim.channel.itf.mimsc.ImNtfConfigChange;
import com.alibaba.mobileim.channel.itf.mimsc.ImNtfForcedisconnect;
import com.alibaba.mobileim.common.IActionHandler;
import com.alibaba.mobileim.common.config.ConfigFetcher;
import com.taobao.message.datasdk.ext.wx.log.WxLog;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class WxNetAccountActionHandler implements IActionHandler {

    private static final String TAG = "WxNetAccountActionHandl";

    private WxNetAccountActionHandler() {
    }

    public static WxNetAccountActionHandler getInstance() {
        return WxNetAccountActionHandlerHolder.instance;
    }

    private static class WxNetAccountActionHandlerHolder {
        static WxNetAccountActionHandler instance = new WxNetAccountActionHandler();
    }


    /**
     * 注册的tcp LongLived 回调
     */
    @Override
    public void handleAction(String uid, int flag, int nCmdId, byte[] data, long nDataLen) {
        switch (nCmdId) {
        // 强制下线
        case 16908293:
            WxLog.d(TAG, "Force disconnect!--" + uid);
            ImNtfForcedisconnect forcedisconnect = new ImNtfForcedisconnect();
            // A non-zero unpack result means the body could not be decoded, and no callback runs.
            if (forcedisconnect.unpackData(data) != 0) {
                // The new RuntimeException only serves to put a stack trace in the log.
                WxLog.w(TAG, "unpack offline fail", new RuntimeException());
                return;
            }

            // Catches any exception, including the NullPointerException raised when no account
            // exists for uid, so a missing account only produces a warning.
            try {
                WxNetAccountManager.getInstance().getAccount(uid).getLoginCallback()
                        .onKickOff(forcedisconnect.getType(), forcedisconnect.getIp(), forcedisconnect.getRemark());
            } catch (Exception e) {
                WxLog.w(TAG, " is not notifyed forceDisconnect.", e);
            }
            break;
        // 配置变更
        case 16908385:
            // A null body ends the config-change case before unpacking.
            if (data == null) {
                break;
            }

            ImNtfConfigChange configChange = new ImNtfConfigChange();
            int ret = configChange.unpackData(data);
            // A non-zero unpack result is logged with its code and the change is dropped.
            if (ret != 0) {
                WxLog.d(TAG, "configChange unpackFailed:" + ret);
                break;
            }
            String configChangeData = configChange.getData();
            WxLog.d(TAG, "configChangeData:" + configChangeData);
            // An empty or null payload string is dropped without parsing.
            if (!TextUtils.isEmpty(configChangeData)) {
                handleConfigChanges(uid, configChangeData);
            }
            break;
        default:
            break;
        }
    }

    /**
     * Expects a JSON object whose values are config keys; the object's own keys only drive the
     * loop and are not passed on.
     */
    private void handleConfigChanges(String uid, String data) {
        try {
            JSONObject json = JSON.parseObject(data);
            Set<String> sets = json.keySet();
            // An empty object returns early, so ConfigFetcher is never called with an empty list.
            if (!sets.iterator().hasNext()) {
                return;
            }
            // The capacity of 6 is only a sizing hint, and the list grows past it as needed.
            List<String> configKeys = new ArrayList<String>(6);
            for (Iterator<String> iterator = sets.iterator(); iterator.hasNext(); ) {
                String key = iterator.next();
                // For example, {"a":"k1","b":"k2"} yields the list [k1, k2].
                configKeys.add(json.getString(key));
            }
            ConfigFetcher.getInstance().getAllConfig(uid, configKeys);
        } catch (JSONException e) {
            // A malformed payload is logged with its raw text and otherwise dropped.
            WxLog.e(TAG, "handleConfigChanges failed:" + data);
        }
    }
}
