/*
 * Maps the raw customType code in a custom message body's internal JSON onto the small set of
 * extension types declared in CustomMsgExtType. getCustomMsgType parses the string with org.json,
 * translates the code through one switch, and returns 0 for any code it does not recognise or
 * cannot parse.
 */
package com.taobao.message.datasdk.facade.message.util;

import com.taobao.message.datasdk.facade.message.newmsgbody.CustomMsgBody;
import com.taobao.message.kit.util.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class CustomMsgBodyExtUtil {

    /**
     * The result is always one of 0, 10, 100, 101, 102, 103, 104 or 105. For example,
     * {"customType":13002} yields 101 and {"customType":50000} yields 104. A null or empty
     * internal string yields 0 without any parsing. customMsgBody itself must not be null, because
     * it is dereferenced at once.
     */
    public static int getCustomMsgType(CustomMsgBody customMsgBody){
        String json = customMsgBody.getInternal();
        int customType = 0;
        if (!TextUtils.isEmpty(json)){
            try {
                JSONObject jsonObject = new JSONObject(json);
                // optInt gives 0 when the key is missing or its value cannot be converted to a
                // number, and that 0 then falls to the default branch.
                customType = jsonObject.optInt("customType");
                switch (customType){
                    case 30001:
                        customType = 100;
                        break;

                    case 10000 ://WW小视频、视频通话、电话通话
                    case 10001:
                    case 10002:
                    case 10003:
                    case 10004:
                    case 10005:
                    case 13000:
                    case 13001:
                    case 13002:
                    case 13003:
                    case 13004:
                    case 13005:
                        customType = 101;
                        break;
                    case 12000://WW语音
                    case 12001:
                    case 12002:
                    case 12003:
                    case 12004:
                    case 12005:
                    case 14000:
                    case 14001:
                    case 14002:
                    case 14003:
                    case 14004:
                    case 14005:
                        customType = 102;
                        break;
                    case 40001:
                        customType = 103;
                        break;
                    case 50000:
                        customType = 104;
                        break;
                    // These two constant cases map codes that are already in the output range onto
                    // themselves, so a raw 105 stays 105 and a raw 10 stays 10.
                    case CustomMsgExtType.LOADING:
                        customType = 105;
                        break;
                    case CustomMsgExtType.DIAGNOSE_MSG:
                        customType = 10;
                        break;
                    // Every unlisted code, including 0, becomes 0, so callers only ever see known
                    // types or 0.
                    default:
                        customType = 0;
                        break;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return customType;
    }


    /**
     * Result codes returned by getCustomMsgType. LOADING and DIAGNOSE_MSG are also case labels in
     * that switch, so changing either one changes which raw codes are accepted as well as what is
     * returned.
     */
    public interface CustomMsgExtType {
        int DIAGNOSE_MSG = 10;        //问题诊断
        int REDPACKAGE_HINT_MSG = 100;  //红包提醒
        int VIDEOCHAT_HINT_MSG = 101;    //发起视频聊天
        int VOICECHAT_HINT_MSG = 102;  //发起语音聊天
        int LASTVIEW_HINT_MSG = 104;   //最后一屏
        int MERGE_FORWARD = 103; //合并转发
        int LOADING = 105;  //加载中

    }
}
