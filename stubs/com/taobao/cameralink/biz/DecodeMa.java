// Stand-in for the camera-link native decoder (libcameralink): the native library is not in this build, so init() reports that it did not load and no decode session is ever made.
package com.taobao.cameralink.biz;

public class DecodeMa {
    public static boolean init() {
        return false;
    }

    /** 0: no decode session. */
    public long getSession() {
        return 0;
    }

    public String getSessionId() {
        return "";
    }

    public void CreateDecodeSession(byte[] pipeline) {
        throw new UnsatisfiedLinkError("cameralink is not loaded");
    }

    public void ReleaseDecodeSession() {
    }
}
