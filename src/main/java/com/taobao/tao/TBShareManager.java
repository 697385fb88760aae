/*
 * Runs one share flow from a caller's target list and content to a shown share panel, then routes
 * the user's pick to the right channel handler. doShare checks login, using
 * ShareLoginBroadcastReceiver to re-run itself after login succeeds, and uses
 * ShareContentManager's showing flag so only one panel is open at a time. It then hands off
 * straight to a handler, shows the single-target view, or builds a template panel from local
 * config (shareWithTemplate) or from a GetPanelInfo request (fetchBizConfig). Every panel path
 * ends in createMenu, which must assign shareMenu before setupPanelListeners reads its panel
 * controller into menuBuilder. The async security, config and contacts callbacks share the fields
 * shareMenu, menuBuilder, templateId, shareUrl, shareNotice and the security flags with the click
 * listener. copyShareText and copyToClipboard are separate clipboard entry points.
 */
package com.taobao.tao;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.support.annotation.StringRes;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.mtl.appmonitor.AppMonitor;
import com.taobao.android.nav.Nav;
import com.taobao.contacts.data.member.RecentMember;
import com.taobao.orange.OrangeConfig;
import com.taobao.phenix.intf.event.IPhenixListener;
import com.taobao.share.common.component.ComponentType;
import com.taobao.share.common.component.ShareComponent;
import com.taobao.share.common.component.ShareComponentEvent;
import com.taobao.share.common.controller.ShareController;
import com.taobao.share.config.BizConfigBean;
import com.taobao.share.contact.ContactType;
import com.taobao.share.content.ShareContentManager;
import com.taobao.share.globalmodel.TBShareContent;
import com.taobao.share.copy.ClipUrlWatcherControl;
import com.taobao.share.network.ShortenUrlAdapter;
import com.taobao.share.popup.SharePopupWindow;
import com.taobao.share.promotion.PromotionInfo;
import com.taobao.share.taopassword.TaoPasswordShareType;
import com.taobao.share.task.GetTaoPasswordTask;
import com.taobao.share.utils.ShareSwitches;
import com.taobao.share.utils.ShareUrlHelper;
import com.taobao.statistic.TBS;
import com.taobao.share.multiapp.ShareBizAdapter;
import com.taobao.tao.adapter.biz.friends.IFriendsProvider;
import com.taobao.login4android.broadcast.LoginAction;
import com.taobao.tao.contacts.ContactsTrackUtil;
import com.taobao.tao.contacts.R;
import com.taobao.tao.contacts.request.ComTaobaoSharePasswordJudgeUserSecurityRequest;
import com.taobao.tao.contacts.response.ComTaobaoGetContactsMessageResponseData;
import com.taobao.tao.contacts.response.ComTaobaoSharePasswordJudgeUserSecurityResponse;
import com.taobao.tao.contacts.response.ComTaobaoSharePasswordJudgeUserSecurityResponseData;
import com.taobao.tao.handler.CopyPasswordHandler;
import com.taobao.tao.handler.ShareHandlerManager;
import com.taobao.tao.log.TLog;
import com.taobao.tao.remotebusiness.IRemoteBaseListener;
import com.taobao.tao.remotebusiness.RemoteBusiness;
import com.taobao.tao.request.GetPanelInfoRequest;
import com.taobao.tao.request.GetPanelInfoResponse;
import com.taobao.tao.request.GetPanelInfoResponseData;
import com.taobao.tao.share.common.SaveImageTask;
import com.taobao.tao.share.common.SharePasteImageConfig;
import com.taobao.tao.share.sharepanel.builder.SharePanelController;
import com.taobao.tao.share.sharepanel.builder.ShareNewMenu;
import com.taobao.tao.share.sharepanel.builder.TemplateChecker;
import com.taobao.tao.share.sharepanel.model.ShareChannelInfo;
import com.taobao.tao.share.sharepanel.model.ShareChannelManager;
import com.taobao.tao.share.sharepanel.model.ShareContactModel;
import com.taobao.tao.share.sharepanelOld.TBShareViewManager;
import com.taobao.tao.share.sharepanelOld.item.ShareContactsItemAdapter;
import com.taobao.taopassword.listener.TPShareActionListener;
import com.ut.share.ShareApi;
import com.ut.share.ShareServiceApi;
import com.ut.share.business.ShareBusiness;
import com.ut.share.business.ShareTargetType;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import mtopsdk.mtop.common.MtopListener;
import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MtopResponse;

public class TBShareManager {
    private final String logTag = "TBShareManager";
    /**
     * Taken from shareMenu.getPanelController() in setupPanelListeners and used for progress,
     * copied state and contact binding. It stays null until the first createMenu, and is replaced
     * each time a new menu is built.
     */
    private SharePanelController menuBuilder;
    /**
     * Reassigned by every createMenu call, including those made from async config callbacks. The
     * listeners read this field when they fire, so they act on whichever menu was built last.
     */
    private ShareNewMenu shareMenu;
    /**
     * A new controller is made on each doShare that gets past the login and showing checks.
     * createMenu hands it the menu, and showContacts attaches it to every contact model, so it
     * must exist before either runs.
     */
    private ShareController shareController;
    /**
     * Starts empty. shareCommonTemplate sets it to "common", shareWithTemplate sets it from the
     * local config, and a successful panel-info response sets it from the server (falling back to
     * the content's id). Comparisons with "common" decide whether images are saved and whether the
     * password preview is shown.
     */
    private String templateId = "";
    /**
     * Copied from the current menu at the start of each panel click, so it is null until the first
     * click. handleChannelClick passes it to handlers and, when it is null, reports the content
     * url instead.
     */
    private String shareUrl;
    /**
     * Passed to SaveImageTask as the notice text. Each panel click rebuilds it from a fixed prefix
     * plus the menu's validityText, replacing this default.
     */
    private String shareNotice= "本次分享30天内有效";
    /**
     * Set only when a share has to wait for login. A later doShare that finds a valid session
     * unregisters it, so the stored targets are not replayed a second time.
     */
    private ShareLoginBroadcastReceiver loginReceiver;
    /**
     * Taken from the security response's isCanShare. It is read only after securityFailed and
     * securityChecked have both let the click through.
     */
    private boolean canShare = false;
    /**
     * The shown code only ever sets this and securityFailed to true, in judgeUserSecurity's
     * callbacks. Until the response arrives, any click is refused with the wait toast.
     */
    private boolean securityChecked = false;
    private boolean securityFailed = false;
    /**
     * Read by the popup's dismiss listener to decide whether to broadcast the dialog-close action.
     * handleChannelClick recomputes it on every non-copy channel click, making it false for
     * QR-code and scan-code targets.
     */
    private boolean notifyOnDismiss = true;
    /**
     * Regenerated per doShare so that the friends click and expose tracking events of one panel
     * showing share one id.
     */
    private String contactsSessionId;
    /**
     * Holds the no-panel view used when there is exactly one target and no extra items. It is
     * dismissed and cleared before the channels of a new share are evaluated.
     */
    private TBShareViewManager shareViewManager;

