/*
 * Wraps the FaceUnlockJni native engine to extract face features from YUV frames or bitmaps, and
 * to compare a live frame or a second template against a stored template. init must run first: it
 * loads the native library, copies the caller's Bundle into params, and fixes the image width,
 * height and angle the engine is set up for. The frame-based methods compare each call's size and
 * angle with those fields. On a mismatch or a disabled engine they release and re-run init with
 * the new values before calling native code. Templates travel as text bytes of space-separated
 * floats, written by extractFeature and read back by parseTemplate.
 */
package com.alibaba.security.biometrics.facerecognition.security;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Bundle;

import com.alibaba.security.biometrics.facerecognition.FaceFeature;
import com.alibaba.security.biometrics.facerecognition.FaceRecognitionResult;
import com.alibaba.security.biometrics.facerecognition.IFaceRecognizer;
import com.alibaba.security.biometrics.facerecognition.utils.YUVUtils;
import com.alibaba.security.facemodulesdk.FaceUnlockJni;

/**
 * 人脸识别算法的类
 */
public class SecurityFaceRecognizer implements IFaceRecognizer{
    protected String tag = "SecurityFaceRecognizer";
    /**
     * Reported by getStatus: 10004 until init runs, 0 after a successful init, 10006 after a
     * failed library load or native Init.
     */
    protected int status = 10004;
    protected int imageWidth;
    protected int imageHeight;
    protected int imageAngle;
    protected Bundle params;
    protected Context context;

    /**
     * Decodes the bytes with the default charset and splits on single spaces; the token count must
     * equal FaceUnlockJni.initialValue, otherwise null. The trailing space written by
     * extractFeature adds no token, because String.split drops trailing empty strings: "0.5 1.0 "
     * splits into two tokens. A non-numeric token makes Float.valueOf throw NumberFormatException.
     */
    public float[] parseTemplate(byte[] template) {
        String templateStr = new String(template);
        String[] featureStrArray = templateStr.split(" ");
        if (featureStrArray.length != FaceUnlockJni.initialValue) {
            String errorStr = "FaceUnlockJni.FACE_FEATURE_LENGTH="
                    + FaceUnlockJni.initialValue + ""
                    + "wile inputtemplateLength="
                    + featureStrArray.length;
            return null;
        }
        float[] featureBuffer = new float[FaceUnlockJni.initialValue];
        for (int i = 0; i < featureStrArray.length; i++) {
            featureBuffer[i] = Float.valueOf(featureStrArray[i]);
        }
        return featureBuffer;
    }

    @Override
    public FaceFeature extractFeature(Bitmap bitmap) {
        // A null bitmap yields null data with code 10009, the same code the other methods use for
        // missing input.
        if (bitmap == null) {
            return new FaceFeature(null, 10009);
        }
        String errorStr = "extractFeature, bitmap.w=" + bitmap.getWidth() + ",h=" + bitmap.getHeight();
        // Sized for a Y plane plus half as many chroma bytes: a 640x480 bitmap needs 307200 +
        // 153600 = 460800 bytes.
        byte[] yuvBuff = new byte[bitmap.getWidth() * bitmap.getHeight() * 3 / 2];
        YUVUtils.bitmapToYuv(yuvBuff, bitmap, true);
        // bitmapToYuv rotates the bitmap by 90 degrees, so the frame's width is the bitmap's
        // height, and the angle given to the engine is fixed at 270.
        return extractFeature(yuvBuff, bitmap.getHeight(), bitmap.getWidth(), 270);
    }

    @Override
    public FaceRecognitionResult recognize(Bitmap bitmap, byte[] template) {
        int result = 10009;
        float score = 0;
        // A null bitmap or template returns score 0 with code 10009 without touching native code.
        if (bitmap != null && template != null) {
            byte[] imageBuffer = new byte[bitmap.getWidth() * bitmap.getHeight() * 2];
            YUVUtils.bitmapToYuv(imageBuffer, bitmap, true);
            // Same width/height swap and fixed 270 angle as extractFeature(Bitmap), because the
            // conversion rotates the bitmap.
            return recognize(imageBuffer, bitmap.getHeight(), bitmap.getWidth(), 270, template);
        } else {
            return new FaceRecognitionResult(score, result);
        }
    }

