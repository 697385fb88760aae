/*
 * Carries EGL config attribute tables, one int row per config, for JSON.
 */
package com.taobao.retrovk.opengl;

import com.alibaba.fastjson.annotation.JSONField;

public class EGLDescription {
    @JSONField(name = "configs")
    public int[][] configs;
}
