/*
 * Runs camera frames through a GPU chain of processing stages and copies the result into a target
 * the caller names. The constructor builds the chain once: an OES capture stage (only when
 * alImediaFilterAsync is true), then beauty, shape and capture-filter stages. process fills one
 * reused AMProcessImageData with the frame's texture, size, orientation and latest faces. When
 * frontCameraState is 0 and resize has recorded a new view size, it resizes every stage first. It
 * then runs the chain and draws the chain output through AMOutputFilter. updateFaces runs
 * separately, parsing face geometry and setting per-face action flags that the next process call
 * hands down the chain.
 */
package com.taobao.android.alimedia.processor;

import android.content.Context;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;

import com.taobao.android.alimedia.AliMediaSdkHandle;
import com.taobao.android.alimedia.alibeautyfilter.ALiBeautyGroupFilter;
import com.taobao.android.alimedia.alibeautyfilter.AliShapeBeautyGroupFilter;
import com.taobao.android.alimedia.face.AMFaceImp;
import com.taobao.android.alimedia.filter.CaptureOESFilter;
import com.taobao.android.alimedia.filter.ICaptureFilter;
import com.taobao.android.alimedia.item.AMBeautyData;
import com.taobao.android.alimedia.item.AMShapeData;
import com.taobao.android.alimedia.sticker.AMOutputFilter;
import com.taobao.android.alimedia.util.AMFaceActionUtils;
import com.taobao.android.alimedia.util.FaceDataUtil;
import com.taobao.android.face3d.FaceDataLayout;

import java.nio.FloatBuffer;
import java.util.ArrayList;

public class AMProcessingEngine {


    private final AMOesProcessor oesProcessor;
    private final AMBeautyProcessor beautyProcessor;
    private final AMBeautyProcessor shapeProcessor;
    private final AMFilterProcessor filterProcessor;
    private final AMOutputFilter outputFilter;
    /**
     * Built once in the constructor, so the stage order stays fixed for the engine's lifetime.
     */
    private final AMImageProcessorChain<AMProcessImageData, AMProcessImageData> filterChain;
    private final AMProcessorChainContext chainContext;

    private final ALiBeautyGroupFilter beautyFilter;
    private final AliShapeBeautyGroupFilter shapeFilter;

    /**
     * Holds the last isRotated value given to process. updateFaces reads it, so faces parsed
     * between frames use the previous frame's orientation.
     */
    public int rotation;
    private final Context context;

    /**
     * View size recorded by resize; updateFacesWithData also parses faces against it.
     */
    private int viewWidth;
    private int viewHeight;
    /**
     * Size last pushed to the stages by updateSizeIfChanged. Both start at 0, so the first nonzero
     * view size always triggers a resize.
     */
    private int lastHeight;
    private int lastWidth;

    /**
     * Replaced wholesale by updateFaceData and attached to each frame by reference; null until
     * faces are first parsed.
     */
    ArrayList<AMFaceImp> faces;

    /**
     * One instance, overwritten on every process call rather than allocated per frame.
     */
    AMProcessImageData processData = new AMProcessImageData();

    private AMFaceActionUtils faceActionUtils;


    /**
     * isAsync is stored in the chain context. alImediaFilterAsync decides whether the chain begins
     * with the OES capture stage.
     */
    public AMProcessingEngine(Context context ,boolean isAsync ,boolean alImediaFilterAsync ,boolean weixinAsync) {
        this.context = context;

        chainContext = new AMProcessorChainContext(isAsync);

        faceActionUtils = new AMFaceActionUtils();

        // Registered before the stages are built; CaptureFileUtil.readRawResource reads raw
        // resources through this context.
        AliMediaSdkHandle.getInstance().setAppContext(this.context);

       beautyProcessor = new AMBeautyProcessor(context);
       // The shape stage reuses the beauty processor class and differs only in the filter added to
       // it.
       shapeProcessor = new AMBeautyProcessor(context);
       filterProcessor = new AMFilterProcessor(context);

        oesProcessor = new AMOesProcessor(context);
        oesProcessor.addFilter(new CaptureOESFilter());
        beautyFilter = new ALiBeautyGroupFilter(context);
        beautyProcessor.addFilter(beautyFilter);

        shapeFilter = new AliShapeBeautyGroupFilter(context);
        shapeProcessor.addFilter(shapeFilter);

        outputFilter = new AMOutputFilter();

        AMImageProcessorChain.Builder builder;
        // There are two layouts: OES, beauty, shape, filter; or beauty, shape, filter with no OES
        // stage.
        if(alImediaFilterAsync){
            builder = AMImageProcessorChain
                    .builder(oesProcessor);
            builder.append(beautyProcessor);
            builder.append(shapeProcessor);
        }else{
            builder = AMImageProcessorChain
                    .builder(beautyProcessor);
            builder.append(shapeProcessor);
        }
        builder.append(filterProcessor);

        filterChain = builder.build();

    }


