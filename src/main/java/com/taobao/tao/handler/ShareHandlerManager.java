/*
 * Carries out a chosen share channel and reports the outcome through ShareBusiness.onShareFinished
 * as a map holding "target", "result" and sometimes "error_code". The content and the launching
 * activity come from the ShareContentManager singleton. The activity is held only weakly, so if it
 * has been collected, an SMS or contact-page share reports "fail". Copy, SMS, the contact page and
 * unsupported targets report before handleShare returns, while a send to one recent contact
 * reports later from the network listener. A static table, read through getHandlerInfo, gives each
 * registered target type a tracking name and type.
 */
package com.taobao.tao.handler;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.taobao.contacts.data.member.ContactMember;
import com.taobao.contacts.data.member.RecentMember;
import com.taobao.share.content.ShareContentManager;
import com.taobao.share.globalmodel.TBShareContent;
import com.taobao.share.multiapp.ShareBizAdapter;
import com.taobao.tao.TaoGlobal;
import com.taobao.tao.contacts.response.ComTaobaoMclContactsSendshareResponseData;
import com.taobao.tao.contacts.share.ContactsImportActivity;
import com.taobao.tao.contacts.share.ContactsSendShareBusiness;
import com.taobao.tao.contacts.share.control.ContactsShareController;
import com.taobao.taopassword.data.e;
import com.ut.share.business.ShareBusiness;
import com.ut.share.business.ShareTargetType;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 处理不需要后续分享的渠道 (复制, 短信, 二维码, 联系人...) 并报告分享结果; 各渠道的埋点名
 */
public class ShareHandlerManager {

    /**
     * Tracking name and lower-case tracking type for one channel; the fields are final, so the
     * pair cannot change once built.
     */
    public static class HandlerInfo {
        public final String trackName;
        public final String trackType;

        HandlerInfo(String trackName, String trackType) {
            this.trackName = trackName;
            this.trackType = trackType;
        }
    }

    /**
     * Filled only in the static block below and keyed by ShareTargetType values; nothing in this
     * class changes it afterwards.
     */
    private static final Map<String, HandlerInfo> HANDLERS = new HashMap<>();

    static {
        HANDLERS.put(ShareTargetType.Share2Weixin.getValue(), new HandlerInfo("Weixin", "weixin"));
        HANDLERS.put(ShareTargetType.Share2QQ.getValue(), new HandlerInfo("QQ", "qq"));
        HANDLERS.put(ShareTargetType.Share2SMS.getValue(), new HandlerInfo("SMS", "sms"));
        HANDLERS.put(ShareTargetType.Share2Copy.getValue(), new HandlerInfo("Copy", "copy"));
        HANDLERS.put(ShareTargetType.Share2QRCode.getValue(), new HandlerInfo("QRCode", "qrcode"));
        HANDLERS.put(ShareTargetType.Share2ScanCode.getValue(), new HandlerInfo("ScanCode", "scancode"));
        HANDLERS.put(ShareTargetType.Share2Contact.getValue(), new HandlerInfo("Contacts", "contacts"));
        HANDLERS.put(ShareTargetType.Share2Other.getValue(), new HandlerInfo("Other", "other"));
    }

    public static HandlerInfo getHandlerInfo(String targetType) {
        // Gives null for a null type and for any value other than the eight registered, so callers
        // must handle null.
        return targetType == null ? null : HANDLERS.get(targetType);
    }

