/*
 * Generates a share link for a remote caller from a JSON share description. The JSON is parsed
 * into PasswordShareData, its URL may be replaced by a QR-code back-flow URL, and the password
 * generator is asked for a password with the COPY action. The result comes back only through the
 * caller's callback: a link built from the password, or from the URL when no password came back,
 * which is also stored in password preferences. If parsing yields null the callback gets null at
 * once.
 */
package com.taobao.share.aidl.services;

import android.os.RemoteException;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.taobao.android.service.AidlService;
import com.taobao.share.aidl.IShareGenerateShortUrl;
import com.taobao.share.aidl.IShareGenerateShortUrlCallBack;
import com.taobao.share.aidl.ShareGenerateShortUrl;
import com.taobao.share.globalmodel.TBShareContent;
import com.taobao.share.multiapp.ShareBizAdapter;
import com.taobao.share.utils.ShareUrlHelper;
import com.taobao.tao.TaoGlobal;
import com.taobao.tao.log.TLog;
import com.taobao.taopassword.data.PasswordShareData;
import com.taobao.taopassword.generate.TaoPasswordGenerate;
import com.taobao.taopassword.listener.PasswordRequestResult;
import com.taobao.taopassword.listener.TPShareListener;
import com.taobao.taopassword.share_sdk.model.PasswordModel;
import com.taobao.taopassword.storage.PasswordPreferences;
import com.taobao.taopassword.type.TPAction;
import com.ut.share.ShareServiceApi;
import com.ut.share.business.ShareTargetType;

import java.util.Map;

public class ShareGenerateShortUrlService extends AidlService<IShareGenerateShortUrl, ShareGenerateShortUrlService.ShareGenerateShortUrlBinder> {

    public static final String TAG = ShareGenerateShortUrl.class.getSimpleName();
    
    public class ShareGenerateShortUrlBinder extends IShareGenerateShortUrl.Stub {

        @Override
        public void generateShorUrl(String shareContent, final IShareGenerateShortUrlCallBack shareGenerateShortUrlCallBack) throws RemoteException {
            // A null result means the JSON could not be parsed or the pop-type step failed; the
            // callback then receives null and no request is made.
            final PasswordShareData passwordShareData = parseShareParams(shareContent);
            if (passwordShareData == null) {
                if (shareGenerateShortUrlCallBack != null) {
                    shareGenerateShortUrlCallBack.callBack(null);
                }
                return;
            }

            String next = passwordShareData.url;
            // The back-flow lookup uses the "QRCode" channel; a non-empty answer marks the share
            // target as QR code, and the URL is replaced only when the answer differs from the
            // original.
            String nextUrl = ShareServiceApi.urlBackFlow(passwordShareData.businessId, "QRCode", passwordShareData.url);
            if (!TextUtils.isEmpty(nextUrl)) {
                ShareUrlHelper.markShareTarget(ShareTargetType.Share2QRCode);
                if (!TextUtils.isEmpty(nextUrl) && !next.equals(nextUrl)) {
                    next = nextUrl;
                }
            }
            // Both fields are set before generatePassword so the generator sees the final URL and
            // the qrcode source.
            passwordShareData.url = next;
            passwordShareData.sourceType = "qrcode";
            try {
                final String finalNext = next;
                // next is copied into a final local because the listener may fall back to it; the
                // app environment's TTID is passed along with the request.
                TaoPasswordGenerate.getInstance().generatePassword(TaoGlobal.getApplication().getApplicationContext(), passwordShareData, TPAction.COPY, new TPShareListener() {
                    @Override
                    public void didPasswordRequestFinished(PasswordRequestResult passwordRequestResult, PasswordModel passwordModel) {
                        String sgOtherUrl = null;
                        // A missing model or empty password falls back to building the link from
                        // the URL itself.
                        if (passwordModel != null && !TextUtils.isEmpty(passwordModel.password)) {
                            sgOtherUrl = ShareUrlHelper.buildShareUrl(passwordModel.password);
                        } else {
                            sgOtherUrl = ShareUrlHelper.buildShareUrl(finalNext);
                        }

                        // The link is cached under this key only when it is non-empty, but the
                        // callback is invoked even with an empty or null link.
                        if (!TextUtils.isEmpty(sgOtherUrl)) {
                            PasswordPreferences.putString(TaoGlobal.getApplication(), "tb_taopassword_from_pic_save_key", sgOtherUrl);
                        }
                        if (shareGenerateShortUrlCallBack != null) {
                            try {
                                shareGenerateShortUrlCallBack.callBack(sgOtherUrl);
                            } catch (RemoteException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }, ShareBizAdapter.getInstance().getAppEnv().getTTID());
            } catch (Exception e) {
                // If generatePassword throws, the error is only printed and the callback is never
                // called.
                e.printStackTrace();
            }
        }
    }

    /**
     * Maps the share-intent keys of the JSON object onto PasswordShareData and fixes action to
     * "copy". An exception before the object is created yields null; one thrown later returns the
     * object with the fields set so far.
     */
    private PasswordShareData parseShareParams(String data) {
        PasswordShareData passwordShareData = null;
        try {
            Map<String, String> map = (Map<String, String>) JSON.parse(data);
            passwordShareData = new PasswordShareData();
            passwordShareData.businessId = map.get("com.android.taobao.extra.share.businessId");
            passwordShareData.description = map.get("com.android.taobao.action.share.description");
            passwordShareData.url = map.get("com.android.taobao.action.share.url");
            passwordShareData.imageUrl = map.get("com.android.taobao.action.share.image_url");
            passwordShareData.contentType = map.get("com.android.taobao.extra.share.contenttype");
            String extraParams = map.get("com.android.taobao.action.share.extra_params");
            if (!TextUtils.isEmpty(extraParams)) {
                passwordShareData.extraParams = (Map<String, String>) JSON.parse(extraParams);
            }
            passwordShareData.title = map.get("com.android.taobao.action.share.title");

            //disable client
            String disableClient = map.get("com.android.taobao.action.share.disableclient");
            // parseBoolean is true only for "true" in any letter case, so a missing key leaves
            // clientFlag untouched.
            if (Boolean.parseBoolean(disableClient)) {
                passwordShareData.clientFlag = 0;
            }

            passwordShareData.action = "copy";

            //弹框类型
            try {
                // Any failure while resolving the pop type makes the whole parse return null, not
                // just skip the pop fields.
                Object popType = map.get("com.android.taobao.action.share.pop_type");
                if (popType != null) {
                    passwordShareData.popType = TBShareContent.TaoPasswordPopType.findType(popType.toString()).name;
                    passwordShareData.popUrl = map.get("com.android.taobao.action.share.pop_url");
                }
            } catch (Throwable t) {
                TLog.logd(TAG, "set poptype popUrl fail.");
                return null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return passwordShareData;
    }
}
