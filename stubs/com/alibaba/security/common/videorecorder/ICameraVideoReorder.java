// Stand-in for the security SDK's video recorder type (the recorder itself is an optional module loaded by name).
package com.alibaba.security.common.videorecorder;

public interface ICameraVideoReorder {

    void init(int width, int height, String path);

    void record(byte[] data);

    void release(OnCameraVideoReorderListener listener);
}
