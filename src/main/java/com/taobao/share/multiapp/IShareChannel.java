/*
 * AppId lookup supplied by the host; ShareBizAdapter falls back to an implementation that returns
 * null for both.
 */
package com.taobao.share.multiapp;

/**
 * 各分享渠道在本应用的 appId
 */
public interface IShareChannel {

    String getMomoAppid();

    String getFeiliaoAppid();
}
