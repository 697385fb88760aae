/*
 * Caches shop guide info per conversation peer, keyed by the peer id as a string, both in shared
 * preferences and in an in-memory map. refreshShopGuideInfoBatch refetches every peer of a
 * conversation list once more than a day has passed since the stored time, and otherwise fetches
 * only peers missing from the stored id list; refreshShopGuideInfoSingle fetches one peer unless
 * it already has an entry. A successful fetch writes the id list and info map keys and clears the
 * in-memory map, which isFetched and getShopGuideInfoByOpenId then reload from preferences. Every
 * public method is static synchronized, so the blocking network request holds the class lock.
 */
package com.taobao.message.biz;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.mobileim.wxlib.utils.SysUtil;
import com.alibaba.wukong.im.Conversation;
import com.taobao.message.biz.DtalkShopGuideInfo.MtopTaobaoRetailGuideBrandInfoGetRequest;
import com.taobao.message.kit.apmmonitor.business.base.net.CMRemoteBusiness;
import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.SharedPreferencesUtil;
import com.taobao.tao.remotebusiness.RemoteBusiness;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mtopsdk.mtop.domain.MtopResponse;

public class DtalkShopGuideBusiness {

    /**
     * Passed to setBizId on every remote request.
     */
    public static int BIZ_ID = 72;
    private static String DTALK_SHOPGUIDE_TIME_KEY = "dtalk_shopGuide_time_key";
    /**
     * 1000 ms × 60 × 60 × 24 = 86,400,000 ms.
     */
    private static long ONE_DAY = 1000*60*60*24;
    /**
     * Preference key for the JSON form of the info map, keyed by peer id.
     */
    public static  String DTALK_SHOPGUIDE_INFO_LIST_KEY = "dtalk_shopGuide_info_list_key";
    /**
     * Preference key for the JSON array of peer ids already fetched.
     */
    private static String DTALK_SHOPGUIDE_ID_LIST_KEY = "dtalk_shopGuide_id_list_key";
    /**
     * In-memory copy of the stored info map; cleared after each successful fetch and refilled by
     * the readers whenever it is empty.
     */
    private static Map<String, JSONObject> shopGuideInfoMapCache = new HashMap<>();

    public static synchronized void refreshShopGuideInfoBatch(List<Conversation> conversationList){
        // A null or empty list returns at once, without reading or writing preferences.
        if(conversationList == null || conversationList.size()==0){
            return;
        }
        List<String> openIdList = new ArrayList<String>();
        for(int i=0;i<conversationList.size();i++){
            // The string form matches the keys used in the stored id list and info map.
            openIdList.add(conversationList.get(i).getPeerId()+"");
        }

        if(oneDayPast()) {//duration has past one day
            // Full refetch: on success the stored id list and info map are replaced by exactly
            // this batch, not merged.
            updateInfo(openIdList,true);
        }else{
            // Only peers absent from the stored id list are requested; if every peer is already
            // there, no request is made.
            List<String> needFetchOpenIdList = filterOpenId(openIdList);
            if(needFetchOpenIdList.size()>0) {
                updateInfo(needFetchOpenIdList, false);
            }
        }

    }

    private static void updateInfo(List<String> openIdList, boolean updateTime) {
        // A failed request or empty result leaves storage untouched, so the old time stays and the
        // next batch call tries the full refetch again.
        Map<String, JSONObject> shopGuideInfoMap = shopGuideInfoMtop(JSON.toJSONString(openIdList));
        if(shopGuideInfoMap!=null && shopGuideInfoMap.size()>0){
            // The time is written in both branches, so a partial fetch also restarts the one-day
            // window.
            SharedPreferencesUtil.addLongSharedPreference(DTALK_SHOPGUIDE_TIME_KEY,System.currentTimeMillis());
            // Clearing makes the next reader reload the map from preferences, picking up what is
            // written below.
            shopGuideInfoMapCache.clear();
            if(updateTime){
                SharedPreferencesUtil.addStringSharedPreference(DTALK_SHOPGUIDE_ID_LIST_KEY,JSON.toJSONString(openIdList));
                SharedPreferencesUtil.addStringSharedPreference(DTALK_SHOPGUIDE_INFO_LIST_KEY,JSON.toJSONString(shopGuideInfoMap));
            }else {
                addToLocalOpenIdList(openIdList);
                addToLocalShopGuideInfo(shopGuideInfoMap);
            }
        }
    }

    public static synchronized void refreshShopGuideInfoSingle(Conversation c ){
        if(c==null){
            return ;
        }
        // Checks the info map, not the stored id list or the time, so a peer that already has an
        // entry is never refetched by this method.
        if(isFetched(c.getPeerId())){
            return ;
        }
        List<String> openIdList = new ArrayList<String>();
        openIdList.add(c.getPeerId()+"");
        Map<String, JSONObject> shopGuideInfoMap = shopGuideInfoMtop(JSON.toJSONString(openIdList));
        // Unlike updateInfo, a success here merges into storage but does not write the time key.
        if(shopGuideInfoMap!=null && shopGuideInfoMap.size()>0){
            shopGuideInfoMapCache.clear();
            addToLocalOpenIdList(openIdList);
            addToLocalShopGuideInfo(shopGuideInfoMap);
        }

    }

    public static synchronized boolean isFetched(long openId){
        // An empty map, whether never loaded or just cleared, is refilled from preferences; if the
        // stored map is empty too, this reload repeats on every call.
        if(shopGuideInfoMapCache==null || shopGuideInfoMapCache.size()==0){
            shopGuideInfoMapCache = getLocalShopInfoMap();
        }
        // Keys are strings, so openId 12345 is looked up as "12345".
        JSONObject obj=shopGuideInfoMapCache.get(""+openId);
        if(obj == null){
            return false;
        }else{
            return true;
        }
    }