    /**
     * Returns the chain's output data. When the copy goes into a 2D output texture, its textureId
     * is replaced with outputTexture so the caller gets its own texture back.
     */
    public AMProcessImageData process(int inputTexture ,int textureTarget
                      ,int outputTexture ,int outputTarget
                      ,FloatBuffer textureBuffer
                      ,int width ,int height
                      ,int isRotated
                      ,int frontCameraState
                      ,float[] transformMatrix){


        // isRotated both sets the engine rotation used by updateFaces and travels with the frame
        // as its orientation.
        this.rotation = isRotated;
        processData.height = height;
        processData.width = width;
        processData.textureCoords = textureBuffer;
        processData.textureId = inputTexture;
        processData.orientation = isRotated;
        processData.cameraState = frontCameraState;
        processData.textureMatrix = transformMatrix;
        processData.faces = faces;

        // Runs before the chain so that each stage already has buffers at the current view size
        // when it draws.
        updateSizeIfChanged(frontCameraState);

        // Any other target leaves isTexture2D as the previous frame set it, because processData is
        // reused.
        if(textureTarget == GLES11Ext.GL_TEXTURE_EXTERNAL_OES){
            processData.isTexture2D = false;
        }
        else if(textureTarget == GLES20.GL_TEXTURE_2D){
            processData.isTexture2D = true;
        }


        AMProcessImageData outputData = filterChain.execute(chainContext ,processData);

        // A width of 0 or less skips the copy and returns the chain output unchanged.
        if(outputFilter != null && width > 0){
            // For GL_TEXTURE_2D, outputTexture is a texture attached to the output filter's
            // framebuffer. For GL_FRAMEBUFFER, it is a framebuffer id bound directly, and
            // textureId keeps the chain's output.
            if(outputTarget == GLES20.GL_TEXTURE_2D){
                outputFilter.attachOutputTexture(width ,height ,outputTexture);
                outputFilter.onDraw(outputData.textureId, textureBuffer);
                outputData.textureId = outputTexture;
            }else if(outputTarget == GLES20.GL_FRAMEBUFFER){
                outputFilter.bindOutputFramebuffer(width ,height ,outputTexture);
                outputFilter.onDraw(outputData.textureId, textureBuffer);
            }

        }

        return outputData;
    }

    public void setFilterEnabled(boolean enabled) {
        if (filterProcessor != null) {
            filterProcessor.setEnabled(enabled);
        }
    }

    public void setShapeEnabled(boolean enabled) {
        if (shapeProcessor != null) {
            shapeProcessor.setEnabled(enabled);
        }
    }

    /**
     * Only the value 1 counts as rotated; the result is passed on as the mirrored flag of
     * updateFacesWithData.
     */
    public void updateFaces(GeometryData<FaceDataLayout> data) {
        boolean rotated90 = isRotated90(rotation);
        updateFacesWithData(data ,rotated90);
    }

    /**
     * Releases and reallocates every stage at the new size and reinitializes the output filter.
     * Only viewWidth and viewHeight are recorded here; lastWidth and lastHeight are left to
     * updateSizeIfChanged.
     */
    public void resize(int width, int height) {

        filterProcessor.releaseOutput();
        filterProcessor.resize(width ,height);

        //oes 支持app surface view尺寸变化
        oesProcessor.releaseOutput();
        oesProcessor.resize(width ,height);

        beautyProcessor.releaseOutput();
        beautyProcessor.resize(width ,height);

        shapeProcessor.releaseOutput();
        shapeProcessor.resize(width ,height);

        outputFilter.init();
        outputFilter.onSizeChange(width ,height);

        viewWidth = width;
        viewHeight = height;
    }

