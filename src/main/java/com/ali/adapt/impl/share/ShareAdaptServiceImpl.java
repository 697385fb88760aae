/*
 * Adapts share requests to ShareBusiness. getSupportShareItemList offers a fixed set of share
 * targets. showShareWindow copies title, text, image, URL and selected extra-info keys from an
 * AliShareContent into a ShareContent, then passes it to ShareBusiness.share along with the string
 * values of the chosen targets' types. The single-target share method is empty and does nothing.
 */
package com.ali.adapt.impl.share;

import android.app.Activity;

import com.ali.adapt.api.share.AliShareAdaptService;
import com.ali.adapt.api.share.AliShareCallback;
import com.ali.adapt.api.share.AliShareContent;
import com.ali.adapt.api.share.AliShareItem;
import com.ali.adapt.api.share.AliShareType;
import com.alibaba.fastjson.JSONObject;
import com.ut.share.business.ShareBusiness;
import com.ut.share.business.ShareContent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ShareAdaptServiceImpl implements AliShareAdaptService {

    @Override
    public ArrayList<AliShareItem> getSupportShareItemList() {
        // A new list of thirteen items is built on each call, in the order listed here, and each
        // item has only its share type set.
        ArrayList<AliShareItem> items = new ArrayList<>();
        AliShareItem shareItem = new AliShareItem();
        shareItem.setShareType(AliShareType.Share2SinaWeibo);
        items.add(shareItem);

        shareItem = new AliShareItem();
        shareItem.setShareType(AliShareType.Share2WeixinTimeline);
        items.add(shareItem);

        shareItem = new AliShareItem();
        shareItem.setShareType(AliShareType.Share2Wangxin);
        items.add(shareItem);

        shareItem = new AliShareItem();
        shareItem.setShareType(AliShareType.Share2QQ);
        items.add(shareItem);

        shareItem = new AliShareItem();
        shareItem.setShareType(AliShareType.Share2Qzone);
        items.add(shareItem);

        shareItem = new AliShareItem();
        shareItem.setShareType(AliShareType.Share2Momo);
        items.add(shareItem);

        shareItem = new AliShareItem();
        shareItem.setShareType(AliShareType.Share2Copy);
        items.add(shareItem);

        shareItem = new AliShareItem();
        shareItem.setShareType(AliShareType.Share2QRCode);
        items.add(shareItem);

        shareItem = new AliShareItem();
        shareItem.setShareType(AliShareType.Share2Contact);
        items.add(shareItem);

        shareItem = new AliShareItem();
        shareItem.setShareType(AliShareType.Share2ContactTimeline);
        items.add(shareItem);

        shareItem = new AliShareItem();
        shareItem.setShareType(AliShareType.Share2Alipay);
        items.add(shareItem);

        shareItem = new AliShareItem();
        shareItem.setShareType(AliShareType.Share2DingTalk);
        items.add(shareItem);

        shareItem = new AliShareItem();
        shareItem.setShareType(AliShareType.Share2Other);
        items.add(shareItem);

        return items;
    }

    /**
     * This method does nothing, and shareCallback is never invoked.
     */
    @Override
    public void share(Activity activity, AliShareType shareWindow, AliShareContent shareContent, AliShareCallback shareCallback, String businessId) {
    }

    @Override
    public void showShareWindow(Activity activity, AliShareContent shareContent, List<AliShareItem> shareItems, String businessId) {
        // The extra-info map is optional; when it is null, only the core fields below are set.
        HashMap<String, Object> extraInfo = shareContent.getExtraInfo();

        ShareContent share = new ShareContent();

        // Each key overwrites the ShareContent default only when it is present. Values are cast
        // directly, so a key holding the wrong type, such as a String under disableBackToClient,
        // throws ClassCastException.
        if (null != extraInfo) {
            String isActivity = (String) extraInfo.get("isActivity");
            if (null != isActivity) {
                share.isActivity = isActivity;
            }
            String needSaveContent = (String) extraInfo.get("needSaveContent");
            if (needSaveContent != null) {
                share.needSaveContent = needSaveContent;
            }
            String weixinAppId = (String) extraInfo.get("weixinAppId");
            if (weixinAppId != null) {
                share.weixinAppId = weixinAppId;
            }
            String weixinMsgType = (String) extraInfo.get("weixinMsgType");
            if (weixinMsgType != null) {
                share.weixinMsgType = weixinMsgType;
            }
            String suId = (String) extraInfo.get("suId");
            if (suId != null) {
                share.suId = suId;
            }
            String shareId = (String) extraInfo.get("shareId");
            if (shareId != null) {
                share.shareId = shareId;
            }
            Boolean disableBackToClient = (Boolean) extraInfo.get("disableBackToClient");
            if (disableBackToClient != null) {
                share.disableBackToClient = disableBackToClient;
            }
            String shareContentType = (String) extraInfo.get("contentType");
            if (shareContentType != null) {
                share.contentType = shareContentType;
            }
            // qrConfig must already be a fastjson JSONObject, not a plain map or a JSON string.
            JSONObject qrConfig = (JSONObject) extraInfo.get("qrConfig");
            if (qrConfig != null) {
                share.qrConfig = qrConfig;
            }
        }

        // These core fields are copied unconditionally, so a null title or URL in the source is
        // passed on as null.
        share.title = shareContent.getTitle();
        share.businessId = businessId;
        share.description = shareContent.getContent();
        share.imageUrl = shareContent.getImgUrl();
        share.url = shareContent.getUrl();

        ArrayList<String> array = new ArrayList<>();
        // Each chosen item contributes its type's string value, keeping the caller's order.
        // shareItems must not be null, or the loop throws NullPointerException.
        for (AliShareItem shareItem : shareItems) {
            array.add(shareItem.getShareType().getValue());
        }
        ShareBusiness.share(activity, array, share);
    }
}
