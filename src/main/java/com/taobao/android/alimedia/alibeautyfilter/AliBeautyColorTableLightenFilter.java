/*
 * Whitening pass that samples a lookup texture, decoded from a drawable, next to the incoming
 * frame, with a strength sent to the shader's uniAlpha uniform. The fragment shader comes from a
 * raw resource. loadProgram compiles it, looks up both uniforms and uploads the bitmap;
 * onPrepareDraw binds the lookup on unit 1 for each draw, and onDestroy frees the texture and the
 * bitmap. A strength set before GL init is kept in alpha and uploaded by onSizeChange.
 */
package com.taobao.android.alimedia.alibeautyfilter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLES20;

import com.taobao.android.alimedia.R;
import com.taobao.android.alimedia.filter.CaptureBaseFilter;
import com.taobao.android.alimedia.opengl.TextureHelper;
import com.taobao.android.alimedia.util.CaptureFileUtil;

import java.nio.FloatBuffer;

/**
 * 功能描述：色表美白滤镜，目前采用纯白色表
 */
public class AliBeautyColorTableLightenFilter extends CaptureBaseFilter {
    protected int alphaLocation;
    //当前强度
    protected float alpha = 0.8f;
    //色表位图
    protected Bitmap lookupBitmap;
    //纹理Id
    protected int textureId = -1;
    //纹理采样
    protected int texture2Location;
    /**
     * Used in loadProgram to decode the lookup bitmap from resources.
     */
    private Context context;

    public AliBeautyColorTableLightenFilter(Context context) {
        super(context, "attribute vec4 position;\n" +
                "attribute vec4 inputTextureCoordinate;\n" +
                " \n" +
                "uniform mat4 positionMatrix;\n" +
                "varying vec2 textureCoordinate;\n" +
                " \n" +
                "void main()\n" +
                "{\n" +
                "    gl_Position = positionMatrix * position;\n" +
                "    textureCoordinate = inputTextureCoordinate.xy;\n" +
                "}",
                CaptureFileUtil.readRawResource(R.raw.alibeautycolortable));
        this.context = context;
    }

    //设置alpha
    public void setAlpha(float alpha) {
        this.alpha = alpha;
        if (getInitialized()) {
            setFloatUniform(alphaLocation, this.alpha);
        }
    }

    /**
     * For use before the program exists; the stored value is uploaded by the next onSizeChange.
     */
    public void setAlphaWithoutUpload(float alpha) {
        this.alpha = alpha;
    }

    @Override
    public void onDestroy() {
        // The texture is deleted and the bitmap recycled before the base teardown; the bitmap
        // field is cleared, so a second call skips recycling.
        TextureHelper.deleteTexture(textureId);
        if (lookupBitmap != null && !lookupBitmap.isRecycled()) {
            lookupBitmap.recycle();
            lookupBitmap = null;
        }
        super.onDestroy();
    }


    @Override
    protected void onDrawFinished() {
        super.onDrawFinished();
        GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
    }

    @Override
    public void loadProgram() {
        super.loadProgram();
        texture2Location = GLES20.glGetUniformLocation(program, "inputImageTexture2");
        alphaLocation = GLES20.glGetUniformLocation(program, "uniAlpha");

        BitmapFactory.Options options = new BitmapFactory.Options();
        // Decodes the drawable at its stored pixel size instead of scaling it for screen density,
        // so the lookup keeps its pixel grid as stored.
        options.inScaled = false;
        lookupBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.ali_white, options);
        if (!lookupBitmap.isRecycled()) {
            textureId = TextureHelper.loadTexture(lookupBitmap, textureId, true);
        }
    }

    @Override
    public void onDraw(int textureId, FloatBuffer vertices) {
        super.onDraw(textureId, vertices);
    }

    @Override
    public void onSizeChange(int width, int height) {
        super.onSizeChange(width, height);
        // Re-sends alpha after a resize; this is how a value stored by setAlphaWithoutUpload, or
        // set before init, reaches the shader.
        setAlpha(this.alpha);
    }

    @Override
    protected void onPrepareDraw(FloatBuffer vertices) {
        // While no lookup texture exists (-1), unit 1 is left unbound.
        if (textureId != -1) {
            GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
            GLES20.glUniform1i(texture2Location, 1);
        }

        super.onPrepareDraw(vertices);
    }
}
