/*
 * Records 2D drawing calls as text commands in a StringBuilder and answers read-back queries
 * through static native functions. Each drawing call appends a one-letter opcode, its arguments
 * separated by ',' and a closing ';'. The caller takes the text with getAndFlushCommand or
 * replaces it with setCommand. Calls that must see or change canvas content first call
 * flushCommand, then pass nativeHandle to a native function. These are getImageData, putImageData,
 * measureText and bindImage. After detach the handle is 0, so those queries return empty or zero
 * results, while drawing calls keep buffering.
 */
package com.taobao.gcanvas.view;

import android.text.TextUtils;

import java.util.List;

public class GCanvas2DContext {

    /**
     * Supplies the native handle, the canvas size for clear, command flushing and bitmap binding.
     */
    private GCanvasNativeProxy nativeProxy;
    /**
     * Passed to every static native call. Zero means detached, and each method that calls a native
     * function checks for it first.
     */
    private long nativeHandle;
    /**
     * Pending commands. For example, scale(2, 0.5f) appends "k2.0,0.5;" because appended floats
     * use Float's string form.
     */
    private StringBuilder commandBuffer = new StringBuilder();

    /**
     * Replacements used by escapeText. Each begins with '!', so a literal '!' must itself be
     * doubled for the escape to stay unambiguous.
     */
    private String bangEscape = "!!";
    private String commaEscape = "!,";
    private String semicolonEscape = "!;";

    public GCanvas2DContext(GCanvasNativeProxy nativeProxy) {
        this.nativeProxy = nativeProxy;
        this.nativeHandle = nativeProxy.getNativeHandle();
    }

    /**
     * Only the handle is cleared. The command buffer and the proxy are kept, so later drawing
     * calls still append text.
     */
    void detach() {
        nativeHandle = 0;
    }

    /**
     * 获取GCanvas Native Handle
     */
    public long getNativeHandle() {
        return nativeHandle;
    }

    /**
     * 获取GCanvas内部状态
     */
    public String getCanvasStateString() {
        if (nativeHandle == 0) {
            return "";
        }
        return nGetCanvasStateString(nativeHandle);
    }

    /**
     * 获取当前缓存的命令
     *
     * @return 当前缓存的命令字符串
     */
    public String getCommand() {
        return commandBuffer.toString();
    }

    /**
     * 用给定命令替换当前命令缓存
     */
    public void setCommand(String command) {
        // setLength(0) empties the buffer before appending, so the result holds only the given
        // command.
        commandBuffer.setLength(0);
        commandBuffer.append(command);
    }

    /**
     * 获取并清除当前命令缓存
     *
     * @return 缓存的命令字符串
     */
    public String getAndFlushCommand() {
        // The text is copied before clearing, so commands appended after this call wait for the
        // next drain.
        String command = commandBuffer.toString();
        commandBuffer.setLength(0);
        return command;
    }

    /**
     * 刷新并执行当前缓存的命令
     */
    public void flushCommand() {
        // Delegates to the proxy and does not touch commandBuffer itself.
        nativeProxy.flushCommands();
    }

    /**
     * 和画布相关的路径指南和方法被成为状态。
     * 状态是存储在栈内的。每一个 2D 上下文渲染都持有一个状态栈。
     * 每一个状态都是由以下属性组成的:
     * 当前的变型矩阵
     * 当前的剪辑区域
     * 当前的虚线列表
     * 应用在这些条目上面的属性值，包括：strokeStyle, fillStyle, lineWidth等属性。
     * <p>
     * 保存当前的绘制环境的状态。
     */
    public void save() {
        // save and restore carry no arguments, only the opcode and terminator.
        commandBuffer.append('v').append(';');
    }

    /**
     * 从栈中弹出最后一个保存过的绘制状态，置为当前的绘制状态。
     */
    public void restore() {
        commandBuffer.append('e').append(';');
    }


    /**
     * 对当前画布进行缩放。（该方法调用多次时，所有都是在之前缩放的基础上进行缩放）
     *
     * @param x 水平方向上的缩放因子，2.0 是放大两倍，0.5 是缩小一半
     * @param y 竖直方向上的缩放因子，2.0 是放大两倍，0.5 是缩小一半
     */
    public void scale(float x, float y) {
        commandBuffer.append('k').append(x).append(',').append(y).append(';');
    }

