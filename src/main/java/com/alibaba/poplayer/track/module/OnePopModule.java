/*
 * Plain record for one pop; HuDongPopRequest creates it and sets uuid, and the other fields are
 * public for callers to fill.
 */
package com.alibaba.poplayer.track.module;

/**
 * 一次弹出的记录：加载耗时、跳转和关闭原因。
 */
public class OnePopModule {

    /**
     * Ways a shown layer ended, kept in loseReasonCode.
     */
    public enum OnePopLoseReasonCode {
        OnViewErrorClose, OnViewClickClose, OnViewJSClose, OnActivityDestroyed
    }

    public String uuid;
    /**
     * 容器加载完成耗时（毫秒）。
     */
    public String loadTimeCost;
    public String jumpUrl;
    public OnePopLoseReasonCode loseReasonCode;
    public String loseErrorCode;
    public String loseErrorMessage;
}
