/*
 * Holds eight action flags for one face in a frame, each written through its own setter and false
 * until set. The setters do no checking.
 */
package com.taobao.android.alimedia.face;

/**
 * The actions seen on a face in the current frame.
 */
public class AMFaceActionInfo {
    private boolean openMouth;
    private boolean openEye;
    private boolean nodHead;
    private boolean raisedHead;
    private boolean tiaoMei;
    private boolean zhaYan;
    /**
     * turnLeft and turnRight are independent fields, so nothing here stops both from being true at
     * once.
     */
    private boolean turnLeft;
    private boolean turnRight;

    public void setOpenMouth(boolean openMouth) {
        this.openMouth = openMouth;
    }

    public void setOpenEye(boolean openEye) {
        this.openEye = openEye;
    }

    public void setNodHead(boolean nodHead) {
        this.nodHead = nodHead;
    }

    public void setRaisedHead(boolean raisedHead) {
        this.raisedHead = raisedHead;
    }

    public void setTiaoMei(boolean tiaoMei) {
        this.tiaoMei = tiaoMei;
    }

    public void setZhaYan(boolean zhaYan) {
        this.zhaYan = zhaYan;
    }

    public void setTurnLeft(boolean turnLeft) {
        this.turnLeft = turnLeft;
    }

    public void setTurnRight(boolean turnRight) {
        this.turnRight = turnRight;
    }
}