    /**
     * 通过旋转当前画布。从原始像素矩阵的原点旋转。（该方法多次的旋转度数，都是在之前旋转的基础上进行旋转）
     *
     * @param angle 旋转角度，以弧度计。
     */
    public void rotate(float angle) {
        commandBuffer.append('r').append(angle).append(';');
    }

    /**
     * 通过在画布上移动原点，来改变画布的原点坐标。（多次平移是在之前平移的基础上进行累加）
     *
     * @param x 用于水平移动画布原点的偏移量
     * @param y 用于竖直移动画布原点的偏移量
     */
    public void translate(float x, float y) {
        commandBuffer.append('l').append(x).append(',').append(y).append(';');
    }

    /**
     * 设置当前画布当前坐标系的变换矩阵为一个单位矩阵
     * 然后使用指定坐标系进行变换
     * 目的是一次变换后可较快速地回到默认坐标系
     *
     * @param m11
     * @param m12
     * @param m21
     * @param m22
     * @param dx
     * @param dy
     */
    public void setTransform(float m11, float m12, float m21, float m22, float dx, float dy) {
        // The six values are written in the order m11, m12, m21, m22, dx, dy, matching the
        // parameter order.
        commandBuffer.append('t').append(m11).append(',').append(m12).append(',').append(m21).append(',').append(m22).append(',').append(dx).append(',').append(dy).append(';');
    }

    /***
     * 在当前画布默认坐标系下生成的矩阵上再次使用本次指定传入的值来相乘
     * @param m11
     * @param m12
     * @param m21
     * @param m22
     * @param dx
     * @param dy
     */
    public void transform(float m11, float m12, float m21, float m22, float dx, float dy) {
        commandBuffer.append('f').append(m11).append(',').append(m12).append(',').append(m21).append(',').append(m22).append(',').append(dx).append(',').append(dy).append(';');
    }

    /**
     * 设定整体的透明度, bvalue的值在0（完全透明）到1.0（完全不透明）之间的范围内
     * 带值为1的alpha通道是完全不透明的。
     * 带值为0的alpha通道是完全透明的
     *
     * @param aValue GlobalAlpha 的范围在 0（完全透明）到 1.0（完全不透明）之间的范围内。
     */
    public void setGlobalAlpha(float aValue) {
        commandBuffer.append('a').append(aValue).append(';');
    }

    /**
     * 设定混合操作
     *
     * @param op 设置当前混合操作，选值为
     *           source-over （默认）    先绘画的在底层（S over D Sa + Da - Sa * Da）
     *           source-atop (S atop D Da)
     *           source-in (S in D Sa Da)
     *           source-out (S out D Sa (1 - Da))
     *           destination-atop (D atop S Sa(1 - Da) + SaDa)
     *           destination-in (D in S Sa Da)
     *           destination-out (D out S Sa*(1 - Da)
     *           destination-over (D over Da + S - Da S)
     *           lighter (Sa + Da)
     *           copy (S)
     *           xor (S xor D Sa + Da -2 SaDa)
     */
    public void setGlobalCompositeOperation(String op) {
        // The operation name is appended as given and is not passed through escapeText.
        commandBuffer.append('V').append(op).append(';');
    }

    public void setLineDash(float[] dashes) {
        // The dash count is written first and then each value. For example, {4, 2} becomes
        // "I2,4.0,2.0;" and an empty array becomes "I0;".
        commandBuffer.append('I').append(dashes.length);
        for (Float dash : dashes) {
            commandBuffer.append(',').append(dash);
        }
        commandBuffer.append(';');
    }

    public void setLineDashOffset(float offset) {
        commandBuffer.append('N').append(offset).append(';');
    }

    public void setMiterLimit(float aValue) {
        commandBuffer.append('M').append(aValue).append(';');
    }

    public void setShadowOffsetX(float aValue) {
        commandBuffer.append('X').append(aValue).append(';');
    }

    public void setShadowOffsetY(float aValue) {
        commandBuffer.append('Y').append(aValue).append(';');
    }