    @Override
    public FaceRecognitionResult recognize(byte[] previewData, int w, int h, int angle, byte[] template) {
        String errorStr = "recognize(byte[] yuvData, int width=(" + w + "), int height=(" + h + "), int angle=(" + angle + "), byte[] template)";
        int result = 10009;
        float score = 0;
        if (previewData != null && template != null) {
            // Only 0, 90 and 270 pass here. Any other angle, 180 included, throws, whereas
            // extractFeature returns 10009 instead.
            if (angle != 0 && angle != 90 && angle != 270) {
                String errorString = "IllegalArgument angel=" + angle;
                throw new IllegalArgumentException("angle should be [0,90, 180,270]");
            }
            // no set params
            if (params == null) {
                // params stays null until init gets past its argument checks and the library load,
                // so an uninitialized recognizer returns score -1 and code 10004.
                return new FaceRecognitionResult(-1, 10004);
                // need reinit
            } else if (!FaceUnlockJni.IsEnabled() || w != imageWidth || h != imageHeight || angle != imageAngle) {
                errorStr = "initImageWidth=" + imageWidth + ",initImageHeight=" + imageHeight + ", width=" + w + ",height=" + h;
                //let jni alg to release the resources
                this.release();
                params.putInt("KEY_IMAGEWIDTH", w);
                params.putInt("KEY_IMAGEHEIGHT", h);
                params.putInt("KEY_IMAGE_ANGLE", angle);
                // A failed re-init returns score -1 and code 10006, whatever code init itself
                // reported.
                if (init(this.context, params) != 0) {
                    errorStr = "initImageWidth=" + imageWidth + ",initImageHeight=" + imageHeight + ", width=" + w + ",height=" + h;
                    return new FaceRecognitionResult(-1, 10006);
                }
            }

        } else {
            return new FaceRecognitionResult(score, result);
        }
        //第一步： 用于解析模板文件数据，生成float类型的模板信息
        float[] srcFeature = parseTemplate(template);
        if (null == srcFeature) {
            return new FaceRecognitionResult(-1, 1201);
        }
        //第二步：设置标准的模板文件，来自注册的模板文件
        int ret = FaceUnlockJni.SetRegisteredTemplate(srcFeature);
        if (ret != 0) {
           return new FaceRecognitionResult(-1, ret);
        }
        //第三步：进行比对识别
        //1. 定义一个承接人脸框数据的变量（请勿修改）
        int[] faceRect = new int[4];
        //2. 定义一个承接人脸特征数据的变量 (请勿修改）
        float[] featureBuffer = new float[FaceUnlockJni.initialValue];
        //3. 定义一个承接人脸匹配数据的变量 (请勿修改）
        float[] fScore = new float[3];
        // Fills a four-int face box, the live feature vector and the score array. Only fScore[0]
        // is reported as the similarity; on failure the score is 0 and the native code is
        // returned.
        ret = FaceUnlockJni.DoFaceVerification(previewData, faceRect, featureBuffer, fScore);
        if (ret == 0) {
            return new FaceRecognitionResult(fScore[0], 0);
        }
        errorStr = "FaceUnlockJni.DoFaceVerification result= " + ret;
        return new FaceRecognitionResult(0, ret);
    }

    @Override
    public FaceRecognitionResult recognize(byte[] template1, byte[] template2) {
        int result = 10009;
        float score = 0;
        // Compares two stored templates with no frame-size check or re-init. Either null gives
        // score 0 and code 10009, and a malformed template gives -1 and 1201.
        if (template1 != null && template2 != null) {
            float[] srcFeature = parseTemplate(template1);
            float[] dstFeature = parseTemplate(template2);
            if (null == srcFeature || null == dstFeature) {
                return new FaceRecognitionResult(-1, 1201);
            }
            float[] fScore = new float[2];
            // The byte length of template1 is passed as the length argument. Score and native code
            // are returned as is, so the score holds fScore[0] even when ret is nonzero.
            int ret = FaceUnlockJni.CalculateSimilarityScore(srcFeature, dstFeature, template1.length, fScore);
            score = fScore[0];
            result = ret;
            return new FaceRecognitionResult(score, result);
        }
        return new FaceRecognitionResult(score, result);
    }

