/*
 * Rewrites chat messages whose bodies are weex card bodies so that older card template addresses
 * render through a mapped card template. For each such message, compatConvert builds a tag from
 * the template URL's host and path and stores a JSON snapshot of the body, plus that tag, as the
 * card data. It then looks the tag up in a table read from the config center, with DEFAULT_CONFIG
 * or MOCK_CONFIG chosen by environment. A match replaces the template URL, stores the table entry
 * as the card options and re-serializes the body into the message. Messages are changed in place
 * and the same list is returned.
 */
package com.taobao.message.weex;

import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.message.extmodel.message.msgbody.WeexCardMsgBody;
import com.taobao.message.kit.util.Env;
import com.taobao.message.service.inter.message.model.BaseMsgBody;
import com.taobao.message.service.inter.message.model.Message;
import com.taobao.message.util.ConfigCenterManager;

import java.util.List;

/**
 * 针对一些用自定义消息封装的wxcard协议兼容
 */
public class CompatWeexMessageHelper {

    /**
     * JSON field name under which compatConvert adds the host-plus-path tag to the card data
     * snapshot.
     */
    private static final String KEY_CARD_TAG = "cardTagKey";
    /**
     * Mapping table as JSON text. Each key is a host-plus-path tag, and each value is an object
     * holding the replacement weexUrl and the card width and height. compatConvert reads the entry
     * for a tag as raw text and stores it whole as the card options, so any field added to a value
     * reaches the message too.
     */
    public static final String DEFAULT_CONFIG = "{\n"
            + "    \"market.m.taobao.com/app/tb-chatting/feed-cards/weitao\": {\n"
            + "        \"weexUrl\": \"https://market.m.taobao.com/apps/market/msgrax/card-a-1.html?wh_ttid=native\",\n"
            + "        \"width\": 480,\n"
            + "        \"height\": 170\n"
            + "    },\n"
            + "    \"market.m.taobao.com/apps/market/msgrax/card_group_notice.html\": {\n"
            + "        \"weexUrl\": \"https://market.m.taobao.com/apps/market/msgrax/card_group_notice_new.html?wh_ttid=native\",\n"
            + "        \"width\": 480,\n"
            + "        \"height\": 280\n"
            + "    },\n"
            + "    \"market.m.taobao.com/apps/market/interactchat/index.html\": {\n"
            + "        \"weexUrl\": \"https://market.m.taobao.com/apps/market/msgrax/card-a-1.html?wh_ttid=native\",\n"
            + "        \"width\": 480,\n"
            + "        \"height\": 170\n"
            + "    },\n"
            + "    \"h5.m.taobao.com/js/chatting/redPacketRain_\": {\n"
            + "        \"weexUrl\": \"https://market.m.taobao.com/apps/market/msgrax/card-a-1.html?wh_ttid=native\",\n"
            + "        \"width\": 480,\n"
            + "        \"height\": 170\n"
            + "    },\n"
            + "    \"market.m.taobao.com/app/tb-chatting/feed-cards/ssr\": {\n"
            + "        \"weexUrl\": \"https://market.m.taobao.com/apps/market/msgrax/card-a-1.html?wh_ttid=native\",\n"
            + "        \"width\": 480,\n"
            + "        \"height\": 170\n"
            + "    },\n"
            + "    \"market.m.taobao.com/app/tb-chatting/feed-cards/tmall_card\": {\n"
            + "        \"weexUrl\": \"https://market.m.taobao.com/apps/market/msgrax/card-a-1.html?wh_ttid=native\",\n"
            + "        \"width\": 480,\n"
            + "        \"height\": 170\n"
            + "    },\n"
            + "    \"market.m.taobao.com/app/tb-chatting/feed-cards/packet\": {\n"
            + "        \"weexUrl\": \"https://market.m.taobao.com/apps/market/msgrax/card-b-1.html?wh_ttid=native\",\n"
            + "        \"width\": 480,\n"
            + "        \"height\": 190\n"
            + "    },\n"
            + "    \"market.m.taobao.com/app/tb-chatting/add-group-card/pages/index\": {\n"
            + "        \"weexUrl\": \"https://market.m.taobao.com/apps/market/msgrax/card-b-2.html?wh_ttid=native\",\n"
            + "        \"width\": 480,\n"
            + "        \"height\": 190\n"
            + "    },\n"
            + "    \"market.m.taobao.com/apps/market/alipayredcard/index.html\": {\n"
            + "        \"weexUrl\": \"https://market.m.taobao.com/apps/market/msgrax/card-b-1.html?wh_ttid=native\",\n"
            + "        \"width\": 480,\n"
            + "        \"height\": 190\n"
            + "    },\n"
            + "    \"market.m.taobao.com/app/tb-chatting/chatting-guide/pages/huixue-xiaoxi\": {\n"
            + "        \"weexUrl\": \"https://market.m.taobao.com/apps/market/msgrax/card-b-1.html?wh_ttid=native\",\n"
            + "        \"width\": 480,\n"
            + "        \"height\": 190\n"
            + "    },\n"
            + "    \"market.m.taobao.com/app/tb-chatting/feed-cards/snapup\": {\n"
            + "        \"weexUrl\": \"https://market.m.taobao.com/apps/market/msgrax/card-c-1.html?wh_ttid=native\",\n"
            + "        \"width\": 480,\n"
            + "        \"height\": 230\n"
            + "    },\n"
            + "    \"market.m.taobao.com/app/tb-chatting/feed-cards/inadvance\": {\n"
            + "        \"weexUrl\": \"https://market.m.taobao.com/apps/market/msgrax/card-c-1.html?wh_ttid=native\",\n"
            + "        \"width\": 480,\n"
            + "        \"height\": 230\n"
            + "    },\n"
            + "    \"market.m.taobao.com/apps/market/chatting/group-purchase.html\": {\n"
            + "        \"weexUrl\": \"https://market.m.taobao.com/apps/market/msgrax/card-c-1.html?wh_ttid=native\",\n"
            + "        \"width\": 480,\n"
            + "        \"height\": 230\n"
            + "    },\n"
            + "    \"market.m.taobao.com/app/tb-chatting/fenduichattingcard-guild1/pages/index\": {\n"
            + "        \"weexUrl\": \"https://market.m.taobao.com/apps/market/msgrax/card-f-2.html?wh_ttid=native\",\n"
            + "        \"width\": 488,\n"
            + "        \"height\": 450\n"
            + "    },\n"
            + "    \"market.m.taobao.com/app/tb-chatting/fenduichattingcard-guild1/pages/heigtcard2\": {\n"
            + "        \"weexUrl\": \"https://market.m.taobao.com/apps/market/msgrax/card_f_2_1.html?wh_ttid=native\",\n"
            + "        \"width\": 488,\n"
            + "        \"height\": 290\n"
            + "    },\n"
            + "    \"g.alicdn.com/tmall-wireless/txb-exchange/0.0.3/guide-binding/native.js\": {\n"
            + "        \"weexUrl\": \"https://market.m.taobao.com/apps/market/msgrax/card-h-1.html?wh_ttid=native\",\n"
            + "        \"width\": 488,\n"
            + "        \"height\": 290\n"
            + "    },\n"
            + "    \"market.m.taobao.com/apps/market/msgrax/card_group_notice.html\": {\n"
            + "        \"weexUrl\": \"https://market.m.taobao.com/apps/market/msgrax/card_group_notice_new.html?wh_ttid=native\",\n"
            + "        \"width\": 488,\n"
            + "        \"height\": 280\n"
            + "    }\n"
            + "}";

