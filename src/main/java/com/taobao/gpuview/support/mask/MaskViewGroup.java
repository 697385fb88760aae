/*
 * A frame layout that, once its mask has a loaded texture, draws its children into an offscreen
 * content texture, draws the mask into a second texture, and has a MaskRender combine the two.
 * Without a ready mask it draws like a plain frame layout. The mask, the MaskRender and the
 * offscreen textures are set on the GL thread, and the textures are rebuilt whenever the canvas
 * size changes.
 */
package com.taobao.gpuview.support.mask;

import android.opengl.GLES20;
import android.opengl.Matrix;

import com.taobao.gpuview.base.gl.GLCanvas;
import com.taobao.gpuview.base.gl.texture.GLBlankTexture;
import com.taobao.gpuview.view.GLRootViewRenderer;
import com.taobao.gpuview.view.GPUFrameLayout;

public class MaskViewGroup extends GPUFrameLayout {

    private GLRootViewRenderer renderer;
    private AMask mask;
    /**
     * Null until the posted createMaskRender runs.
     */
    private MaskRender maskRender;

    /**
     * Both textures are created, attached and detached together, always at the canvas size.
     */
    public GLBlankTexture contentTexture;
    public GLBlankTexture maskTexture;

    private float[] transformMatrix = new float[16];

    public MaskViewGroup(GLRootViewRenderer renderer) {
        this.renderer = renderer;

        renderer.postToGL(new Runnable() {
            @Override
            public void run() {
                createMaskRender();
            }
        });
    }

    @Override
    protected void onDraw(GLCanvas canvas) {
        // A mask loads its texture on the GL thread after construction, so early frames may find
        // it null and skip masking.
        if(mask == null || mask.getTexture() == null){
            super.onDraw(canvas);

            return;
        }

        // recreate the offscreen textures when the canvas size has changed
        if(contentTexture!= null && !contentTexture.size.sameAs(canvas.getSize())){

            renderer.getAttacher().detachFromGL(contentTexture, maskTexture);
            contentTexture = null;
            maskTexture = null;
        }

        if(contentTexture == null && maskTexture == null){
            contentTexture = new GLBlankTexture(canvas.getSize());
            maskTexture = new GLBlankTexture(canvas.getSize());
            renderer.getAttacher().attachToGL(contentTexture, maskTexture);
        }

        // Draws the children into contentTexture, cleared to transparent first so they land on an
        // empty layer.
        canvas.attachBlankTexture(contentTexture);

        GLES20.glClearColor(0.0f, 0.0f, 0.0f, 0.0f);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);

        super.onDraw(canvas);

        canvas.getFrameTexture();

        canvas.getBaseMatrix(transformMatrix);
        Matrix.rotateM(transformMatrix, 0, 180, 1, 0, 0);

        drawMask(canvas);

        maskRender.render(contentTexture, maskTexture, mask.getRule());
    }

    /**
     * Fills maskTexture with the mask stretched over the view's inherited size.
     */
    private void drawMask(GLCanvas canvas) {
        //画mask到另外一张texture里面
        canvas.attachBlankTexture(maskTexture);

        GLES20.glClearColor(0.0f, 0.0f, 0.0f, 0.0f);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);

        // A video frame arrives through a SurfaceTexture, so its transform matrix is applied when
        // sampling it.
        if(mask instanceof VideoMask){
            canvas.drawTextureMatrix(mask.getTexture(), 0, 0, size.width, size.height, ((VideoMask) mask).getTransformMatrix());
        } else {
            canvas.drawTexture(mask.getTexture(), 0, 0, size.width, size.height);
        }
        canvas.getFrameTexture();
    }

    private void createMaskRender() {
        maskRender = new MaskRender(renderer);
    }

    public void setMask(AMask mask) {
        // The assignment runs on the GL thread, queued in order with other posted GL work, not on
        // the caller's thread.
        renderer.postToGL(()-> MaskViewGroup.this.mask = mask);
    }

    /**
     * Forwards a playback time to a VideoMask; other masks ignore it. The posted task checks the
     * mask again because setMask may replace it before the task runs.
     */
    public void onControlled(long timeMills) {
        if(mask == null){
            return;
        }

        if(mask instanceof VideoMask){
            renderer.postToGL(()->{
                if(mask != null && mask instanceof VideoMask){
                    ((VideoMask) mask).onControlled(timeMills);
                }
            });
        }
    }
}
