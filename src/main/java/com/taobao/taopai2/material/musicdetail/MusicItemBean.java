package com.taobao.taopai2.material.musicdetail;

import android.support.annotation.Keep;

import java.io.Serializable;

/**
 * Music detail as the material service returns it (parsed by name from JSON).
 */
@Keep
public class MusicItemBean implements Serializable {
    public String listenUrl;
}
