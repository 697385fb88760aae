/*
 * Holds face-reshaping settings as pairs of a strength value and a matching radius for each
 * feature, plus an oval-eye flag and an on/off flag. Callers address features by small integer
 * codes in two separate numberings: getAMValueByIndex and setAMValueByIndex use one, while
 * getRateValueByIndex, setValueByIndex and setRadiusByIndex share the other, so the same code can
 * name different features (code 1 is shavedFace in the first and thinFace in the second). Getters
 * round to one decimal place, setters store the value unrounded, init fills in defaults and clone
 * makes an independent copy.
 */
package com.taobao.taopai.beautysdk;

import java.io.Serializable;
import java.math.BigDecimal;

public class ShapeData implements Serializable, Cloneable {

    public boolean isOvalEye;

    /**
     * Whether the face shape is applied; data that is set counts as applied until switched off.
     */
    public boolean isEnabled = true;


    /**
     * ReShape Radius
     */
    public float bigEyeRadius;
    /**
     * Radius fields pair by name with the value fields below and are written by setRadiusByIndex
     * and init.
     */
    public float canthusRadius;
    public float eysSpanRadius;

    public float noseHeightRadius;
    public float noseWingRadius;
    public float shrinkNoseRadius;

    public float mouthRadius;
    public float smileRadius;
    public float mouthHeightRadius;

    public float chinRadius;

    public float shavedFaceRadius;
    public float littleFaceRadius;
    public float thinFaceRadius;

    public float foreheadRadius;

    public float cheekBonesRadius;

    /**
     * ReShape Value
     */
    public float bigEye;
    public float canthus;
    public float eysSpan;

    public float noseHeight;
    public float noseWing;
    public float shrinkNose;

    public float mouth;
    public float smile;
    public float mouthHeight;

    public float chin;

    public float shavedFace;
    public float thinFace;
    public float littleFace;


    public float forehead;

    public float cheekBones;


    /**
     * Uses the first numbering: 1 shavedFace, 2 thinFace, 3 littleFace, 4 chin, 6 forehead, 8
     * bigEye, 9 canthus, 10 eysSpan, 14 shrinkNose, 15 noseWing, 18 mouth; any other code returns
     * 0.
     */
    public float getAMValueByIndex(int position) {
        float result = 0;
        switch (position) {
            case 1:
                result = shavedFace;
                break;
            case 2:
                result = thinFace;
                break;
            case 3:
                result = littleFace;
                break;
            case 4:
                result = chin;
                break;
            case 6:
                result = forehead;
                break;
            case 8:
                result = bigEye;
                break;
            case 9:
                result = canthus;
                break;
            case 10:
                result = eysSpan;
                break;
            case 14:
                result = shrinkNose;
                break;
            case 15:
                result = noseWing;
                break;
            case 18:
                result = mouth;
                break;
            default:
                break;
        }
        // new BigDecimal(float) takes the float's exact binary value and HALF_UP keeps one
        // decimal, so 12.25f (exactly representable) becomes 12.3 and 12.24f becomes 12.2; the
        // result is then turned back into the nearest float.
        BigDecimal rounded = new BigDecimal(result);
        return rounded.setScale(1, BigDecimal.ROUND_HALF_UP).floatValue();
    }

    /**
     * Writes through the same code table as getAMValueByIndex and stores the value as given;
     * unknown codes are ignored, so a later read of such a code still returns 0.
     */
    public void setAMValueByIndex(float value, int position) {
        switch (position) {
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
            default:
        }
    }

    /**
     * Uses the second numbering, which covers every code from 1 to 14: 1 thinFace, 2 littleFace, 3
     * shavedFace, 4 forehead, 5 cheekBones, 6 bigEye, 7 canthus, 8 eysSpan, 9 shrinkNose, 10
     * noseWing, 11 noseHeight, 12 chin, 13 mouth, 14 mouthHeight. After init, code 1 reads
     * thinFace as 23.0 here, while getAMValueByIndex(1) reads shavedFace as 27.0.
     */
    public float getRateValueByIndex(int position) {
        float result = 0;
        switch (position) {
            case 1:
                result = thinFace;
                break;
            case 2:
                result = littleFace;
                break;
            case 3:
                result = shavedFace;
                break;
            case 5:
                result = cheekBones;
                break;
            case 6:
                result = bigEye;
                break;
            case 7:
                result = canthus;
                break;
            case 8:
                result = eysSpan;
                break;
            case 9:
                result = shrinkNose;
                break;
            case 10:
                result = noseWing;
                break;
            case 11:
                result = noseHeight;
                break;
            case 13:
                result = mouth;
                break;
            case 12:
                result = chin;
                break;
            case 14:
                result = mouthHeight;
                break;
            case 4:
                result = forehead;
                break;
            default:
        }
        // Rounded the same way as in getAMValueByIndex, so an unknown code such as 0 or 15 yields
        // 0.0.
        BigDecimal rounded = new BigDecimal(result);
        return rounded.setScale(1, BigDecimal.ROUND_HALF_UP).floatValue();
    }

