/*
 * Fetches GIF emotions from a remote open API, either trending ones or ones matching keywords, and
 * delivers them through a DataCallback. Each request first checks BcEmotionSearchHelper's search
 * flag, then works on a pool thread. There it reads paging options from extInfo and signs the
 * query with an upper-cased MD5 that includes the current timestamp. It then issues a blocking GET
 * through HttpChannel and passes the UTF-8 body to parseResponseData. Results reach the callback
 * on that worker thread, either as onData then onComplete, or as one onError with code "0".
 */
package com.taobao.message.chatbiz.gifexpression;

import com.alibaba.mobileim.channel.service.HttpChannel;
import com.alibaba.mobileim.common.utils.WXUtil;
import com.taobao.message.kit.ConfigManager;
import com.taobao.message.kit.threadpool.BaseRunnable;
import com.taobao.message.kit.threadpool.ThreadPoolManager;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.uibiz.bo.chat.MPGifEmotion;
import com.taobao.message.uibiz.service.chatext.MPEmotionSearchService;
import com.taobao.message.service.inter.tool.callback.DataCallback;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BcEmotionSearchAdapter implements MPEmotionSearchService{
    private final static String TAG = "BcEmotionSearchAdapter";

    private final static String GIF_SEARCH_DOMAIN = "https://open-api.biaoqingmm.com/open-api";
    /**
     * Sent as app_id and also part of the signed string, so the request and the signature must use
     * the same value.
     */
    private final static String APPID = "YOUR_APP_ID";

    /**
     * Select the JSON array that parseResponseData reads: "gifs" for keyword search, "emojis" for
     * trending.
     */
    private final static int TYPE_KEYWORD = 0;
    private final static int TYPE_TRENDING = 1;
    private String identifierType;

    public BcEmotionSearchAdapter(String identifierType) {
        this.identifierType = identifierType;
    }

    @Override
    public void requestTrendingEmotion(final Map<String, Object> extInfo, final DataCallback<List<MPGifEmotion>> callback) {
        // When searching is switched off, the call returns at once and the callback is never
        // invoked, so callers get no reply at all.
        if(!BcEmotionSearchHelper.getInstance().canSearch()){
            return;
        }
        ThreadPoolManager.getInstance().doAsyncRun(new BaseRunnable() {
            public void execute() {
                // The defaults are page 1 and size 20. Values in extInfo must be boxed Integers;
                // any other type makes the cast throw ClassCastException on the worker thread.
                int page = 1;
                int pageSize = 20;
                if(extInfo != null){
                    if(extInfo.containsKey("page")){
                        page = (int) extInfo.get("page");
                    }
                    if(extInfo.containsKey("pageSize")){
                        pageSize = (int) extInfo.get("pageSize");
                    }
                }
                // The time is read once and used in both the signed string and the URL, so the two
                // carry the same timestamp.
                long timestamp = ConfigManager.getInstance().getTimeProvider().getCurrentTimeStamp();
                String signStr = GIF_SEARCH_DOMAIN + "/trending"
                        + "app_id=" + APPID
                        + "&p=" + page
                        + "&size=" + pageSize
                        + "&timestamp=" + timestamp;
                // The signature is the MD5 of signStr in upper case. For example, page 2 and size
                // 20 are signed as ".../trendingapp_id=...&p=2&size=20&timestamp=<ts>".
                String signature = WXUtil.getMD5Value(signStr).toUpperCase();
                // Same parameters in the same order as signStr, plus "?" and the signature; a
                // change to one string must be mirrored in the other or the signature will not
                // match.
                String requestData = GIF_SEARCH_DOMAIN + "/trending"
                        + "?app_id=" + APPID
                        + "&p=" + page
                        + "&size=" + pageSize
                        + "&timestamp=" + timestamp
                        + "&signature=" + signature;
                // A blocking call, which is why the whole request runs inside doAsyncRun; a null
                // body ends in the "Request data return null" error.
                byte[] httpResponse = HttpChannel.getInstance().syncGetRequest(requestData, null);
                if(httpResponse != null){
                    String responseStr;
                    try {
                        responseStr = new String(httpResponse, "UTF-8");
                        if(MessageLog.isDebug()){
                            MessageLog.d(TAG, "searchTrending:" + responseStr);
                        }
                        // A body without an "emojis" array yields null and is reported as an error
                        // that carries the raw response.
                        List<MPGifEmotion> searchEmotions = parseResponseData(TYPE_TRENDING, responseStr);
                        if(callback != null){
                            if(searchEmotions != null) {
                                callback.onData(searchEmotions);
                                callback.onComplete();
                            }else{
                                callback.onError("0", "request failed:" + responseStr, null);
                            }
                        }
                    } catch (UnsupportedEncodingException e) {
                        // If decoding or parsing fails, the callback is still told through onError
                        // before the exception is logged.
                        if(callback != null){
                            callback.onError("0", "request failed: http response decode error", null);
                        }
                        MessageLog.e(TAG,"requestTrendingEmotion",e);
                    } catch (JSONException e) {
                        // Malformed JSON is reported the same way, with code "0" and a fixed
                        // message.
                        if(callback != null){
                            callback.onError("0", "request failed: http respnose json error", null);
                        }
                        MessageLog.e(TAG,"requestTrendingEmotion",e);
                    }
                }else{
                    if(callback != null){
                        callback.onError("0", "Request data return null", null);
                    }
                }
            }
        });
    }

    @Override
    public void requestEmotionWithKeywords(final String keywords, final Map<String, Object> extInfo, final DataCallback<List<MPGifEmotion>> callback) {
        if(!BcEmotionSearchHelper.getInstance().canSearch()){
            return;
        }
        ThreadPoolManager.getInstance().doAsyncRun(new BaseRunnable() {
            public void execute() {
                int page = 1;
                int pageSize = 20;
                int limit = 100; //使用gif主图的阈值
                if(extInfo != null){
                    if(extInfo.containsKey("page")){
                        page = (int) extInfo.get("page");
                    }
                    if(extInfo.containsKey("pageSize")){
                        pageSize = (int) extInfo.get("pageSize");
                    }
                    // A limit of 0 or less drops fs_limit from both the signed string and the URL.
                    if(extInfo.containsKey("limit")){
                        limit = (int) extInfo.get("limit");
                    }
                }
                long timestamp = ConfigManager.getInstance().getTimeProvider().getCurrentTimeStamp();

                // The signed string has no "?" after the path and appends the keywords raw. For
                // example, keywords "cat", page 1, size 20 and limit 100 sign
                // ".../gifs/searchapp_id=<APPID>&fs=medium&fs_limit=100&p=1&partner=&q=cat&size=20&ssl_res=false&timestamp=<ts>".
                StringBuilder mdSb = new StringBuilder();
                mdSb.append(GIF_SEARCH_DOMAIN)
                    .append("/gifs/search")
                    .append("app_id=")
                    .append(APPID)
                    .append("&fs=")
                    .append("medium");
                // The same limit test appears in both builders; the two must stay identical, or
                // the signature will not match the query that is sent.
                if(limit > 0){
                    mdSb.append("&fs_limit=").append(limit);
                }
                mdSb.append("&p=")
                    .append(page)
                    .append("&partner=")
                    .append("&q=")
                    .append(keywords)
                    .append("&size=")
                    .append(pageSize)
                    .append("&ssl_res=false")
                    .append("&timestamp=")
                    .append(timestamp);
                String mdString = mdSb.toString();
                String signature = WXUtil.getMD5Value(mdString).toUpperCase();

                // The URL has the same parameters in the same order as mdSb, but adds "?" and
                // URL-encodes the keywords. A keyword with spaces or non-ASCII text is therefore
                // signed raw but sent encoded.
                StringBuilder requestSb = new StringBuilder();
                requestSb.append(GIF_SEARCH_DOMAIN)
                    .append("/gifs/search?")
                    .append("app_id=")
                    .append(APPID)
                    .append("&fs=")
                    .append("medium");
                if(limit > 0){
                    requestSb.append("&fs_limit=").append(limit);
                }
                requestSb.append("&p=")
                    .append(page)
                    .append("&partner=")
                    .append("&q=");
                try {
                    // If encoding throws, only the stack trace is printed and the request goes out
                    // with an empty q value.
                    requestSb.append(URLEncoder.encode(keywords, "UTF-8"));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                requestSb.append("&size=")
                    .append(pageSize)
                    .append("&ssl_res=false")
                    .append("&timestamp=")
                    .append(timestamp)
                    .append("&signature=")
                    .append(signature);
                String requestData = requestSb.toString();
                // A blocking GET on the pool thread; a null body is reported as "Request data
                // return null".
                byte[] httpResponse = HttpChannel.getInstance().syncGetRequest(requestData, null);
                if(httpResponse != null){
                    String responseStr;
                    try {
                        responseStr = new String(httpResponse, "UTF-8");
                        if(MessageLog.isDebug()){
                            MessageLog.d(TAG, "searchGif:" + responseStr);
                        }
                        // A body without a "gifs" array yields null and is reported as an error
                        // with the raw response.
                        List<MPGifEmotion> searchEmotions = parseResponseData(TYPE_KEYWORD, responseStr);
                        if(callback != null){
                            if(searchEmotions != null) {
                                callback.onData(searchEmotions);
                                callback.onComplete();
                            }else{
                                callback.onError("0", "request failed:" + responseStr, null);
                            }
                        }
                    } catch (UnsupportedEncodingException e) {
                        if(callback != null){
                            callback.onError("0", "request failed: http response decode error", null);
                        }
                        MessageLog.e(TAG,"requestEmotionWithKeywords",e);
                    } catch (JSONException e) {
                        if(callback != null){
                            callback.onError("0", "request failed: http respnose json error", null);
                        }
                        MessageLog.e(TAG,"requestEmotionWithKeywords",e);
                    }
                }else{
                    if(callback != null){
                        callback.onError("0", "Request data return null", null);
                    }
                }
            }
        });
    }

    /**
     * Returns null, not an empty list, when the array named by type is absent, and callers treat
     * that as failure; an empty array gives an empty list and a normal onData. Invalid JSON throws
     * JSONException, which the callers catch.
     */
    private List<MPGifEmotion> parseResponseData(final int type, final String responseStr) throws JSONException {
        JSONObject jsonObject = new JSONObject(responseStr);
        JSONArray jsonArray = jsonObject.optJSONArray((type == TYPE_KEYWORD ? "gifs" : "emojis"));
        if(jsonArray != null){
            // Presized to the array length, since every element becomes one MPGifEmotion.
            List<MPGifEmotion> searchEmotions = new ArrayList<>(jsonArray.length());
            for(int idx = 0; idx < jsonArray.length(); idx++){
                MPGifEmotion searchEmotion = new MPGifEmotion();
                JSONObject singleResult = jsonArray.optJSONObject(idx);
                // Missing string fields become "" and missing numbers 0 through the opt getters,
                // so partial entries still produce an emotion.
                searchEmotion.setStaticThumbUrl(singleResult.optString("thumb"));
                searchEmotion.setGifUrl(singleResult.optString("main"));
                searchEmotion.setHeight(singleResult.optInt("height"));
                searchEmotion.setWidth(singleResult.optInt("width"));
                searchEmotion.setMd5(singleResult.optString("md5"));
                searchEmotion.setSize(singleResult.optInt("fsize"));
                searchEmotion.setGifThumbUrl(singleResult.optString("gif_thumb"));
                searchEmotions.add(searchEmotion);
            }
            return searchEmotions;
        }
        return null;
    }
}