    /**
     * Has the same keys, widths and heights as DEFAULT_CONFIG, with every weexUrl on a different
     * host. It is chosen whenever the environment type is not 0.
     */
    public static final String MOCK_CONFIG = "{\n"
            + "    \"market.m.taobao.com/app/tb-chatting/feed-cards/weitao\": {\n"
            + "        \"weexUrl\": \"https://market.wapa.taobao.com/apps/market/msgrax/card-a-1.html?wh_ttid=native\",\n"
            + "        \"width\": 480,\n"
            + "        \"height\": 170\n"
            + "    },\n"
            + "    \"market.m.taobao.com/apps/market/msgrax/card_group_notice.html\": {\n"
            + "        \"weexUrl\": \"https://market.wapa.taobao.com/apps/market/msgrax/card_group_notice_new.html?wh_ttid=native\",\n"
            + "        \"width\": 480,\n"
            + "        \"height\": 280\n"
            + "    },\n"
            + "    \"market.m.taobao.com/apps/market/interactchat/index.html\": {\n"
            + "        \"weexUrl\": \"https://market.wapa.taobao.com/apps/market/msgrax/card-a-1.html?wh_ttid=native\",\n"
            + "        \"width\": 480,\n"
            + "        \"height\": 170\n"
            + "    },\n"
            + "    \"h5.m.taobao.com/js/chatting/redPacketRain_\": {\n"
            + "        \"weexUrl\": \"https://market.wapa.taobao.com/apps/market/msgrax/card-a-1.html?wh_ttid=native\",\n"
            + "        \"width\": 480,\n"
            + "        \"height\": 170\n"
            + "    },\n"
            + "    \"market.m.taobao.com/app/tb-chatting/feed-cards/ssr\": {\n"
            + "        \"weexUrl\": \"https://market.wapa.taobao.com/apps/market/msgrax/card-a-1.html?wh_ttid=native\",\n"
            + "        \"width\": 480,\n"
            + "        \"height\": 170\n"
            + "    },\n"
            + "    \"market.m.taobao.com/app/tb-chatting/feed-cards/tmall_card\": {\n"
            + "        \"weexUrl\": \"https://market.wapa.taobao.com/apps/market/msgrax/card-a-1.html?wh_ttid=native\",\n"
            + "        \"width\": 480,\n"
            + "        \"height\": 170\n"
            + "    },\n"
            + "    \"market.m.taobao.com/app/tb-chatting/feed-cards/packet\": {\n"
            + "        \"weexUrl\": \"https://market.wapa.taobao.com/apps/market/msgrax/card-b-1.html?wh_ttid=native\",\n"
            + "        \"width\": 480,\n"
            + "        \"height\": 190\n"
            + "    },\n"
            + "    \"market.m.taobao.com/app/tb-chatting/add-group-card/pages/index\": {\n"
            + "        \"weexUrl\": \"https://market.wapa.taobao.com/apps/market/msgrax/card-b-2.html?wh_ttid=native\",\n"
            + "        \"width\": 480,\n"
            + "        \"height\": 190\n"
            + "    },\n"
            + "    \"market.m.taobao.com/apps/market/alipayredcard/index.html\": {\n"
            + "        \"weexUrl\": \"https://market.wapa.taobao.com/apps/market/msgrax/card-b-1.html?wh_ttid=native\",\n"
            + "        \"width\": 480,\n"
            + "        \"height\": 190\n"
            + "    },\n"
            + "    \"market.m.taobao.com/app/tb-chatting/chatting-guide/pages/huixue-xiaoxi\": {\n"
            + "        \"weexUrl\": \"https://market.wapa.taobao.com/apps/market/msgrax/card-b-1.html?wh_ttid=native\",\n"
            + "        \"width\": 480,\n"
            + "        \"height\": 190\n"
            + "    },\n"
            + "    \"market.m.taobao.com/app/tb-chatting/feed-cards/snapup\": {\n"
            + "        \"weexUrl\": \"https://market.wapa.taobao.com/apps/market/msgrax/card-c-1.html?wh_ttid=native\",\n"
            + "        \"width\": 480,\n"
            + "        \"height\": 230\n"
            + "    },\n"
            + "    \"market.m.taobao.com/app/tb-chatting/feed-cards/inadvance\": {\n"
            + "        \"weexUrl\": \"https://market.wapa.taobao.com/apps/market/msgrax/card-c-1.html?wh_ttid=native\",\n"
            + "        \"width\": 480,\n"
            + "        \"height\": 230\n"
            + "    },\n"
            + "    \"market.m.taobao.com/apps/market/chatting/group-purchase.html\": {\n"
            + "        \"weexUrl\": \"https://market.wapa.taobao.com/apps/market/msgrax/card-c-1.html?wh_ttid=native\",\n"
            + "        \"width\": 480,\n"
            + "        \"height\": 230\n"
            + "    },\n"
            + "    \"market.m.taobao.com/app/tb-chatting/fenduichattingcard-guild1/pages/index\": {\n"
            + "        \"weexUrl\": \"https://market.wapa.taobao.com/apps/market/msgrax/card-f-2.html?wh_ttid=native\",\n"
            + "        \"width\": 488,\n"
            + "        \"height\": 450\n"
            + "    },\n"
            + "    \"market.m.taobao.com/app/tb-chatting/fenduichattingcard-guild1/pages/heigtcard2\": {\n"
            + "        \"weexUrl\": \"https://market.wapa.taobao.com/apps/market/msgrax/card_f_2_1.html?wh_ttid=native\",\n"
            + "        \"width\": 488,\n"
            + "        \"height\": 290\n"
            + "    },\n"
            + "    \"g.alicdn.com/tmall-wireless/txb-exchange/0.0.3/guide-binding/native.js\": {\n"
            + "        \"weexUrl\": \"https://market.wapa.taobao.com/apps/market/msgrax/card-h-1.html?wh_ttid=native\",\n"
            + "        \"width\": 488,\n"
            + "        \"height\": 290\n"
            + "    },\n"
            + "    \"market.m.taobao.com/apps/market/msgrax/card_group_notice.html\": {\n"
            + "        \"weexUrl\": \"https://market.wapa.taobao.com/apps/market/msgrax/card_group_notice_new.html?wh_ttid=native\",\n"
            + "        \"width\": 488,\n"
            + "        \"height\": 280\n"
            + "    }\n"
            + "}";

