/*
 * Fills in search text and a search tag on each message in place, so that messages can be matched
 * by keyword search. process runs the text step before the tag step for every message, so the tag
 * step's goods handling can replace text that the first step wrote. Text comes from extInfo, from
 * a JSON field of msgData chosen by message type, or from the summary or a summary provider looked
 * up by identifier and type. Each step skips a message that already has its value. In a non-debug
 * build, each step logs and swallows any exception, so one bad message does not stop the rest.
 */
package com.taobao.message.biz.openpointimpl;

import android.text.TextUtils;

import com.taobao.message.datasdk.kit.DataSDKOpenPointConfig;
import com.taobao.message.datasdk.kit.provider.ripple.MessageSummaryProvider;
import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.kit.util.ValueUtil;
import com.taobao.message.service.inter.message.model.Message;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class MessageSearchDataProcessor {

    private static final String TAG = "MessageSearchDataProcessor";

    /**
     * identifier and type are used only to look up the summary provider for message types that
     * have no dedicated case.
     */
    private String identifier;

    private String type;

    public MessageSearchDataProcessor(String identifier, String type){
        this.identifier = identifier;
        this.type = type;
    }

    /**
     * Returns the same list it was given, with its messages changed in place; a null list throws.
     */
    public List<Message> process(List<Message> messageList){
        for(Message message : messageList){
            processSearchText(message);
            processSearchTag(message);
        }
        return messageList;
    }

    private void processSearchTag(Message message){
        if(!TextUtils.isEmpty(message.getSearchTag())){
            //已经有的话，直接返回
            return;
        }
        try {
            switch (message.getMsgType()){
                //商品分享
                case 111:
                    message.setSearchTag("[Goods]");
                    break;
                case 114:
                    message.setSearchTag("[Link]");
                    break;
                // For type 101 with a goodsExt entry, the tag is set and the search text is
                // rebuilt, even if processSearchText already set it.
                case 101:
                    if(message.getExtInfo() != null && message.getExtInfo().containsKey("goodsExt")){
                        message.setSearchTag("[Goods]");
                        // A ready searchText in extInfo wins over building one from the goods
                        // titles.
                        if(message.getExtInfo() != null && message.getExtInfo().containsKey("searchText")){
                            message.setSearchText(ValueUtil.getString(message.getExtInfo(), "searchText"));
                            return;
                        }
                        List<Map<String, Object>> goodsExtList = (List<Map<String, Object>>) message.getExtInfo().get("goodsExt");
                        if(goodsExtList != null){
                            // Joins goods titles with a bar between them: titles "A" and "B" give
                            // "A|B", and a single title gets no bar.
                            StringBuilder builder = new StringBuilder();
                            for(int i = 0; i < goodsExtList.size(); i++){
                                builder.append((String) goodsExtList.get(i).get("title"));
                                if(i < goodsExtList.size()-1){
                                    builder.append("|");
                                }
                            }
                            message.setSearchText(builder.toString());
                        }
                    }
                    break;
                default:
                    break;
            }
        }catch (Exception e){
            // Debug builds surface the failure as a RuntimeException; release builds log it and
            // leave the tag as it was.
            if(Env.isDebug()){
                throw new RuntimeException(e);
            }else{
                MessageLog.e(TAG, e);
            }
        }

    }

    private void processSearchText(Message message){
        if(!TextUtils.isEmpty(message.getSearchText())){
            //已经有的话，直接返回
            return;
        }
        // An explicit searchText in extInfo takes priority over anything derived from msgData;
        // String.valueOf keeps non-string values usable.
        if(message.getExtInfo() != null && message.getExtInfo().containsKey("searchText")){
            message.setSearchText(String.valueOf(message.getExtInfo().get("searchText")));
            return;
        }
        try {
            String searchText = null;
            // Each dedicated case parses msgData as JSON; a parse failure lands in the catch below
            // and leaves the text unset.
            switch (message.getMsgType()){
                // 这些类型不生成搜索文本
                case 103:
                case 106:
                case 105:
                case 104:
                case 102:
                case 116:
                    break;
                //商品分享
                case 111:
                    JSONObject messageSummary2 = new JSONObject(message.getMsgData());
                    // optString returns an empty string when the key is absent, and the emptiness
                    // check below then discards that result.
                    searchText = messageSummary2.optString("title");
                    break;
                case 112:
                    JSONObject messageSummary = new JSONObject(message.getMsgData());
                    searchText = messageSummary.optString("title");
                    break;
                case 114:
                    JSONObject messageSummary4 = new JSONObject(message.getMsgData());
                    searchText = messageSummary4.optString("title");
                    break;
                // 纯文本消息
                case 101:
                    JSONObject messageSummary6 = new JSONObject(message.getMsgData());
                    searchText = messageSummary6.optString("text");
                    break;
                case 120:
                    JSONObject messageSummary7 = new JSONObject(message.getMsgData());
                    searchText = messageSummary7.optString("title");
                    break;
                default:
                    // Other types fall back to the message summary, then to the configured summary
                    // provider, which may be absent.
                    if(!TextUtils.isEmpty(message.getSummary())){
                        searchText = message.getSummary();
                    }else {
                        MessageSummaryProvider messageSummaryProvider = DataSDKOpenPointConfig.getDataSDKOpenPointConfig(identifier, type).getMessageSummaryProvider();
                        if(messageSummaryProvider != null){
                            searchText = messageSummaryProvider.getMessageSummary(message);
                        }
                    }
                    break;
            }
            // Only a non-empty result is written, so the listed no-text types and empty lookups
            // leave the search text as it was.
            if(!TextUtils.isEmpty(searchText)){
                message.setSearchText(searchText);
            }
        }catch (Exception e){
            // Uses the same failure policy as the tag step: rethrow in debug builds, log
            // otherwise.
            if(Env.isDebug()){
                throw new RuntimeException(e);
            }else{
                MessageLog.e(TAG, e);
            }
        }
    }

}