    /*
     * 触发分享的方法
     * ArrayList<String> shareTarget 需要分享的目标渠道列表
     */
    public void doShare(final ArrayList<String> shareTarget, TBShareContent shareContentParam) {
        // A null content returns before any state is touched, so the showing flag and the current
        // session id stay as they were.
        if (shareContentParam == null) {
            TLog.logi(logTag, "doShared : content is null");
            return;
        }
        contactsSessionId = ContactsTrackUtil.createSessionId();
        // If the stored share activity is gone, or differs from the watcher's current activity,
        // the showing flag is cleared. This keeps a flag left over from another screen from
        // blocking this share through the isShowReturn check below.
        WeakReference<Activity> currentActivityWeakRef = ShareContentManager.getInstance().getShareActivityRef();
        if (currentActivityWeakRef != null) {
            if (!isSameActivity(ClipUrlWatcherControl.getInstance().getActivityRef(), currentActivityWeakRef)) {
                ShareContentManager.getInstance().setShowing(false);
            }
        } else {
            ShareContentManager.getInstance().setShowing(false);
        }
        // The adapter is initialised before getLogin() and the other adapter accessors below are
        // used.
        ShareBizAdapter.getInstance().initShareAdapter();
        if (ShareSwitches.needLogin()) {
            Activity topActivity = ClipUrlWatcherControl.getInstance().getActivityRef().get();
            // With no valid session, login is started and the method returns without setting
            // showing. If an activity is present, a receiver is also registered that replays this
            // exact call (same targets and content) after a login-success broadcast, and any open
            // share dialog is told to close.
            if (!ShareBizAdapter.getInstance().getLogin().checkSessionValid()) {
                ShareBizAdapter.getInstance().getLogin().login(true);
                Toast.makeText(TaoGlobal.getApplication(), R.string.share_login_toast, Toast.LENGTH_SHORT).show();
                if (topActivity != null) {
                    loginReceiver = new ShareLoginBroadcastReceiver(shareTarget, shareContentParam);
                    ShareBizAdapter.getInstance().getLogin().registerLoginReceiver(loginReceiver);
                    LocalBroadcastManager.getInstance(topActivity).sendBroadcast(new Intent("action.share_dialog_close"));
                }
                TLog.logd(logTag, "return: to login");
                return;
            } else if (topActivity != null && loginReceiver != null) {
                ShareBizAdapter.getInstance().getLogin().unregisterLoginReceiver(loginReceiver);
            }
        }
        // The Orange key "isShowReturn" defaults to "true". Only the exact string "true" enables
        // the guard; with it on, a call made while a panel is already showing is dropped.
        boolean isNeedReturn = "true".equals(
            OrangeConfig.getInstance().getConfig("android_share", "isShowReturn", String.valueOf(true)));
        if (isNeedReturn && ShareContentManager.getInstance().isShowing()) {
            TLog.logd(logTag, "return: isShowReturn true");
            return;
        }
        // A new controller gets the content here, before createMenu later calls setMenu on it.
        shareController = new ShareController();
        shareController.init(TaoGlobal.getApplication());
        shareController.setContent(shareContentParam);
        ShareContentManager.getInstance().reset();
        // showing is set here and cleared by the panel's dismiss listener, by onShowFinish, on
        // the no-target path below, or by shareWithTemplate when no panel is built. Any return
        // that leaves it true blocks later shares while isShowReturn is on.
        ShareContentManager.getInstance().setShowing(true);
        ShareContentManager.getInstance().setShareActivityRef(ClipUrlWatcherControl.getInstance().getActivityRef());
        // A shortening adapter is registered again on every share that gets this far.
        ShareApi.getInstance().registerShortenAdapter(new ShortenUrlAdapter());
        ShareContentManager.getInstance().setContent(shareContentParam);
        // A target list holding only the contact channel skips channel resolution and the panel
        // entirely. The handler is called with no extra map and no url.
        if (shareTarget != null && shareTarget.size() == 1 && shareTarget.get(0).equals(ShareTargetType.Share2Contact.getValue())) {
            ShareHandlerManager handlerManager = new ShareHandlerManager();
            handlerManager.handleShare(ShareTargetType.Share2Contact.getValue(), null, null);
            TLog.logd(logTag, "return: share one type auto");
            return;
        }
        // Channels are resolved from the caller's targets and the content's markMap. The three
        // branches below read getTargetCount, hasExtraItems and getChannels from this object.
        ShareChannelManager panelInfo = new ShareChannelManager();
        panelInfo.initChannels(shareTarget, shareContentParam.markMap);
        if (shareViewManager != null) {
            shareViewManager.dismissShareView();
            shareViewManager = null;
        }
        // Nothing to show: the failure is reported to ShareBusiness with result "no target",
        // error_code "invalid targets" and the input list as JSON, and showing is cleared so later
        // shares are not blocked.
        if (panelInfo.getTargetCount() <= 1 && !panelInfo.hasExtraItems() && panelInfo.getChannels().size() < 1) {
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("result", "no target");
            map.put("error_code", "invalid targets");
            map.put("input_target", JSON.toJSONString(shareTarget));
            ShareBusiness.getInstance().onShareFinished(map);
            ShareContentManager.getInstance().setShowing(false);
            TLog.logd(logTag, "return: share one type  but app not install");
            return;
        }
        // Exactly one target and no extra items use the lightweight view instead of a panel; its
        // onShowFinish callback clears showing. When that one target yields one channel, a 5002
        // event is sent, e.g. param "withPic=0&PicUrl=" followed by the channel's pic url, with
        // the handler's trackName or "" if none is registered.
        if (panelInfo.getTargetCount() == 1 && !panelInfo.hasExtraItems()) {
            shareViewManager = new TBShareViewManager();
            shareViewManager.setListener(new TBShareViewManager.TBShareListener() {
                @Override
                public void onShowFinish() {
                    ShareContentManager.getInstance().setShowing(false);
                }
            });
            shareViewManager.show(panelInfo.getChannels(), panelInfo.getTargetCount());
            if (panelInfo.getChannels().size() == 1) {
                ShareChannelInfo shareChannelInfo = panelInfo.getChannels().get(0);
                String channelId = shareChannelInfo.getChannelType();
                String param = "withPic=" + 0 + "&PicUrl=" + shareChannelInfo.getPicUrl();
                ShareHandlerManager.HandlerInfo handler = ShareHandlerManager.getHandlerInfo(channelId);
                String extendHandler = handler != null ? handler.trackName : "";
                TBS.Ext.commitEvent("Page_Extend", 5002, shareContentParam.businessId, extendHandler, shareContentParam.url, param);
            }
            TLog.logd(logTag, "return: share only no UI");
            return;
        }
        // The legacy common template is used only when the switch is on and the device runs API
        // level 19 exactly; every other level goes through shareWithTemplate.
        boolean useLegacyTemplate = ShareSwitches.useCommonTemplateOnKitkat() &&
                                    Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT;

        // Exceptions from building the panel are logged and swallowed, and the method still goes
        // on to the security check.
        try {

            TBS.Ext.commitEvent("Page_Share", 19999, "ShowShareView", null, null,
                shareContentParam.businessId + "," + shareContentParam.templateId);

            if (useLegacyTemplate) {
                shareCommonTemplate(shareContentParam, shareTarget);
            } else {
                shareWithTemplate(shareContentParam, shareTarget);
            }

        } catch (Exception e) {
            e.printStackTrace();
            TLog.loge(logTag, e.toString());
        }
        // The check runs after the panel build has been started. Clicks made before its response
        // arrives see securityChecked false and are refused.
        if (ShareSwitches.needSecurityCheck()) {
            judgeUserSecurity();
        }
    }

    /**
     * Forces both the content's and the manager's template id to "common", then builds the menu
     * with friends off and no promotion. The menu and the ShowShareView event happen only if
     * TemplateChecker supports "common"; the method returns true in every case.
     */
    private boolean shareCommonTemplate(TBShareContent shareContent, ArrayList<String> shareTarget) {
        ShareChannelManager panelInfo = new ShareChannelManager();
        panelInfo.setTemplateEnabled(true);
        shareContent.templateId = "common";
        templateId = "common";
        if (TemplateChecker.isSupported(templateId)) {
            buildTemplateParams(shareContent);
            shareMenu = createMenu(shareContent, panelInfo, false, null);
            Properties properties = new Properties();
            if (!TextUtils.isEmpty(shareContent.businessId)) {
                properties.put("bizID", shareContent.businessId);
                properties.put("templateId", "common");
            }
            TBS.Ext.commitEvent("ShowShareView", properties);
        }
        return true;
    }

    private boolean shareWithTemplate(TBShareContent shareContent, ArrayList<String> shareTarget) {

        ShareChannelManager panelInfo = new ShareChannelManager();
        panelInfo.setTemplateEnabled(true);
        // A null local config means the panel is built later, from the network response in
        // fetchBizConfig. This method then returns true before any menu exists.
        final BizConfigBean configBean = panelInfo.getLocalBizConfig(shareContent);
        if (configBean == null) {
            fetchBizConfig(shareContent, panelInfo);
            TLog.logd(logTag, "return: getDataFromMtop");
            return true;
        }
        // The manager's templateId always follows the config, but the content keeps its own
        // template id unless it was empty.
        templateId = configBean.templateId;
        if (TextUtils.isEmpty(shareContent.templateId)) {
            shareContent.templateId = configBean.templateId;
        }
        if (TemplateChecker.isSupported(templateId)) {
            if (TemplateChecker.isMatch(shareContent, configBean)) {
                panelInfo.initConfigChannels(shareTarget, shareContent.markMap, configBean.channelList);
                buildTemplateParams(shareContent);
                // Friends are shown when the config has no bizCode. Otherwise friends are shown
                // only when showFriend is exactly "true": e.g. bizCode "x" with showFriend "false"
                // gives false, while a null bizCode gives true whatever showFriend holds.
                shareMenu = createMenu(shareContent, panelInfo, configBean.bizCode != null ? "true".equals(configBean.showFriend) : true, configBean.promotionUrl);
                Properties properties = new Properties();
                if (!TextUtils.isEmpty(configBean.bizCode)) {
                    properties.put("bizID", configBean.bizCode);
                    properties.put("templateId", configBean.templateId);
                }
                TBS.Ext.commitEvent("ShowShareView", properties);
                return true;
            }
        }
        // An unsupported or mismatched template builds no panel, so showing is cleared here and
        // false is returned.
        ShareContentManager.getInstance().setShowing(false);
        TLog.logd(logTag, "return: not contains templateId or not match");
        return false;
    }

