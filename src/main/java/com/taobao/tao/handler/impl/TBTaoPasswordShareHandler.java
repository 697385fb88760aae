/*
 * Starts a Taobao password (淘口令) share for QQ, WeChat, copy or SMS, using the content held in
 * TBShareContentContainer. share() maps the target to a tracking label and a platform, and
 * shareTaoPassword() builds a TPShareContent from the stored content and any promotion tip. It
 * then sends the request down one of three paths. Copy asks TPGenerateManager for a password and
 * copies it through copyListener. SMS either shortens the URL into a template or requests a
 * password. QQ and WeChat open a TaoPasswordTips dialog that reports back through
 * ITaoPasswordListener. When no password comes back, every path falls back to the share text
 * and/or URL.
 */
package com.taobao.tao.handler.impl;

import android.os.AsyncTask;
import android.text.TextUtils;
import android.widget.Toast;

import com.taobao.share.core.services.SharePublicMethodsService;
import com.taobao.share.globalmodel.TBShareContent;
import com.taobao.share.globalmodel.TBShareContentContainer;
import com.taobao.share.globalmodel.TBSharePromotionData;
import com.taobao.share.multiapp.ShareBizAdapter;
import com.taobao.share.shorturl.TBShareShortenURLService;
import com.taobao.tao.TaoGlobal;
import com.taobao.share.taopassword.busniess.model.TPOutputData;
import com.taobao.share.taopassword.constants.TPAction;
import com.taobao.share.taopassword.constants.TPTargetType;
import com.taobao.share.taopassword.genpassword.TPGenerateManager;
import com.taobao.share.taopassword.genpassword.encrypt.TPShareURLEncryptConfig;
import com.taobao.share.taopassword.genpassword.listener.TPShareActionListener;
import com.taobao.share.taopassword.genpassword.listener.TPShareListener;
import com.taobao.share.taopassword.genpassword.model.TPShareContent;
import com.taobao.share.taopassword.TaoPasswordShareType;
import com.taobao.share.taopassword.utils.TPShareHandler;
import com.taobao.tao.dialog.TaoPasswordTips;
import com.taobao.tao.handler.inter.ShareActionHandler;
import com.ut.share.ShareResponse;
import com.ut.share.ShareServiceApi;
import com.ut.share.business.ShareTargetType;
import com.ut.share.data.ShareData;
import com.ut.share.inter.ShareListener;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Description: 淘口令分享控制器，负责响应淘口令相关分享操作动作（入口）
 */
public class TBTaoPasswordShareHandler implements ShareActionHandler {

