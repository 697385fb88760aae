/*
 * Integer tags for content semantics; the object tags run in sequence from OBJECT_ID, 0x100,
 * through 0x103.
 */
package com.taobao.taopai.stage.content;

public interface Semantic {
    int NONE = 0;
    int NAMED = 1;
    int NAMED_UNIFORM = 2;

    int ALPHA = 3;

    int OBJECT_ID = 0x100;
    int OBJECT_BOUNDING_BOX = OBJECT_ID + 1;
    int OBJECT_ORIENTATION = OBJECT_ID + 2;
    int OBJECT_SCORE = OBJECT_ID + 3;

    int ST106_FACE_KP = 0x110;
}
