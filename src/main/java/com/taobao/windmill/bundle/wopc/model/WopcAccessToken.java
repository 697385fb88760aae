/*
 * Serializable access token with an expiry time; isFailure flags it as unusable.
 */
package com.taobao.windmill.bundle.wopc.model;

import android.text.TextUtils;

import java.io.Serializable;

import mtopsdk.mtop.global.SDKUtils;

public class WopcAccessToken implements Serializable {

    public String accessToken;

    public long expirationTime;

    public boolean isFailure() {
        // Uses mtop's corrected clock; an expiry equal to now already counts as failed.
        return TextUtils.isEmpty(accessToken) || expirationTime <= SDKUtils.getCorrectionTimeMillis();
    }

}
