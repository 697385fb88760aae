package com.taobao.taopai.clip;

/**
 * Order follows a clip's life: capturing, then ready, then selected.
 */
public enum ClipState {
    //拍摄中
    CAPTURING,
    //拍摄完成
    READY,
    //被编辑
    SELECTED;
}
