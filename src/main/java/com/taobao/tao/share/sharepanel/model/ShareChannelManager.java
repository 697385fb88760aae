/*
 * Builds the channel list for one panel. The three init methods differ only in where the target
 * names come from: the caller's list, a config list filtered by the caller's list, or server
 * channel and tool lists. Each falls back to all local channels when its source is empty, and all
 * of them end in build, which clears and refills the shared list and counters. getLocalBizConfig
 * reads a business's config from a remote switch, and getDefaultBizConfig builds the channels as
 * well when none exist yet.
 */
package com.taobao.tao.share.sharepanel.model;

import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.taobao.share.config.BizConfigBean;
import com.taobao.share.globalmodel.TBShareContent;
import com.taobao.share.utils.ShareSwitches;
import com.taobao.tao.TaoGlobal;
import com.taobao.tao.contacts.R;
import com.ut.share.business.ShareTargetType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * 一次分享面板上的渠道: 由调用方给的目标, 业务配置或服务端的渠道列表得出. 微信和 QQ 只在装了它们的应用时出现;
 * 复制, 二维码, 扫码是工具.
 */
public class ShareChannelManager {

    /**
     * Names in this list count toward targetCount and must pass isAvailable.
     */
    private static final List<String> SHARE_TARGETS = Arrays.asList(
            ShareTargetType.Share2Weixin.getValue(), ShareTargetType.Share2QQ.getValue(),
            ShareTargetType.Share2SMS.getValue(), ShareTargetType.Share2Contact.getValue());
    /**
     * Names in this list set extraItems and are added without an install check.
     */
    private static final List<String> TOOLS = Arrays.asList(
            ShareTargetType.Share2Copy.getValue(), ShareTargetType.Share2QRCode.getValue(),
            ShareTargetType.Share2ScanCode.getValue());

    /**
     * getChannels returns this same instance, and build clears and refills it in place, so a held
     * reference sees later rebuilds.
     */
    private final ArrayList<ShareChannelInfo> channels = new ArrayList<>();
    private int targetCount;
    private boolean extraItems;
    private boolean templateEnabled;

    public void setTemplateEnabled(boolean templateEnabled) {
        this.templateEnabled = templateEnabled;
    }

    public void initChannels(List<String> targets, Map<String, String> markMap) {
        // Null or empty targets give all seven names in this order: WeChat, QQ, SMS, contact,
        // copy, QR code, scan.
        List<String> all = new ArrayList<>(SHARE_TARGETS);
        all.addAll(TOOLS);
        build(targets == null || targets.isEmpty() ? all : targets, markMap);
    }

    public void initConfigChannels(List<String> targets, Map<String, String> markMap, List<String> channelList) {
        if (channelList == null || channelList.isEmpty()) {
            initChannels(targets, markMap);
            return;
        }
        List<String> list = new ArrayList<>();
        // Keeps the config's order, filtered by the caller's targets when given. Example: config
        // [Share2Weixin, Share2Copy] with targets [Share2Copy] gives [Share2Copy]; if the filter
        // removes every name, build gets an empty list and no fallback happens.
        for (String channel : channelList) {
            if (targets == null || targets.isEmpty() || targets.contains(channel)) {
                list.add(channel);
            }
        }
        build(list, markMap);
    }

    public void initServerChannels(Map<String, String> markMap, List<String> channelList, List<String> toolList) {
        List<String> list = new ArrayList<>();
        // Channels come before tools in the combined list; only when both are null or empty do all
        // local channels apply.
        if (channelList != null) {
            list.addAll(channelList);
        }
        if (toolList != null) {
            list.addAll(toolList);
        }
        if (list.isEmpty()) {
            initChannels(null, markMap);
        } else {
            build(list, markMap);
        }
    }

    private void build(List<String> targets, Map<String, String> markMap) {
        channels.clear();
        targetCount = 0;
        extraItems = false;
        // Names in neither list are dropped, and repeated names add repeated cells. Example:
        // [Share2Weixin, Share2Copy, "x"] with WeChat not installed gives one cell (copy),
        // targetCount 0 and extraItems true.
        for (String target : targets) {
            if (TOOLS.contains(target)) {
                extraItems = true;
                channels.add(createInfo(target, markMap));
            } else if (SHARE_TARGETS.contains(target) && isAvailable(target)) {
                targetCount++;
                channels.add(createInfo(target, markMap));
            }
        }
    }

