/*
 * Gives camera controls (flash, facing, camera switch and camera client) a narrow API that
 * forwards each call to a shared CompositorContext, which in turn reaches whichever supply it
 * currently delegates to.
 */
package com.taobao.taopai.container.edit.mediaeditor;

import com.taobao.taopai.container.edit.comprovider.CompositorContext;
import com.taobao.tixel.api.android.camera.CameraClient;

public class CameraEditor implements IMediaEditor {

    private CompositorContext compositorContext;

    public CameraEditor(CompositorContext compositorContext) {
        this.compositorContext = compositorContext;
    }

    public void setFlashOn(boolean isChecked) {
        compositorContext.setFlashOn(isChecked);
    }

    public int getCameraFacing() {
        return compositorContext.getCameraFacing();
    }

    public String getCameraState() {
        return compositorContext.getCameraState();
    }

    public boolean hasFrontFacingCamera() {
        return compositorContext.hasFrontFacingCamera();
    }

    public boolean isFlashLightEnable() {
        return compositorContext.isFlashLightEnable();
    }

    public boolean isFlashOn() {
        return compositorContext.isFlashOn();
    }

    public void switchCamera() {
        compositorContext.switchCamera();
    }

    /**
     * Every setter already forwards immediately, so nothing is staged here to apply.
     */
    @Override
    public void commit() {

    }

    /**
     * Returns the fully qualified class name,
     * com.taobao.taopai.container.edit.mediaeditor.CameraEditor, as the editor's type key.
     */
    @Override
    public String getType() {
        return CameraEditor.class.getName();


    }

    public CameraClient getCameraClient() {
        return compositorContext.getCameraClient();
    }
}
