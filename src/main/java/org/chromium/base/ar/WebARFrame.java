/*
 * Holds one AR frame's image bytes, result string and frame id, optionally with an extension
 * function name and its parameters.
 */
package org.chromium.base.ar;

@SuppressWarnings("unused")
public class WebARFrame {
    public String mExtFunc;
    public String mExtParams;
    public byte[] mData;
    public String mResult;
    public int mFrameId;

    /**
     * Leaves both extension fields null, for frames that carry no extension call.
     */
    public WebARFrame(byte[] imgData, String result, int frameId) {
        mExtFunc = null;
        mExtParams = null;
        mData = imgData;
        mResult = result;
        mFrameId = frameId;
    }

    public WebARFrame(String extFunc, String extParams, byte[] imgData, String result, int frameId) {
        mExtFunc = extFunc;
        mExtParams = extParams;
        mData = imgData;
        mResult = result;
        mFrameId = frameId;
    }
}
