/*
 * Turns packed face geometry from a GeometryData buffer into AMFaceImp objects with normalized
 * landmarks, bounds and head angles. parseFaces drives the work per face: it reads 106 landmark
 * pairs and an integer box, rotates the coordinates when the given width exceeds the height, and
 * divides by the view size. It then derives pitch, yaw and roll from three floats at the layout's
 * orientation offset. Every reader addresses face i at stride times i plus a field offset in the
 * shared buffer.
 */
package com.taobao.android.alimedia.util;

import android.graphics.PointF;
import android.graphics.RectF;
import android.support.annotation.Nullable;

import com.taobao.android.alimedia.face.AMFaceActionInfo;
import com.taobao.android.alimedia.face.AMFaceImp;
import com.taobao.android.alimedia.face.AMFaceInfo;
import com.taobao.android.alimedia.processor.GeometryData;
import com.taobao.android.face3d.FaceDataLayout;

import java.nio.FloatBuffer;
import java.util.ArrayList;

public class FaceDataUtil {
    /**
     * 解析 viewSize 上的位置、角度数据
     * @param data 脸部位置数据
     * @param viewWidth 展示的尺寸
     * @param viewHeight 展示的尺寸
     * @return 脸部位置、角度数据
     */
    public static ArrayList<AMFaceImp> parseFaces(@Nullable GeometryData<FaceDataLayout> data, int viewWidth, int viewHeight,boolean isMirrored) {

        // A null input returns an empty list, never null.
        ArrayList<AMFaceImp> faces = new ArrayList<>();
        if (data == null) {
            return faces;
        }

        for (int i = 0, faceCount = data.faceCount; i < faceCount; i++) {
            // 106 points hold the 212 floats read below as x,y pairs.
            PointF[] points = new PointF[106];
            for (int lanIndex = 0; lanIndex < points.length; lanIndex++) {
                points[lanIndex] = new PointF();
            }
            AMFaceImp face = new AMFaceImp();
            face.faceInfo = new AMFaceInfo();
            face.actionInfo = new AMFaceActionInfo();

            RectF bounds = new RectF();

            float[] landmark = new float[212];
            readLandmark212(data, i, landmark);
            // Landscape branch. Example with width 1280, height 720, not mirrored: landmark (100,
            // 200) becomes (520, 100), then normalizes to (0.722, 0.078) because x is divided by
            // 720 and y by 1280.
            if(viewWidth > viewHeight){
                //翻转点坐标
                mirrorLandmarks(viewWidth, viewHeight, isMirrored, landmark);

                bounds = readBounds(data, i ,viewWidth ,viewHeight ,isMirrored, bounds);

                normalizePoints(points, landmark, bounds, viewHeight, viewWidth);

                if(isMirrored){
                    // The index swap happens only in this landscape branch; portrait faces keep
                    // their order.
                    swapMirroredPoints(points);
                }
            }else{

                //读取位置, 宽高尺寸为 viewWidth, viewHeight
                bounds = readBounds(data, i, viewWidth, viewHeight, isMirrored, bounds);
                //位置数据归一化
                normalizePoints(points, landmark, bounds, viewWidth, viewHeight);
            }

            face.faceInfo.setFaceRect(bounds);
            face.faceInfo.setFacePoints(points);
            face.faceInfo.setFacePointCount(points.length);
            //读取角度
            fillFaceInfo(data, i, isMirrored, face);
            faces.add(face);
        }
        return faces;
    }