    /**
     * @param params 联系人渠道时选中的联系人
     * @param url    面板当前的分享链接, 为空时用内容的链接
     */
    public void handleShare(String targetType, Map<String, String> params, String url) {
        TBShareContent content = ShareContentManager.getInstance().getContent();
        // A non-empty url argument wins. With url "" and content.url "X" the share uses "X", and
        // with neither the url is null.
        String shareUrl = !TextUtils.isEmpty(url) ? url : (content != null ? content.url : null);
        HashMap<String, String> result = new HashMap<>();
        result.put("target", targetType);
        // Comparing against the constant first means a null targetType matches no branch and ends
        // in the unsupported case instead of throwing.
        if (ShareTargetType.Share2Copy.getValue().equals(targetType)) {
            e data = new e();
            if (content != null) {
                data.a(content.title);
                data.b(content.description);
                data.e(content.businessId);
            }
            // The url is passed on even when there is no content, and it may be null when neither
            // source had one.
            data.c(shareUrl);
            data.d("copy");
            new CopyPasswordHandler().handle(data);
            // Success is recorded whatever handle returns; handle returns false only for a null
            // argument.
            result.put("result", "success");
        } else if (ShareTargetType.Share2SMS.getValue().equals(targetType)) {
            WeakReference<Activity> activityRef = ShareContentManager.getInstance().getActivityReference();
            Activity activity = activityRef == null ? null : activityRef.get();
            if (activity != null) {
                // The smsto: uri carries no number, so the SMS app opens without a recipient.
                Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"));
                // Description "D" and url "U" give "D U". Without a description the body is just
                // "U", and with neither it is empty.
                String text = (content != null && content.description != null ? content.description + " " : "")
                        + (shareUrl != null ? shareUrl : "");
                intent.putExtra("sms_body", text);
                activity.startActivity(intent);
                result.put("result", "success");
            } else {
                result.put("result", "fail");
            }
        } else if (ShareTargetType.Share2Contact.getValue().equals(targetType) && params == null) {
            // 没有选中某个最近联系人: 打开手机联系人页, 在那里选人分享
            WeakReference<Activity> activityRef = ShareContentManager.getInstance().getActivityReference();
            Activity activity = activityRef == null ? null : activityRef.get();
            if (activity != null) {
                Intent intent = new Intent(activity, ContactsImportActivity.class);
                intent.putExtra("itemUrl", shareUrl);
                if (content != null) {
                    // The description is used when it is non-empty; otherwise the title is used,
                    // which may itself be null.
                    intent.putExtra("itemDescription", !TextUtils.isEmpty(content.description) ? content.description : content.title);
                    intent.putExtra("itemPic", content.imageUrl);
                    intent.putExtra("businessId", content.businessId);
                    if (content.extendParams != null) {
                        // The extend params travel as one JSON string built by fastjson.
                        intent.putExtra("extendInfo", JSON.toJSONString(content.extendParams));
                    }
                }
                activity.startActivity(intent);
                result.put("result", "success");
            } else {
                result.put("result", "fail");
            }
        } else if (ShareTargetType.Share2Contact.getValue().equals(targetType)) {
            // 选中了某个最近联系人: 直接发给他, 服务端应答后报告结果
            sendToContact(params, result);
            // Returning here skips the shared report below; the listener in sendToContact makes
            // the report once the server answers.
            return;
        } else {
            // 二维码, 扫码等渠道的页面不在这个版本里
            result.put("result", "fail");
            result.put("error_code", "unsupported target");
        }
        // Single report point for every branch except the recent-contact send.
        ShareBusiness.getInstance().onShareFinished(result);
    }

    /**
     * @param params 面板给出的最近联系人各字段 (RecentMember 的字段, 均为文本)
     */
    private void sendToContact(Map<String, String> params, final HashMap<String, String> result) {
        // Rebuilds a RecentMember from the flat string map; keys that are absent pass null to the
        // setters.
        RecentMember recent = new RecentMember();
        recent.setName(params.get("name"));
        recent.setUserId(params.get("userId"));
        recent.setHeadUrl(params.get("headUrl"));
        recent.setPhone(params.get("phone"));
        recent.setTaoFlag(params.get("taoFlag"));
        recent.setTaoFriendName(params.get("taoFriendName"));
        // Only the exact string "true" counts; null or "TRUE" give false.
        recent.setTaoFriend("true".equals(params.get("taoFriend")));
        recent.setCcode(params.get("ccode"));
        // The three numbers share one try, so the first bad or missing value stops the rest. For
        // example, timeStamp "x" with type "2" leaves type unset too.
        try {
            recent.setTimeStamp(Long.parseLong(params.get("timeStamp")));
            recent.setType(Integer.parseInt(params.get("type")));
            recent.setRecordNum(Integer.parseInt(params.get("recordNum")));
        } catch (NumberFormatException e) {
            // 缺少的数字字段保持默认值
        }
        ContactMember member = new ContactMember();
        member.setData(recent);
        ArrayList<ContactMember> members = new ArrayList<ContactMember>();
        members.add(member);

        WeakReference<Activity> activityRef = ShareContentManager.getInstance().getActivityReference();
        // Uses the live activity as the context and falls back to the application when the
        // activity is gone.
        Context context = activityRef != null && activityRef.get() != null ? activityRef.get() : TaoGlobal.getApplication();
        ContactsSendShareBusiness business = new ContactsSendShareBusiness(context, new ContactsShareController(context),
                new ContactsSendShareBusiness.SendShareListener() {
                    // Both callbacks fill the same result map captured from handleShare and report
                    // it once.
                    @Override
                    public void onShareSuccess(ComTaobaoMclContactsSendshareResponseData data) {
                        result.put("result", "success");
                        ShareBusiness.getInstance().onShareFinished(result);
                    }

                    @Override
                    public void onShareError() {
                        result.put("result", "fail");
                        ShareBusiness.getInstance().onShareFinished(result);
                    }
                });
        // The sender is the nick of the logged-in user.
        business.send(members, ShareBizAdapter.getInstance().getLogin().getNick(), "", "1");
    }
}
