/*
 * Adds a gradient text button to the chat header that links to a store-page URL returned by a
 * remote request for the chat target. On mount, the feature asks for the header layer's remote
 * interface. Once that arrives, it loads the target's profile. Through UIHandler it then sends a
 * request with the profile's target id as guide open id, and sets a DynamicViewVO built from the
 * returned URL as the header's right item. mHeaderInterface is the shared state: it is written in
 * the transactor callback and checked before the profile lookup and again before the header is
 * changed. A failure at any step leaves the header unchanged; only a transactor error is logged.
 */
package com.taobao.message.chatbiz.feature.dtalk;

import android.support.annotation.NonNull;

import com.taobao.message.biz.DTalkShopGuideStorepageurlGet.MtopTaobaoRetailGuideStorepageurlGetRequest;
import com.taobao.message.biz.DTalkShopGuideStorepageurlGet.MtopTaobaoRetailGuideStorepageurlGetResponse;
import com.taobao.message.biz.DTalkShopGuideStorepageurlGet.MtopTaobaoRetailGuideStorepageurlGetResponseData;
import com.taobao.message.chatbiz.feature.ChatBizFeature;
import com.taobao.message.container.annotation.annotaion.ExportExtension;
import com.taobao.message.container.common.layer.LayerTransactor;
import com.taobao.message.container.common.model.Action;
import com.taobao.message.container.common.model.Attr;
import com.taobao.message.container.common.model.Style;
import com.taobao.message.container.ui.component.dynamic.DynamicViewVO;
import com.taobao.message.container.ui.component.header.HeaderContract;
import com.taobao.message.kit.apmmonitor.business.base.net.CMRemoteBusiness;
import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.kit.util.UIHandler;
import com.taobao.message.model.Result;
import com.taobao.message.model.profile.Profile;
import com.taobao.message.model.profile.ProfileParam;
import com.taobao.message.service.inter.DataSDKService;
import com.taobao.message.service.inter.FetchStrategy;
import com.taobao.message.service.inter.Target;
import com.taobao.message.service.inter.profile.ProfileService;
import com.taobao.message.service.inter.tool.callback.DataCallback;
import com.taobao.message.ui.layer.ChatLayer;
import com.taobao.tao.remotebusiness.IRemoteBaseListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import message.taobao.com.biz_tb_logic.R;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MtopResponse;

@ExportExtension
public class DingShopTitleFeature extends ChatBizFeature {
    private static final String TAG = "DingShopTitleFeature";
    /**
     * getName returns this key to identify the extension.
     */
    public static final String NAME = "extension.message.chat.dingShopTitle";

    /**
     * Stays null until the remote header interface arrives in componentWillMount. Every use checks
     * it for null first.
     */
    private HeaderContract.Interface mHeaderInterface;

    @Override
    public void componentWillMount(@NonNull ChatLayer chatLayer) {
        super.componentWillMount(chatLayer);
        // The remote transactor for "layer.key.base.common" gets two callbacks. The first takes
        // the transactor, stores its HeaderContract.Interface and starts customHeader. The second
        // logs the error. The result is added to mDisposables with the feature's other
        // subscriptions.
        mDisposables.add(LayerTransactor.createRemoteTransactor("layer.key.base.common", mLayerManager)
                .a(transactor -> {
                            this.mHeaderInterface = transactor.getRemoteInterface(HeaderContract.Interface.class);
                            // customHeader must run after the interface is stored, because it
                            // returns early while mHeaderInterface is null.
                            this.customHeader();
                        }
                        , e -> {
                            MessageLog.e(TAG, e.toString());
                        }));
    }

    private void customHeader() {
        if (mHeaderInterface != null) {
            listProfile(mTarget, new DataCallback<Profile>() {
                @Override
                public void onData(Profile data) {
                    // A null profile ends the flow. Otherwise getShopUrl is posted through
                    // UIHandler rather than called straight from the profile callback.
                    if (data != null) {
                        UIHandler.post(() -> {
                            getShopUrl(data.getTargetId());
                        });
                    }
                }

                @Override
                public void onError(String errorCode, String errorMsg, Object obj) {

                }

                @Override
                public void onComplete() {

                }
            });
        }
    }

