package com.taobao.message.container.common.module;

import android.support.annotation.NonNull;

/**
 * @desc: 功能模块，调用此类接口获取，功能相关的对象或数据
 *
 */
public interface IModularized {

    /**
     * 模块的唯一标识符
     * @return 模块名称，这是一个唯一的标识
     */
    @NonNull String getName();

    /**
     * @return 模块的版本号
     */
    int getVersion();

}