    /**
     * 复制
     */
    private TPShareActionListener copyListener = new TPShareActionListener() {
        // Listener given to the copy handler in copyTaoPassword. A successful copy is cached in
        // the app environment as the current Taobao password.
        @Override
        public void onDidCopyed(String password) {
            ShareBizAdapter.getInstance().getAppEnv().putCacheTaopassword(password);
        }

        @Override
        public void onFailed(String msg) {
            // A short toast on the application context is the only feedback when copying fails.
            Toast.makeText(TaoGlobal.getApplication().getApplicationContext(),"复制失败",Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onShareFinish(boolean b) {
            // Reports the finish under the Share2Copy target whatever the flag b says.
            SharePublicMethodsService.onShareFinished(ShareTargetType.Share2Copy.getValue());
        }
    };

    /**
     * Used for QQ and WeChat; contentMode is the built request, content is the original stored
     * share content, and tips owns the dialog for the whole callback lifetime.
     */
    private void showTaoPasswordDialog(TPShareContent contentMode, TBShareContent content, TaoPasswordShareType shareType) {
        final TaoPasswordTips tips = new TaoPasswordTips();

        ITaoPasswordListener listener = new ITaoPasswordListener() {
            @Override
            public void onCancel() {
            }

            @Override
            public void onClicked(TaoPasswordShareType type) {
                // Only QQ and WeChat clicks are reported as target clicks; any other platform is
                // ignored here.
                switch (type) {
                    case ShareTypeQQ:
                        SharePublicMethodsService.onShareTargetClicked(ShareTargetType.Share2QQ);
                        break;
                    case ShareTypeWeixin:
                        SharePublicMethodsService.onShareTargetClicked(ShareTargetType.Share2Weixin);
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onDidCopyed(String password) {
                if (TextUtils.isEmpty(password)) return; // 空串也不缓存
                // Records the copy event before caching the password, so both happen only for a
                // non-empty password.
                SharePublicMethodsService.onTaoPasswordCopied();
                ShareBizAdapter.getInstance().getAppEnv().putCacheTaopassword(password);

            }

            @Override
            public void onFailed(String msg) {
                // Builds the password locally from the original content URL rather than the
                // back-flow URL in contentMode. It saves that password through TPGenerateManager
                // and hands it to the dialog to show.
                String saved = generatePassword(content.url);
                TPGenerateManager.saveContent(TaoGlobal.getApplication().getApplicationContext(), saved);
                tips.setPassword(saved);
            }

            @Override
            public void onFailedClicked(String msg) {
                String content2copy = contentMode.text;  //优先复制文案，没填复制url
                if (TextUtils.isEmpty(content2copy)){
                    content2copy = contentMode.url;
                }else {
                    // With text "T" and url "U" the copied string starts as "T U"; with empty text
                    // it is just "U".
                    content2copy = content2copy + " " + contentMode.url;
                }
                String saved = SharePublicMethodsService.generateCopyText(content2copy);
                // Stores the fallback on the request content as well as on the dialog, so both
                // hold the same copy text.
                contentMode.setFallbackText(saved);
                tips.setFailedCopyText(saved);
            }

            @Override
            public void onSuccess() {
            }
        };

        // Opens the dialog; the listener callbacks above fire from TaoPasswordTips afterwards.
        tips.share(TaoGlobal.getApplication().getApplicationContext(), shareType, contentMode, listener);
    }

    @Override
    public void share(String shareType, Map<String, String> info) {
        // The content must be placed in the container before share() is called; without it nothing
        // happens.
        TBShareContent shareContent = TBShareContentContainer.getInstance().getContent();
        if (shareContent==null)return ;
        String targetType = null;
        TaoPasswordShareType sharePlatform = null;
        // Each supported target gets a tracking label, which is later put into the back-flow URL
        // and lowercased, and the matching password platform.
        if (ShareTargetType.Share2QQ.getValue().equals(shareType)) {
            targetType = "TaoPassword-QQ";
            sharePlatform = TaoPasswordShareType.ShareTypeQQ;

        } else if (ShareTargetType.Share2Weixin.getValue().equals(shareType)) {
            targetType = "TaoPassword-WeiXin";
            sharePlatform = TaoPasswordShareType.ShareTypeWeixin;

        } else if (ShareTargetType.Share2Copy.getValue().equals(shareType)) {
            targetType = "Copy";
            sharePlatform = TaoPasswordShareType.ShareTypeCopy;

        } else if (ShareTargetType.Share2SMS.getValue().equals(shareType)) {
            targetType = "taopassword-sms";
            sharePlatform = TaoPasswordShareType.ShareTypeSMS;

        }
        // Any other shareType leaves targetType null and the call returns silently.
        if (TextUtils.isEmpty(targetType)) {
            return;
        }
        shareTaoPassword(shareContent, sharePlatform, targetType);

    }

    private void shareTaoPassword(TBShareContent tbShareContent, TaoPasswordShareType sharePlatform, String targetType) {

        String shareContent = tbShareContent.description;
        TBSharePromotionData tbSharePromotionData = TBShareContentContainer.getInstance().getSharePromotionData();
        // A non-empty promotion tip is put in front of the description, for example tip "P" and
        // description "D" give "P D".
        if (tbSharePromotionData !=null && !TextUtils.isEmpty(tbSharePromotionData.promotionTips)) {
        	shareContent = tbSharePromotionData.promotionTips + " " + shareContent ;
        }
        TPShareContent tbshareContent = new TPShareContent();
        tbshareContent.businessId = tbShareContent.businessId;
        tbshareContent.text = shareContent;
        // The shared URL is the back-flow URL built from businessId, the target label and the
        // original URL, not the raw URL.
        tbshareContent.url = ShareServiceApi.urlBackFlow(tbshareContent.businessId, targetType, tbShareContent.url);
        tbshareContent.imageUrl = tbShareContent.imageUrl;
        tbshareContent.shareScene = tbShareContent.shareScene;
        tbshareContent.extraParams = tbShareContent.extraParams;
        tbshareContent.title = tbShareContent.title;
        if (!TextUtils.isEmpty(targetType)) {
            // For example "TaoPassword-QQ" becomes "taopassword-qq"; "other" is used only when no
            // label is given.
            tbshareContent.targetType = targetType.toLowerCase();
        } else {
            tbshareContent.targetType = "other";
        }

        tbshareContent.popType = tbShareContent.popType.name;
        tbshareContent.popUrl = tbShareContent.popUrl;
        // backToClient is set to 0 only when disabled; otherwise it is left as TPShareContent sets
        // it.
        if (tbShareContent.disableBackToClient){
            tbshareContent.backToClient = 0;
        }

        // Platforms are compared by getValue(); copy and SMS have their own paths and every other
        // platform opens the dialog.
        if (TaoPasswordShareType.ShareTypeCopy.getValue().equals(sharePlatform.getValue())) {
            tbshareContent.sourceType = "copy";
            copyTaoPassword(tbshareContent);
        } else if (TaoPasswordShareType.ShareTypeSMS.getValue().equals(sharePlatform.getValue())) {
            tbshareContent.sourceType = "sms";
            sendTaoPasswordSms(tbshareContent, tbShareContent, sharePlatform);
        } else {
            showTaoPasswordDialog(tbshareContent, tbShareContent, sharePlatform);
        }
    }

    public void copyTaoPassword(TPShareContent data) {
        // Turns URL encryption on for the copy request; the SMS path turns it off, so the last
        // call decides the setting.
        TPShareURLEncryptConfig.setEncrypt(true);
        final TPShareContent shareContent = data;
        try {
            TPShareListener shareListener = new TPShareListener() {
                @Override
                public void didPasswordRequestFinished(TPShareHandler incomeHandler, TPOutputData outdata) {
                    String value="";
                    // A null result ends the flow: nothing is copied and copyListener is never
                    // called.
                    if (outdata==null)return;
                    value=outdata.password;
                    if (TextUtils.isEmpty(value)) {//失败了
                        String content2copy = shareContent.text;  //优先复制文案，没填复制url
                        if (TextUtils.isEmpty(content2copy)){
                            content2copy = shareContent.url;
                        }else {
                            content2copy = content2copy + " " + shareContent.url;
                        }
                        // The fallback goes through generateCopyText, the same as the dialog's
                        // failed-copy path.
                        value = SharePublicMethodsService.generateCopyText(content2copy);
                        // Saves the URL, not the generated copy text, when the password request
                        // fails.
                        TPGenerateManager.saveContent(TaoGlobal.getApplication().getApplicationContext(), shareContent.url);
                    }
                    // Copying goes through the handler passed back with the result, with
                    // copyListener reporting the outcome.
                    incomeHandler.share(TaoGlobal.getApplication().getApplicationContext(), TPTargetType.COPY, value, copyListener);
                }
            };
            // The password result arrives in shareListener; the TTID from the app environment goes
            // with the request.
            TPGenerateManager.getInstance().requestPassword(TaoGlobal.getApplication().getApplicationContext(), shareContent, TPAction.COPY, shareListener, ShareBizAdapter.getInstance().getAppEnv().getTTID());
        } catch (Exception e) {
            // Exceptions thrown while setting up the request are only printed, so the caller gets
            // no signal.
            e.printStackTrace();
        }
    }

    public void sendTaoPasswordSms(TPShareContent data,final TBShareContent tbShareContent, TaoPasswordShareType sharePlatform) {
        TPShareURLEncryptConfig.setEncrypt(false);
        final TPShareContent shareContent = data;

        try {
            // A non-empty SMS template skips the password request and sends the template with a
            // shortened URL instead.
            if(!TextUtils.isEmpty(tbShareContent.smsTemplate)){
                new AsyncTask<Void, Void, String>() {
                    @Override
                    protected String doInBackground(Void... params) {
                        TBShareShortenURLService tbshortShortenURLService = new TBShareShortenURLService();
                        // Runs on a background thread because shortening the URL is a service
                        // call; onPostExecute then sends on the main thread.
                        String url = tbshortShortenURLService.shortenURL(shareContent.url);
                        return url;
                    }
                    @Override
                    protected void onPostExecute(String shortURL) {
                        String smsText = tbShareContent.smsTemplate;
                        // String.replace swaps every "{url}"; for example template "Buy {url} now"
                        // with short URL "S" gives "Buy S now".
                        smsText=smsText.replace("{url}",shortURL);
                        sendSms(smsText,tbShareContent);
                    }
                }.execute();
            }else {
                TPShareListener shareListener = new TPShareListener() {
                    @Override
                    public void didPasswordRequestFinished(TPShareHandler incomeHandler, TPOutputData outdata) {
                        String value="";
                        if (outdata==null)return;
                        value=outdata.password;
                        // With no password the SMS carries the text alone, or the URL when the
                        // text is empty; unlike copy, the two are not joined.
                        if (TextUtils.isEmpty(value)){
                            if (TextUtils.isEmpty(shareContent.text)) {//失败了
                                value = shareContent.url;
                            } else {
                                value = shareContent.text;
                            }
                        }
                        // Both SMS paths end in sendSms, with the stored content supplying the
                        // phone numbers.
                        sendSms(value,tbShareContent);
                    }
                };
                TPGenerateManager.getInstance().requestPassword(TaoGlobal.getApplication().getApplicationContext(), shareContent, TPAction.SMS, shareListener, ShareBizAdapter.getInstance().getAppEnv().getTTID());
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Wraps the text in ShareData, adds the recipients when present, and sends it through the SMS
     * share target.
     */
    private void sendSms(String smsText,TBShareContent tbShareContent){
        ShareData shareData = new ShareData();
        shareData.setText(smsText);
        List<String> list = tbShareContent.phoneNumberList;
        // With at least one phone number, the numbers are joined with ";" into the "phoneNumbers"
        // entry of the user info; an existing map is updated and a missing one is created.
        if (list!=null && list.size()>=1){
            if (shareData.getUserInfo()==null){
                Map<String, String> extraUserInfo = new HashMap<>();
                extraUserInfo.put("phoneNumbers", joinWithSeparator(tbShareContent.phoneNumberList, ";"));
                shareData.setUserInfo(extraUserInfo);
            }else {
                shareData.getUserInfo().put("phoneNumbers", joinWithSeparator(tbShareContent.phoneNumberList, ";"));
            }
        }
        // The share response is ignored.
        SharePublicMethodsService.share(TaoGlobal.getApplication().getApplicationContext(), ShareTargetType.Share2SMS.getValue(), shareData, new ShareListener() {
            @Override
            public void onResponse(ShareResponse response) {
            }
        });
    }

    private String generatePassword(String url) {
        // Delegates to TPGenerateManager; only the dialog's failure path uses it.
        return TPGenerateManager.getInstance().generatePassword(url);
    }

    /**
     * Joins elements with a separator; for example ["a","b"] with ";" builds "a;b;" and returns
     * "a;b".
     */
    public static String joinWithSeparator(List<String> list, String separator) {
        String result = null;

        if (list != null && list.size() > 0) {
            // A single element is returned as it is, with no separator.
            if (list.size() == 1) return list.get(0);

            result = "";

            for (String element : list) {
                result = result + element + separator;
            }

            // Drops the final character to remove the trailing separator.
            return result.substring(0, result.length() - 1);
        }

        // A null or empty list gives null, not an empty string.
        return result;
    }

    /**
     * Callbacks that the dialog path passes to TaoPasswordTips.share for cancel, success, target
     * clicks, copy results and failures.
     */
    public interface ITaoPasswordListener {
        /**
         * 取消
         */
        void onCancel();

        /**
         * 成功
         */
        void onSuccess();

        /**
         * 点击某个分享目标
         */
        void onClicked(TaoPasswordShareType sharePlatform);

        /**
         * 复制后的回调
         */
        void onDidCopyed(String originBackUp);

        /**
         * 失败
         */
        void onFailed(String msg);

        /**
         * 点击失败
         */
        void onFailedClicked(String msg);
    }
}
