package com.taobao.android.pissarro.album.entities;

/**
 * A posture guide offered on the camera screen: its name and the picture shown for it.
 */
public class Posture {

    private String name;

    private String imageUrl;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }
}
