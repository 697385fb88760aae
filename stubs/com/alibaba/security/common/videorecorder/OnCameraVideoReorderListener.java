// Stand-in for the security SDK's video recorder callback: the finished file, null without one.
package com.alibaba.security.common.videorecorder;

public interface OnCameraVideoReorderListener {

    void onFinish(String videoFile);
}
