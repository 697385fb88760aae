/*
 * Sets up page tracking for one chat activity and seeds ChatTBSUtil with that page's context.
 * beforeRender reads the page config's tracking info, registers its page name and spm with
 * UTWrapper under the intent's bizType, and copies both into intent extras. enterPage then takes
 * the IMBA path when the intent data is an official URI and the IM path otherwise. Each path sets
 * tracker page names, records the page and pushes page name, target, spm and ccode into
 * ChatTBSUtil. beforeRender should run first: the IM path reads the extras it writes, and the IMBA
 * path skips its config step while mInfo is null.
 */
package com.taobao.message.chat.track;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.taobao.message.chat.page.chat.chatparser.LoadIMBAProfileTransformer;
import com.taobao.message.container.dynamic.container.DynamicContainer;
import com.taobao.message.container.dynamic.model.PageConfigInfo;
import com.taobao.message.kit.config.ConfigCenterManager;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.kit.util.URLUtil;
import com.ut.mini.UTAnalytics;
import com.ut.mini.UTPageHitHelper;

import java.util.HashMap;
import java.util.Map;

public class ChatUT {
    private Activity mActivity;
    /**
     * 是否重置SPM链接
     */
    private static final String UPDATE_SPM_URL_EVERY_TIME = "update_spm_url_every_time";
    /**
     * Tracking info from the page config; it stays null if beforeRender never runs or the config
     * has none, and enterPage4IMBA then keeps the current page name.
     */
    private PageConfigInfo.UserTrackInfo mInfo;
    /**
     * One-shot guard, cleared after the first next-page record when the UPDATE_SPM_URL_EVERY_TIME
     * config is not "1"; the default "1" bypasses it.
     */
    private boolean mSPMFlag = true;

    public ChatUT(Activity activity){
        mActivity = activity;
    }

    public void beforeRender(DynamicContainer container, PageConfigInfo pageConfigInfo){
        mInfo = pageConfigInfo.userTrack;
        Intent intent = container.getContext().getIntent();
        if(intent != null && pageConfigInfo.userTrack != null){
            // The configured spm is replaced by the result of URLUtil.bindParamWith$ over the
            // intent extras, and that result is what gets registered and stored below.
            mInfo.spm = URLUtil.bindParamWith$(pageConfigInfo.userTrack.spm, intent.getExtras());
            // A missing extra yields -1, so the page name and spm are then registered under "-1".
            int bizType = intent.getIntExtra("bizType", -1);
            UTWrapper.addPageName(String.valueOf(bizType), mInfo.pageName);
            UTWrapper.addSpm(String.valueOf(bizType), mInfo.spm);
            //将页面名和spm放入intent
            intent.putExtra("mpm_page_spm", mInfo.spm);
            intent.putExtra("mpm_page_name", mInfo.pageName);
        }
    }

    public void enterPage(){
        if(LoadIMBAProfileTransformer.isOfficialUri(mActivity.getIntent().getData())){
            enterPage4IMBA();
        }else{
            enterPage4IM();
        }
    }


    private void enterPage4IM() {
        //注册页面
        int bizType = -1;
        String ccode = "";
        String targetId = "";
        Bundle data = mActivity.getIntent().getExtras();
        if (data != null) {
            // Bundle.getInt returns 0 for a missing key, so bizType stays -1 only when the intent
            // has no extras at all; ccode and targetId may be null.
            bizType = data.getInt("bizType");
            ccode = data.getString("ccode");
            targetId = data.getString("targetId");
        }

        String defaultChatPageName = UTWrapper.getPageName("Page_Chat", String.valueOf(bizType));
        UTAnalytics.getInstance().getDefaultTracker().updatePageName(this, defaultChatPageName);
        String spmUrl = UTWrapper.getSpm(String.valueOf(bizType), "0", "0"); //默认spm
        //用intent中的页面名和spm信息覆盖
        if (null != data && data.containsKey("mpm_page_name")) {
            defaultChatPageName = data.getString("mpm_page_name");
            UTAnalytics.getInstance().getDefaultTracker().updatePageName(this, defaultChatPageName);
            spmUrl = data.getString("mpm_page_spm");
        }

        // These calls must stay before appendTargetId below, which reads the ChatTBSUtil state
        // they set.
        ChatTBSUtil.updatePageName(defaultChatPageName);
        ChatTBSUtil.updateTarget(bizType, targetId);
        ChatTBSUtil.updateSPM(spmUrl);
        ChatTBSUtil.updateCCode(ccode);

        Map<String, String> properties = new HashMap<>(1);
        properties.put("GroupID", ccode);
        properties.put("ChatID", ccode);
        properties.put("spm-cnt", spmUrl);
        properties = ChatTBSUtil.appendTargetId(properties);
        UTWrapper.record4PageWithSPM(mActivity, defaultChatPageName, String.valueOf(bizType), spmUrl, properties);
        //记录下一页面的来源
        if ("1".equals(ConfigCenterManager.getBusinessConfig(UPDATE_SPM_URL_EVERY_TIME, "1"))) {
            // Skipped when there were no extras, since bizType is then still -1.
            if (bizType != -1) {
                UTWrapper.record4NextPage(mActivity, String.valueOf(bizType), null, null);
            }
        } else {
            if (mSPMFlag && bizType != -1) {
                mSPMFlag = false;
                UTWrapper.record4NextPage(mActivity, String.valueOf(bizType), null, null);
            }
        }
        Map<String, String> args = new HashMap<String, String>();
        args.put("groupid", ccode);
        args.put("bizspm", spmUrl);
        TraceUtils.buryUtParamForCurrentPage(this, args);
    }

    private void enterPage4IMBA() {
        final String targetId = mActivity.getIntent().getStringExtra("targetId");
        String currentName = UTPageHitHelper.getInstance().getCurrentPageName();
        if(mInfo != null){
            currentName = mInfo.pageName != null ? mInfo.pageName:currentName;
            UTAnalytics.getInstance().getDefaultTracker().updatePageName(this, currentName);
            UTAnalytics.getInstance().getDefaultTracker()
                    .updatePageName(mActivity, currentName);
            UTAnalytics.getInstance()
                    .getDefaultTracker()
                    .updatePageProperties(mActivity, new HashMap<String, String>() {
                        {
                            put("msgtypeid", targetId);
                        }
                    });
            TraceUtils.burySpmCntForCurrentPage(mActivity, mInfo.spm,null);
            ChatTBSUtil.updateSPM(mInfo.spm);
        }
        // getExtras may return null, and Integer.valueOf fails when the bizType extra is missing,
        // because String.valueOf turns null into "null". The exception is only logged, so
        // ChatTBSUtil can be left holding the previous target and ccode.
        try {
            String bizType = String.valueOf(mActivity.getIntent().getExtras().get("bizType"));
            UTWrapper.record4NextPage(mActivity, bizType, null, null);
            //供TBS埋点使用
            ChatTBSUtil.updatePageName(currentName);
            ChatTBSUtil.updateTarget(Integer.valueOf(bizType), targetId);
            ChatTBSUtil.updateCCode(String.valueOf(mActivity.getIntent().getExtras().get("conversation_code")));
        } catch (Exception e) {
            MessageLog.e("IMBAChatActivityHook", e.toString());
        }
    }
}
