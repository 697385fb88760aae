package com.taobao.taopai.business.beautysticker.json;

import com.taobao.tixel.api.content.StickerDocument1;

import java.io.File;
import java.io.Serializable;

/**
 * A sticker material as sticker.json describes it: its layers (res) and the face action that
 * triggers it; dir is the folder it was read from.
 */
public class StickerRes1 implements StickerDocument1, Serializable {

    public int action;

    public StickerSubRes1[] res;

    public transient File dir;
}
