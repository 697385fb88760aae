/*
 * Java-only element carrying skin beautification settings copied from a track.
 */
package com.taobao.taopai.stage;

import android.support.annotation.Nullable;

import com.taobao.android.alimedia.item.AMBeautyData;
import com.taobao.tixel.dom.v1.SkinBeautifierTrack;

public class SkinBeautifierElement extends JElement {
    public final AMBeautyData beautyData;
    public boolean enabled;

    public SkinBeautifierElement() {
        this.enabled = true;
        this.beautyData = new AMBeautyData();
        // beautyData gets init() before any track values are applied.
        this.beautyData.init();
    }

    public void applyTrack(@Nullable SkinBeautifierTrack track) {
        // A null track only disables the element and leaves beautyData unchanged.
        if (null == track) {
            this.enabled = false;
            return;
        }

        this.enabled = true;

        this.beautyData.grindingSkin = track.getAttribute(0);
        this.beautyData.skinBeauty = track.getAttribute(1);
    }
}
