package com.taobao.taopai.business.request.faceswap;

import java.io.Serializable;

/**
 * Parameters of a face swap: the source (video or image url) and the face image.
 */
public class FaceSwapRequest implements Serializable {

    public String videoId;

    public RemotePath image;
}
