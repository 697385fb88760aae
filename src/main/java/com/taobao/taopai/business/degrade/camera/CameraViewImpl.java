// Stand-in for the degrade recorder's camera implementation (a camera device): only its focus callback, which the camera view reports focusing through.
package com.taobao.taopai.business.degrade.camera;

public abstract class CameraViewImpl {

    public interface FocusCallback {
        void onAutoFocus(boolean success);
    }
}