    /**
     * Must run after createMenu has assigned shareMenu, because menuBuilder is read from it here
     * and both listeners use these fields when they fire.
     */
    private void setupPanelListeners() {

        //所有的Menu都需要的监听器
        menuBuilder = shareMenu.getPanelController();

        shareMenu.setOnViewClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int i = view.getId();
                // The save-image button saves from the image view with no channel component, so no
                // tao-password step follows the save.
                if (i == R.id.fl_save_img) {
                    Activity topActivity = ClipUrlWatcherControl.getInstance().getActivityRef().get();
                    requestImageSave(topActivity, true, null, true);
                }
            }
        });

        // Every panel item click passes through this listener. With the security switch on, the
        // gates run in a fixed order: failed check, then pending check, then a denied share. Each
        // refusal shows its toast and returns false; the failed and denied cases also dismiss the
        // panel through showToast.
        shareMenu.setPanelItemClickListener(new ShareNewMenu.PanelItemClcikListener() {
            @Override
            public boolean panelItemClick(ShareComponentEvent event, Context context, int position) {
                if (ShareSwitches.needSecurityCheck()) {
                    if (securityFailed) {
                        showToast(R.string.share_err_check_tips);
                        return false;
                    }
                    if (!securityChecked) {
                        Toast.makeText(context, R.string.share_wait_check_tips, Toast.LENGTH_SHORT).show();
                        return false;
                    }
                    if (!canShare) {
                        showToast(R.string.share_in_black_toast);
                        return false;
                    }
                }
                // The url and notice are captured from the current menu before any handler or
                // image task reads the fields.
                shareUrl = shareMenu.shareUrl;
                shareNotice = "本次分享" + shareMenu.validityText;
                if (event == null) {
                    return true;
                }
                ShareComponent component = event.getComponent();
                String componentType = event.getComponentType();
                if (component != null) {
                    // WeChat and QQ are matched before the CHANNEL_ITEM type check, so they always
                    // go through the password and image flow. QR-code and scan-code are matched
                    // after it, so a QR or scan component typed as a channel item goes to
                    // handleChannelClick instead.
                    ShareUrlHelper.markShareTarget(ShareTargetType.getEnum(component.getTargetType()));
                }
                /** UserTrack LogStart**/
                TBShareContent currentShareContent = ShareContentManager.getInstance().getContent();
                if (currentShareContent != null && component != null) {
                    TBS.Ext.commitEvent("Page_Share", 19999, "ChannelSelect",
                                        null, null, currentShareContent.businessId + "," + currentShareContent.templateId + "," +
                                                    ShareBizAdapter.getInstance().getLogin().getUserId() + "," +
                                                    (component != null ? component.getTargetType() : null) + "," + true);
                }
                /** UserTrack LogEDn**/
                if (component != null && (TextUtils.equals(ShareTargetType.Share2Weixin.getValue(), component.getTargetType()) || TextUtils.equals(ShareTargetType.Share2QQ.getValue(), component.getTargetType()))) {
                    shareToChannel(context, component, shareMenu.isWithPic());
                    return true;
                } else if (TextUtils.equals(componentType, ComponentType.CHANNEL_ITEM.desc)) {
                    handleChannelClick(currentShareContent, component);
                    return true;
                } else if (component != null && (TextUtils.equals(ShareTargetType.Share2QRCode.getValue(), component.getTargetType()) || TextUtils.equals(ShareTargetType.Share2ScanCode.getValue(), component.getTargetType()))) {
                    if (component.getTargetType() == null) {
                        return true;
                    }
                    ShareHandlerManager handlerManager = new ShareHandlerManager();
                    handlerManager.handleShare(component.getTargetType(), null, null);
                    return true;
                } else if (TextUtils.equals(componentType, ComponentType.CONTACT_ITEM.desc)) {
                    ShareHandlerManager handlerManager = new ShareHandlerManager();
                    if (component instanceof ShareContactModel) {
                        ShareContactModel deviceContact = (ShareContactModel) component;
                        ShareContactsItemAdapter.ContactInfo contactInfo = deviceContact.getContactInfo();
                        // A link-type contact with a non-empty link opens it instead of sharing. A
                        // subType of "14" also sends the group-create click event.
                        if (contactInfo.type == ContactType.LINK && !TextUtils.isEmpty(deviceContact.getLinkUrl())) {
                            openUrl(deviceContact.getLinkUrl(), context);
                            if ("14".equals(contactInfo.subType)) {
                                TBS.Ext.commitEvent(2101, "Page_Detail_creatgroup_click", null, null);
                            }
                        } else {
                            String currentShareContentTrueMessage = ContactsTrackUtil.getClickEventName(deviceContact);
                            /** UserTrack LogStart**/
                            if (!TextUtils.isEmpty(currentShareContentTrueMessage) && currentShareContent != null) {
                                TBS.Ext.commitEvent("Page_Share", 19999, currentShareContentTrueMessage, null, null,
                                                    currentShareContent.businessId + "," + currentShareContent.templateId + "," 
                                                        + ShareBizAdapter.getInstance().getLogin().getUserId() + ","
                                                        + (component != null ? component.getTargetType() : null) + "," + true);
                            }
                            // The tracked id is the member's userId, falling back to its ccode; it
                            // stays "" when there is no member. The position is sent one-based,
                            // e.g. position 0 is logged as 1.
                            String userId = "";
                            if (deviceContact.getMember() != null) {
                                userId = deviceContact.getMember().getUserId();
                                if (TextUtils.isEmpty(userId)) {
                                    userId = deviceContact.getMember().getCcode();
                                }
                            }
                            TBS.Ext.commitEvent("Page_Share", 19999, "Page_Share_Friends_click", null, null,
                                                contactsSessionId + "," + ShareBizAdapter.getInstance().getLogin().getUserId() + "," + userId
                                                + "," + (position + 1) + "," + System.currentTimeMillis());
                            /** UserTrack LogEnd**/
                            RecentMember recentMember = deviceContact.getMember();
                            // Contacts without a member share to the contact channel with no
                            // extras. Otherwise the member's fields are flattened to strings, e.g.
                            // isTaoFriend() true becomes "true", and passed along with the
                            // captured shareUrl.
                            if (recentMember == null) {
                                handlerManager.handleShare(ShareTargetType.Share2Contact.getValue(), null, shareUrl);
                            } else {
                                HashMap<String, String> map = new HashMap<String, String>();
                                map.put("name", recentMember.getName());
                                map.put("userId", recentMember.getUserId());
                                map.put("headUrl", recentMember.getHeadUrl());
                                map.put("timeStamp", String.valueOf(recentMember.getTimeStamp()));
                                map.put("phone", recentMember.getPhone());
                                map.put("taoFlag", recentMember.getTaoFlag());
                                map.put("taoFriendName", recentMember.getTaoFriendName());
                                map.put("taoFriend", recentMember.isTaoFriend() ? "true" : "false");
                                map.put("type", String.valueOf(recentMember.getType()));
                                map.put("ccode", recentMember.getCcode());
                                map.put("recordNum", String.valueOf(recentMember.getRecordNum()));
                                handlerManager.handleShare(ShareTargetType.Share2Contact.getValue(), map, shareUrl);
                            }
                        }
                    } else {
                        handlerManager.handleShare(ShareTargetType.Share2Contact.getValue(), null, shareUrl);
                    }
                    if (shareMenu != null) {
                        shareMenu.getPanel().panelDismiss();
                    }
                }
                return true;
            }
        });

    }

    /**
     * Template params are filled before the request so that it carries the completed map. The
     * background task only builds the request and starts it, then returns true; the menu is built
     * later in whichever listener callback fires.
     */
    @SuppressLint("StaticFieldLeak")
    private void fetchBizConfig(final TBShareContent shareContentParam, final ShareChannelManager panelInfo) {
        buildTemplateParams(shareContentParam);
        new AsyncTask<Void, Integer, Boolean>() {
            @Override
            protected Boolean doInBackground(Void... params) {
                GetPanelInfoRequest request = new GetPanelInfoRequest();
                if (shareContentParam != null) {
                    request.setBizCode(shareContentParam.businessId);
                    request.setTargetUrl(shareContentParam.url);
                    request.setTitle(shareContentParam.title);
                    //weex 模板模板的数据使用搞extParams
                    if ("weex".equals(shareContentParam.templateId)) {
                        Map<String, Object> templateParams = new HashMap<>();
                        Map<String, Object> resutMap = new HashMap<>();
                        templateParams.putAll(shareContentParam.templateParams);
                        resutMap.put("extParams", templateParams);
                        request.setTemplateParams(JSON.toJSONString(resutMap));
                    } else {
                        request.setTemplateParams(JSON.toJSONString(shareContentParam.templateParams));
                    }
                }
                RemoteBusiness.build(request, ShareBizAdapter.getInstance().getAppEnv().getTTID()).registeListener((MtopListener) new IRemoteBaseListener() {
                    @Override
                    public void onSystemError(int i, MtopResponse mtopResponse, Object o) {
                        if (shareContentParam != null) {
                            AppMonitor.Alarm.commitFail("share", "getbizconfig", "SHARE_GETBIZCONFIG_FAILED", "获取分享配置失败", shareContentParam.businessId);
                        }
                        BizConfigBean config = panelInfo.getDefaultBizConfig(shareContentParam);
                        shareMenu = createMenu(shareContentParam, panelInfo, true, null);
                        Properties properties = new Properties();
                        if (!TextUtils.isEmpty(config.bizCode)) {
                            properties.put("bizID", config.bizCode);
                            properties.put("templateId", config.templateId);
                        }
                        TBS.Ext.commitEvent("ShowShareView", properties);
                    }

                    @Override
                    public void onSuccess(int i, MtopResponse mtopResponse, BaseOutDo baseOutDo, Object o) {
                        GetPanelInfoResponseData result = (GetPanelInfoResponseData) baseOutDo.getData();
                        // The server template id wins; an empty one falls back to the content's
                        // own id.
                        templateId = result.getTemplateId();
                        if (TextUtils.isEmpty(templateId)) {
                            templateId = shareContentParam.templateId;
                        }
                        //服务侧模板参数的数据结构为 {"extParams"：{}}
                        try {
                            // The response's param object is turned into a map of its declared
                            // fields. If it has a non-null extParams field, that value is
                            // converted to a map and replaces the content's params, e.g.
                            // extParams={title:"t"} gives {title:"t"}; otherwise the whole field
                            // map is used. Any failure here leaves the content's params unchanged.
                            Map<String, Object> objectToMap = objectToMap(result.getTemplateParams());
                            if (objectToMap != null) {
                                Object extParams = objectToMap.get("extParams");
                                Map<String, Object> contentMap = extParams != null ? JSON.parseObject(JSON.toJSONString(extParams), Map.class) : objectToMap;
                                shareContentParam.templateParams = contentMap;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Channels and tools come from the server response, and showFriend and the
                        // promotion url are taken from it directly.
                        panelInfo.initServerChannels(shareContentParam.markMap, result.getChannelList(), result.getToolList());
                        shareMenu = createMenu(shareContentParam, panelInfo, result.getShowFriend(), result.getPromotionUrl());

                        Properties properties = new Properties();
                        if (!TextUtils.isEmpty(result.getBizCode())) {
                            properties.put("bizID", result.getBizCode());
                            properties.put("templateId", result.getTemplateId());
                        }
                        TBS.Ext.commitEvent("ShowShareView", properties);
                        if (shareContentParam != null) {
                            AppMonitor.Alarm.commitSuccess("share", "getbizconfig", shareContentParam.businessId);
                        }
                    }

                    @Override
                    public void onError(int i, MtopResponse mtopResponse, Object o) {
                        if (shareContentParam != null) {
                            AppMonitor.Alarm.commitFail("share", "getbizconfig", "SHARE_GETBIZCONFIG_FAILED", "获取分享配置失败", shareContentParam.businessId);
                        }
                        BizConfigBean config = panelInfo.getDefaultBizConfig(shareContentParam);
                        shareMenu = createMenu(shareContentParam, panelInfo, false, null);
                        Properties properties = new Properties();
                        if (!TextUtils.isEmpty(config.bizCode)) {
                            properties.put("bizID", config.bizCode);
                            properties.put("templateId", config.templateId);
                        }
                        TBS.Ext.commitEvent("ShowShareView", properties);
                    }

                }).startRequest(GetPanelInfoResponse.class);
                return true;
            }
        }.execute();
    }

    /**
     * Friends are forced off when the switch is the string "false" or when no friends provider is
     * installed, whatever the caller passed. Building the popup, wiring listeners, binding
     * contacts and channels, showing, then binding the promotion happen in that order.
     */
    private ShareNewMenu createMenu(TBShareContent shareContentParam, ShareChannelManager panelInfo, boolean showFriend, String promotionUrl) {
        long mstart = System.currentTimeMillis();
        if (TextUtils.equals("false", ShareSwitches.getShowFriendSwitch())) {
            showFriend = false;
        }
        // 没有联系人provider时联系人功能不可用
        if (ShareBizAdapter.getInstance().getFriendsProvider() == null) {
            showFriend = false;
        }
        final Activity activity = ClipUrlWatcherControl.getInstance().getActivityRef().get();
        shareMenu = new ShareNewMenu(activity);
        shareMenu.initTemplate(templateId, showFriend);
        SharePopupWindow popupPanel = new SharePopupWindow(activity);
        // The dismiss listener clears the showing flag first, so later shares are unblocked even
        // if the cleanup below throws. It then unregisters the menu's receiver, destroys the menu
        // and, unless notifyOnDismiss is false, broadcasts the dialog-close action; exceptions are
        // swallowed.
        popupPanel.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                ShareContentManager.getInstance().setShowing(false);
                try {
                    LocalBroadcastManager.getInstance(TaoGlobal.getApplication()).unregisterReceiver(shareMenu.receiver);
                    shareMenu.destroy();
                    if (notifyOnDismiss && activity != null) {
                        LocalBroadcastManager.getInstance(activity.getApplication()).sendBroadcast(new Intent("action.share_dialog_close"));
                    }
                } catch (Exception e) {
                }
            }
        });

        // Runs after shareMenu is assigned above, because menuBuilder, which the contact binding
        // below uses, is taken from that menu.
        setupPanelListeners();

        shareController.setMenu(shareMenu);
        // With no logged-in user id, contacts are bound as empty with fresh tips. Friends are
        // loaded asynchronously only for a logged-in user when showFriend survived the checks
        // above.
        if (TextUtils.isEmpty(ShareBizAdapter.getInstance().getLogin().getUserId())) {
            menuBuilder.bindContacts(null, new ComTaobaoGetContactsMessageResponseData.DataBean.TipsBean());
        } else if (showFriend) {
            loadFriends();
        }
        shareMenu.bindChannels(panelInfo.getChannels(), shareContentParam);
        popupPanel.show(shareMenu);
        if (!TextUtils.isEmpty(promotionUrl)) {
            PromotionInfo info = new PromotionInfo();
            info.promotionUrl = promotionUrl;
            shareMenu.bindPromotion(shareContentParam, info);
        }
        // The popup cost is wall-clock milliseconds, e.g. a start of 1000 and an end of 1150 log
        // "150" in both events.
        long mend = System.currentTimeMillis();
        TBS.Ext.commitEvent("Page_Share", 19999, "Popup", null, null,
                            shareContentParam.businessId + "," + shareContentParam.templateId + "," + (mend - mstart) + "," +
                                        ShareBizAdapter.getInstance().getLogin().getUserId());
        TBS.Ext.commitEvent("UT", 19999, "Page_Share-Popup", null, null,
                            shareContentParam.businessId + "," + shareContentParam.templateId + "," + (mend - mstart));
        return shareMenu;
    }

    private void loadFriends() {
        // The provider answers asynchronously; its list, tips and counts go unchanged to
        // showContacts.
        ShareBizAdapter.getInstance().getFriendsProvider().getContactsBeanList(new IFriendsProvider.FriendsProviderListener() {
            @Override
            public void onFriendsProvider(List<ShareContactModel> referenceList, ComTaobaoGetContactsMessageResponseData.DataBean.TipsBean tipsBean, int count, int allRecommendedLength) {
                showContacts(referenceList, tipsBean, count, allRecommendedLength);
            }
        });
    }

    /**
     * Sends the current content's biz id, url, image and title to the security endpoint and
     * records the outcome in the three flags the click listener checks. A system error or business
     * error marks the check as both failed and done.
     */
    private void judgeUserSecurity() {
        final TBShareContent currentShareContent = ShareContentManager.getInstance().getContent();
        final String logParams = currentShareContent != null ? currentShareContent.businessId + "," + currentShareContent.templateId + "," + ShareBizAdapter.getInstance().getLogin().getUserId() : null;
        ComTaobaoSharePasswordJudgeUserSecurityRequest request = new ComTaobaoSharePasswordJudgeUserSecurityRequest();
        HashMap<String, Object> params = new HashMap<String, Object>();
        if (currentShareContent != null) {
            params.put("bizId", currentShareContent.businessId);
            params.put("shareUrl", currentShareContent.url);
            params.put("picUrl", currentShareContent.imageUrl);
            params.put("title", currentShareContent.title);
        }
        request.params = params;
        RemoteBusiness.build(request, ShareBizAdapter.getInstance().getAppEnv().getTTID()).registeListener((MtopListener) new IRemoteBaseListener() {
            @Override
            public void onSystemError(int i, MtopResponse mtopResponse, Object o) {
                securityFailed = true;
                securityChecked = true;
                TBS.Ext.commitEvent("Page_Share", 19999, "Log_JudgeUserSecurity_onSystemError", null, null, logParams);
            }

            @Override
            public void onSuccess(int i, MtopResponse mtopResponse, BaseOutDo baseOutDo, Object o) {
                // Checked is set before parsing, so a null result leaves canShare at its earlier
                // value. A cast failure marks the check as failed.
                securityChecked = true;
                try {
                    ComTaobaoSharePasswordJudgeUserSecurityResponseData result = (ComTaobaoSharePasswordJudgeUserSecurityResponseData) baseOutDo.getData();
                    if (result != null) {
                        canShare = result.isCanShare();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    securityFailed = true;
                }
            }

            @Override
            public void onError(int i, MtopResponse mtopResponse, Object o) {
                securityFailed = true;
                securityChecked = true;
                TBS.Ext.commitEvent("Page_Share", 19999, "Log_JudgeUserSecurity_onError", null, null, logParams);
            }
        }).startRequest(ComTaobaoSharePasswordJudgeUserSecurityResponse.class);
    }

    /**
     * Every caller that needs the panel closed after an error toast goes through here.
     */
    private void showToast(@StringRes int resId) {
        Toast.makeText(TaoGlobal.getApplication(), resId, Toast.LENGTH_SHORT).show();
        if (shareMenu != null) {
            shareMenu.getPanel().panelDismiss();
        }
    }

    private void showContacts(List<ShareContactModel> referenceList, ComTaobaoGetContactsMessageResponseData.DataBean.TipsBean tipsBean, int count, int allRecommendedLength) {
        // A null or empty list hides the contacts area and skips all contact tracking.
        if (referenceList == null || referenceList.size() <= 0) {
            shareMenu.hideContacts();
            return;
        }
        for (ShareContactModel referenceContactModel : referenceList) {
            referenceContactModel.setShareController(shareController);
        }
        menuBuilder.bindContacts(referenceList, tipsBean);
        String logParams = null;
        TBShareContent currentShareContent = ShareContentManager.getInstance().getContent();
        if (currentShareContent != null) {
            logParams = currentShareContent.businessId + "," + currentShareContent.templateId + "," + ShareBizAdapter.getInstance().getLogin().getUserId();
        }
        // Recommended users show only when count is positive and the list minus one entry is
        // larger than count, e.g. 5 entries with count 3 gives 4 > 3 (shown), while 4 entries give
        // 3 > 3 (not shown).
        boolean haveRecommendUser = count > 0 && referenceList.size() - 1 > count;
        // The all-recommend view shows when there are recommendations but allRecommendedLength is
        // 0.
        if (allRecommendedLength == 0 && count > 0) {
            TBS.Ext.commitEvent(2201, "Page_Share_Contact_AllRecommend-Show", null, null, logParams);
            shareMenu.showAllRecommend();
        }
        if (haveRecommendUser) {
            shareMenu.showRecommendUsers(templateId);
        }
        /** UserTrack LogStart**/
        StringBuilder sb = new StringBuilder();
        for (ShareComponent component : referenceList) {
            if (!(component instanceof ShareContactModel)) {
                continue;
            }
            ShareContactModel contactModel = (ShareContactModel) component;
            ShareContactsItemAdapter.ContactInfo info = contactModel.getContactInfo();
            if (info == null) {
                continue;
            }
            if (contactModel.getMember() != null) {
                String userId = contactModel.getMember().getUserId();
                if (TextUtils.isEmpty(userId)) {
                    userId = contactModel.getMember().getCcode();
                }
                sb.append(userId);
                sb.append("^");
            }
            if (info.type == ContactType.LINK && !TextUtils.isEmpty(contactModel.getLinkUrl())) {
                if ("14".equals(info.subType)) {
                    TBS.Ext.commitEvent(2201, "Page_Detail_creatgroup_expose", null, null);
                }
            }
            if (currentShareContent != null) {
                TBS.Ext.commitEvent("Page_Share", 19999, ContactsTrackUtil.getExposeEventName(contactModel), null, null, logParams);
            }
        }
        if (currentShareContent != null) {
            String userId = ShareBizAdapter.getInstance().getLogin().getUserId();
            TBS.Ext.commitEvent("Page_Share", 19999, "ContactsShow", null, null,
                                currentShareContent.businessId + "," + (userId != null) + "," + userId);
            TBS.Ext.commitEvent("Page_Share", 19999, "Page_Share_Friends_expose", null, null,
                                contactsSessionId + "," + userId + "," + sb.toString() + "," + System.currentTimeMillis());
        }
    }

    /**
     * For the detail, live, shop and group templates, a default map is built from the content. It
     * replaces a null or empty templateParams outright, or fills only the keys that are missing or
     * empty. Any other id returns an empty map and leaves the content untouched. Callers in this
     * document ignore the return value and rely on the changes made to shareContent.
     */
    private Map<String, Object> buildTemplateParams(TBShareContent shareContent) {
        Map<String, Object> resultMap = new HashMap<>();
        if (TextUtils.equals(shareContent.templateId, "detail")) {
            ArrayList<String> imageList = new ArrayList<String>();
            imageList.add(shareContent.imageUrl);
            resultMap.put("images", imageList); //商品图list
            resultMap.put("title", shareContent.description == null ? "" : shareContent.description); //描述
            resultMap.put("price", shareContent.extraParams == null ? "" : (String) shareContent.extraParams.get("price"));

            if (shareContent.templateParams == null || shareContent.templateParams.size() == 0) { //为空时填充默认配置

                shareContent.templateParams = resultMap;
                TLog.loge(logTag, "content.templateParams 为空或者null了 ");
            } else {
                // Existing images are read by parsing String.valueOf of the stored value as a JSON
                // string array; a missing key counts as an empty list, so the single default image
                // is put in.
                List<String> templateParamsImages = shareContent.templateParams.get("images") != null ? JSON.parseArray(String.valueOf(shareContent.templateParams.get("images")), String.class) : new ArrayList<String>();

                //没有图片时使用默认图片
                if (templateParamsImages.size() == 0) {
                    shareContent.templateParams.put("images", resultMap.get("images"));
                }
                if (TextUtils.isEmpty((String) shareContent.templateParams.get("title"))) {
                    shareContent.templateParams.put("title", resultMap.get("title"));
                }
                if (TextUtils.isEmpty((String) shareContent.templateParams.get("price"))) {
                    shareContent.templateParams.put("price", resultMap.get("price"));
                }
            }
        } else if (TextUtils.equals(shareContent.templateId, "live")) {
            ArrayList<String> imageListPath = new ArrayList<String>();
            imageListPath.add(shareContent.imageUrl);
            resultMap.put("images", imageListPath); //商品图list
            resultMap.put("title", shareContent.businessInfo == null ? "" : (String) shareContent.businessInfo.get("title")); //商品名
            resultMap.put("price", shareContent.businessInfo == null ? "" : (String) shareContent.businessInfo.get("bottomText"));
            resultMap.put("headImg", shareContent.businessInfo == null ? "" : (String) shareContent.businessInfo.get("topLogo")); //头像
            resultMap.put("userNick", shareContent.businessInfo == null ? "" : (String) shareContent.businessInfo.get("topTitle")); //名字
            resultMap.put("statusIcon", shareContent.businessInfo == null ? "" : (String) shareContent.businessInfo.get("bottomLogo"));
            resultMap.put("brandIcon", shareContent.businessInfo == null ? "" : (String) shareContent.businessInfo.get("descriptionImage"));

            if (shareContent.templateParams == null || shareContent.templateParams.size() == 0) { //为空时填充默认配置

                shareContent.templateParams = resultMap;
                TLog.loge(logTag, "content.templateParams 为空或者null了 ");
            } else {

                List<String> templateParamsImages = shareContent.templateParams.get("images") != null ? JSON.parseArray(String.valueOf(shareContent.templateParams.get("images")),
                    String.class) : new ArrayList<String>();

                //没有图片时使用默认图片
                if (templateParamsImages.size() == 0) {
                    shareContent.templateParams.put("images", resultMap.get("images"));
                }
                if (TextUtils.isEmpty((String) shareContent.templateParams.get("title"))) {
                    shareContent.templateParams.put("title", resultMap.get("title"));
                }
                if (TextUtils.isEmpty((String) shareContent.templateParams.get("price"))) {
                    shareContent.templateParams.put("price", resultMap.get("price"));
                }
                if (TextUtils.isEmpty((String) shareContent.templateParams.get("headImg"))) {
                    shareContent.templateParams.put("headImg", resultMap.get("headImg"));
                }
                if (TextUtils.isEmpty((String) shareContent.templateParams.get("userNick"))) {
                    shareContent.templateParams.put("userNick", resultMap.get("userNick"));
                }
                if (TextUtils.isEmpty((String) shareContent.templateParams.get("statusIcon"))) {
                    shareContent.templateParams.put("statusIcon", resultMap.get("statusIcon"));
                }
                if (TextUtils.isEmpty((String) shareContent.templateParams.get("brandIcon"))) {
                    shareContent.templateParams.put("brandIcon", resultMap.get("brandIcon"));
                }
            }
        } else if (TextUtils.equals(shareContent.templateId, "shop")) {
            ArrayList<String> imageListPath = new ArrayList<String>();
            imageListPath.add(shareContent.businessInfo == null ? "" : (String) shareContent.businessInfo.get("imageleft")); //商品图list
            imageListPath.add(shareContent.businessInfo == null ? "" : (String) shareContent.businessInfo.get("imageRight1")); //商品图list
            imageListPath.add(shareContent.businessInfo == null ? "" : (String) shareContent.businessInfo.get("imageRight2")); //商品图list
            resultMap.put("images", imageListPath);
            resultMap.put("title", shareContent.businessInfo == null ? "" : (String) shareContent.businessInfo.get("shopName"));
            resultMap.put("brandIcon", shareContent.businessInfo == null ? "" : (String) shareContent.businessInfo.get("shopLogo")); //品牌图标
            resultMap.put("levelIcon", shareContent.businessInfo == null ? "" : (String) shareContent.businessInfo.get("shopLevel")); //等级图标
            // Shop tags are parsed from the businessInfo entry "bottomDesc" as a JSON string
            // array, and default to an empty list when there is no businessInfo.
            resultMap.put("tags", shareContent.businessInfo != null ? JSON.parseArray(String.valueOf(shareContent.businessInfo.get("bottomDesc")), String.class) : (new ArrayList<String>())); //标签list

            if (shareContent.templateParams == null || shareContent.templateParams.size() == 0) { //为空时填充默认配置

                shareContent.templateParams = resultMap;
                TLog.loge(logTag, "content.templateParams 为空或者null了 ");
            } else {

                List<String> templateParamsImages = shareContent.templateParams.get("images") != null ? JSON.parseArray(String.valueOf(shareContent.templateParams.get("images")),
                    String.class) : new ArrayList<String>();

                //没有图片时使用默认图片
                if (templateParamsImages.size() == 0) {
                    shareContent.templateParams.put("images", resultMap.get("images"));
                }
                if (TextUtils.isEmpty((String) shareContent.templateParams.get("title"))) {
                    shareContent.templateParams.put("title", resultMap.get("title"));
                }
                if (TextUtils.isEmpty((String) shareContent.templateParams.get("brandIcon"))) {
                    shareContent.templateParams.put("brandIcon", resultMap.get("brandIcon"));
                }
                if (TextUtils.isEmpty((String) shareContent.templateParams.get("levelIcon"))) {
                    shareContent.templateParams.put("levelIcon", resultMap.get("levelIcon"));
                }
                // Tags are replaced only when the key holds an empty list; a missing tags key is
                // left absent.
                ArrayList<String> tagsNamePath = (ArrayList<String>) shareContent.templateParams.get("tags");
                if (tagsNamePath != null && tagsNamePath.size() == 0) {
                    shareContent.templateParams.put("tags", resultMap.get("tags"));
                }
            }
        } else if (TextUtils.equals(shareContent.templateId, "group")) {
            ArrayList<String> imageListPath = new ArrayList<String>();
            imageListPath.add(shareContent.imageUrl);
            resultMap.put("images", imageListPath);
            resultMap.put("title", shareContent.businessInfo == null ? "" : (String) shareContent.businessInfo.get("groupDesc")); //描述
            resultMap.put("price", shareContent.businessInfo == null ? "" : (String) shareContent.businessInfo.get("groupFlag"));
            resultMap.put("headImg", shareContent.businessInfo == null ? "" : (String) shareContent.businessInfo.get("groupImage")); //头像
            resultMap.put("userNick", shareContent.businessInfo == null ? "" : (String) shareContent.businessInfo.get("groupName")); //名字
            // The group brand icon default is the drawable resource id written as a decimal
            // string, not a url.
            resultMap.put("brandIcon", String.valueOf(R.drawable.share_group_icon));

            resultMap.put("description", shareContent.businessInfo == null ? "" : (String) shareContent.businessInfo.get("groupVister"));

            if (shareContent.templateParams == null || shareContent.templateParams.size() == 0) { //为空时填充默认配置

                shareContent.templateParams = resultMap;
                TLog.loge(logTag, "content.templateParams 为空或者null了 ");
            } else {

                List<String> templateParamsImages = shareContent.templateParams.get("images") != null ? JSON.parseArray(String.valueOf(shareContent.templateParams.get("images")),
                    String.class) : new ArrayList<String>();

                //没有图片时使用默认图片
                if (templateParamsImages.size() == 0) {
                    shareContent.templateParams.put("images", resultMap.get("images"));
                }
                if (TextUtils.isEmpty((String) shareContent.templateParams.get("title"))) {
                    shareContent.templateParams.put("title", resultMap.get("title"));
                }
                if (TextUtils.isEmpty((String) shareContent.templateParams.get("price"))) {
                    shareContent.templateParams.put("price", resultMap.get("price"));
                }
                if (TextUtils.isEmpty((String) shareContent.templateParams.get("headImg"))) {
                    shareContent.templateParams.put("headImg", resultMap.get("headImg"));
                }
                if (TextUtils.isEmpty((String) shareContent.templateParams.get("userNick"))) {
                    shareContent.templateParams.put("userNick", resultMap.get("userNick"));
                }
                if (TextUtils.isEmpty((String) shareContent.templateParams.get("brandIcon"))) {
                    shareContent.templateParams.put("brandIcon", resultMap.get("brandIcon"));
                }
                if (TextUtils.isEmpty((String) shareContent.templateParams.get("description"))) {
                    shareContent.templateParams.put("description", resultMap.get("description"));
                }
            }
        } else if (TextUtils.equals(shareContent.templateId, "weex")) {
            // The weex case only builds a fresh wrapper {"extParams": copy of params} for the
            // return value; shareContent.templateParams itself is not changed here.
            resultMap = new HashMap<>();
            Map<String, Object> templateParams = new HashMap<>();
            templateParams.putAll(shareContent.templateParams);
            resultMap.put("extParams", templateParams);
            TLog.loge(logTag, "weex布局");
        }
        return resultMap;
    }

    /**
     * 通过淘口令进行分享
     *
     * @param context
     * @param component                    分享的渠道内的组件(微信等渠道)
     * @param isContainDefauldGraphicShare
     */
    public void shareByTaoPassword(final Context context, final ShareComponent component, final boolean isContainDefauldGraphicShare) {
        final GetTaoPasswordTask task = new GetTaoPasswordTask(context, component.getTargetType(), component.getShareData().getContent()
            , null);
        task.setTaskListener(new GetTaoPasswordTask.ITaoPasswordTaskListener() {
            @Override
            public void onFailed(String errCode, String errorMsg) {
                if (ShareSwitches.reportAfterPassword()) {
                    reportChannel(component, component.getShareData().getContent().url, isContainDefauldGraphicShare);
                }

                // A failure code of "ANTISPAM_BLACK_USER" shows the blacklist toast; any other
                // failure shows the generic password error. Both also dismiss the panel.
                if (TextUtils.equals(errCode, "ANTISPAM_BLACK_USER")) {
                    showToast(R.string.share_in_black_toast);
                } else {
                    showToast(R.string.share_pass_err);
                }
            }

            @Override
            public boolean onSuccess(TaoPasswordShareType type, com.taobao.taopassword.listener.a_2 result, com.taobao.taopassword.share_sdk.model.b_2 passwordShareResult) {

                if (ShareSwitches.reportAfterPassword()) {
                    // The reported url is the result's d value when it is non-empty, otherwise the
                    // content url.
                    String shareUrl = TextUtils.isEmpty(passwordShareResult.d) ? component.getShareData().getContent().url : passwordShareResult.d;
                    reportChannel(component, shareUrl, isContainDefauldGraphicShare);
                }

                // The "common" template marks the panel as copied and returns true. Other
                // templates reset the panel and return false after showing the password preview,
                // unless the guide is shown first, which returns true.
                if (TextUtils.equals("common", templateId)) {
                    menuBuilder.showCopiedState();
                } else {
                    menuBuilder.resetState();
                }
                if (shareMenu.showGuide(context, "share_guide")) {
                    return true;
                }
                if (!TextUtils.equals("common", templateId)) {
                    shareMenu.showPasswordPreview(task);
                    return false;
                } else {
                    return true;
                }
            }
        });
        task.setShareActionListener(new TPShareActionListener() {

            @Override
            public void onFailed(String errorMsg) {
                Toast.makeText(TaoGlobal.getApplication(), R.string.share_err_retry, Toast.LENGTH_LONG).show();
                if (shareMenu != null) {
                    shareMenu.getPanel().panelDismiss();
                }
            }

            @Override
            public void onDidCopyed(String text) {
                // An empty copied text is only logged. Otherwise the copy is marked and the text
                // is stored as the latest password.
                if (TextUtils.isEmpty(text)) {
                    TLog.loge(logTag, "onDidCopyed: " + text);
                    return;
                }
                ShareUrlHelper.markCopied();
                ShareBusiness.getInstance().updateLatestTaopassword(TaoGlobal.getApplication(), text);
            }

            @Override
            public void onShareFinish(boolean finished) {
                menuBuilder.resetState();
                if (shareMenu != null) {
                    shareMenu.getPanel().panelDismiss();
                }
            }
        });

        task.start();
    }

    /**
     * 细化分享渠道：上报渠道点击
     */
    private void reportChannel(ShareComponent component, String shareUrl, boolean isContainDefauldGraphicShare) {

        String extendHandler;
        String type;
        ShareHandlerManager.HandlerInfo handler = ShareHandlerManager.getHandlerInfo(component.getTargetType());
        String taokenShareChannel = component.getTargetType();
        TBShareContent currentShareContent = component.getShareData().getContent();
        if(handler != null) {
            extendHandler = handler.trackName;
            type = handler.trackType;
        } else {
            extendHandler = "";
            type = "";
        }
        if (TextUtils.isEmpty(taokenShareChannel)) {
            return;
        }
        if (ShareContentManager.getInstance().getContent() == null) {
            return;
        }
        String bizCode = currentShareContent.businessId;
        String extendInfo = "";
        if (isContainDefauldGraphicShare) {
            extendInfo = "withPic=" + 1 + "&PicUrl=" + currentShareContent.imageUrl;
        } else {
            extendInfo = "withPic=" + 0 + "&PicUrl=" + currentShareContent.imageUrl;
        }
        if (!TextUtils.isEmpty(bizCode)) {
            TBS.Ext.commitEvent("Page_Extend", 5002, bizCode,
                    extendHandler, shareUrl,
                    extendInfo);
        }
        Properties properties = new Properties();
        if (!TextUtils.isEmpty(type)) {
            properties.put("Type", type);
        }
        if (!TextUtils.isEmpty(bizCode)) {
            properties.put("bizID", bizCode);
        }
        TBS.Ext.commitEvent("ShareTypes", properties);


    }

    /**
     * Reporting happens here only when reportAfterPassword is off; when it is on, reportChannel
     * reports after the password result instead. The two early returns leave the whole method, so
     * no progress, image save or password share follows them.
     */
    private void shareToChannel(final Context context, final ShareComponent component, final boolean isContainDefauldGraphicShare) {
        //开关打开时这里不上报bi点
        if (!ShareSwitches.reportAfterPassword()) {
            ShareHandlerManager.HandlerInfo handler = ShareHandlerManager.getHandlerInfo(component.getTargetType());
            TBShareContent currentShareContent = component.getShareData().getContent();
            if (TextUtils.isEmpty(component.getTargetType())) {
                return;
            }
            if (ShareContentManager.getInstance().getContent() == null) {
                return;
            }
            String bizCode = currentShareContent.businessId;
            if (!TextUtils.isEmpty(bizCode)) {
                TBS.Ext.commitEvent(5002, bizCode,
                        handler.trackName,
                        currentShareContent.url);
            }
            Properties properties = new Properties();
            if (!TextUtils.isEmpty(handler.trackType)) {
                properties.put("Type", handler.trackType);
            }
            if (!TextUtils.isEmpty(bizCode)) {
                properties.put("bizID", bizCode);
            }
            TBS.Ext.commitEvent("ShareTypes", properties);
        }


        menuBuilder.showProgress();
        // Picture shares on non-common templates save the image first and start the password share
        // from inside requestImageSave; all other cases hide the progress and go straight to the
        // password.
        if (isContainDefauldGraphicShare && !TextUtils.equals("common", templateId)) {
            requestImageSave(context, false, component, isContainDefauldGraphicShare);
        } else {
            menuBuilder.hideProgress();
            shareByTaoPassword(context, component, isContainDefauldGraphicShare);
        }
    }

    private void requestImageSave(final Context context, final boolean fromImage,
                                  final ShareComponent component, final boolean isContainDefauldGraphicShare) {
        // Asks for storage read and write permission. The runnable with the missing-permission
        // toast hides the progress and still continues to the password share when a component is
        // given. The other runnable saves the image and then starts the password share.
        menuBuilder.showSavingImage();
        com.taobao.runtimepermission.PermissionUtil.a(context, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE})
            .a("当您存储图片时需要系统授权相册读取权限").b(new Runnable() {
            @Override
            public void run() {
                Toast toast = Toast.makeText(context, "图片保存失败，没有写文件的权限！", Toast.LENGTH_LONG);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
                menuBuilder.hideProgress();
                if (component != null) {
                    shareByTaoPassword(context, component, isContainDefauldGraphicShare);
                }
            }
        }).a(new Runnable() {
            @Override
            public void run() {
                String finalUrl = null;
                // "shareGiftConfig" is a JSON list of per-biz image configs; the first entry whose
                // bizID equals the current business id supplies the image url. A parse error is
                // logged and treated as no url.
                String shareGiftConfig = ShareSwitches.getConfig("shareGiftConfig", null);

                if (!TextUtils.isEmpty(shareGiftConfig)) {
                    try {
                        List<SharePasteImageConfig> sharePasteImageConfigList = JSON.parseArray(shareGiftConfig, SharePasteImageConfig.class);
                        TBShareContent currentShareContent = ShareContentManager.getInstance().getContent();
                        if (sharePasteImageConfigList != null) {
                            for (SharePasteImageConfig config : sharePasteImageConfigList) {
                                if (TextUtils.equals(config.bizID, currentShareContent.businessId)) {
                                    finalUrl = config.sharepasteimage;
                                    break;
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // With no configured url the image is saved with a null bitmap. Otherwise the
                // image is downloaded first: a non-null bitmap on success is passed on, and a
                // failure falls back to a null bitmap. The password share below starts without
                // waiting for the download.
                if (TextUtils.isEmpty(finalUrl)) {
                    shareImage(context, (Bitmap) null, fromImage);
                } else {
                    //复制图片前先下载贴吧图片
                    com.taobao.phenix.intf.Phenix.a().a(TaoGlobal.getApplication().getApplicationContext()).a(finalUrl).b(new IPhenixListener<com.taobao.phenix.intf.event.SuccPhenixEvent>() {
                        @Override
                        public boolean onHappen(com.taobao.phenix.intf.event.SuccPhenixEvent event) {
                            if (event.a() != null) {
                                Bitmap bitmap = event.a().getBitmap();
                                if (bitmap != null) {
                                    shareImage(context, bitmap, fromImage);
                                }
                            }
                            return true;
                        }
                    }).a(new IPhenixListener<com.taobao.phenix.intf.event.FailPhenixEvent>() {
                        @Override
                        public boolean onHappen(com.taobao.phenix.intf.event.FailPhenixEvent event) {
                            shareImage(context, (Bitmap) null, fromImage);
                            return false;
                        }
                    }).e();
                }
                if (component != null) {
                    shareByTaoPassword(context, component, isContainDefauldGraphicShare);
                }
            }
        }).b();
    }

    private void openUrl(String url, Context context) {
        Nav.a(context).a(url);
    }

    /**
     * Returns when the menu has no share image view. Otherwise it marks the image as generating
     * and hands the bitmap, notice, this manager, the menu and the fromImage flag to
     * SaveImageTask.
     */
    private void shareImage(Context context, Bitmap bitmap, boolean fromImage) {
        if (shareMenu.getShareImageView() == null) {
            return;
        }
        menuBuilder.showImageGenerating();
        new SaveImageTask(context, bitmap, shareMenu.getShareImageView(), shareNotice,
                this, shareMenu, fromImage).execute();
    }

    /**
     * 处理不需要后续分享的渠道的业务逻辑(复制、拷贝地址、手机联系人组件、二维码等)
     *
     * @param shareComponent
     */
    private void handleChannelClick(TBShareContent shareContentParam, ShareComponent shareComponent) {

        // The handler runs before reporting, using the url captured at click time. Contact shares
        // are not reported here; the others send a 5002 event with "withPic=0", using the content
        // url when shareUrl is null.
        ShareHandlerManager handlerManager = new ShareHandlerManager();
        handlerManager.handleShare(shareComponent.getTargetType(), null, shareUrl);

        //上报bi点
        if (!ShareTargetType.Share2Contact.getValue().equals(shareComponent.getTargetType())) {

            String bizCode = ShareContentManager.getInstance().getContent().businessId;
            if (!TextUtils.isEmpty(bizCode)) {
                ShareHandlerManager.HandlerInfo handler = ShareHandlerManager.getHandlerInfo(shareComponent.getTargetType());
                if (shareUrl != null) {
                    TBS.Ext.commitEvent("Page_Extend", 5002, bizCode,
                            handler.trackName, shareUrl,
                            "withPic=" + 0);
                } else {
                    TBS.Ext.commitEvent("Page_Extend", 5002, bizCode,
                            handler.trackName, ShareContentManager.getInstance().getContent().url,
                            "withPic=" + 0);
                }
            }
        }

        // A copy-link click shows the copied state and dismisses the panel 500 ms later so the
        // state stays visible. Other targets finish the share at once.
        if (TextUtils.equals(ShareTargetType.Share2Copy.getValue(), shareComponent.getTargetType())) {
            //复制链接需要特殊处理，延迟关闭menu
            menuBuilder.showProgress();
            menuBuilder.showCopiedState();
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (shareMenu != null) {
                        shareMenu.getPanel().panelDismiss();
                    }
                }
            }, 500);

        } else {
            // QR-code and scan-code targets suppress the dialog-close broadcast on dismiss; any
            // other target turns it back on.
            notifyOnDismiss = !TextUtils.equals(ShareTargetType.Share2QRCode.getValue(), shareComponent.getTargetType()) && !TextUtils.equals(ShareTargetType.Share2ScanCode.getValue(), shareComponent.getTargetType());
            if (shareMenu != null) {
                shareMenu.finishShare();
            }
        }
    }

    /**
     * Returns null for null input. Keys are the names of fields declared on the object's runtime
     * class only, so inherited fields are left out, e.g. an object with fields a=1 and b=null maps
     * to {a=1, b=null}.
     */
    public static Map<String, Object> objectToMap(Object obj) throws Exception {
        if (obj == null) {
            return null;
        }
        Map<String, Object> map = new HashMap<String, Object>();
        Field[] declaredFields = obj.getClass().getDeclaredFields();
        for (Field field : declaredFields) {
            field.setAccessible(true);
            map.put(field.getName(), field.get(obj));
        }
        return map;
    }

    /**
     * @param context
     * @param title   标题
     * @param content 内容，链接为空时直接复制内容
     * @param url
     * @param bizCode 业务ID
     * @return 总是 true
     */
    public boolean copyShareText(Context context, final String title, final String content, final String url, final String bizCode) {
        // Shared content is reset before the biz code is stored, and an empty bizCode is stored as
        // "other". Returns whatever copyToClipboard returns, which is true in the shown code.
        ShareContentManager.getInstance().reset();
        String copyUrl = buildShareUrl(title, url, bizCode);
        if (!TextUtils.isEmpty(bizCode)) {
            ShareContentManager.getInstance().setBizCode(bizCode);
        } else {
            ShareContentManager.getInstance().setBizCode("other");
        }
        return copyToClipboard(context, title, content, copyUrl);
    }

    @SuppressWarnings("deprecation")
    public boolean copyToClipboard(final Context context, final String title, final String content, String url) {
        // With no url the content is copied as plain text, using ClipData from API 11 and the
        // older text clipboard below that, and a success toast is posted on the main looper. With
        // a url, the title, content, url with all spaces removed, "copy" and the stored biz code
        // go to CopyPasswordHandler instead.
        if (TextUtils.isEmpty(url)) {
            if (android.os.Build.VERSION.SDK_INT >= 11) {
                ClipboardManager clipboard = (ClipboardManager)
                    context.getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clip = null;
                try {
                    clip = ClipData.newPlainText("com.ut.share.copy.data", content);
                    clipboard.setPrimaryClip(clip);
                } catch (Exception e) {
                    e.printStackTrace();
                }


            } else {
                android.text.ClipboardManager clipboard = (android.text.ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                clipboard.setText(content);
            }

            new Handler(context.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(context, "复制成功", Toast.LENGTH_SHORT).show();
                }
            });
        } else {
            com.taobao.taopassword.data.e data = new com.taobao.taopassword.data.e();
            data.a(title);
            data.c(url.replace(" ", ""));
            data.d("copy");
            data.e(ShareContentManager.getInstance().getBizCode());
            data.b(content);
            new CopyPasswordHandler().handle(data);
        }
        return true;
    }

    /**
     * True only when both references are non-null and point to the same object, which includes
     * both having been cleared, since null == null.
     */
    private boolean isSameActivity(WeakReference<Activity> activityWeakRef1, WeakReference<Activity> activityWeakRef2) {
        if (activityWeakRef1 != null && activityWeakRef2 != null) {
            return activityWeakRef2.get() == activityWeakRef1.get();
        }
        return false;
    }

    /**
     * A non-empty url is first rewritten by urlBackFlow. An "item" source type, or a url
     * containing "sourceType=item", is tracked as a goods title url; an empty url is tracked as an
     * activity instead.
     */
    private String buildShareUrl(String shareTitle, String url, String sourceType) {

        if (!TextUtils.isEmpty(url)) {
            url = ShareServiceApi.urlBackFlow(shareTitle, "GoodsTitleURL", url);
        }
        if ("item".equals(sourceType) || (!TextUtils.isEmpty(url) && url.contains("sourceType=item"))) {
            TBS.Ext.commitEvent(5002, shareTitle, "GoodsTitleURL", url);
        } else if (TextUtils.isEmpty(url)) {
            TBS.Ext.commitEvent(5002, "wanfahuodong", "Activities", url);
        }
        return url;
    }

    /**
     * Carries the targets and content of a share that was stopped to log in. On a login-success
     * action it records success and re-runs doShare with them after 500 ms; exceptions from that
     * replay are logged, not rethrown.
     */
    class ShareLoginBroadcastReceiver extends BroadcastReceiver {
        private ArrayList<String> shareTargets;
        private TBShareContent shareContent;
        private boolean loginSucceeded = false;

        public ShareLoginBroadcastReceiver(ArrayList<String> shareTargets, TBShareContent shareContent) {
            this.shareTargets = shareTargets;
            this.shareContent = shareContent;
        }

        @Override
        public void onReceive(Context context, Intent intent) {

            if (loginSucceeded && intent == null || TextUtils.isEmpty(intent.getAction())) {
                return;
            }
            if (LoginAction.valueOf(intent.getAction()) == LoginAction.NOTIFY_LOGIN_SUCCESS) {
                loginSucceeded = true;
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            doShare(shareTargets, shareContent);
                        } catch (Exception e) {
                            e.printStackTrace();
                            TLog.loge(logTag, "ShareLoginBroadcastReceiver.doShare err:" + e.getMessage());
                        }
                    }
                }, 500);
            }
        }

    }
}
