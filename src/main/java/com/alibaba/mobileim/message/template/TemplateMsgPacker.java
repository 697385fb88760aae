/*
 * Parses a template-message JSON string into the wrapped ITemplatePackerMsg and, when packing,
 * returns that message's own content. unpackData reads the optional "header" object through
 * unpackBiz into a Business holder. It then reads the required "template" object, with its "id",
 * its optional "data" layout fields and "userData", and copies everything onto the message. The
 * header's degrade strategy is resolved last by handleDegradeType, which may drop the message by
 * setting it to null; unpackData then reports failure. Results use 0 for success and 1 for
 * failure.
 */
package com.alibaba.mobileim.message.template;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.message.datasdk.ext.wx.packer.JsonPacker;
import com.taobao.message.datasdk.ext.wx.model.base.ITemplatePackerMsg;
import com.taobao.message.datasdk.ext.wx.log.WxLog;
import com.alibaba.mobileim.wxlib.utils.SysUtil;

public class TemplateMsgPacker implements JsonPacker {
    public final static String BIZ = "header";
    public final static String TMP = "template";
    public final static String TMPID = "id";
    public final static String DATA = "data";
    public final static String LAYOUT = "layout";
    public final static String WD = "wd";
    public final static String BG_CENTER = "bgc";
    public final static String BG_RIGHT = "bgr";
    public final static String BG_LEFT = "bgl";
    public final static String USERDATA = "userData";

    public final static String TITLE = "title"; //消息标题；
    public final static String SUMMARY = "summary";
    public final static String EXPIRETIME = "expiretime";
    public final static String ICON = "icon"; //消息icon
    public final static String ACTION = "action"; //动作数组
    public final static String GROUPTYPE = "groupType";
    public final static String DEGRADE = "degrade";
    public final static String DEGREETEXT = "alternative";
    public final static String GROUPID = "groupid";
    public final static String DEGREETYPE = "strategy";
    public final static String DEGRADEDEFALUTTYPE = "default";
    public final static String BIZTYPE = "pipeType";
    public final static String MSGDATA = "msgData";
    /**
     * The message being filled. handleDegradeType may set it to null, and after that packData
     * returns an empty string.
     */
    private ITemplatePackerMsg mMessage;
    private static final String TAG = "TemplateMsgPacker";
    public TemplateMsgPacker(ITemplatePackerMsg message){
        mMessage = message;
    }

    @Override
    public int unpackData(String data) {
        // Empty input counts as failure (1). Every early exit and every exception also returns 1,
        // and only a fully applied template returns 0.
        if (TextUtils.isEmpty(data))
            return 1;
        try {
            JSONObject jb = JSON.parseObject(data);
            Business biz = null;
            // The header is optional: when the key is absent, biz stays null and no title, icon or
            // degrade settings are applied. A present key holding null fails the whole parse.
            if (jb.containsKey(BIZ)) {
                JSONObject bizjb = jb.getJSONObject(BIZ);
                if(bizjb == null) {
                    return 1;
                }
                // unpackBiz returns null if reading the header throws, which silently skips the
                // header fields below rather than failing the parse.
                biz = unpackBiz(bizjb);
            }

            // The template object and its id are both required; without either the parse fails
            // before the message is touched.
            if (!jb.containsKey(TMP))
                return 1;
            JSONObject tmpjb = jb.getJSONObject(TMP);
            // If "template" maps to null, this call throws and the catch below turns it into a
            // return of 1.
            if (!tmpjb.containsKey(TMPID))
                return 1;
            String layout = null;
            String bgl = null;
            String bgr = null;
            String bgc = null;
            double wd = 0;
            String tmp = null;
            String userdata = null;
            int tmpid = tmpjb.getIntValue(TMPID);
            // Data is read only when it is a JSON object. Any other type leaves layout,
            // backgrounds and the raw template text null and the width at 0.
            if (tmpjb.containsKey(DATA)) {
                Object obj = tmpjb.get(DATA);
                if (obj instanceof JSONObject) {
                    JSONObject jdata = (JSONObject) obj;
                    if (jdata.containsKey(LAYOUT))
                        layout = jdata.getString(LAYOUT);
                    if (jdata.containsKey(BG_LEFT))
                        bgl = jdata.getString(BG_LEFT);
                    if (jdata.containsKey(BG_RIGHT))
                        bgr = jdata.getString(BG_RIGHT);
                    if (jdata.containsKey(BG_CENTER))
                        bgc = jdata.getString(BG_CENTER);
                    if (jdata.containsKey(WD))
                        wd = jdata.getDoubleValue(WD);
                    // The whole data object is also kept as JSON text, so keys not extracted above
                    // still reach the message through setTmp.
                    tmp = jdata.toString();
                }
            }
            if (tmpjb.containsKey(USERDATA))
                userdata = tmpjb.getString(USERDATA);
            // Setters run only after every required key was found, so an early return leaves the
            // message untouched.
            mMessage.setTmpid(tmpid);
            mMessage.setTmp(tmp);
            mMessage.setData(userdata);
            mMessage.setLayout(layout);
            mMessage.setBgCenter(bgc);
            mMessage.setBgLeft(bgl);
            mMessage.setBgRight(bgr);
            mMessage.setWd(wd);
            // Header values are applied only when a header was present and parsed; otherwise those
            // fields on the message are not set here.
            if (biz != null) {
                mMessage.setTitle(biz.mTitle);
                mMessage.setIcon(biz.mIcon);
                mMessage.setSummary(biz.mSummary);
                mMessage.setGroupid(biz.mGroupid);
                mMessage.setGroupType(biz.mGroupType);
                mMessage.setDegradeText(biz.mDegreeText);
                mMessage.setExpireTime(biz.mExpTime);
                mMessage.setAction(biz.mActionJson);
                // Must run after the setters above: it can replace mMessage with null, and the
                // check that follows turns that into a failure return.
                handleDegradeType(biz.mDegreeType, biz.mDegradeDefaultType);
                if (mMessage == null)
                    return 1;
            }
            return 0;
        } catch (Exception e) {
            // The exception is logged and control falls through to return 1.
            WxLog.e("WxException", e.getMessage(), e);
        }
        return 1;
    }

