/*
 * Exposes recording controls (mode, speed and state) over a shared CompositorContext and works out
 * picture or video mode by comparing the mode string with two fixed values.
 */
package com.taobao.taopai.container.edit.mediaeditor;

import com.taobao.taopai.container.edit.comprovider.CompositorContext;

public class RecordEditor implements IMediaEditor{
    private CompositorContext compositorContext;

    public RecordEditor(CompositorContext compositorContext) {
        this.compositorContext = compositorContext;
    }

    public void setRecordMode(String recordMode) {
        compositorContext.setRecordMode(recordMode);
    }

    public int getRecordSpeed() {
        return compositorContext.getRecordSpeed();
    }

    public String getRecordState() {
        return compositorContext.getRecordState();
    }

    /**
     * Calls equals on the returned mode, so a null mode throws NullPointerException; any mode
     * other than record_mode_pic, including record_mode_video, gives false.
     */
    public boolean isPictureMode() {
        return getRecordMode().equals("record_mode_pic");
    }

    public boolean isRecording() {
        return compositorContext.isRecording();
    }

    /**
     * This and isPictureMode can both be false when the mode is some other string.
     */
    public boolean isVideoMode() {
        return getRecordMode().equals("record_mode_video");
    }

    /**
     * Settings reach the context as soon as they are set, so commit has nothing left to apply.
     */
    @Override
    public void commit() {

    }

    /**
     * Returns the fully qualified RecordEditor class name as the editor's type key.
     */
    @Override
    public String getType() {
        return RecordEditor.class.getName();
    }

    public String getRecordMode() {
        return compositorContext.getRecordMode();
    }

    public void setRecordState(String state) {
        compositorContext.setRecordState(state);
    }

    public void setRecordSpeed(int speed) {
        compositorContext.setRecordSpeed(speed);
    }
}