    /**
     * 翻转左右106点的位置
     *
     * @param points 翻转后的 106 点
     */
    public static void swapMirroredPoints(PointF[] points) {
        // Every index belongs to at most one swapped pair, so applying this twice restores the
        // original order. Indices 16, 43-46, 49, 87, 93, 97-99 and 102 never move.
        PointF swap = null;
        //人脸外轮廓反序（0-32）
        for (int i = 0; i < 16; i++) {
            swap = points[i];
            points[i] = points[32 - i];
            points[32 - i] = swap;
        }
        //左眼规定为从外眼角顺时针，右眼规定从内眼角顺时针（33-50）
        //33-37   left
        for (int i = 37; i >= 33; i -= 1) {
            swap = points[i];
            // For example, i = 37 pairs with 38 and i = 33 with 42, so 33-37 trade places with
            // 38-42 in reverse.
            points[i] = points[42 - i + 33];
            points[42 - i + 33] = swap;
        }
        //47-48   left
        for (int i = 48; i >= 47; i -= 1) {
            swap = points[i];
            points[i] = points[51 - i + 47];
            points[51 - i + 47] = swap;
        }
        //52-55   right
        for (int i = 55; i >= 52; i -= 1) {
            swap = points[i];
            points[i] = points[61 - i + 52];
            points[61 - i + 52] = swap;
        }
        //56-57  right
        for (int i = 57; i >= 56; i -= 1) {
            swap = points[i];
            points[i] = points[63 - i + 56];
            points[63 - i + 56] = swap;
        }
        //左右眉毛从眉峰开始，顺时针（64-83）
        //64-67  right
        for (int i = 67; i >= 64; i -= 1) {
            swap = points[i];
            points[i] = points[71 - i + 64];
            points[71 - i + 64] = swap;
        }
        //72 ,75
        swap = points[72];
        points[72] = points[75];
        points[75] = swap;
        //73 ,76
        swap = points[73];
        points[73] = points[76];
        points[76] = swap;
        //74 ,77
        swap = points[74];
        points[74] = points[77];
        points[77] = swap;
        //78 ,79
        swap = points[78];
        points[78] = points[79];
        points[79] = swap;
        //80 ,81
        swap = points[80];
        points[80] = points[81];
        points[81] = swap;
        //82 ,83
        swap = points[82];
        points[82] = points[83];
        points[83] = swap;
        //84-86  left
        for (int i = 86; i >= 84; i -= 1) {
            swap = points[i];
            points[i] = points[90 - i + 84];
            points[90 - i + 84] = swap;
        }
        //91-92  left
        for (int i = 92; i >= 91; i -= 1) {
            swap = points[i];
            points[i] = points[95 - i + 91];
            points[95 - i + 91] = swap;
        }
        //96 ,100
        swap = points[96];
        points[96] = points[100];
        points[100] = swap;
        //101 ,103
        swap = points[101];
        points[101] = points[103];
        points[103] = swap;
        //104 ,105
        swap = points[104];
        points[104] = points[105];
        points[105] = swap;
    }

    /**
     * 归一化 位置数据
     *
     * @param points     数据容器
     * @param landmark   大小为 212 的 float 数组，人脸点的位置信息
     * @param bounds     人脸位置范围
     * @param viewWidth  view 的宽度
     * @param viewHeight view 的高度
     */
    public static void normalizePoints(PointF[] points, float[] landmark, RectF bounds, int viewWidth, int viewHeight) {
        // Divides x by viewWidth and y by viewHeight in place; for example, x = 360 at width 720
        // becomes 0.5. Null bounds are skipped.
        for (int j = 0, len = points.length; j < len; j++) {
            points[j].x = landmark[2 * j] / viewWidth;
            points[j].y = landmark[2 * j + 1] / viewHeight;
        }

        if (bounds != null) {
            bounds.left = bounds.left / viewWidth;
            bounds.top = bounds.top / viewHeight;
            bounds.right = bounds.right / viewWidth;
            bounds.bottom = bounds.bottom / viewHeight;
        }
    }

    /**
     * 从位置、rotate 数据 中解析 角度值、归一化
     *
     * @param data      位置、 rotate 数据
     * @param i         脸部的序号
     * @param isMirrored 是否镜像
     * @param face      角度的存储对象
     */
    public static void fillFaceInfo(GeometryData data, int i, boolean isMirrored, AMFaceImp face) {
        // Rotates (px, py) by roll. With roll 0, unmirrored gives pitch = -px and yaw = -py, while
        // mirrored gives pitch = px and yaw = -py. When mirrored, the stored roll is the negated
        // value.
        float px = readX(data, i);
        float py = readY(data, i);
        float pitch, yaw;//角度参数
        float sin;
        float cos;
        float roll = readRotation(data, i);
        if (!isMirrored) {
            sin = (float) Math.sin(roll);
            cos = (float) Math.cos(roll);
            pitch = -px * cos + py * sin;
            yaw = -px * sin - py * cos;
        } else {
            roll = -roll;
            sin = (float) Math.sin(roll);
            cos = (float) Math.cos(roll);
            pitch = px * cos + py * sin;
            yaw = px * sin - py * cos;
        }

        face.faceInfo.setPitch(pitch);
        face.faceInfo.setYaw(yaw);
        face.faceInfo.setRoll(roll);
    }

