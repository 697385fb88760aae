package com.alibaba.poplayer;

/**
 * String resource IDs, including the poplayer version label.
 */
public final class R$string {
    public static final int poplayer_version = 2131756101;
    public static final int status_bar_notification_info_overflow = 2131756292;
}