    /**
     * Blur takes an int, so it is written without a decimal part.
     */
    public void setShadowBlur(int aValue) {
        commandBuffer.append('Z').append(aValue).append(';');
    }

    public void setShadowColor(String aValue) {
        // The color string is appended unescaped.
        commandBuffer.append('K').append(aValue).append(';');
    }

    public void clearRect(int x, int y, int width, int height) {
        commandBuffer.append('c').append(x).append(',').append(y).append(',').append(width).append(',').append(height).append(';');
    }

    public void clear() {
        // The width and height come from the proxy at call time, not when the command is executed.
        clearRect(0, 0, nativeProxy.getCanvasWidth(), nativeProxy.getCanvasHeight());
    }

    public void strokeRect(int x, int y, int width, int height) {
        commandBuffer.append('s').append(x).append(',').append(y).append(',').append(width).append(',').append(height).append(';');
    }

    public void fillRect(int x, int y, int width, int height) {
        commandBuffer.append('n').append(x).append(',').append(y).append(',').append(width).append(',').append(height).append(';');
    }

    public void setFillStyle(String aValue) {
        commandBuffer.append('F').append(aValue).append(';');
    }

    public void setStrokeStyle(String aValue) {
        commandBuffer.append('S').append(aValue).append(';');
    }

    public void setLineWidth(float aValue) {
        commandBuffer.append('W').append(aValue).append(';');
    }

    public void beginPath() {
        commandBuffer.append('b').append(';');
    }

    public void moveTo(float x, float y) {
        commandBuffer.append('g').append(x).append(',').append(y).append(';');
    }

    public void lineTo(float x, float y) {
        commandBuffer.append('i').append(x).append(',').append(y).append(';');
    }

    public void closePath() {
        commandBuffer.append('o').append(';');
    }

    public void stroke() {
        commandBuffer.append('x').append(';');
    }

    public void fill() {
        commandBuffer.append('L').append(';');
    }

    public void rect(int x, int y, int width, int height) {
        commandBuffer.append('w').append(x).append(',').append(y).append(',').append(width).append(',').append(height).append(';');
    }

    public void bezierCurveTo(float cp1x, float cp1y, float cp2x, float cp2y, float x, float y) {
        commandBuffer.append('z').append(cp1x).append(',').append(cp1y).append(',').append(cp2x).append(',').append(cp2y).append(',').append(x).append(',').append(y).append(';');
    }

    public void quadraticCurveTo(float cpx, float cpy, float x, float y) {
        commandBuffer.append('u').append(cpx).append(',').append(cpy).append(',').append(x).append(',').append(y).append(';');
    }

    public void arcTo(float x1, float y1, float x2, float y2, float radius) {
        commandBuffer.append('h').append(x1).append(',').append(y1).append(',').append(x2).append(',').append(y2).append(',').append(radius).append(';');
    }

    public void arc(float x, float y, float radius, float startAngle, float endAngle, boolean anticlockwise) {
        // The boolean is encoded as 1 for anticlockwise and 0 otherwise.
        commandBuffer.append('y').append(x).append(',').append(y).append(',').append(radius).append(',').append(startAngle).append(',').append(endAngle).append(',').append(anticlockwise ? 1 : 0).append(';');
    }

    public void clip() {
        commandBuffer.append('p').append(';');
    }

    // 返回像素值,width和height要限定在canvas内有效矩形区域内
    // 使用例 GImageData gimgData = getImageData(0,0,720,1080)
    //       gimgData.pixels 即像素数组数据,为一个一维字节数组
    public GImageData getImageData(int sx, int sy, int sw, int sh) {
        // Flushing comes first so the pixels read include drawing queued so far. A null result
        // means the context is detached.
        flushCommand();
        if (nativeHandle == 0) {
            return null;
        }
        GImageData imageData = new GImageData();
        // The reported size is the requested sw and sh, taken unchanged from the arguments.
        int width = sw;
        int height = sh;
        imageData.width = width;
        imageData.height = height;
        imageData.pixels = getImageData(nativeHandle, sx, sy, sw, sh);
        return imageData;
    }

