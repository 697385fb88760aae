/*
 * Serializable result holding the id of the saved video.
 */
package com.taobao.taopai.business.request.share;

import java.io.Serializable;

public class VideoSaveResult implements Serializable {
    public String videoId;
}
