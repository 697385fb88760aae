/*
 * Holds face-shape adjustment strengths as public float fields and exposes them through
 * IAMShapeData getters and through integer edit indexes. getAMValueByIndex and setAMValueByIndex
 * map the same eleven indexes to the same fields, so a value written by index is read back by
 * index, rounded to one decimal. init loads a fixed default profile. cheekBones, smile,
 * mouthHeight and noseHeight have getters but no index, so only direct field access or init
 * changes them.
 */
package com.taobao.android.alimedia.item;

import java.io.Serializable;
import java.math.BigDecimal;

public class AMShapeData implements IAMShapeData, Serializable {
    public float bigEye; //大眼
    public float canthus; //眼角
    public float cheekBones;//颧骨
    public float chin;//下巴
    public float eysSpan;//眼距
    public float forehead;//额头
    /**
     * The one boolean in the profile; no index reaches it, so only direct assignment or init sets
     * it.
     */
    public boolean isOvalEye;//狭长
    public float littleFace;//小脸
    public float mouth;//嘴
    public float mouthHeight;//嘴巴高低
    public float noseHeight;//鼻高高度
    public float noseWing;//鼻翼
    public float shavedFace;//截脸
    public float shrinkNose;//瘦鼻
    public float smile;//微笑
    public float thinFace;//瘦脸


    /**
     * Reads from the shapeData argument, not from this instance. A null argument gives 0, and an
     * index outside the eleven handled (for example 12 from beautyIndexes) also gives 0.
     */
    public float getAMValueByIndex(AMShapeData shapeData, int index) {
        float value = 0;
        if (shapeData != null) {
            if (index == 1) {
                value = shapeData.shavedFace;
            } else if (index == 2) {
                value = shapeData.thinFace;
            } else if (index == 3) {
                value = shapeData.littleFace;
            } else if (index == 4) {
                value = shapeData.chin;
            } else if (index == 6) {
                value = shapeData.forehead;
            } else if (index == 18) {
                value = shapeData.mouth;
            } else if (index == 14) {
                value = shapeData.shrinkNose;
            } else if (index == 15) {
                value = shapeData.noseWing;
            } else {
                // The default label comes first, but Java only takes it when 8, 9 and 10 do not
                // match.
                switch (index) {
                    default:
                        value = 0;
                        break;
                    case 8:
                        value = shapeData.bigEye;
                        break;
                    case 9:
                        value = shapeData.canthus;
                        break;
                    case 10:
                        value = shapeData.eysSpan;
                        break;
                }
            }
            // new BigDecimal(float) takes the exact binary value, then HALF_UP rounds it to one
            // decimal: 12.25 gives 12.3, 27 gives 27.0.
            BigDecimal bd = new BigDecimal(value);
            bd = bd.setScale(1, BigDecimal.ROUND_HALF_UP);
            return bd.floatValue();
        } else {
            return 0;
        }
    }

    @Override
    public float getBigEye() {
        return bigEye;
    }

    @Override
    public float getCanthus() {
        return canthus;
    }

    @Override
    public float getCheekBones() {
        return cheekBones;
    }

    @Override
    public float getChin() {
        return chin;
    }

    @Override
    public float getEysSpan() {
        return eysSpan;
    }

    @Override
    public float getForehead() {
        return forehead;
    }

    @Override
    public float getLittleFace() {
        return littleFace;
    }

    @Override
    public float getMouth() {
        return mouth;
    }

    @Override
    public float getMouthHeight() {
        return mouthHeight;
    }

    @Override
    public float getNoseHeight() {
        return noseHeight;
    }

    @Override
    public float getNoseWing() {
        return noseWing;
    }

    /**
     * Backed by the shavedFace field, which index 1 also reads and writes.
     */
    @Override
    public float getShaveFace() {
        return shavedFace;
    }

    @Override
    public float getShrinkNose() {
        return shrinkNose;
    }

    /**
     * Fixed at false for this type; no field backs it.
     */
    @Override
    public boolean isShrinkNoseTwoWay() {
        return false;
    }

    @Override
    public float getSmile() {
        return smile;
    }

    @Override
    public float getThinFace() {
        return thinFace;
    }

    /**
     * Until this runs, every float is 0 and isOvalEye is false by Java defaults. Values are stored
     * as given, with no rounding.
     */
    public void init() {
        isOvalEye = true;
        bigEye = 12;
        cheekBones = 17;
        forehead = 50;
        shrinkNose = 13;
        mouth = 61;
        smile = 0;
        chin = 50;
        shavedFace = 27;
        thinFace = 23;
        littleFace = 11;
        canthus = 50;
        eysSpan = 50;
        mouthHeight = 50;
        noseWing = 50;
        noseHeight = 50;
    }

    @Override
    public boolean isOvalEye() {
        return isOvalEye;
    }

    /**
     * Uses the same eleven indexes as getAMValueByIndex. Any other index falls to default and
     * changes nothing. The value is stored unrounded, so rounding happens only when it is read by
     * index.
     */
    public void setAMValueByIndex(float value, int index) {
        switch (index) {
            default:
                break;
            case 1:
                shavedFace = value;
                break;
            case 2:
                thinFace = value;
                break;
            case 3:
                littleFace = value;
                break;
            case 4:
                chin = value;
                break;
            case 6:
                forehead = value;
                break;
            case 8:
                bigEye = value;
                break;
            case 9:
                canthus = value;
                break;
            case 10:
                eysSpan = value;
                break;
            case 14:
                shrinkNose = value;
                break;
            case 15:
                noseWing = value;
                break;
            case 18:
                mouth = value;
                break;

        }
    }
}