    // 写入像素数据到画布,imgData为画布某一像素区域内的像素数据,x,y为像素放置的目的位置,像素为rgba格式
    // 使用例 gCanvasJSContext.putImageData(gImageData, 0, 0);
    public void putImageData(GImageData imgData, int x, int y) {
        // Whole-image write: the source offsets are 0,0 and the copied size is imgData's own width
        // and height.
        flushCommand();
        if (nativeHandle == 0) {
            return;
        }
        int length = imgData.width;
        int width = imgData.height;

        putImageData(nativeHandle, imgData.pixels, imgData.width, imgData.height, x, y, 0, 0, length, width);
    }

    // 写入像素数据到画布,imgData为画布某一像素区域内的像素数据,必须为rgba格式,x,y为像素放置的目的位置,后为像素矩形相对于图片矩形的左上角的偏移
    // 例如imgdata是从图像的4,5偏移开始的大小为w=100,h=200的数据,每个像素占4字节,偏移量就是（5*w+4）*4
    public void putImageData(GImageData imgdata, int x, int y, int xOffset, int yOffset, int w, int h) {
        // Flushing first keeps queued drawing ordered before the pixel write.
        flushCommand();
        if (nativeHandle == 0) {
            return;
        }

        putImageData(nativeHandle, imgdata.pixels, imgdata.width, imgdata.height, x, y, xOffset, yOffset, w, h);
    }

    public void setLineCap(String aValue) {
        commandBuffer.append('C').append(aValue).append(';');
    }

    public void setLineJoin(String aValue) {
        commandBuffer.append('J').append(aValue).append(';');
    }

    public void fillText(String text, float x, float y, float maxWidth) {
        // Escaping keeps ',' and ';' inside the text from ending the argument or the command. For
        // example, "a,b" becomes "a!,b".
        text = escapeText(text);
        commandBuffer.append('T').append(text).append(',').append(x).append(',').append(y).append(',').append(maxWidth).append(';');
    }

    public void strokeText(String text, float x, float y, float maxWidth) {
        text = escapeText(text);
        commandBuffer.append('U').append(text).append(',').append(x).append(',').append(y).append(',').append(maxWidth).append(';');
    }

    public float measureText(String text) {
        // The text goes straight to native code, so it is not escaped. The result is 0 when
        // detached.
        flushCommand();
        if (nativeHandle == 0) {
            return 0.0f;
        }
        return measureText(nativeHandle, text);
    }

    public void setFont(String font) {
        // The font string is escaped like text because it may contain commas.
        font = escapeText(font);
        commandBuffer.append('j').append(font).append(';');
    }


    public void setTextAlign(String param) {
        // Known names map to indexes 0 to 4. Any other name stays -1 and is then written as 0, the
        // same as "start". For example, "center" gives "A3;".
        int v = -1;
        switch (param) {
            case "start":
                v = 0;
                break;
            case "end":
                v = 1;
                break;
            case "left":
                v = 2;
                break;
            case "center":
                v = 3;
                break;
            case "right":
                v = 4;
                break;

        }
        if (v < 0) {
            v = 0;
        }

        commandBuffer.append('A').append(v).append(';');
    }

    public void setTextBaseline(String param) {
        // Known baselines map to 0 to 5. An unknown name falls back to 0, the same as
        // "alphabetic".
        int v = -1;
        switch (param) {
            case "alphabetic":
                v = 0;
                break;
            case "middle":
                v = 1;
                break;
            case "top":
                v = 2;
                break;
            case "hanging":
                v = 3;
                break;
            case "bottom":
                v = 4;
                break;
            case "ideographic":
                v = 5;
                break;
        }

        if (v < 0) {
            v = 0;
        }

        commandBuffer.append('E').append(v).append(';');
    }

