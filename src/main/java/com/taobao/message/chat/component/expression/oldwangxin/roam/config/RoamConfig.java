package com.taobao.message.chat.component.expression.oldwangxin.roam.config;

/**
 * One user's roam flags, as RoamConfigManager keeps them.
 */
public class RoamConfig {
    public boolean isMainAccount;
    public boolean isRoamOpen;
    public boolean isRoamSyncSuccess;
}