    /**
     * Write side of getRateValueByIndex with the identical 1 to 14 table, so a value set here is
     * read back there under the same code; codes outside that range are ignored.
     */
    public void setValueByIndex(float value, int position) {
        switch (position) {
            case 1:
                thinFace = value;
                break;
            case 2:
                littleFace = value;
                break;
            case 3:
                shavedFace = value;
                break;
            case 5:
                cheekBones = value;
                break;
            case 6:
                bigEye = value;
                break;
            case 7:
                canthus = value;
                break;
            case 8:
                eysSpan = value;
                break;
            case 9:
                shrinkNose = value;
                break;
            case 10:
                noseWing = value;
                break;
            case 11:
                noseHeight = value;
                break;
            case 13:
                mouth = value;
                break;
            case 12:
                chin = value;
                break;
            case 14:
                mouthHeight = value;
                break;
            case 4:
                forehead = value;
                break;
            default:
        }
    }

    /**
     * Uses the same 1 to 14 numbering as setValueByIndex but writes each feature's radius; for
     * example, code 6 sets bigEyeRadius here, while setValueByIndex with code 6 sets bigEye.
     * Unknown codes are ignored.
     */
    public void setRadiusByIndex(float value, int position) {
        switch (position) {
            case 12:
                chinRadius = value;
                break;
            case 7:
                canthusRadius = value;
                break;
            case 6:
                bigEyeRadius = value;
                break;
            case 8:
                eysSpanRadius = value;
                break;
            case 11:
                noseHeightRadius = value;
                break;
            case 10:
                noseWingRadius = value;
                break;
            case 9:
                shrinkNoseRadius = value;
                break;
            case 14:
                mouthHeightRadius = value;
                break;
            case 13:
                mouthRadius = value;
                break;
            case 3:
                shavedFaceRadius = value;
                break;
            case 4:
                foreheadRadius = value;
                break;
            case 1:
                thinFaceRadius = value;
                break;
            case 2:
                littleFaceRadius = value;
                break;
            case 5:
                cheekBonesRadius = value;
                break;
            default:
        }
    }

    /**
     * Overwrites every value and radius field and sets isOvalEye, but leaves isEnabled as it is,
     * so an instance that was switched off stays off after init.
     */
    public void init() {
        this.isOvalEye = true;

        this.bigEyeRadius = 38.5f;
        this.bigEye = 12;

        this.cheekBonesRadius = 0;
        this.cheekBones = 17;

        this.foreheadRadius = 0;
        this.forehead = 50;

        this.shrinkNoseRadius = 0;
        this.shrinkNose = 13;

        this.mouthRadius = 0;
        this.mouth = 61;

        this.smileRadius = 50;
        this.smile = 0;

        this.chinRadius = 50;
        this.chin = 50;

        this.shavedFaceRadius = 5;
        this.shavedFace = 27;

        this.thinFaceRadius = 6;
        this.thinFace = 23;

        this.littleFaceRadius = 7;
        this.littleFace = 11;

        this.canthusRadius = 0;
        this.canthus = 50;

        this.eysSpanRadius = 0;
        this.eysSpan = 50;

        this.mouthHeightRadius = 0;
        this.mouthHeight = 50;

        this.noseWingRadius = 0;
        this.noseWing = 50;

        this.noseHeightRadius = 0;
        this.noseHeight = 50;
    }


    /**
     * super.clone gives a field-by-field copy, and since every field is a primitive, the copy
     * shares no state with the original. Because the class implements Cloneable, the catch branch
     * is not reached and callers can cast the result to ShapeData.
     */
    @Override
    public Object clone() {
        Object o = null;
        try {
            o = super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return o;
    }
}
