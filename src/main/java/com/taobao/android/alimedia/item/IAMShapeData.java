package com.taobao.android.alimedia.item;

/**
 * The face shape parameters: one strength per face part.
 */
public interface IAMShapeData {

    float getBigEye();

    float getCanthus();

    float getCheekBones();

    float getChin();

    float getEysSpan();

    float getForehead();

    float getLittleFace();

    float getMouth();

    float getMouthHeight();

    float getNoseHeight();

    float getNoseWing();

    float getShaveFace();

    float getShrinkNose();

    boolean isShrinkNoseTwoWay();

    float getSmile();

    float getThinFace();

    boolean isOvalEye();
}
