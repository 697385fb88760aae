/*
 * Audio encodings, each tied to a lowercase format string that getMimeType returns, such as "ogg"
 * for OGG.
 */
package com.taobao.message.uikit.media.audio;

public enum AudioEncodeType {

    AMR("amr"),
    OGG("ogg");

    private String mimeType;

    AudioEncodeType(String mimeType){
        this.mimeType = mimeType;
    }

    public String getMimeType() {
        return mimeType;
    }

}
