/*
 * Checks that the MTOP classes load and that MtopBusiness has a public setOpenBiz(String) method.
 * A missing class gives FAIL_EMPTY, and a missing method gives FAIL_OLD.
 */
package com.alibaba.triver.tools.detector;

import android.content.Context;

import com.taobao.tao.remotebusiness.MtopBusiness;

public class MTOPSDKDetector implements Detector{

    private Result result = new Result();
    @Override
    public void detect(Context context) {
        try {
            Class.forName("mtopsdk.mtop.intf.Mtop");
        } catch (Throwable e) {
            result.code = "FAIL_EMPTY";
            result.message = "mtop未接入";
            return;
        }
        try {
            // getMethod finds only public methods, inherited ones included, so a non-public
            // setOpenBiz also counts as absent. If MtopBusiness itself cannot load, that error is
            // caught here too and reported as FAIL_OLD.
            MtopBusiness.class.getMethod("setOpenBiz", String.class);
            result.code = "SUCCESS";
        } catch (Throwable e) {
            result.code = "FAIL_OLD";
            result.message = "mtop版本过旧，请升级到3.1.1.12以上";
            return;
        }
        result.code = "SUCCESS";
    }

    @Override
    public Result getResult() {
        result.tag = "mtopSDK";
        result.type = Type.CORESDK;
        return result;
    }
}
