package com.alibaba.mobile.canvas.plugin;

/**
 * 链接C++ Runtime和Android Vsync信号
 *
 */
public abstract class RuntimeVsyncPlugin implements BasePlugin {
    
    // C++ runtime调用函数，在vsync信号到来时调用
    protected native void nativeOnVsync(long vsyncId, long frameTimeNanos);
    
    // C++ runtime调用函数，在调度vsync时调用
    public abstract void scheduleVsync(long vsyncId);
    
    // C++ runtime调用函数，启动监听vsync时调用
    public abstract void startListenVsync(long vsyncId);
    
    // C++ runtime调用函数，停止监听vsync时调用
    public abstract void stopListenVsync(long vsyncId);
}
