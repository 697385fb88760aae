/*
 * Provides a GLSL fragment shader that wipes horizontally between two textures, plus a fixed
 * transition name. Progress is the timestamp uniform divided by the duration uniform, eased with
 * an ease-out cubic. Outside the open range 0 to 0.99 the frame is plain sPreTexture.
 */
package com.taobao.gpuview.support.trans.transtion;

public class HengHuaTransition extends UGCTransition {
    /**
     * Arguments arrive as (duration, startTime) but are passed to the base constructor in the
     * order (startTime, duration).
     */
    public HengHuaTransition(long duration, long startTime) {
        super(startTime, duration);
    }

    @Override
    public String getFragmentShader() {
        // Example at progress 0.5: the eased value is 0.875 and divide is 0.125. Pixels left of
        // x=0.125 read sAfterTexture at x+0.875. The rest read sPreTexture at x minus 0.8 times
        // divide, here x-0.1, because dis is 0.2 times divide.
        return "//输入参数\n" +
            "// @param: duration：1.0s\n" +
            "\n" +
            "precision highp float;\n" +
            "\n" +
            "varying vec2 vTextureCoord;\n" +
            "\n" +
            "uniform sampler2D sPreTexture;\n" +
            "uniform sampler2D sAfterTexture;\n" +
            "\n" +
            "uniform float duration;\n" +
            "\n" +
            "uniform float timestamp;\n" +
            "\n" +
            "float getAnimationTime()\n" +
            "{\n" +
            "    return timestamp / duration;\n" +
            "}\n" +
            "\n" +
            "void main()\n" +
            "{\n" +
            "    float animationTime = getAnimationTime();\n" +
            "    if (animationTime > 0.0 && animationTime < 0.99) {\n" +
            "\tfloat x = animationTime - 1.0;\n" +
            "\tanimationTime = x * x * x + 1.0;\n" +
            "        float divide = 1.0 - animationTime;\n" +
            "\tif (vTextureCoord.x < divide) {\n" +
            "\t\tgl_FragColor = texture2D(sAfterTexture, vTextureCoord.xy + vec2(animationTime, 0.0));\n" +
            "\t} else {\n" +
            "\t\tfloat dis = 0.2 * (1.0 - animationTime);\n" +
            "\t\tgl_FragColor = texture2D(sPreTexture, vTextureCoord.xy - vec2(divide - dis, 0.0));\n" +
            "  \t}\n" +
            "    }\n" +
            "    else {\n" +
            "        gl_FragColor = texture2D(sPreTexture, vTextureCoord);\n" +
            "    }\n" +
            "}\n";
    }

    @Override
    public String getTransitionName() {
        return "trans_hh";
    }
}
