/*
 * Lists the media kinds video, audio and unknown, kept by @Keep.
 */
package com.taobao.taopai.business.template.mlt;

import android.support.annotation.Keep;

@Keep
public enum MLTMediaType {
    video, audio, unknown
}
