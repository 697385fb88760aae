/*
 * Skin beautification pipeline that draws its GL filters in the order added, each taking the
 * previous filter's output texture as input, while two stages also read earlier outputs. A basic
 * pass runs first, and a half-size blur of its output gives a local mean. The mean filter turns
 * the gap between basic output and mean into a variance-like texture, which a second blur smooths.
 * The blend filter then smooths skin from variance, basic output and mean, and the color table
 * filter whitens last.
 */
package com.taobao.android.alimedia.alibeautyfilter;

import android.content.Context;

import com.taobao.android.alimedia.blur.MeanBlurFilter;
import com.taobao.android.alimedia.face.IAMFace;
import com.taobao.android.alimedia.filter.CaptureGroupFilter;
import com.taobao.android.alimedia.filter.ICaptureFilter;
import com.taobao.android.alimedia.item.AMBeautyData;

import java.nio.FloatBuffer;
import java.util.ArrayList;

/**
 * 功能描述：美肤合成滤镜，集成了各种模糊滤镜
 */
public class ALiBeautyGroupFilter extends CaptureGroupFilter {
    //基本滤镜
    private AliBeautyBaiscFilter basicFilter = new AliBeautyBaiscFilter();
    //垂直模糊滤镜
    private final MeanBlurFilter verticalBlurFilter = new MeanBlurFilter();
    //水平模糊滤镜
    private final MeanBlurFilter horizontalBlurFilter = new MeanBlurFilter();
    //均值滤镜
    private final AliBeautyMeanFilter meanFilter;
    //第二路垂直模糊滤镜
    private final MeanBlurFilter secondVerticalBlurFilter;
    //第二路水平模糊滤镜
    private final MeanBlurFilter secondHorizontalBlurFilter;
    //采用混合处理图像滤镜
    private final AliBeautyBlendImageFilter blendFilter;
    //采用色表处理图像美白
    private final AliBeautyColorTableLightenFilter colorTableFilter;

    public ALiBeautyGroupFilter(Context context) {

        //第一路
        verticalBlurFilter.setBlurOffset(0, 1.5f / 640);
        horizontalBlurFilter.setBlurOffset(0.004166667f, 0);

        meanFilter = new AliBeautyMeanFilter();

        //第二路
        secondVerticalBlurFilter = new MeanBlurFilter();
        // The second path has its own blur instances because the blend filter reads
        // horizontalBlurFilter's texture later in the same frame; drawing the variance through the
        // first-path filters would replace that texture.
        secondHorizontalBlurFilter = new MeanBlurFilter();
        secondVerticalBlurFilter.setBlurOffset(0, 1.5f / 640);
        secondHorizontalBlurFilter.setBlurOffset(0.004166667f, 0);

        blendFilter = new AliBeautyBlendImageFilter();
        blendFilter.setBlendParams(0.6f, 0.001388889f, 1.0f / 1280);

        colorTableFilter = new AliBeautyColorTableLightenFilter(context);
        // Stores the strength without any GL call, since no program exists yet; the value is
        // uploaded when the filter's onSizeChange calls setAlpha.
        colorTableFilter.setAlphaWithoutUpload(0.8f);


        // The add order is the draw order: in onDraw each filter's output texture becomes the next
        // one's input.
        addFilter(basicFilter);

        //第一路
        addFilter(verticalBlurFilter);
        addFilter(horizontalBlurFilter);
        addFilter(meanFilter);

        //第二路
        addFilter(secondVerticalBlurFilter);
        addFilter(secondHorizontalBlurFilter);
        addFilter(blendFilter);

        addFilter(colorTableFilter);
    }

    /**
     * A null beauty leaves both strengths unchanged; skinBeauty drives the whitening strength and
     * grindingSkin drives the blend filter's smoothing strength.
     */
    public void setBeauty(AMBeautyData beauty) {
        if (beauty != null) {
            setColorTableAlpha(beauty.skinBeauty);
            setBlendAlpha(beauty.grindingSkin);
        }
    }

    public void setColorTableAlpha(float alpha) {
        if (colorTableFilter != null) {
            colorTableFilter.setAlpha(alpha);
        }
    }

    @Override
    public void onDraw(int textureId, FloatBuffer vertices) {
        // Side textures are wired just before each draw. The mean filter then compares this
        // frame's basic output with its blur, and the blend filter gets this frame's basic output
        // and first-path mean while its main input is the smoothed variance.
        defaultTextureId = textureId;
        for (ICaptureFilter filter : filters) {
            if (filter instanceof AliBeautyMeanFilter) {
                if (basicFilter != null) {
                    meanFilter.setTextureId(basicFilter.getTextureId());
                }
            } else if (filter instanceof AliBeautyBlendImageFilter) {
                if (basicFilter != null && horizontalBlurFilter != null) {
                    blendFilter.setTextureIds(basicFilter.getTextureId(), horizontalBlurFilter.getTextureId());
                }
            }
            filter.onDraw(textureId, vertices);
            textureId = filter.getTextureId();
        }
    }

    @Override
    public void onSizeChange(int width, int height) {
        super.onSizeChange(width, height);
        basicFilter.onSizeChange(width, height);
        // The blur and variance stages run at half size, for example 720x1280 becomes 360x640, and
        // integer division turns an odd 721 into 360; the basic, blend and color table stages keep
        // full size.
        verticalBlurFilter.onSizeChange(width / 2, height / 2);
        horizontalBlurFilter.onSizeChange(width / 2, height / 2);
        meanFilter.onSizeChange(width / 2, height / 2);
        secondVerticalBlurFilter.onSizeChange(width / 2, height / 2);
        secondHorizontalBlurFilter.onSizeChange(width / 2, height / 2);
        blendFilter.onSizeChange(width, height);
        colorTableFilter.onSizeChange(width, height);
    }

    @Override
    public void updateKeyPoints(ArrayList<? extends IAMFace> amFaces) {
        super.updateKeyPoints(amFaces);
    }

    public void setBlendAlpha(float alpha) {
        if (blendFilter != null) {
            blendFilter.setBlurAlpha(alpha);
        }
    }

}