    /**
     * Looks up one ProfileParam built from mTarget with biz type "12001". It passes on the first
     * Profile, or null when the result, its data or the list is empty, and forwards completion and
     * errors when a callback was given.
     */
    private void listProfile(Target target, final DataCallback<Profile> dataCallback) {
        DataSDKService dataSDKService = GlobalContainer.getInstance().get(DataSDKService.class,mIdentity,mDataSource);
        ProfileService profileService = dataSDKService.getProfileService();
        // With a null profile service, no callback is invoked, so the header keeps its default
        // right item.
        if (profileService != null) {
            ProfileParam profileParam = new ProfileParam(mTarget);
            profileParam.setBizType("12001");
            profileService.listProfile(Arrays.asList(profileParam), FetchStrategy.REMOTE_WHILE_LACK_LOCAL, new DataCallback<Result<List<Profile>>>() {
                @Override
                public void onData (Result<List<Profile>> listResult) {
                    if (dataCallback != null) {
                        if (listResult != null && listResult.getData() != null && listResult.getData().size() > 0) {
                            Profile profile = listResult.getData().get(0);

                            dataCallback.onData(profile);
                        } else {
                            dataCallback.onData(null);
                        }
                    }
                }

                @Override
                public void onComplete() {
                    if (dataCallback != null) {
                        dataCallback.onComplete();
                    }
                }

                @Override
                public void onError(String errorCode, String errorMsg, Object data) {
                    if (dataCallback != null) {
                        dataCallback.onError(errorCode, errorMsg, data);
                    }
                }
            });
        }
    }

    /**
     * Requests the store-page URL for the given guide open id. On success, it sets a text button
     * linking to that URL as the header's right item.
     */
    final void getShopUrl(String openId) {
        MtopTaobaoRetailGuideStorepageurlGetRequest request = new MtopTaobaoRetailGuideStorepageurlGetRequest();
        request.setGuideOpenId(openId);

        CMRemoteBusiness.build(request).registerListener(new IRemoteBaseListener() {
                    @Override
                    public void onSuccess(int i, MtopResponse mtopResponse, BaseOutDo baseOutDo, Object o) {
                        // Only a response of the expected class is used. Its data is cast to the
                        // response data class, and that object's getData string becomes the link.
                        if (baseOutDo != null && baseOutDo instanceof MtopTaobaoRetailGuideStorepageurlGetResponse) {
                            final String url = ((MtopTaobaoRetailGuideStorepageurlGetResponseData) baseOutDo.getData()).getData();
                            // Checked again because this runs later, in the network callback.
                            if (mHeaderInterface != null) {
                                DynamicViewVO viewVO = new DynamicViewVO();
                                Attr attr = new Attr();
                                attr.viewType = "text";
                                // The button text comes from the enter_gateshop string resource,
                                // read from the current context.
                                attr.viewValue = mContext.getResources().getString(R.string.enter_gateshop);
                                viewVO.attr = attr;

                                Style style = new Style();
                                // Width, height, font size and corner radius are passed as given.
                                // The two colour strings added below form the background gradient
                                // in that order.
                                style.width = 82;
                                style.height = 50;
                                style.fontSize = 24;
                                style.fontColor = "#FFFFFF";
                                style.bgCornerRadius = 180;
                                style.bgGradientColor = new Style.BgGradientColor();
                                style.bgGradientColor.colorArr = new ArrayList<>();
                                style.bgGradientColor.colorArr.add("#FFFF9000");
                                style.bgGradientColor.colorArr.add("#FFFF5000");
                                viewVO.style = style;

                                Action action = new Action();
                                // The action type "link" carries the returned URL as its value, so
                                // the header item points at that page.
                                action.actionType = "link";
                                action.actionValue = url;
                                viewVO.action = action;
                                // Replaces whatever right item the header had with this view.
                                mHeaderInterface.setRightItem(viewVO);

                            }
                        }
                    }

                    // Business and system errors are ignored, so the header stays without the
                    // button.
                    @Override
                    public void onError(int i, MtopResponse mtopResponse, Object o) {
                    }

                    @Override
                    public void onSystemError(int i, MtopResponse mtopResponse, Object o) {
                    }})
                .startRequest(MtopTaobaoRetailGuideStorepageurlGetResponse.class);
    }

    @NonNull
    @Override
    public String getName() {
        return NAME;
    }
}
