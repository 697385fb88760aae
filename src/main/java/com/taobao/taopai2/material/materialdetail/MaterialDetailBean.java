package com.taobao.taopai2.material.materialdetail;

import android.support.annotation.Keep;

import java.io.Serializable;

/**
 * Detail of one material as the material service returns it.
 */
@Keep
public class MaterialDetailBean implements Serializable {
}