    /**
     * @param imageSrcId 图片的纹理id
     * @param width      图片的宽度
     * @param height     图片的高度
     * @param sx         矩形截取图片的x点
     * @param sy         矩形截取图片的y点
     * @param sw         矩形的宽度
     * @param sh         矩形的长度
     * @param dx         放置图片的x点
     * @param dy         放置图片的y点
     * @param dw         图片的宽度
     * @param dh         图片的长度
     */
    public void drawImage(String imageSrcId, float width, float height, float sx, float sy, float sw, float sh, float dx, float dy, float dw, float dh) {
        // Writes eleven arguments in parameter order. The image id is appended unescaped.
        commandBuffer.append('d').append(imageSrcId).append(',').append(width).append(',').append(height).append(',').append(sx).append(',').append(sy).append(',').append(sw).append(',').append(sh).append(',').append(dx).append(',').append(dy).append(',').append(dw).append(',').append(dh).append(';');
    }

    public void setFillStyle(GPattern pattern) {
        appendPattern(pattern, false);
    }

    public void setStrokeStyle(GPattern pattern) {
        appendPattern(pattern, true);
    }

    public int getImageTextureId(GImage image) {
        // Only reads the per-handle cache and never binds. It returns 0 when detached, when the
        // image is null or when nothing is cached.
        if (nativeHandle == 0) {
            return 0;
        }
        if (null != image && image.mTextureIdMap.containsKey(nativeHandle)) {
            return image.mTextureIdMap.get(nativeHandle);
        }
        return 0;
    }

    public int bindImage(GImage image) {
        if (nativeHandle == 0) {
            return 0;
        }
        // Texture ids are cached per native handle, so the same GImage is bound only once for each
        // handle.
        if (image.mTextureIdMap.containsKey(nativeHandle)) {
            return image.mTextureIdMap.get(nativeHandle);
        }
        // Flushes first so commands queued before this bind are handed on before the upload.
        flushCommand();
        int textureId = 0;
        try {
            String textureIdStr = nativeProxy.bindImage(image.mBitmap);
            // An empty or null reply leaves textureId at 0 and caches nothing.
            if (!TextUtils.isEmpty(textureIdStr)) {
                textureId = Integer.valueOf(textureIdStr);
                image.mTextureIdMap.put(nativeHandle, textureId);
            }
        } catch (Exception e) {
            // A failure such as a non-numeric reply from Integer.valueOf returns the value
            // textureId held at that point, which is 0 if parsing failed.
            return textureId;
        }

        return textureId;
    }

    public boolean hasClip() {
        if (nativeHandle == 0) {
            return false;
        }
        return nHasClip(nativeHandle);
    }

    public void drawImage(int textureId, float imgWidth, float imgHeight, float sx, float sy, float sWidth, float sHeight, float dx, float dy, float dWidth, float dHeight) {
        drawImage(String.valueOf(textureId), imgWidth, imgHeight, sx, sy, sWidth, sHeight, dx, dy, dWidth, dHeight);
    }

    public void drawImage(GImage image, float dx, float dy, float dw, float dh) {
        // The source rectangle is the full bitmap.
        drawImage(image, 0, 0, image.mBitmap.getWidth(), image.mBitmap.getHeight(), dx, dy, dw, dh);
    }

    public void drawImage(GImage image, float sx, float sy, float sWidth, float sHeight, float dx, float dy, float dWidth, float dHeight) {
        // Binds the image, or reuses its cached id, before queuing the draw. When detached the id
        // is 0.
        drawImage(bindImage(image), image.mBitmap.getWidth(), image.mBitmap.getHeight(), sx, sy, sWidth, sHeight, dx, dy, dWidth, dHeight);
    }

    public void setFillStyle(GRadialGradient gradient) {
        appendRadialGradient(gradient, false);
    }

    public void setFillStyle(GLinearGradient gradient) {
        appendLinearGradient(gradient, false);
    }

    public void setStrokeStyle(GLinearGradient gradient) {
        appendLinearGradient(gradient, true);
    }

    public void setStrokeStyle(GRadialGradient gradient) {
        appendRadialGradient(gradient, true);
    }

    public void drawImage(GImage image, float dx, float dy) {
        // Draws at the bitmap's natural size.
        drawImage(image, dx, dy, image.mBitmap.getWidth(), image.mBitmap.getHeight());
    }

    public void fillText(String text, float x, float y) {
        text = escapeText(text);
        // These overloads pass Float.MAX_VALUE as maxWidth.
        commandBuffer.append('T').append(text).append(',').append(x).append(',').append(y).append(',').append(Float.MAX_VALUE).append(';');
    }

