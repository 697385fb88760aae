/*
 * Holds three beauty strengths: smoothing (skinBeauty), skin whitening (skinType) and teeth
 * whitening (whitenTeeth). init sets each to 50, setValueByIndex writes them by position code, and
 * the three getters read them back under other names; the class is Serializable, so it can be
 * passed or stored whole.
 */
package com.taobao.taopai.beautysdk;

import java.io.Serializable;

public class BeautyData implements Serializable {

    /**
     * 磨皮
     */
    public float skinBeauty;
    /**
     * 美白皮肤
     */
    public float skinType;

    /**
     * 美白牙齿
     */
    public float whitenTeeth;

    /**
     * Whether the beauty is applied; data that is set counts as applied until switched off.
     */
    public boolean isEnabled = true;

    public float getSkinWhitening() {
        return skinType;
    }

    public float getSmoothSkin() {
        return skinBeauty;
    }

    public float getTeethWhitening() {
        return whitenTeeth;
    }


    public void init() {
        this.skinBeauty = 50;
        this.skinType = 50;
        this.whitenTeeth = 50;
    }

    /**
     * Only positions 0, 15 and 16 change anything; any other position, for example 1, leaves every
     * field as it was without error.
     */
    public void setValueByIndex(float value, int position) {
        switch (position) {
            case 15:
                skinType = value;
                break;
            case 0:
                skinBeauty = value;
                break;
            case 16:
                whitenTeeth = value;
                break;
            default:
                break;
        }
    }
}
