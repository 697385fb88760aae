/*
 * Parses a JSON template message string onto the ITemplatePackerMsg held by the packer, and packs
 * it back by returning that message's content. unpackData reads an optional "header" object
 * through unpackBiz into a Business holder, then requires a "template" object with an "id" and
 * copies its fields onto the message. Header fields and the degrade strategy are applied last.
 * handleDegradeType can set the held message to null, after which unpackData reports failure and
 * packData returns an empty string. unpackData returns 0 on success and 1 on any failure.
 */
package com.taobao.message.datasdk.ext.wx.packer;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.message.datasdk.ext.wx.log.WxLog;
import com.taobao.message.datasdk.ext.wx.model.base.IImageMsg;
import com.taobao.message.datasdk.ext.wx.model.base.ITemplatePackerMsg;
import com.alibaba.mobileim.wxlib.utils.SysUtil;

public class TemplateMsgPacker implements JsonPacker {

    private static final String TAG = "TemplateMsgPacker";

    public final static String TMP = "template";

    public final static String TMPID = "id";

    public final static String BIZ = "header";

    public final static String TITLE = "title";

    public final static String SUMMARY = "summary";

    public final static String ICON = "icon";

    public final static String GROUPID = "groupid";

    public final static String GROUPTYPE = "groupType";

    public final static String DEGRADE = "degrade";
    public final static String DEGREETEXT = "alternative";
    public final static String DEGREETYPE = "strategy";
    public final static String DEGRADEDEFALUTTYPE = "default";

    public final static String EXPIRETIME = "expiretime";

    public final static String ACTION = "action";

    public final static String DATA = "data";

    public final static String LAYOUT = "layout";
    public final static String BG_LEFT = "bgl";
    public final static String BG_RIGHT = "bgr";
    public final static String BG_CENTER = "bgc";
    public final static String WD = "wd";

    public final static String USERDATA = "userData";
    public final static String BIZTYPE = "pipeType";
    public final static String MSGDATA = "msgData";

    /**
     * The message being filled: set by the constructor, and set to null by handleDegradeType when
     * the message is to be dropped.
     */
    private ITemplatePackerMsg mMessage;

    public TemplateMsgPacker(ITemplatePackerMsg msg) {
        mMessage = msg;
    }

    /**
     * 根据降级策略设置降级类型
     * 2 - 做空处理
     */
    private void handleDegradeType(String dark, int defaultType) {
        // dark is a JSON object string keyed by app ID. A value of 2 for the current app drops the
        // message. The same applies to defaultType when the app has no entry or dark is null. Any
        // other value is stored as the degrade type string. Example: dark {"12":1} with app ID 12
        // stores "1"; with app ID 5 and defaultType 2 the message is dropped.
        try {
            if (null != dark) {

                JSONObject degreestrategy = JSON.parseObject(dark);

                String currAppId = String.valueOf(SysUtil.getAppId());

                if (degreestrategy.containsKey(currAppId)) {
                    int degradeType = degreestrategy.getIntValue(currAppId);
                    if (degradeType == 2) {
                        mMessage = null;
                    } else {
                        mMessage.setDegradeType(String.valueOf(degradeType));
                    }
                } else {
                    if (!degreestrategy.containsKey(currAppId)) {
                        if (defaultType == 2) {
                            mMessage = null;
                        } else {
                            mMessage.setDegradeType(String.valueOf(defaultType));
                        }
                    }
                }
            } else {
                if (defaultType == 2) {
                    mMessage = null;
                } else {
                    mMessage.setDegradeType(String.valueOf(defaultType));
                }
            }
        } catch (Exception e) {
            // A strategy string that fails to parse, or any other exception here, drops the
            // message instead of leaving a partial degrade state.
            mMessage = null;
        }
    }

    @Override
    public String packData() {
        // The assignment compiles, so ITemplatePackerMsg is an IImageMsg. Once the message has
        // been dropped the result is "".
        IImageMsg imageMsg = mMessage;
        if (imageMsg == null) {
            return "";
        }
        return imageMsg.getContent();
    }

