/*
 * Parses the app code string given to the constructor into an id, status, name, logo, version,
 * package key and frame type, filling fields in order until the "||"-separated parts run out.
 * Fields whose parts are missing stay null. The public fields beside them are set by callers, not
 * by parsing, and isValid only checks that an id was found.
 */
package com.taobao.windmill.bundle.container.core;

import android.text.TextUtils;

import com.taobao.windmill.bundle.container.frame.FrameType;

import java.io.Serializable;

/**
 * The decoded app code that opens a mini app: "appId||status||name|logo", optionally followed by
 * "||version||zCacheKey||frameType". Status 0 is online, 1 preview, 2 checking.
 */
public class AppCodeModel implements Serializable {

    public enum Status {
        ONLINE, PREVIEW, CHECKING
    }

    /** The code as the app was opened with (may still be encrypted). */
    public String appCode;
    public RunMode runMode;
    public String orgUrl;
    public String query;
    public String startPath;

    private String appId;
    private Status status;
    private String appName;
    private String appLogo;
    private String version;
    private String zCacheKey;
    private FrameType.Type frameTempType;

    public AppCodeModel(String code) {
        if (TextUtils.isEmpty(code)) {
            return;
        }
        // The separator is escaped because split takes a regex, where "|" means alternation. Split
        // also drops trailing empty parts, so "a||1||" yields two parts.
        String[] parts = code.split("\\|\\|");
        appId = parts[0];
        if (parts.length > 1) {
            status = parseStatus(parts[1]);
        }
        if (parts.length > 2) {
            // The limit of 2 keeps any further "|" inside the logo: "Shop|x|y" gives the name
            // "Shop" and the logo "x|y".
            String[] nameAndLogo = parts[2].split("\\|", 2);
            appName = nameAndLogo[0];
            appLogo = nameAndLogo.length > 1 ? nameAndLogo[1] : null;
        }
        if (parts.length > 3) {
            version = parts[3];
        }
        if (parts.length > 4) {
            zCacheKey = parts[4];
        }
        if (parts.length > 5) {
            // A sixth part is always read in its home-page form, and a name that matches no frame
            // gives Default.
            setFrameTempType(parts[5]);
        }
    }

    private static Status parseStatus(String value) {
        if ("1".equals(value)) {
            return Status.PREVIEW;
        } else if ("2".equals(value)) {
            return Status.CHECKING;
        }
        // Any value other than "1" or "2", including "0" or other text, counts as online.
        return Status.ONLINE;
    }

    public boolean isValid() {
        return !TextUtils.isEmpty(appId);
    }

    public String getAppId() {
        return appId;
    }

    public Status getStatus() {
        return status;
    }

    public String getAppName() {
        return appName;
    }

    public String getAppLogo() {
        return appLogo;
    }

    public String getVersion() {
        return version;
    }

    public String getZCacheKey() {
        return zCacheKey;
    }

    public void setZCacheKey(String zCacheKey) {
        this.zCacheKey = zCacheKey;
    }

    public FrameType.Type getFrameTempType() {
        return frameTempType;
    }

    public void setFrameTempType(String frameTempType) {
        this.frameTempType = TextUtils.isEmpty(frameTempType) ? null : FrameType.str2Type(frameTempType, true);
    }
}
