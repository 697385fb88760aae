/*
 * Declares the contract for an AR engine: start a session with frame size, pixel format and
 * options, then feed YUV frames and invoke named functions, with results delivered through
 * callbacks.
 */
package org.chromium.base.ar;

import org.chromium.base.Callback;

@SuppressWarnings("unused")
public interface IARMananger {

        public boolean onARFrame(byte[] yuv,int width,int height,int arId,int pixFormat,int flags,Callback callback);


        public void sessionStart(int width,int height,int pixFormat,int useFaceMode,
                                 int thresholdFactor, String device, String key, Callback callback);

        public void webarFuncCall(String name,Object param);
}
