/*
 * Adds a shop link button to the chat header. On mount, the feature injects its group service and
 * registers a callback on the transactor created for the "layer.key.base.common" layer. When
 * mBizType is "1", requestShopUrl queries group members with role "2" for the current target and
 * sends the first one's id with mCCode to a remote API. If the reply allows it, the method builds
 * a styled text item whose link action carries the returned URL plus an spm parameter and hands it
 * to the header. Every subscription is added to mDisposables.
 */
package com.taobao.message.chatbiz.feature.cc;

import android.net.Uri;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.taobao.message.chatbiz.feature.ChatBizFeature;
import com.taobao.message.container.annotation.annotaion.ExportExtension;
import com.taobao.message.container.annotation.annotaion.RxService;
import com.taobao.message.container.annotation.model.InjectHelper;
import com.taobao.message.container.common.layer.LayerTransactor;
import com.taobao.message.container.common.model.Action;
import com.taobao.message.container.common.model.Attr;
import com.taobao.message.container.common.model.Style;
import com.taobao.message.container.ui.component.dynamic.DynamicViewVO;
import com.taobao.message.container.ui.component.header.HeaderContract;
import com.taobao.message.datasdk.orm.condition.PropertyCondition;
import com.taobao.message.datasdk.orm.dao.GroupMemberPODao;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.service.inter.group.model.GroupMember;
import com.taobao.message.service.inter.tool.condition.AndCondition;
import com.taobao.message.service.inter.tool.condition.Condition;
import com.taobao.message.service.inter.tool.condition.OperatorEnum;
import com.taobao.message.service.rx.service.RxGroupService;
import com.taobao.message.ui.layer.ChatLayer;
import com.taobao.message.ui.utils.RemoteUtil;

import io.reactivex.ObservableSource;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

@ExportExtension
public class EnterShopTitleFeature extends ChatBizFeature {

    public static final String NAME = "extension.message.chat.enterShopTitle";

    private static final String TAG = "EnterShopTitleFeature";
    @Override
    @NonNull
    public String getName() {
        return NAME;
    }

    /**
     * Filled by InjectHelper.inject in componentWillMount and may remain null; the transactor
     * callback skips the request in that case.
     */
    @RxService(dataSource = "im_cc")
    public RxGroupService mRxGroupService;

    @Override
    public void componentWillMount(@NonNull ChatLayer chatLayer) {
        super.componentWillMount(chatLayer);
        // Must run before the transactor callback reads mRxGroupService, or the service would
        // still be null.
        InjectHelper.inject(this, mIdentity);
        mDisposables.add(LayerTransactor.createRemoteTransactor("layer.key.base.common", mLayerManager)
                .a(transactor -> {
                    // String.valueOf makes the comparison work whatever mBizType holds; any value
                    // other than "1" leaves the header untouched.
                    if ("1".equals(String.valueOf(mBizType))) {
                        if (mRxGroupService == null) {
                            return;
                        }
                        // The returned header interface may be null, which requestShopUrl handles
                        // by returning at once.
                        requestShopUrl(transactor.getRemoteInterface(HeaderContract.Interface.class));
                    }
                }, throwable -> {
                    MessageLog.e(TAG, throwable.toString());
                }));

    }

    /**
     * Runs a chain of lambdas: find the group member, call the remote API, read the link, build
     * the header item. An empty string at any stage stops the chain before the header is changed.
     */
    private void requestShopUrl(HeaderContract.Interface headerInterface) {
        if (headerInterface == null) {
            return;
        }
        Condition condition = new AndCondition();
        // Both conditions must hold: the member belongs to the current target's group and its
        // GroupRole equals "2".
        condition.addCondition(new PropertyCondition(GroupMemberPODao.Properties.GroupId, OperatorEnum.EQUAL, mTarget.getTargetId()), new PropertyCondition(GroupMemberPODao.Properties.GroupRole, OperatorEnum.EQUAL, "2"));
        mDisposables.add(mRxGroupService.listGroupMembersByCondition(condition)
                .b(Schedulers.b())
                .c(groupMembers -> {
                    // Uses an empty string instead of null, so the following predicate rejects a
                    // null list, an empty list, or a first member without a target id; only index
                    // 0 is ever read.
                    String userId = "";
                    if (groupMembers != null && groupMembers.size() > 0) {
                        GroupMember groupMember = groupMembers.get(0);
                        if (groupMember != null && !TextUtils.isEmpty(groupMember.getTargetId())) {
                            userId = groupMember.getTargetId();
                        }
                    }
                    return userId;
                }).a(userId -> {
                    return !TextUtils.isEmpty(userId);
                }).a(userId -> {
                    JSONObject objParam = new JSONObject();
                    // The request sends mCCode as groupId, not the target id used in the member
                    // query.
                    objParam.put("groupId", mCCode);
                    objParam.put("userId", userId);
                    return RemoteUtil.requestRemote("mtop.taobao.chatting.group.getusershop", "1.0", objParam.toJSONString());
                }).c(jsonObject -> {
                    try {
                        // A reply without canShow set to true gives an empty link, which the later
                        // predicate rejects, so no header item is set.
                        if (jsonObject.getBoolean("canShow")) {
                            // A missing openUrl is turned into an empty string rather than null.
                            String openUrl = jsonObject.getString("openUrl") == null ? "" : jsonObject.getString("openUrl");
                            return openUrl;
                        }
                        return "";
                    } catch (JSONException e) {
                        MessageLog.e(TAG, e.toString());
                        return "";
                    }
                }).a(link -> {
                    return !TextUtils.isEmpty(link);
                })
                .a(link -> {
                    DynamicViewVO titleVO = new DynamicViewVO();
                    titleVO.attr = new Attr();
                    titleVO.attr.viewType = "text";
                    titleVO.attr.viewValue = "店铺";
                    titleVO.action = new Action();
                    titleVO.action.actionType = "link";
                    Uri uri = Uri.parse(link);
                    uri = uri.buildUpon().appendQueryParameter("spm", "a2141.11557394.0.0").build();
                    titleVO.action.actionValue = uri != null ? uri.toString() : link;
                    titleVO.style = new Style();
                    titleVO.style.width = 82;
                    titleVO.style.height = 50;
                    titleVO.style.fontSize = 24;
                    titleVO.style.fontColor = "#FFFFFF";
                    titleVO.style.bgCornerRadius = 180;
                    titleVO.style.bgGradientColor = new Style.BgGradientColor();
                    titleVO.style.bgGradientColor.colorArr = new ArrayList<>();
                    titleVO.style.bgGradientColor.colorArr.add("#FFFF9000");
                    titleVO.style.bgGradientColor.colorArr.add("#FFFF5000");
                    // Hands the finished item to the header interface that was taken from the
                    // transactor.
                    headerInterface.setRightItem(titleVO);
                }, throwable -> {
                    // A failure at any step, including the remote request, is only logged, and the
                    // header keeps its current state.
                    MessageLog.e(TAG, throwable.toString());
                }));
    }
}