    /**
     * Config center key for the tag-to-card table. Whatever it yields must be a JSON object keyed
     * like DEFAULT_CONFIG, or the lookup below finds nothing.
     */
    private static final String ORANGE_KEY_CARD_MAP = "noticeCardMapTable";
    /**
     * Walks every message once and returns the same list object. An empty list comes back
     * unchanged and a null list throws. Messages whose body is not a WeexCardMsgBody, or whose
     * template URL is null or empty, are skipped untouched.
     */
    public static List<Message> compatConvert(List<Message>list){
        for(Message message : list){
            BaseMsgBody baseMsgBody = message.getMsgContent();
            if(baseMsgBody == null||!(baseMsgBody instanceof WeexCardMsgBody)){
                continue;
            }

            WeexCardMsgBody wxMsg = (WeexCardMsgBody)baseMsgBody;
            if(TextUtils.isEmpty(wxMsg.getWxTplUrl())){
                continue;
            }
            // Only the host and path of the parsed URL are used, so the scheme, port, query and
            // fragment never affect the tag.
            Uri config = Uri.parse(wxMsg.getWxTplUrl());

            String tag = config.getHost()+config.getPath();
            // Round-trips the body through fastjson to get a mutable JSONObject of its serialized
            // properties. The snapshot reflects the body as it was before the table lookup below.
            JSONObject data = JSON.parseObject(JSON.toJSONString(wxMsg));
            data.put(KEY_CARD_TAG,tag);
            // These three updates happen for every qualifying message, even when the lookup below
            // finds no entry or fails.
            wxMsg.setWxData(data.toJSONString());
            // The identity is the full tag, not the shortened form that may be used for the lookup
            // further down.
            wxMsg.setWxIdentity(tag);
            // The card's display name comes from the message summary.
            wxMsg.setWxDisplayName(message.getSummary());

            // env type 0 is production; any other env uses the mock config
            String jsonStr = ConfigCenterManager.getBusinessConfig(ORANGE_KEY_CARD_MAP,Env.getType()==0?DEFAULT_CONFIG:MOCK_CONFIG);
            // Stays null unless a table entry is found. A null or empty value here means the
            // message keeps its original template URL.
            String orangeConfig = null;
            // Any exception from parsing the configured table lands in the catch, which only
            // prints the stack trace and leaves orangeConfig null. Because the catch sits inside
            // the loop, one bad table does not stop the remaining messages from being visited.
            try{
                // Any tag containing the redPacketRain_ prefix, for example one ending in
                // redPacketRain_2.html, is collapsed to the bare prefix, because only the prefix
                // is a table key. The identity and card data set above keep the full, uncollapsed
                // tag.
                if(!TextUtils.isEmpty(tag)&&tag.contains("h5.m.taobao.com/js/chatting/redPacketRain_")){
                    tag = "h5.m.taobao.com/js/chatting/redPacketRain_";
                }
                // Exact-key lookup. getString returns a nested object as its JSON text, or null
                // when the tag is absent, so a path that differs by even a trailing slash or an
                // .html suffix finds nothing.
                orangeConfig = JSON.parseObject(jsonStr).getString(tag);
            }catch (Exception e){
                e.printStackTrace();
            }

            if(!TextUtils.isEmpty(orangeConfig)){
                // Parsing the entry sits outside the try, so an entry that is not JSON object text
                // throws out of compatConvert. A valid entry with no weexUrl field sets the
                // template URL to null.
                wxMsg.setWxTplUrl(JSON.parseObject(orangeConfig).getString("weexUrl"));
                // For the weitao key in DEFAULT_CONFIG, the options become that entry's JSON text,
                // carrying width 480 and height 170 alongside the URL.
                wxMsg.setWxOpt(orangeConfig);
                message.setMsgContent(wxMsg);
                // The message data is serialized after all the updates above, so it carries the
                // new template URL, options, identity and card data. With no match this step is
                // skipped, and the message data keeps its earlier value even though the body
                // object was already changed in place.
                message.setMsgData(JSON.toJSONString(wxMsg));
            }

        }
        // Returns the input list itself, so callers holding it already see the changes.
        return list;
    }
}
