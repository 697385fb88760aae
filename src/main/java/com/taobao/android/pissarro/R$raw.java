package com.taobao.android.pissarro;

/**
 * Raw resources are opened as streams through Resources.openRawResource with these IDs. A wrong ID
 * throws Resources.NotFoundException instead of returning null.
 */
public final class R$raw {
    public static final int aimei = 2131689472;
    public static final int danhuang = 2131689484;
    public static final int danlan = 2131689485;
    public static final int fugu = 2131689501;
    public static final int gaoleng = 2131689502;
    public static final int huaijiu = 2131689506;
    public static final int jiaopian = 2131689508;
    public static final int keai = 2131689510;
    public static final int lomo = 2131689511;
    public static final int morenjiaqiang = 2131689512;
    public static final int nuanxin = 2131689514;
    /**
     * The posture_ entries belong with the pose camera screen, which is laid out by
     * pissarro_camera_pose_fragment. The remaining names are used as they stand.
     */
    public static final int posture_one = 2131689516;
    public static final int posture_three = 2131689517;
    public static final int posture_two = 2131689518;
    public static final int qingxin = 2131689519;
    public static final int rixi = 2131689520;
    public static final int wennuan = 2131689540;
}