    @Override
    public FaceFeature extractFeature(byte[] yuv, int w, int h, int angle) {
        if (yuv == null) {
            return new FaceFeature(null, 10009);
        }
        // Same angle rule as the frame-based recognize, but a bad angle returns code 10009 instead
        // of throwing.
        if (angle != 0 && angle != 90 && angle != 270) {
            String errorStr = "IllegalArgument angel=" + angle;
            return new FaceFeature(null, 10009);
        } else {
            // no set params
            if (params == null) {
                return new FaceFeature(null, 10004);
            // need reinit
            } else if (!FaceUnlockJni.IsEnabled() || w != imageWidth || h != imageHeight || angle != imageAngle) {
                String errorString = "initImageWidth=" + imageWidth + ",initImageHeight=" +
                        imageHeight + ", width=" + w + ",height=" + h;
                //let jni alg to release the resources
                this.release();
                // Same re-init sequence as recognize: release, write the new size and angle into
                // the Bundle, re-run init, and return code 10006 if it fails.
                params.putInt("KEY_IMAGEWIDTH", w);
                params.putInt("KEY_IMAGEHEIGHT", h);
                params.putInt("KEY_IMAGE_ANGLE", angle);
                if (init(this.context, params) != 0) {
                    errorString = "initImageWidth=" + imageWidth + ",initImageHeight=" + imageHeight +
                            ", width=" + w + ",height=" + h;
                    return new FaceFeature(null, 10006);
                }
            }
        }

        //第一步：定义一个承接人脸框数据的变量（请勿修改）
        int[] faceRect = new int[4];
        //第二步：定义一个承接人脸特征数据的变量 (请勿修改）
        float[] floatFeature = new float[FaceUnlockJni.initialValue];
        String errorStr = "FaceUnlockJni.ExtractFaceFeatureFromImage, " + "width=" + w + ", height=" + h + ",angle=" + angle;
        //第三步：用SDK接口抽取图片里的人脸特征等信息
        int result = FaceUnlockJni.ExtractFaceFeatureFromImage(yuv, w, h, angle, faceRect, floatFeature);
        if (result != 0) {
            int errCode = result;
            errorStr = "Fail FaceUnlockJni.ExtractFaceFeatureFromImage(yuvData, faceRect, floatFeature) result=" + result;
            return new FaceFeature(null, errCode);
        }

        // Writes each float as text followed by one space, the exact format parseTemplate splits.
        // The text's default-charset bytes become the feature data.
        StringBuffer sb = new StringBuffer();
        for (float feature : floatFeature) {
            sb.append(feature + " ");
        }

        FaceFeature faceBuffer = new FaceFeature(sb.toString().getBytes(), 0);
        // faceRect holds left, top, width and height, converted here to right and bottom edges.
        // setFaceRect keeps nothing, so the box is not reachable from the result.
        faceBuffer.setFaceRect(new Rect(faceRect[0], faceRect[1], faceRect[0] + faceRect[2], faceRect[1] + faceRect[3]));
        return faceBuffer;
    }

    @Override
    public int getStatus() {
        return status;
    }

    @Override
    public String getVersion() {
        // The native version number is returned as decimal text.
        return Integer.toString(FaceUnlockJni.GetVersion());
    }

    @Override
    public int init(Context context, Bundle params) {
        // Argument failures return 1, 2 or 3 and leave status, params and native state unchanged.
        if (context == null) {
            return 1;
        }
        if (params == null) {
            return 2;
        }

        if (!params.containsKey("KEY_FACEMODEL_PATH")) {
            return 3;
        } else {
            // Loads the native library only while FaceUnlockJni.libraryLoaded is false. A failed
            // load sets status and returns 10006 before params is set.
            if (!FaceUnlockJni.libraryLoaded) {
                if (!FaceUnlockJni.loadNativeLibrary(context)) {
                    this.status = 10006;
                    return 10006;
                }
            }

            // Frees any earlier native session before configuring a new one, so calling init again
            // replaces the old configuration.
            if (FaceUnlockJni.IsEnabled()) {
                this.release();
            }
            // Copies the caller's Bundle, so the putInt calls made during re-init change only this
            // object's copy.
            this.params = new Bundle();
            if (params != null) {
                this.params.putAll(params);
            }
            this.context = context;
            String modelPath = params.getString("KEY_FACEMODEL_PATH");
            // Missing keys fall back to 640x480 at 270 degrees. The frame-based methods compare
            // each call against these fields.
            imageWidth = params.getInt("KEY_IMAGEWIDTH", 640);
            imageHeight = params.getInt("KEY_IMAGEHEIGHT", 480);
            imageAngle = params.getInt("KEY_IMAGE_ANGLE", 270);
            String errorStr = "FaceUnlockJni.Init:initImageWidth=" + imageWidth + ",initImageHeight=" + imageHeight + ", initAngle=" + imageAngle;
            //初始化SDK的库，默认旋转角度为 270
            int result = FaceUnlockJni.Init(imageWidth, imageHeight, true, imageAngle, modelPath);
            if (result != 0) {
                this.status = 10006;
                return result;
            }
            this.status = 0;
        }

        return 0;

    }

    @Override
    public void release() {
        // Frees only native state; params, context and the image fields are kept for a later
        // re-init.
        FaceUnlockJni.Release();
    }
}