    @Override
    public int unpackData(String msgData) {
        // Null or empty input fails at once with 1. 0 is returned only when a template block with
        // an id was applied and the degrade step kept the message.
        if (TextUtils.isEmpty(msgData)) {
            return 1;
        }
        try {
            Business business = null;

            JSONObject result = JSON.parseObject(msgData);
            // The header is optional, but if the key is present it must hold a JSON object; a null
            // value fails the whole unpack. If unpackBiz itself fails and returns null, the header
            // is simply skipped.
            if (result.containsKey(BIZ)) {
                JSONObject bizobj = result.getJSONObject(BIZ);
                if (bizobj == null) {
                    return 1;
                }
                business = unpackBiz(bizobj);
            }

            // The template block and its id are both required; if either is missing, 1 is returned
            // without touching the message.
            if (result.containsKey(TMP)) {
                JSONObject tmpobj = result.getJSONObject(TMP);
                if (tmpobj.containsKey(TMPID)) {
                    int tmpid = tmpobj.getIntValue(TMPID);
                    String templateData = null;
                    String llayout = null;
                    String lleft = null;
                    String lright = null;
                    String lcenter = null;
                    double ld = 0.0;

                    // Layout and background fields are read only when data is a JSON object. Any
                    // other type leaves them null, ld at 0.0 and templateData null. For an object,
                    // templateData keeps the whole object serialized, these keys included.
                    if (tmpobj.containsKey(DATA)) {
                        Object objData = tmpobj.get(DATA);
                        if (objData instanceof JSONObject) {
                            JSONObject data = (JSONObject)objData;
                            if (data.containsKey(LAYOUT)) {
                                llayout = data.getString(LAYOUT);
                            }
                            if (data.containsKey(BG_LEFT)) {
                                lleft = data.getString(BG_LEFT);
                            }
                            if (data.containsKey(BG_RIGHT)) {
                                lright = data.getString(BG_RIGHT);
                            }
                            if (data.containsKey(BG_CENTER)) {
                                lcenter = data.getString(BG_CENTER);
                            }
                            if (data.containsKey(WD)) {
                                ld = data.getDoubleValue(WD);
                            }
                            templateData = data.toString();
                        }
                    }
                    String msgSender = null;
                    if (tmpobj.containsKey(USERDATA)) {
                        msgSender = tmpobj.getString(USERDATA);
                    }
                    // No setter runs before this point, so an exception while reading the template
                    // fields leaves the message unchanged.
                    mMessage.setTmpid(tmpid);
                    mMessage.setTmp(templateData);
                    mMessage.setData(msgSender);
                    mMessage.setLayout(llayout);
                    mMessage.setBgCenter(lcenter);
                    mMessage.setBgLeft(lleft);
                    mMessage.setBgRight(lright);
                    mMessage.setWd(ld);
                } else {
                    return 1;
                }
            } else {
                return 1;
            }

            // Header values are applied after the template fields. handleDegradeType runs last
            // because it can replace mMessage with null, and that is reported as failure. With no
            // header, no degrade handling happens at all.
            if (business != null) {
                mMessage.setTitle(business.mTitle);
                mMessage.setIcon(business.mIcon);
                mMessage.setSummary(business.mSummary);
                mMessage.setGroupid(business.mGroupid);
                mMessage.setGroupType(business.mGroupType);
                mMessage.setDegradeText(business.mDegreeText);
                mMessage.setExpireTime(business.mExpTime);
                mMessage.setAction(business.mActionJson);
                handleDegradeType(business.mDegreeType, business.mDegradeDefaultType);
                if (null == mMessage) {
                    return 1;
                }
            }

            return 0;
        } catch (Exception err) {
            // Parse errors and type mismatches are logged and fall through to the failure code
            // below.
            WxLog.e("WxException", err.getMessage(), err);
        }
        return 1;
    }

    /**
     * Copies each header key that is present into a new Business; absent keys leave their fields
     * at the defaults. A failure outside the action block discards the whole result and returns
     * null, which unpackData treats as having no header.
     */
    private static Business unpackBiz(JSONObject bizobj) {
        Business model = new Business();
        try {
            if (bizobj.containsKey(TITLE)) {
                model.mTitle = bizobj.getString(TITLE);
            }

            if (bizobj.containsKey(SUMMARY)) {
                model.mSummary = bizobj.getString(SUMMARY);
            }

            if (bizobj.containsKey(ICON)) {
                model.mIcon = bizobj.getString(ICON);
            }

            if (bizobj.containsKey(GROUPID)) {
                model.mGroupid = bizobj.getString(GROUPID);
            }

            if (bizobj.containsKey(GROUPTYPE)) {
                model.mGroupType = bizobj.getIntValue(GROUPTYPE);
            }

            if (bizobj.containsKey(DEGRADE)) {
                JSONObject degrade = bizobj.getJSONObject(DEGRADE);
                if (degrade.containsKey(DEGREETEXT)) {
                    model.mDegreeText = degrade.getString(DEGREETEXT);
                }

                // The strategy is kept twice. Its raw string feeds the per-app lookup in
                // handleDegradeType, and its parsed form gives the "default" entry. Example:
                // {"default":2,"12":1} gives mDegradeDefaultType 2, and app 12 later resolves to
                // type 1.
                if (degrade.containsKey(DEGREETYPE)) {
                    model.mDegreeType = degrade.getString(DEGREETYPE);
                    JSONObject degreestrategy = degrade.getJSONObject(DEGREETYPE);

                    if (degreestrategy.containsKey(DEGRADEDEFALUTTYPE)) {
                        model.mDegradeDefaultType = degreestrategy.getIntValue(DEGRADEDEFALUTTYPE);
                    }

                }
            }

            if (bizobj.containsKey(EXPIRETIME)) {
                model.mExpTime = bizobj.getIntValue(EXPIRETIME);
            }

            // The action array is wrapped as {"action":[...]}. A value that is not an array only
            // clears mActionJson and keeps the rest of the header.
            if (bizobj.containsKey(ACTION)) {
                try {
                    JSONArray jsonArray = bizobj.getJSONArray(ACTION);
                    String action = "{\"action\":" + jsonArray.toString() + "}";
                    model.mActionJson = action;
                } catch (Exception e) {
                    model.mActionJson = null;
                    WxLog.e("WxException", e.getMessage(), e);
                }
            }

        } catch (Exception exception) {
            WxLog.e(TAG, exception.getMessage(), exception);
            model = null;
        }
        return model;
    }
}
