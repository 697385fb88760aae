/*
 * Builds search index entries for messages, writing them into a caller-supplied map keyed by
 * conversation code and message code. A message whose localExt already has searchTag is skipped. A
 * custom provider registered for the identifier takes precedence; otherwise msgType picks the
 * indexed text and a category label ("Goods", "Link" or empty). Exceptions are rethrown in debug
 * builds and only logged otherwise.
 */
package com.taobao.message.datasdk.facade.init;

import com.taobao.message.datasdk.facade.message.newmsgbody.TextMsgBody;
import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.kit.util.ValueUtil;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.SearchMessageInfo;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.SearchMessageKey;

import java.util.List;
import java.util.Map;

public class MessageSearchDataProcessor {

    private static final String TAG = "NewMessageSearchDataProcessor";
    private String identifier;
    /**
     * Stored but not read by the shown code.
     */
    private String type;

    public MessageSearchDataProcessor(String identifier, String type) {
        this.identifier = identifier;
        this.type = type;
    }

    /**
     * Mutates searchMessageInfoMap in place and returns the same list it was given.
     */
    public List<Message> process(List<Message> messages, Map<SearchMessageKey, SearchMessageInfo> searchMessageInfoMap) {
        for (Message message : messages) {
            processSearchInfo(message, searchMessageInfoMap);
        }
        return messages;
    }

    /**
     * 消息搜索封装
     * @param message
     * @param searchMessageInfoMap
     */
    private void processSearchInfo(Message message, Map<SearchMessageKey, SearchMessageInfo> searchMessageInfoMap) {
        if (message.getLocalExt() != null && message.getLocalExt().containsKey("searchTag")) {
            return;
        }
        // A later entry for the same conversation and message code replaces an earlier one in the
        // map.
        SearchMessageKey key = new SearchMessageKey(message.getConversationCode(), message.getCode());

        //上层业务设置的searchInfo，优先
        ISearchInfoCustomerProvider searchInfoCustomerProvider = GlobalContainer.getInstance().get(ISearchInfoCustomerProvider.class, identifier, "");
        if (searchInfoCustomerProvider != null) {
            SearchMessageInfo searchInfo = searchInfoCustomerProvider.getSearchInfo(message);
            if (searchInfo != null) {
                searchMessageInfoMap.put(key, searchInfo);
                return;
            }
        }

        try {
            switch (message.getMsgType()) {
                case 111://商品卡片
                    // A missing title becomes the string "null" through the concatenation.
                    searchMessageInfoMap.put(key, new SearchMessageInfo(message.getOriginalData().get("title") + "", "Goods"));
                    break;
                case 114://链接
                    searchMessageInfoMap.put(key, new SearchMessageInfo(message.getOriginalData().get("title") + "", "Link"));
                    break;
                case 101: { //文本消息
                    // Plain text is indexed by its text. Text carrying goodsExt is indexed as
                    // Goods, preferring a precomputed searchText.
                    if (message.getLocalExt() == null || !message.getLocalExt().containsKey("goodsExt")) {
                        TextMsgBody textMsgBody = new TextMsgBody(message.getOriginalData());
                        searchMessageInfoMap.put(key, new SearchMessageInfo(textMsgBody.getText(), ""));
                    } else {
                        if (message.getLocalExt() != null && message.getLocalExt().containsKey("searchText")) {
                            searchMessageInfoMap.put(key, new SearchMessageInfo(ValueUtil.getString(message.getLocalExt(), "searchText"), "Goods"));
                        } else {
                            List<Map<String, String>> goodsExt = (List<Map<String, String>>) message.getLocalExt().get("goodsExt");
                            if (goodsExt != null) {
                                StringBuilder stringBuilder = new StringBuilder();
                                // Joins the goods titles with "|" between them only: titles "A"
                                // and "B" give "A|B", and a missing title appends "null".
                                for (int i = 0; i < goodsExt.size(); i++) {
                                    stringBuilder.append(goodsExt.get(i).get("title"));
                                    if (i < goodsExt.size() - 1) {
                                        stringBuilder.append("|");
                                    }
                                }
                                searchMessageInfoMap.put(key, new SearchMessageInfo(stringBuilder.toString(), "Goods"));
                            }
                        }
                    }
                    break;
                }
                //这些类型不生成搜索信息
                case 102:
                case 103:
                case 104:
                case 105:
                case 106:
                case 116:
                case 56001:
                case 98001:
                case 99001:
                    break;
                default:
                    // Any unlisted type is read as a text body.
                    TextMsgBody textMsgBody = new TextMsgBody(message.getOriginalData());
                    searchMessageInfoMap.put(key, new SearchMessageInfo(textMsgBody.getText(), ""));
                    break;
            }
        } catch (Exception e) {
            if (Env.isDebug()) {
                throw new RuntimeException(e);
            } else {
                MessageLog.e(TAG, e);
            }
        }
    }

}
