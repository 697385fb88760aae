/*
 * Pairs a CanvasCommonResult with a timestamp to describe one frame draw. fromDrawResult builds it
 * from the native result string and returns null when that string parses to an empty map. The two
 * make methods build failed results for an invalid native handle or surface, each at ERROR level
 * with an empty message.
 */
package com.alibaba.mobile.canvas.view;

/**
 * 画布帧绘制结果
 *
 */
public class CanvasDrawFrameResult {

    /**
     * 操作返回结果（成功标识、错误码、错误消息）
     */
    public CanvasCommonResult opResult;

    /**
     * 时间戳
     */
    public long timestamp;

    /**
     * 是否成功
     *
     * @return 成功返回true，否则为false
     */
    public boolean isSuccess() {
        // A result without an opResult counts as failed.
        return opResult != null && opResult.success;
    }

    /**
     * 根据C++返回的Result数据构造绘制结果
     *
     * @param nativeResult C++返回的Result字符串数据
     * @return 绘制结果
     */
    public static CanvasDrawFrameResult fromDrawResult(String nativeResult) {
        CanvasCommonResult opResult = CanvasCommonResult.parseFromNativeString(nativeResult);
        if (opResult == null) {
            return null;
        }

        CanvasDrawFrameResult result = new CanvasDrawFrameResult();
        result.opResult = opResult;

        return result;
    }

    /**
     * 创建无效的GCanvas结果对象
     *
     * @return
     */
    public static CanvasDrawFrameResult makeInvalidGCanvas() {
        CanvasDrawFrameResult result = new CanvasDrawFrameResult();
        // makeError sets success to false and the level to ERROR.
        result.opResult = CanvasCommonResult.makeError("INVALID_NATIVE_HANDLE", "");

        return result;
    }
    
    /**
     * 创建无效的SurfaceResult结果对象
     *
     * @return
     */
    public static CanvasDrawFrameResult makeInvalidSurfaceResult() {
        CanvasDrawFrameResult result = new CanvasDrawFrameResult();
        result.opResult = CanvasCommonResult.makeError("INVALID_SURFACE", "");

        return result;
    }

    @Override
    public String toString() {

        // No factory here sets timestamp, so it prints 0 unless a caller assigns it.
        return String.format("CanvasDrawFrameResult(#%s){opResult=%s,timestamp=%s}",
                String.valueOf(this.hashCode()),
                opResult == null ? "NULL" : opResult,
                String.valueOf(timestamp));
    }
}
