package com.taobao.taopai.business.template;

import android.support.annotation.Nullable;

import com.taobao.tixel.dom.v1.TrackGroup;

public interface ParameterizedVideo {
    /**
     * the assumed frame rate of the animation parameter model
     */
    int MODEL_FRAME_RATE = 25;

    /**
     * Duration is a float; its unit is not fixed here, so keep it consistent with MODEL_FRAME_RATE
     * when converting to frames.
     */
    float getDuration();

    String getPath();

    /**
     * May return null when the template carries no animation parameters.
     */
    @Nullable
    TrackGroup getAnimationParameterSetList();

    AnimationTemplateModel[] getAnimationList();

    /**
     * Get the standard thumbnail URL of the template.
     */
    String getThumbnailURL();

    @Deprecated
    String getTitle();

    String getTag();

    String getDescription();

    String getGuideImage();

    String getSamplePath();

    int getWidth();

    int getHeight();

}
