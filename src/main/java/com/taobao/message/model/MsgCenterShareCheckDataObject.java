/*
 * Two flags for a shareable row, checked and enabled, with no logic. A new instance starts
 * unchecked and enabled.
 */
package com.taobao.message.model;

public class MsgCenterShareCheckDataObject {

    private boolean isChecked = false;
    private boolean isEnable = true;

    public MsgCenterShareCheckDataObject(){

    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }

    public boolean isEnable() {
        return isEnable;
    }

    public void setEnable(boolean enable) {
        isEnable = enable;
    }

}