    public static synchronized String getShopGuideInfoByOpenId(long openId) {
        if(shopGuideInfoMapCache==null || shopGuideInfoMapCache.size()==0){
            shopGuideInfoMapCache = getLocalShopInfoMap();
        }
        JSONObject obj=shopGuideInfoMapCache.get(""+openId);
        if(obj != null){
            try {
                // Yields the brandName field of the peer's entry, which is null if that field is
                // absent.
                String brandName = (String)obj.get("brandName");
                return brandName;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // A peer with no entry yields an empty string.
        return "";
    }

    @SuppressWarnings("rawtypes")
    private static Map<String, JSONObject> shopGuideInfoMtop(String openIdMapString) {
        // A new request per call; the ids arrive as a JSON array string, for example ["1","2"] for
        // peers 1 and 2.
        MtopTaobaoRetailGuideBrandInfoGetRequest request = new MtopTaobaoRetailGuideBrandInfoGetRequest();
        request.setGuideOpenIdList(openIdMapString);
        request.setFetchBrandInfo(true);//need brandinfo
        RemoteBusiness business = CMRemoteBusiness.build(SysUtil.getApplication(),request, Env.getTTID());
        // Uses the client cache and tags the request with BIZ_ID.
        business.useCache().setBizId(BIZ_ID);
        // syncRequest blocks the calling thread until the response arrives.
        MtopResponse mtopResponse = business.showLoginUI(false).syncRequest();
        if(mtopResponse != null && mtopResponse.isApiSuccess()){
            try {
                // The "data" field inside the response data is parsed as a map from peer id to
                // info object; any other outcome returns null.
                if(mtopResponse.getDataJsonObject() != null && mtopResponse.getDataJsonObject().get("data")!=null){
                    return JSON.parseObject(mtopResponse.getDataJsonObject().get("data").toString(), Map.class);
                }
            } catch (org.json.JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    private static boolean oneDayPast() {
        long lastRefreshTime = SharedPreferencesUtil.getLongSharedPreference(DTALK_SHOPGUIDE_TIME_KEY);
        long current = System.currentTimeMillis();
        // The comparison is strict, so exactly 86,400,000 ms after the stored time still counts as
        // within the day.
        if(current - lastRefreshTime > ONE_DAY){
            return true;
        }else{
            return false;
        }
    }

    @SuppressWarnings("rawtypes")
    private static Map<String, JSONObject> getLocalShopInfoMap() {
        String localString = SharedPreferencesUtil.getStringSharedPreference(DTALK_SHOPGUIDE_INFO_LIST_KEY);
        Map<String, JSONObject> map=null;
        try {
            // A parse failure or null result falls through to a new empty map, so callers never
            // receive null.
            map = JSON.parseObject(localString,
                    Map.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if(map == null){
            map = new HashMap<String, JSONObject>();
        }
        return map;
    }

    @SuppressWarnings("rawtypes")
    private static List<String> getLocalOpenIdList() {
        String localString = SharedPreferencesUtil.getStringSharedPreference(DTALK_SHOPGUIDE_ID_LIST_KEY);
        List list = null;
        try{
            // As with the info map, a failure or null result becomes an empty list.
            list = JSON.parseObject(localString,List.class);
        }catch(Exception e){
            e.printStackTrace();
        }

        if(list == null){
            list = new ArrayList<String>();
        }
        return list;
    }

    /* returns the openIds that are not yet in the locally stored list */
    private static List<String> filterOpenId(List<String> openIdList) {
        //filter out the id we already fetched from all
        List<String> fectedOpenIdList = new ArrayList<String>();
        if(openIdList==null || openIdList.size()==0){
            return fectedOpenIdList;
        }
        List<String> localOpenIdList = getLocalOpenIdList();
        for(int i=0;i<openIdList.size();i++){
            String openId = openIdList.get(i);
            // contains scans the stored list for each id; for example incoming ["1","2","3"]
            // against stored ["2"] gives ["1","3"].
            if(! localOpenIdList.contains(openId)){
                fectedOpenIdList.add(openId);
            }
        }
        return fectedOpenIdList;
    }

    private static void addToLocalOpenIdList(List<String> openIdList){
        if(openIdList==null || openIdList.size()==0){
            return ;
        }
        List<String> localOpenIdList = getLocalOpenIdList();
        for(String openId:openIdList){
            // Skips ids already stored, so stored ["1"] merged with ["1","2"] becomes ["1","2"]
            // with no duplicate.
            if(! localOpenIdList.contains(openId)){
                localOpenIdList.add(openId);
            }
        }
        SharedPreferencesUtil.addStringSharedPreference(DTALK_SHOPGUIDE_ID_LIST_KEY,JSON.toJSONString(localOpenIdList));
    }

    private static void addToLocalShopGuideInfo(Map<String, JSONObject> shopGuideInfoMap){
        if(shopGuideInfoMap==null || shopGuideInfoMap.size()==0){
            return ;
        }
        //merge the new id data into the locally stored map
        Map<String, JSONObject> localShopInfoMap = getLocalShopInfoMap();
        // An id already present has its stored info replaced by the newly fetched entry.
        localShopInfoMap.putAll(shopGuideInfoMap);
        SharedPreferencesUtil.addStringSharedPreference(DTALK_SHOPGUIDE_INFO_LIST_KEY,JSON.toJSONString(localShopInfoMap));
    }
}