    /**
     * 读取脸部 rotation 数据
     *
     * @param data  脸部位置数据
     * @param index 脸部序号
     * @return rotation
     */
    public static float readRotation(GeometryData<FaceDataLayout> data, int index) {
        // The orientation block holds x at byte 0, y at byte 4 and rotation at byte 8. Absolute
        // gets leave the buffer position unchanged.
        int facePos = data.layout.stride * index + data.layout.orientation;
        facePos += 8;
        return data.buffer.getFloat(facePos);
    }

    /**
     * 读取脸部 x 位置 数据
     *
     * @param data  脸部位置数据
     * @param index 脸部序号
     * @return x
     */
    public static float readX(GeometryData<FaceDataLayout> data, int index) {
        int facePos = data.layout.stride * index + data.layout.orientation;
        return data.buffer.getFloat(facePos);
    }

    /**
     * 读取脸部 y 位置 数据
     *
     * @param data  脸部位置数据
     * @param index 脸部序号
     * @return y
     */
    public static float readY(GeometryData<FaceDataLayout> data, int index) {
        int facePos = data.layout.stride * index + data.layout.orientation;
        facePos += 4;
        return data.buffer.getFloat(facePos);
    }

    /**
     * 读取脸部 landmark 数据
     *
     * @param data     脸部位置数据
     * @param index    脸部序号
     * @param landmark 脸部位置容器
     */
    public static void readLandmark212(GeometryData<FaceDataLayout> data, int index, float[] landmark) {
        // The float view starts at the byte buffer's current position, so this byte offset lines
        // up only when that position is 0 and the offset is a multiple of 4. Fewer than 212
        // remaining floats throw BufferUnderflowException.
        int facePos = data.layout.stride * index + data.layout.landmark;
        FloatBuffer landmarkBuffer = data.buffer.asFloatBuffer();
        landmarkBuffer.position(facePos / Float.BYTES);//Float.BYTES == sizeof(float)
        landmarkBuffer.get(landmark, 0, landmark.length);
    }



    /**
     * 镜像切换
     *
     * @param landmark      脸部位置数据
     * @param heigh 翻转点的坐标数据
     * @param width 翻转点的坐标数据
     */
    public static void mirrorLandmarks(int heigh, int width, boolean isMirrored, float[] landmark) {

        // Unmirrored maps (x, y) to (width - y, x); mirrored maps it to (width - y, heigh - x).
        // Example with heigh 1280 and width 720, mirrored: (100, 200) becomes (520, 1180). The
        // array must have even length.
        for (int n = 0; n < landmark.length; n+=2) {
            if(!isMirrored){
                float tmp = landmark[n];
                landmark[n] = width - landmark[n + 1];
                landmark[n + 1] = tmp;
            }
            else
            {
                float tmp = landmark[n];
                landmark[n] = width - landmark[n + 1];
                landmark[n + 1] = heigh - tmp;
            }
        }
    }

    /**
     * 读取脸部边界数据
     *
     * @param data  脸部位置数据
     * @param index 脸部序号
     * @return bounds 脸部边界数据
     */
    public static RectF readBounds(GeometryData<FaceDataLayout> data, int index, int heigh, int width ,boolean isMirrored,  RectF bounds) {
        // Reads four consecutive ints as left, top, right and bottom. Unmirrored copies them as
        // is. Mirrored rotates them: with width 720 and heigh 1280, box (100, 200, 300, 400)
        // becomes (320, 980, 520, 1180). The given RectF is filled and returned.
        int facePos = data.layout.stride * index + data.layout.bounds;
        int left = data.buffer.getInt(facePos + 0 * Integer.BYTES);
        int top = data.buffer.getInt(facePos + 1 * Integer.BYTES);
        int right = data.buffer.getInt(facePos + 2 * Integer.BYTES);
        int bottom = data.buffer.getInt(facePos + 3 * Integer.BYTES);
        if(!isMirrored){
            bounds.left = left;
            bounds.top = top;
            bounds.right = right;
            bounds.bottom = bottom;
        }else{
            bounds.left = width - bottom;
            bounds.top = heigh - right;
            bounds.right = width - top;
            bounds.bottom = heigh - left;
        }
        return bounds;
    }



}
