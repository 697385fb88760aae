package com.taobao.taopai.material.request.musicetype;

public class MusicTypeListParams {
    public Object bizScene;

    public MusicTypeListParams(Object bizScene) {
        this.bizScene = bizScene;
    }

    public MusicTypeListParams() {
    }
}
