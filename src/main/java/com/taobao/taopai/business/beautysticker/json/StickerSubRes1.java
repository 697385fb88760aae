package com.taobao.taopai.business.beautysticker.json;

import java.io.File;
import java.io.Serializable;

/**
 * One layer of a sticker: its images (dataList) and sprite sheets (indexList) relative to the
 * sticker folder, its draw order (tier), kind (typeI), trigger (actionI), scale and its offsets for
 * the 9:16, 1:1, 3:4 and 16:9 frames. The file lists are filled in when the sticker is loaded.
 */
public class StickerSubRes1 implements Serializable {

    public int tier;

    public int typeI;

    public int actionI;

    public int aspectModeMask;

    public float scale = 1f;

    public float[] offset;

    public float[] mode1v1Offset;

    public float[] mode3v4Offset;

    public float[] mode16v9Offset;

    public String[] dataList;

    public String[] indexList;

    public transient File[] imagePathList;

    public transient File[] spriteSheetPathList;

    public transient SpriteSheet1[] spriteSheetList;
}
