/*
 * Request data object for a save-image call. The constructor fixes the API name, version "1.0" and
 * the ECODE and session flags. The image is a String field that stays null until setImg is called,
 * and every field has a getter and setter.
 */
package com.taobao.taobao.scancode.ImageSafeSave;

import com.taobao.taobao.scancode.v2.utils.CodeMarkerUtils;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class FaceServiceSaveImageRequest implements IMTOPDataObject {

    private String API_NAME;
    private String VERSION;
    private boolean NEED_ECODE;
    private boolean NEED_SESSION;
    private String img;

    public FaceServiceSaveImageRequest() {
        // A failure in the CodeMarkerUtils call is caught and ignored, so the constructor still
        // assigns every field below.
        try {
            CodeMarkerUtils.e().a("FaceService_request");
        } catch (Throwable e) {
        }
        API_NAME = "mtop.taobao.verify.verifyHuaBeiScanFaceService.saveImage";
        VERSION = "1.0";
        NEED_ECODE = true;
        NEED_SESSION = true;
        img = null;
    }

    public boolean isNEED_ECODE() {
        return NEED_ECODE;
    }

    public String getVERSION() {
        return VERSION;
    }

    public boolean isNEED_SESSION() {
        return NEED_SESSION;
    }

    public String getImg() {
        return img;
    }

    public void setNEED_ECODE(boolean NEED_ECODE) {
        this.NEED_ECODE = NEED_ECODE;
    }

    public void setVERSION(String VERSION) {
        this.VERSION = VERSION;
    }

    public void setNEED_SESSION(boolean NEED_SESSION) {
        this.NEED_SESSION = NEED_SESSION;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getAPI_NAME() {
        return API_NAME;
    }

    public void setAPI_NAME(String API_NAME) {
        this.API_NAME = API_NAME;
    }
}
