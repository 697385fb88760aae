/*
 * Serializable holder of a width, a height and a size value.
 */
package com.taobao.android.unipublish.network.imgsize;

import java.io.Serializable;

public class CdnSizeModel implements Serializable {

    public int width;

    public int height;

    public long size;

}