    private static boolean isAvailable(String target) {
        String pkg = null;
        if (ShareTargetType.Share2Weixin.getValue().equals(target)) {
            pkg = "com.tencent.mm";
        } else if (ShareTargetType.Share2QQ.getValue().equals(target)) {
            pkg = "com.tencent.mobileqq";
        }
        // Only WeChat and QQ are checked by package lookup; SMS and contact always count as
        // available.
        if (pkg == null) {
            return true;
        }
        try {
            // A missing package makes the lookup throw NameNotFoundException, which is reported as
            // not available.
            TaoGlobal.getApplication().getPackageManager().getPackageInfo(pkg, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    private static ShareChannelInfo createInfo(String target, Map<String, String> markMap) {
        ShareChannelInfo info;
        if (ShareTargetType.Share2Weixin.getValue().equals(target)) {
            info = new ShareChannelInfo(target, "微信", R.drawable.share_channel_weixin, 2);
        } else if (ShareTargetType.Share2QQ.getValue().equals(target)) {
            info = new ShareChannelInfo(target, "QQ", R.drawable.share_channel_qq, 2);
        } else if (ShareTargetType.Share2SMS.getValue().equals(target)) {
            info = new ShareChannelInfo(target, "短信", R.drawable.share_channel_sms, 2);
        } else if (ShareTargetType.Share2Contact.getValue().equals(target)) {
            info = new ShareChannelInfo(target, "联系人", R.drawable.share_channel_contacts, 1);
        } else if (ShareTargetType.Share2Copy.getValue().equals(target)) {
            info = new ShareChannelInfo(target, "复制链接", R.drawable.share_channel_copy, 1);
        } else if (ShareTargetType.Share2QRCode.getValue().equals(target)) {
            info = new ShareChannelInfo(target, "二维码", R.drawable.share_channel_qrcode, 1);
        } else {
            // The fallback covers the scan tool and any other name, and reuses the QR code
            // drawable.
            info = new ShareChannelInfo(target, "扫码", R.drawable.share_channel_qrcode, 1);
        }
        // A markMap entry for this channel name becomes the cell's picUrl; a null map or missing
        // key leaves it null.
        if (markMap != null && markMap.get(target) != null) {
            info.setPicUrl(markMap.get(target));
        }
        return info;
    }

    public ArrayList<ShareChannelInfo> getChannels() {
        return channels;
    }

    public int getTargetCount() {
        return targetCount;
    }

    public boolean hasExtraItems() {
        return extraItems;
    }

    /**
     * 远程配置 android_share 的 bizConfig: 各业务的面板配置 (JSON 数组), 没有这个业务时为 null
     */
    public BizConfigBean getLocalBizConfig(TBShareContent content) {
        // An empty switch value, a parse failure or no bean whose bizCode equals the content's
        // businessId gives null; the first match in array order wins.
        String config = ShareSwitches.getConfig("bizConfig", null);
        if (TextUtils.isEmpty(config) || content == null) {
            return null;
        }
        try {
            List<BizConfigBean> list = JSON.parseArray(config, BizConfigBean.class);
            if (list != null) {
                for (BizConfigBean bean : list) {
                    if (TextUtils.equals(bean.bizCode, content.businessId)) {
                        return bean;
                    }
                }
            }
        } catch (Exception e) {
            return null;
        }
        return null;
    }

    /**
     * 没有业务配置时的默认配置: 全部本地渠道; 还没有渠道时面板用它们
     */
    public BizConfigBean getDefaultBizConfig(TBShareContent content) {
        BizConfigBean bean = new BizConfigBean();
        // All seven local names, the same list initChannels uses as its fallback.
        bean.channelList = new ArrayList<>(SHARE_TARGETS);
        bean.channelList.addAll(TOOLS);
        // With null content, bizCode and templateId are left as BizConfigBean sets them by
        // default.
        if (content != null) {
            bean.bizCode = content.businessId;
            // 没有模板时为空串: 面板的埋点把它放进 Properties, 不能为 null
            bean.templateId = content.templateId == null ? "" : content.templateId;
        }
        // Channels from an earlier init are kept; only an empty list is built here, using the
        // content's markMap when there is content.
        if (channels.isEmpty()) {
            build(bean.channelList, content != null ? content.markMap : null);
        }
        return bean;
    }
}