    public void updateSizeIfChanged(int frontCameraState){
        // Only state 0 applies a pending size. Example: at startup, after resize(720, 1280) the
        // last size is still 0x0, so the next state-0 frame resizes all stages to 720x1280 and
        // later frames skip until the view size changes again.
        if(frontCameraState == 0 && (lastWidth != viewWidth || lastHeight != viewHeight)){
            lastWidth = viewWidth;
            lastHeight = viewHeight;
            
            filterProcessor.releaseOutput();
            filterProcessor.resize(lastWidth ,lastHeight);

            //oes 支持app surface view尺寸变化
            oesProcessor.releaseOutput();
            oesProcessor.resize(lastWidth ,lastHeight);

            beautyProcessor.releaseOutput();
            beautyProcessor.resize(lastWidth ,lastHeight);

            shapeProcessor.releaseOutput();
            shapeProcessor.resize(lastWidth ,lastHeight);

            outputFilter.init();
            outputFilter.onSizeChange(lastWidth ,lastHeight);
        }
    }


    public void setCaptureFilter(ICaptureFilter filter) {
        filterProcessor.addFilter(filter);
    }

    public void setBeautyEnabled(boolean enabled) {
        if(beautyProcessor != null){
            beautyProcessor.setBeautyEnabled(enabled);
        }
    }

    public void setShapeData(AMShapeData dataShape){
        if(shapeFilter != null){
            shapeFilter.applyShapeData(dataShape);
        }
    }

    public void setBeautyData(AMBeautyData dataBeauty) {
        if (beautyFilter != null) {
            beautyFilter.setBeauty(dataBeauty);
        }
    }

    /**
     * Only the chain timestamp update and the output filter's destruction happen here; this method
     * releases none of the processors.
     */
    public void release() {

        filterChain.updateTimestamp();

        outputFilter.destroy();
    }


    public void updateFacesWithData(GeometryData data ,boolean mirrored) {
        updateFaceData(data ,viewWidth ,viewHeight ,mirrored);
    }


    public void updateFaceData(GeometryData<FaceDataLayout> data, int width, int height, boolean mirrored) {
        // the face parser and the action checks take the height first
        faces = FaceDataUtil.parseFaces(data ,height ,width ,mirrored);

        // In the shown parser an empty list comes back rather than null, so no faces simply means
        // no flags are set.
        if (faces != null && faces.size() > 0) {
            if( faceActionUtils != null){
                // The detectors keep frame-to-frame state in single fields shared by all faces, so
                // with several faces each face's values feed the same counters and last values in
                // turn.
                for (int i = 0; i < faces.size(); i++) {
                    AMFaceImp tempFace = faces.get(i);
                    tempFace.actionInfo.setOpenMouth(faceActionUtils.isMouthOpen(tempFace.getPoints(),height,width));
                    tempFace.actionInfo.setOpenEye(faceActionUtils.isEyebrowRaised(tempFace.getPoints(),height,width));
                    tempFace.actionInfo.setNodHead(faceActionUtils.isShaking(tempFace.getPitch()));
                    tempFace.actionInfo.setRaisedHead(faceActionUtils.isNodding(tempFace.getPitch()));
                    tempFace.actionInfo.setTiaoMei(faceActionUtils.isHeadShaking(tempFace.getPoints(),height,width));
                    tempFace.actionInfo.setZhaYan(faceActionUtils.isHeadTilted(tempFace.getPoints(),height,width));
                    tempFace.actionInfo.setTurnLeft(faceActionUtils.isPitchShaking(tempFace.getYaw()));
                    tempFace.actionInfo.setTurnRight(faceActionUtils.isTilting(tempFace.getYaw()));
                }

            }

        }
    }

    /**
     * Any rotation value other than 1, including 2 or 3, counts as not rotated.
     */
    private boolean isRotated90(int rotation) {
        return rotation == 1;
    }

}