    /**
     * Copies header keys into a Business; absent keys keep the defaults declared there (empty
     * strings, 0, or null for action and strategy). Any exception outside the action block
     * discards the whole header by returning null.
     */
    private static Business unpackBiz(JSONObject jb) {
        Business biz = new Business();
        try {
            if (jb.containsKey(TITLE))
                biz.mTitle = jb.getString(TITLE);
            if (jb.containsKey(SUMMARY))
                biz.mSummary = jb.getString(SUMMARY);
            if (jb.containsKey(ICON))
                biz.mIcon = jb.getString(ICON);
            if (jb.containsKey(GROUPID))
                biz.mGroupid = jb.getString(GROUPID);
            if (jb.containsKey(GROUPTYPE)) {
                biz.mGroupType = jb.getIntValue(GROUPTYPE);
            }
            if (jb.containsKey(DEGRADE)) {
                JSONObject dgrade = jb.getJSONObject(DEGRADE);
                if (dgrade.containsKey(DEGREETEXT))
                    biz.mDegreeText = dgrade.getString(DEGREETEXT);
                // The strategy object is kept twice. Its JSON text goes to mDegreeType, so
                // handleDegradeType can look up the current app id in it. Its "default" entry
                // becomes the fallback degrade type.
                if (dgrade.containsKey(DEGREETYPE)) {
                    biz.mDegreeType = dgrade.getString(DEGREETYPE);
                    JSONObject strategy = dgrade.getJSONObject(DEGREETYPE);
                    if (strategy.containsKey(DEGRADEDEFALUTTYPE)) {
                        biz.mDegradeDefaultType = strategy.getIntValue(DEGRADEDEFALUTTYPE);
                    }
                }
            }

            if (jb.containsKey(EXPIRETIME)) {
                biz.mExpTime = jb.getIntValue(EXPIRETIME);
            }

            // The action array is rewrapped as text, e.g. [{"a":1}] becomes {"action":[{"a":1}]}.
            // A failure here clears only the action and keeps the rest of the header.
            if (jb.containsKey(ACTION)) {
                try {
                    JSONArray jArray = jb.getJSONArray(ACTION);
                    biz.mActionJson = "{\"" + ACTION + "\":" + jArray.toString() + "}";
                }catch(Exception ex) {
                    biz.mActionJson = null;
                    WxLog.e("WxException", ex.getMessage(),ex);
                }
            }

        } catch (Exception e) {
            WxLog.e(TAG, e.getMessage(),e);
            return null;
        }
        return biz;
    }

    @Override
    public String packData() {
        // Returns an empty string once the degrade strategy has dropped the message. Otherwise the
        // content comes from the message itself, not from anything this packer parsed.
        if (mMessage == null)
            return "";
        return mMessage.getContent();
    }

    /**
     * Looks up the current app id, as a string key, in the strategy JSON, falling back to
     * defaultDegradeType when the key or the whole strategy is absent. A resolved value of 2 drops
     * the message by nulling mMessage; any other value is stored as its decimal string. For
     * example, strategy {"3":1} with app id 3 stores "1", while app id 5 uses the default, and a
     * default of 2 drops the message. A parse error also drops it.
     */
    private void handleDegradeType(String degrade, int defaultDegradeType) {
        try {
            if(degrade != null) {
                JSONObject dg = JSON.parseObject(degrade);
                String key = String.valueOf(SysUtil.getAppId());
                if (dg.containsKey(key)) {
                    int value = dg.getIntValue(key);
                    if (value == 2) {
                        mMessage = null;
                    } else {
                        mMessage.setDegradeType(String.valueOf(value));
                    }

                } else {
                    if (!dg.containsKey(key)) {
                        if (defaultDegradeType == 2) {
                            mMessage = null;
                        } else {
                            mMessage.setDegradeType(String.valueOf(defaultDegradeType));
                        }

                    }
                }
            }else {
                if(defaultDegradeType == 2) {
                    mMessage = null;
                }else {
                    mMessage.setDegradeType(String.valueOf(defaultDegradeType));
                }
            }
            return;
        } catch (Exception e) {
            mMessage = null;
            return;
        }
    }


}
