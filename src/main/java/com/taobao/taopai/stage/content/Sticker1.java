/*
 * Shared sticker constants: placement types with their string names, a sprite-sheet class range,
 * aspect modes both as indices and as bit flags, aspect ratios, and face-action codes with their
 * string names.
 */
package com.taobao.taopai.stage.content;

public interface Sticker1 {
    int STICKER_TYPE_FOREHEAD = 0;
    int STICKER_TYPE_EYE = 1;
    int STICKER_TYPE_NOSE = 2;
    int STICKER_TYPE_EAR = 3;
    int STICKER_TYPE_MOUTH = 4;
    int STICKER_TYPE_CHIN = 5;
    int STICKER_TYPE_SHOULDER = 6;
    int STICKER_TYPE_FACE=49;

    /**
     * Frame and foreground types start at 16, while FACE_3D is 32 and FACE is 49, so type codes do
     * not form one contiguous range.
     */
    int STICKER_TYPE_FRAME = 16;
    int STICKER_TYPE_FOREGROUND = 17;
    int STICKER_TYPE_FACE_3D = 32;
    int STICKER_TYPE_UNKNOWN = -1;

    int STICKER_CLASS_SPRITE_SHEET_MIN = 0;
    int STICKER_CLASS_SPRITE_SHEET_MAX = 31;

    int ASPECT_MODE_9_16 = 0;       // vertical
    int ASPECT_MODE_1_1 = 1;         // square
    int ASPECT_MODE_3_4 = 2;         // portrait
    int ASPECT_MODE_16_9 = 3;       // horizontal
    int ASPECT_MODE_FULL = 4;       // full, for water mark, etc.
    int ASPECT_MODE_NONE = 32;      // no content, only background image

    /**
     * Each bit flag is 1 shifted left by the matching ASPECT_MODE index: for example 3_4 has index
     * 2, giving 1<<2 = 4. Index 0 (9_16) has no bit constant.
     */
    int ASPECT_MODE_BIT_1_1 = 2;         // square
    int ASPECT_MODE_BIT_3_4 = 4;         // portrait
    int ASPECT_MODE_BIT_16_9 = 8;       // horizontal
    int ASPECT_MODE_BIT_FULL = 16;       // full, for water mark, etc.

    /**
     * Ratios are width over height, so 9/16 = 0.5625 marks a tall frame and 16/9 is about 1.78.
     */
    float ASPECT_RATIO_9_16 = 9.0f / 16.0f;
    float ASPECT_RATIO_9_20_UNUSED = 9.0f / 20.0f;
    float ASPECT_RATIO_1_1 = 1.0f;
    float ASPECT_RATIO_3_4 = 3.0f / 4.0f;
    float ASPECT_RATIO_16_9 = 16.0f / 9.0f;
    float ASPECT_RATIO_20_9_UNUSED = 20.0f / 9.0f;
    float ASPECT_RATIO_FULL = 1.0f / 10.f; // for water mark

    /**
     * Each action code pairs with the ACTION_NAME string of the same suffix below, and NONE (-1)
     * pairs with an empty name.
     */
    int ACTION_NONE = -1;
    int ACTION_MOUTH_OPEN = 0;
    int ACTION_EYEBROW_RAISE = 1;
    int ACTION_EYE_WINK = 2;
    int ACTION_HEAD_NOD = 3;

    String ACTION_NAME_NONE = "";
    String ACTION_NAME_MOUTH_OPEN = "openmouth";
    String ACTION_NAME_EYEBROW_RAISE = "eyebrow";
    String ACTION_NAME_EYE_WINK = "blink";
    String ACTION_NAME_HEAD_NOD = "nod";

    /**
     * Some names differ from the constant's own word: FOREHEAD maps to "head" and FACE_3D maps to
     * "3D".
     */
    String TYPE_NAME_FOREGROUND = "foreground";
    String TYPE_NAME_FRAME = "frame";
    String TYPE_NAME_FOREHEAD = "head";
    String TYPE_NAME_EYE = "eye";
    String TYPE_NAME_NOSE = "nose";
    String TYPE_NAME_EAR = "ear";
    String TYPE_NAME_MOUTH = "mouth";
    String TYPE_NAME_CHIN = "chin";
    String TYPE_NAME_SHOULDER = "shoulder";
    String TYPE_NAME_FACE = "face";
    String TYPE_NAME_FACE_3D = "3D";

    int FILTER_ID_NONE = -1;
}