    public void strokeText(String text, float x, float y) {
        text = escapeText(text);
        commandBuffer.append('U').append(text).append(',').append(x).append(',').append(y).append(',').append(Float.MAX_VALUE).append(';');
    }

    /**
     * The name and parameters are appended unescaped. For example, drawCanvas("c", 1, 2) gives
     * "Rc,1.0,2.0;".
     */
    public void drawCanvas(String image, float... params) {
        commandBuffer.append('R').append(image);
        for (Float param : params) {
            commandBuffer.append(',').append(param);
        }
        commandBuffer.append(';');
    }

    private String escapeText(String text) {
        // '!' must be replaced first. Otherwise the '!' added by the later replacements would be
        // doubled too, turning "," into "!!," instead of "!,".
        text = text.replace("!", bangEscape).replace(",", commaEscape).replace(";", semicolonEscape);
        return text;
    }

    /**
     * Layout is D x0,y0,x1,y1,n, then n positions, then the colors with no count of their own. A
     * trailing ",1" marks stroke and fill adds nothing.
     */
    private void appendLinearGradient(GLinearGradient gradient, boolean isStroke) {
        commandBuffer.append('D');
        commandBuffer.append(gradient.mX0).append(',').append(gradient.mY0).append(',');
        commandBuffer.append(gradient.mX1).append(',').append(gradient.mY1).append(',');
        List<Float> positions = gradient.mPositions;
        commandBuffer.append(positions.size());
        for (Float p : positions) {
            commandBuffer.append(',').append(p);
        }
        List<String> colors = gradient.mColors;
        for (String c : colors) {
            commandBuffer.append(',').append(c);
        }
        if (isStroke) {
            commandBuffer.append(",1");
        }
        commandBuffer.append(';');
    }

    /**
     * Same layout as the linear gradient, with a radius after each center: H x0,y0,r0,x1,y1,r1,n,
     * positions, colors, then ",1" for stroke.
     */
    private void appendRadialGradient(GRadialGradient gradient, boolean isStroke) {
        commandBuffer.append('H');
        commandBuffer.append(gradient.mX0).append(',').append(gradient.mY0).append(',').append(gradient.mR0).append(',');
        commandBuffer.append(gradient.mX1).append(',').append(gradient.mY1).append(',').append(gradient.mR1).append(',');
        List<Float> positions = gradient.mPositions;
        commandBuffer.append(positions.size());
        for (Float p : positions) {
            commandBuffer.append(',').append(p);
        }
        List<String> colors = gradient.mColors;
        for (String c : colors) {
            commandBuffer.append(',').append(c);
        }
        if (isStroke) {
            commandBuffer.append(",1");
        }
        commandBuffer.append(';');
    }

    private void appendPattern(GPattern pattern, boolean isStroke) {
        // A positive logicTextureId is used as is. Otherwise the image is bound, which may flush
        // and upload.
        int textureId = pattern.logicTextureId;
        if (textureId <= 0) {
            textureId = bindImage(pattern.mImage);
        }
        commandBuffer.append('G');
        commandBuffer.append(textureId).append(',');
        // A null image writes width and height as 0.
        commandBuffer.append(null != pattern.mImage ? pattern.mImage.mBitmap.getWidth() : 0).append(',');
        commandBuffer.append(null != pattern.mImage ? pattern.mImage.mBitmap.getHeight() : 0).append(',');
        commandBuffer.append(pattern.mMode);

        if (isStroke) {
            commandBuffer.append(",1");
        }
        commandBuffer.append(';');
    }

    /**
     * These natives are static and take the handle explicitly, so callers pass nativeHandle after
     * checking it is non-zero.
     */
    private static native String nGetCanvasStateString(long nativeHandler);

    private static native float measureText(long nativeHandler, String text);

    private static native byte[] getImageData(long nativeHandler, int x, int y, int width, int height);

    private static native void putImageData(long nativeHandler, byte[] data, int width, int height, int x, int y, int xOffset, int yOffset, int w, int h);

    private static native boolean nHasClip(long nativeHandler);
}
