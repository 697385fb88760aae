package com.taobao.tixel.api.content;

/**
 * The parsed description of a sticker material (sticker.json of a sticker folder).
 */
public interface StickerDocument1 {
}
