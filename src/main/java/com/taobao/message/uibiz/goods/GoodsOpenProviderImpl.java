/*
 * Fetches product details for Taobao item links found in text messages and stores them back on
 * each message. saveMessageGoodsInfo filters the messages, pulls item URLs out of each one and
 * asks the GoodsService for every item id. All the answers for one message go to one callback.
 * That callback merges each product into the message's "goodsExt" list. Once every request has
 * answered, it calls updateMessageGoodsInfo, which swaps the URLs in the summary for product
 * titles and writes the search fields and ext info through the MessageService. goodIdMap is shared
 * by all calls on this instance.
 */
package com.taobao.message.uibiz.goods;

import com.taobao.message.datasdk.kit.provider.ripple.openpoint.MessageSaveGoodsOpenProvider;
import com.taobao.message.extmodel.message.MessageExtUtil;
import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.kit.util.PatternsUtil;
import com.taobao.message.kit.util.TaobaoItemUrlMatch;
import com.taobao.message.service.inter.DataSDKService;
import com.taobao.message.service.inter.goods.model.Goods;
import com.taobao.message.service.inter.message.MessageService;
import com.taobao.message.service.inter.message.model.Message;
import com.taobao.message.service.inter.tool.TextUtils;
import com.taobao.message.service.inter.tool.ValueUtil;
import com.taobao.message.service.inter.tool.callback.DataCallback;
import com.taobao.message.service.inter.tool.callback.RequestCallback;
import com.taobao.orange.OrangeConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class GoodsOpenProviderImpl implements MessageSaveGoodsOpenProvider{

    private static final String TAG = "GoodsOpenProviderImpl";

    /**
     * Config namespace and key read in saveMessageGoodsInfo. A value of "1" turns off the whole
     * pass, and the default "0" leaves it on.
     */
    private final String ORANGE_CONFIG_DATA = "mpm_data_switch";
    private static final String ORANGE_CONFIG_KEY_REQUEST_GOODS = "mpm_request_goods";

    private String mIdentity;
    private String mIdentityType;
    private MessageService mMessageService;

    /**
     * Item ids this provider has already requested. Entries are never removed, and they are
     * consulted only for messages that carry a single item URL.
     */
    private Map<String, Boolean>  goodIdMap = new ConcurrentHashMap<>();

    /**
     * Each provider owns its own GoodsService, so the merging of concurrent requests happens per
     * provider, while the goods cache inside GoodsService is static and shared.
     */
    private GoodsService mGoodsService = new GoodsService();

    public GoodsOpenProviderImpl(String identity, String identityType){
        mIdentity = identity;
        mIdentityType = identityType;
        // Resolves the MessageService for this identity pair once; updateMessageGoodsInfo persists
        // through it.
        mMessageService = GlobalContainer.getInstance().get(DataSDKService.class,
                identity, identityType).getMessageService();
    }

    @Override
    public void saveMessageGoodsInfo(List<Message> messages) {
        String configValue = OrangeConfig.getInstance().getConfig(ORANGE_CONFIG_DATA,
                ORANGE_CONFIG_KEY_REQUEST_GOODS, "0");
        if (TextUtils.equals("1", configValue)) {
            return;
        }
        for (final Message message : messages) {
            // Only type-101 messages are handled whose summary contains "https" and whose ext info
            // has no "goodsExt" yet, so a message that already has product data is not fetched
            // again.
            if (message.getMsgType() == 101 && !TextUtils.isEmpty(message.getSummary())
                    && message.getSummary().contains("https")
                    && message.getSummary().contains("http")
                    && ValueUtil.getString(message.getExtInfo(),"goodsExt") == null) {
                List<String> urls = MessageExtUtil.getUrlsInMessage(message);
                if (null == urls){
                    // A message with no URLs or no item URLs is skipped; later messages in the
                    // list are still handled.
                    continue;
                }
                // Keeps only the URLs that TaobaoItemUrlMatch accepts as item pages; the size of
                // this list is the number of answers the callback waits for.
                final List<String> goodsUrlList = new ArrayList<>();
                for (String url :urls) {
                    if(TaobaoItemUrlMatch.getInstance().isTaobaoItemUrl(url, Env.getApplication())){
                        goodsUrlList.add(url);
                    }
                }
                final int goodsUrlSize = goodsUrlList.size();
                if (goodsUrlSize <= 0){
                    continue;
                }
                // The counter rises on both success and error, so completion is detected once
                // every request has answered. goodsList collects only the products that succeeded.
                final AtomicInteger mAtomicInteger = new AtomicInteger(0);
                final List<Goods> goodsList = new ArrayList<>();
                // One callback instance is shared by every request made for this message.
                RequestCallback requestCallback = new RequestCallback() {
                    @Override
                    public void onSuccess(Object... data) {
                        mAtomicInteger.addAndGet(1);
                        if (data != null) {
                            // Only the first element of the payload is read, as a Goods.
                            Goods goods = (Goods)data[0];
                            goodsList.add(goods);
                            Map goodMap = new HashMap();
                            goodMap.put("goodsId",goods.id);
                            goodMap.put("title",goods.title);
                            goodMap.put("picUrl",goods.pic_url);
                            goodMap.put("price",goods.price);
                            goodMap.put("sellCount",goods.sellCount);
                            goodMap.put("shopName",goods.shopName);
                            // Appends the product to the message's "goodsExt" list unless an entry
                            // with the same goodsId is already there. For example, two URLs for
                            // item 123 store it once.
                            List<Map> goodsExt = (List<Map>)message.getExtInfo().get("goodsExt");
                            if (goodsExt == null) {
                                goodsExt = new ArrayList<>();
                            }
                            boolean isNew = true;
                            if(goodsExt.size() > 0) {
                                for (int i = 0 ; i< goodsExt.size();i++) {
                                    Map tempMap = goodsExt.get(i);
                                    if (TextUtils.equals((CharSequence)tempMap.get("goodsId"), goods.id)) {
                                        isNew = false;
                                        break;
                                    }
                                }

                            }
                            if (isNew) {
                                goodsExt.add(goodMap);
                                message.getExtInfo().put("goodsExt",goodsExt);
                            }
                        }
                        // Example: with two item URLs where one succeeds and one fails, the count
                        // reaches 2 on the later answer, and the update runs with a one-element
                        // goodsList.
                        if (mAtomicInteger.get() >= goodsUrlSize ) {
                            updateMessageGoodsInfo(message, goodsList, goodsUrlList);
                        }
                    }

                    @Override
                    public void onProgress(int progress) {

                    }

                    @Override
                    public void onError(int errorCode, String errorMsg) {
                        MessageLog.e(TAG, "RequestCallback is error " + " code " + errorCode + " info " + errorMsg);
                        mAtomicInteger.addAndGet(1);
                        // An error triggers the update only when the message has more than one
                        // item URL. A single failed URL leaves the message untouched, so it can
                        // qualify again on a later pass.
                        if (mAtomicInteger.get() >= goodsUrlSize && goodsUrlList.size() > 1){
                            updateMessageGoodsInfo(message, goodsList, goodsUrlList);
                        }
                    }
                };
                for (String url : goodsUrlList) {
                   String goods_id = TaobaoItemUrlMatch.getInstance().getItemIDFromUrl(url);
                   // A lone item URL whose id was already requested skips only this message.
                   if(goodsUrlList.size() ==1 && ValueUtil.getBoolean(goodIdMap,goods_id)) {
                       break;
                   }
                   // Every requested id is recorded, even for messages with several URLs, so a
                   // later message with only that id will skip it.
                   goodIdMap.put(goods_id, Boolean.TRUE);
                   // The callback may run right away on this thread when the network is down, the
                   // id is invalid or the item is cached; otherwise it runs later on the response
                   // path.
                   mGoodsService.listGoods(goods_id, requestCallback);
                }
            }
        }
    }

    /**
     * 同步解析文本消息中的url
     */
    private List<String> syncGetUrlsInTextContent(String context) {
        // Collects URL matches from the text, then drops any URL that is the tail of an email
        // address match.
        List<String> urls = new ArrayList<>();
        Pattern urlPattern = PatternsUtil.getWebUrlPattern();
        Matcher matcher = urlPattern.matcher(context);

        while (matcher.find()) {
            String url = matcher.group();
            String [] split = url.split("http");
            if (split.length > 1){
                for (String s : split) {
                    if (!android.text.TextUtils.isEmpty(s.trim())) {
                        urls.add("http" + s);
                    }
                }
            } else if (!android.text.TextUtils.isEmpty(url)) {
                    urls.add(url);
                }
        }
        matcher = PatternsUtil.getEmailPattern().matcher(context);
        // For each email match, removes the first collected URL that the email ends with, such as
        // a domain picked up from inside the address.
        while (matcher.find()) {
            String emailUrl = matcher.group();
            int i = 0;
            for (String url : urls) {
                if (emailUrl.endsWith(url)) {
                    urls.remove(i);
                    break;
                }
                i++;
            }
        }
        return urls;
    }

    @Override
    public void updateMessageGoodsInfo(Message msg, List<Goods> goodsList, List<String> urls) {
        // The search tag is set even when the summary is empty.
        msg.setSearchTag("[Goods]");
        //searchText
        String summary = msg.getSummary();
        if (!TextUtils.isEmpty(summary)) {
            for (String url :urls){
                for (Goods goods: goodsList) {
                    if(url != null && goods != null && url.contains(goods.id)) {
                        summary = summary.replace(url,goods.title);
                    }
                }
            }
            // The rewritten text goes both into ext info and into the message's searchText, so
            // both fields are persisted below.
            if (msg.getExtInfo() != null) {
                msg.getExtInfo().put("searchText", summary);
            }
        }
        msg.setSearchText(summary);
        // Sends a single-entry update, keyed by the message, carrying its searchTag, searchText
        // and full extInfo, including the merged goodsExt.
        Map<Message, Map<String, Object>> messageMap = new HashMap<>();
        Map<String, Object> param = new HashMap<>();
        param.put("searchTag", msg.getSearchTag());
        param.put("searchText", msg.getSearchText());
        param.put("extInfo",msg.getExtInfo());
        messageMap.put(msg, param);
        // Successful results are ignored; a failure is only logged, so the message keeps its
        // in-memory changes either way.
        mMessageService.updateMessage(messageMap, new DataCallback<Map<Message, Message>>() {
            @Override
            public void onData(Map<Message, Message> data) {

            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onError(String errorCode, String errorMsg, Object data) {
                MessageLog.e(TAG, "saveMessageDb is error " + errorCode + " errorMsg " + errorMsg
                        + " " + data);
            }
        });

    }

}
