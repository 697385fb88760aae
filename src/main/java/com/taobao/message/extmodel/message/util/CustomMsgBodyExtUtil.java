/*
 * Classifies a custom message by reading the integer "customType" from its JSON content and
 * mapping known single values or inclusive ranges onto the codes in CustomMsgExtType. Anything
 * unrecognised, empty or unparsable yields 0.
 */
package com.taobao.message.extmodel.message.util;

import com.taobao.message.extmodel.message.msgbody.CustomMsgBody;
import com.taobao.message.service.inter.tool.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class CustomMsgBodyExtUtil {

    /**
     * Result codes returned by getCustomMsgType; 0 is not among them and means no match.
     */
    public interface CustomMsgExtType{
        int REDPACKAGE_HINT_MSG = 100;
        int VIDEOCHAT_HINT_MSG = 101;
        int VOICECHAT_HINT_MSG = 102;
        int MERGE_FORWARD= 103;
        int LASTVIEW_HINT_MSG = 104;
        int LOADING = 105;
        int DIAGNOSE_MSG = 10;
    }

    public static int getCustomMsgType(CustomMsgBody customMsgBody){
        String content = customMsgBody.getContent();
        if (!TextUtils.isEmpty(content)){
            JSONObject jsonObject = null;
            try {
                jsonObject = new JSONObject(content);
                if (jsonObject != null){
                    // optInt yields 0 when customType is absent or not numeric, and 0 matches no
                    // branch, so such content ends at return 0.
                    int customType = jsonObject.optInt("customType");
                    if (customType == 30001){
                        return CustomMsgExtType.REDPACKAGE_HINT_MSG;//乐红包
                    }else if((customType >= 13000 && customType <= 13005) || (customType >= 10000 && customType <= 10005)){
                        return CustomMsgExtType.VIDEOCHAT_HINT_MSG;//视频
                    }else if((customType >= 14000 && customType <= 14005) || (customType >= 12000 && customType <= 12005)){
                        return CustomMsgExtType.VOICECHAT_HINT_MSG;//视音频
                    }else if(customType == 40001){
                        return CustomMsgExtType.MERGE_FORWARD;//合并转发
                    }else  if(customType == 50000){
                        return CustomMsgExtType.LASTVIEW_HINT_MSG ;//最近浏览
                    }else if(customType == 105){
                        // For 105 and for 10 the raw customType equals the returned code.
                        return CustomMsgExtType.LOADING;//loading
                    }else if(customType == 10){
                        return CustomMsgExtType.DIAGNOSE_MSG;//诊断消息
                    }
                }
            } catch (JSONException e) {
                // Malformed JSON is only printed; the method still returns 0.
                e.printStackTrace();
            }
        }

        return 0;

    }



}
