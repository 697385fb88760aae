/*
 * Adds a shop button to a chat header when the chat's business type is "1". Once the component
 * mounts, it injects the group-member service, waits for the remote header interface, and requests
 * the shop URL. requestShopUrl takes the first group member returned for role "2" and asks a
 * remote mtop API for that member's shop in this group. Only when the reply allows showing a
 * non-empty URL does it set the header's right item to a link button. That button reuses the
 * existing right item's look, or falls back to built-in defaults.
 */
package com.taobao.message.groupchat.compat;

import android.net.Uri;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.taobao.message.account.AccountContainer;
import com.taobao.message.chat.component.chat.ChatBizFeature;
import com.taobao.message.chat.util.RemoteUtil;
import com.taobao.message.container.annotation.annotaion.ExportExtension;
import com.taobao.message.container.annotation.annotaion.RxService;
import com.taobao.message.container.annotation.model.InjectHelper;
import com.taobao.message.container.common.component.AbsComponentGroup;
import com.taobao.message.container.common.layer.LayerTransactor;
import com.taobao.message.container.common.model.Action;
import com.taobao.message.container.common.model.Attr;
import com.taobao.message.container.common.model.Style;
import com.taobao.message.container.ui.component.dynamic.DynamicViewVO;
import com.taobao.message.container.ui.component.header.HeaderContract;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.service.rx.service.RxGroupMemberService;
import com.taobao.messagesdkwrapper.messagesdk.group.model.GroupMember;

import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

import org.json.JSONException;

@ExportExtension
public class EnterShopTitleFeature extends ChatBizFeature {

    /**
     * Extension name, returned by getName.
     */
    public static final String NAME = "extension.message.chat.enterShopTitle";
    private static final String TAG = "EnterShopTitleFeature";

    /**
     * Filled by InjectHelper.injectService in componentWillMount; it stays null if injection
     * provides nothing, and then no request is made.
     */
    @RxService(dataSource = "im_cc")
    public RxGroupMemberService mRxGroupMemberService;

    @Override
    public void componentWillMount(@NonNull AbsComponentGroup componentGroup) {
        super.componentWillMount(componentGroup);
        InjectHelper.injectService(this, mIdentity);
        // Subscriptions go into mDisposables. A failure to get the transactor is only logged.
        mDisposables.add(LayerTransactor.createRemoteTransactor("layer.key.base.common", mLayerManager)
                .subscribe(layerTransactor -> {
                    // String.valueOf lets the check match "1" whether mBizType holds a number or a
                    // string.
                    if ("1".equals(String.valueOf(mBizType))) {
                        if (mRxGroupMemberService == null) {
                            return;
                        }
                        requestShopUrl(layerTransactor.getRemoteInterface(HeaderContract.Interface.class));
                    }
                }, error -> {
                    MessageLog.e(TAG, error.toString());
                }));
    }

    /**
     * 请求店铺链接
     */
    private void requestShopUrl(HeaderContract.Interface headerInterface) {
        if (headerInterface == null) {
            return;
        }
        // Any error at any stage reaches the logging handler at the end, and nothing changes in
        // the header.
        mDisposables.add(mRxGroupMemberService.listGroupMemberWithGroupRole(mTarget, "2")
                .subscribeOn(Schedulers.io())
                .map(groupMembers -> {
                    // An empty or null member list, or a first member without a target id, maps to
                    // "", which the next filter drops, so no remote call is made.
                    if (groupMembers != null && groupMembers.size() > 0) {
                        GroupMember groupMember = groupMembers.get(0);
                        if (groupMember != null && !TextUtils.isEmpty(groupMember.getTargetId())) {
                            return groupMember.getTargetId();
                        }
                    }
                    return "";
                })
                .filter(s -> !TextUtils.isEmpty(s))
                .flatMap(memberId -> {
                    JSONObject data = new JSONObject();
                    data.put("groupId", mCCode);
                    data.put("userId", memberId);
                    // Sends the group code and member id as JSON, on behalf of the current
                    // account's user id for mIdentity.
                    return RemoteUtil.requestRemote("mtop.taobao.chatting.group.getusershop", "1.0", data.toJSONString(),
                            AccountContainer.getInstance().getAccount(mIdentity).getUserId());
                })
                .map(jsonObject -> {
                    String shopUrl = "";
                    try {
                        // A reply missing canShow or openUrl throws JSONException, which is
                        // logged, and the URL stays "" so the next filter drops it.
                        boolean canShow = jsonObject.getBoolean("canShow");
                        if (canShow && jsonObject.getString("openUrl") != null) {
                            shopUrl = jsonObject.getString("openUrl");
                        }
                    } catch (JSONException exception) {
                        MessageLog.e(TAG, exception.toString());
                    }
                    return shopUrl;
                })
                .filter(s -> !TextUtils.isEmpty(s))
                .subscribe(shopUrl -> {
                    DynamicViewVO dynamicViewVO = new DynamicViewVO();

                    //viewType、viewValue
                    DynamicViewVO rightItem = headerInterface.getItemVO("right");
                    // Text and type come from the header's current right item when it has
                    // attributes; otherwise a text button reading "店铺" is used.
                    if (rightItem != null && rightItem.attr != null) {
                        dynamicViewVO.attr = rightItem.attr;
                    } else {
                        dynamicViewVO.attr = new Attr();
                        dynamicViewVO.attr.viewType = "text";
                        dynamicViewVO.attr.viewValue = "店铺";
                    }

                    //actionType、actionValue
                    dynamicViewVO.action = new Action();
                    dynamicViewVO.action.actionType = "link";
                    // A fixed spm query parameter is appended to the shop URL; if building it
                    // gives null, the raw URL is used.
                    Uri openUrl = Uri.parse(shopUrl).buildUpon().appendQueryParameter("spm", "a2141.11557394.0.0").build();
                    dynamicViewVO.action.actionValue = openUrl != null ? openUrl.toString() : shopUrl;

                    //style
                    if (rightItem != null && rightItem.style != null) {
                        dynamicViewVO.style = rightItem.style;
                    } else {
                        dynamicViewVO.style = new Style();
                        dynamicViewVO.style.width = 82;
                        dynamicViewVO.style.height = 50;
                        dynamicViewVO.style.fontSize = 24;
                        dynamicViewVO.style.fontColor = "#FFFFFF";
                        dynamicViewVO.style.bgCornerRadius = 180;
                        dynamicViewVO.style.bgGradientColor = new Style.BgGradientColor();
                        ArrayList<String> colors = new ArrayList<>();
                        colors.add("#FFFF9000");
                        colors.add("#FFFF5000");
                        dynamicViewVO.style.bgGradientColor.colorArr = colors;
                    }
                    // Replaces the header's right item with the link button.
                    headerInterface.setRightItem(dynamicViewVO);
                }, throwable -> MessageLog.e(TAG, throwable.toString())));

    }

    @NonNull
    @Override
    public String getName() {
        return NAME;
    }
}
