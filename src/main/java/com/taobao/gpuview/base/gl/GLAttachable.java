package com.taobao.gpuview.base.gl;

/**
 * An object that owns GL state, created by attach() and released by detach() on the GL thread.
 */
public interface GLAttachable {
    /**
     * GL上下文中的拆离
     */
    void detach();

    /**
     * 在 GL 环境下对 GLAttachable 实例进行初始化
     * 需要 GL 环境
     * @return 成功或失败的时候布尔指示符
     */
    boolean attach();
}
