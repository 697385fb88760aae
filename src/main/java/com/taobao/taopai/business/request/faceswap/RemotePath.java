package com.taobao.taopai.business.request.faceswap;

import java.io.Serializable;

/**
 * A file the algorithm service reads by url.
 */
public class RemotePath implements Serializable {

    public String remotePath;
}
