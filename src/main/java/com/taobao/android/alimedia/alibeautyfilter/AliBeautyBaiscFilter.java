package com.taobao.android.alimedia.alibeautyfilter;

import com.taobao.android.alimedia.filter.CaptureBaseFilter;

/**
 * First pass of the skin beautifier: copies the input, whose output the later passes read.
 */
public class AliBeautyBaiscFilter extends CaptureBaseFilter {

    public AliBeautyBaiscFilter() {
        super(DEFAULT_VERTEX_SHADER, "precision mediump float;\n" +
                "varying vec2 textureCoordinate;\n" +
                "uniform sampler2D inputImageTexture;\n" +
                "void main()\n" +
                "{\n" +
                "    gl_FragColor = texture2D(inputImageTexture, textureCoordinate);\n" +
                "}");
    }
}
