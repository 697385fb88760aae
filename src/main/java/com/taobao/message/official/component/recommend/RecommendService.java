/*
 * Loads recommended accounts and their "see more" data from a remote service, turns them into
 * RecommendViewObject categories, and caches the raw response and expiry in shared preferences.
 * getRecommendData passes each response to parserData with caching on; parserData is public and
 * its needCache flag lets it parse without writing the cache. extractData then marks which items
 * in a category's list already have a relation and hands the list back through a listener.
 * closeRecommend and subscribleRecommend each send one request and reduce the reply to its boolean
 * model field.
 */
package com.taobao.message.official.component.recommend;

import android.databinding.ObservableArrayList;
import android.databinding.ObservableList;
import android.support.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.message.business.mtop.MsgCenterRemoteBusiness;
import com.taobao.message.business.relation.imba.remote.ImbaBusinessRelationServiceImpl;
import com.taobao.message.init.provider.TaoIdentifierProvider;
import com.taobao.message.kit.util.SharedPreferencesUtil;
import com.taobao.message.model.Result;
import com.taobao.message.service.inter.Target;
import com.taobao.message.service.inter.relation.model.Relation;
import com.taobao.message.service.inter.tool.callback.DataCallback;

import io.reactivex.Observable;
import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class RecommendService {

    /**
     * 获取推荐公众号和查看更多的数据
     */
    public static Observable<Map<String, RecommendViewObject>> getRecommendData() {
        JSONObject jsonObject = new JSONObject();
        // The stored flag defaults to true when it was never written, so the request asks for
        // position 2 unless the flag was saved as false, which gives position 1.
        boolean hasConversation = SharedPreferencesUtil.getBooleanSharedPreference("key_has_conversation", true);
        if (hasConversation) {
            jsonObject.put("position", 2);
        } else {
            jsonObject.put("position", 1);
        }
        return MsgCenterRemoteBusiness.requestRemote("mtop.amp.ampservice.getrecommendaccountresult", "3.0", jsonObject.toString())
                .e(new Function<Throwable, org.json.JSONObject>() {
                    @Override
                    public org.json.JSONObject apply(Throwable throwable) throws Exception {
                        // Any Throwable is mapped to an empty object; parserData finds no keys in
                        // it and returns an empty map.
                        return new org.json.JSONObject();
                    }
                })
                .c(new Function<org.json.JSONObject, Map<String, RecommendViewObject>>() {
                    @Override
                    public Map<String, RecommendViewObject> apply(org.json.JSONObject jsonObject) throws Exception {
                        // needCache is true here, so each parsed response overwrites the cached
                        // JSON and expiry time.
                        return parserData(jsonObject, true);
                    }
                });
    }

    /**
     * 把 JSONObject 数据转换成 RecommendViewObject
     */
    public static Map<String, RecommendViewObject> parserData(org.json.JSONObject jsonObject, boolean needCache) {
        // Each top-level key of the response becomes one category, stored under the same key in
        // the returned map.
        Map<String, RecommendViewObject> map = new HashMap<>();
        Iterator<String> iterator = jsonObject.keys();
        while (iterator.hasNext()) {
            String key = iterator.next();
            RecommendViewObject category = new RecommendViewObject();
            category.list = new ObservableArrayList<>();
            org.json.JSONObject object = jsonObject.optJSONObject(key);
            category.name = object.optString("name");
            // The server ttl is added to the current epoch milliseconds to give an absolute
            // expiry; e.g. a ttl of 600000 at time 1000 gives 601000, and a missing ttl gives the
            // current time.
            category.ttl = System.currentTimeMillis() + object.optLong("ttl");
            object.opt("list");
            try {
                // The nested list is parsed with fastjson into RecommendViewObject items; if list
                // is missing or cannot be parsed, the exception is printed and the category keeps
                // its empty list.
                List<RecommendViewObject> list = JSON.parseArray(object.opt("list").toString(), RecommendViewObject.class);
                category.list.addAll(list);
            } catch (Exception e) {
                e.printStackTrace();
            }
            category.iconUrl = object.optString("iconUrl");
            // A missing priority defaults to Integer.MAX_VALUE, which compareTo orders after any
            // lower priority.
            category.priority = object.optInt("priority", Integer.MAX_VALUE);
            category.moreShow = object.optBoolean("moreShow", false);
            category.moreText = object.optString("moreText", "查看更多");
            category.moreUrl = object.optString("moreUrl");
            map.put(key, category);
            // This key is the same for every category, so after the loop it holds whether the last
            // category iterated had any items.
            String sharedPreferencesKey = "openRecommend_" + TaoIdentifierProvider.getIdentifier();
            SharedPreferencesUtil.addBooleanSharedPreference(sharedPreferencesKey, category.list.size() > 0);
            // Both keys are rewritten for each category: the stored expiry ends up as the last
            // category's ttl, while the string is always the whole response.
            if (needCache) {
                SharedPreferencesUtil.addLongSharedPreference("requestRecommendTime_" + TaoIdentifierProvider.getIdentifier(), category.ttl);
                SharedPreferencesUtil.addStringSharedPreference("dataRecommend_" + TaoIdentifierProvider.getIdentifier(), jsonObject.toString());
            }
        }
        return map;
    }

    /**
     * 更新推荐公众号数据订阅状态
     */
    @NonNull
    public static void extractData(final ObservableList<RecommendViewObject> list, RecommendLayout.OnExtractDataListener listener) {
        // A null or empty list returns at once without calling the listener.
        if (list != null && list.size() > 0) {
            ImbaBusinessRelationServiceImpl businessRelationService = new ImbaBusinessRelationServiceImpl(TaoIdentifierProvider.getIdentifier());
            List<Target> targets = new ArrayList<>();
            for (RecommendViewObject item : list) {
                Target target = new Target();
                target.setTargetId(item.id);
                // Every item is queried as a target keyed by its id, with the fixed type "-1".
                target.setTargetType("-1");
                targets.add(target);
            }
            businessRelationService.queryRelations(targets, new DataCallback<Result<List<Relation>>>() {
                @Override
                public void onData(Result<List<Relation>> data) {
                    if (data.getData() != null && data.getData().size() > 0) {
                        for (Relation relation : data.getData()) {
                            // A relation counts only when it is non-null and its biz type is not
                            // "-1". Its target id is matched to the first item with the same id,
                            // which gets status 1 so that isSubScribed returns true.
                            if (relation != null && !"-1".equals(relation.getBizType())) {
                                for (RecommendViewObject observableListItem : list) {
                                    if (observableListItem.id.equals(relation.getTargetId())) {
                                        observableListItem.status = 1;
                                        break;
                                    }
                                }
                            }
                        }
                    }
                    // The listener receives the same list instance with matched items updated in
                    // place; items with no matching relation keep their previous status.
                    listener.onExtractData(list);
                }

                @Override
                public void onError(String s, String s1, Object o) {
                    // On error no status changes, and the listener still receives the list.
                    listener.onExtractData(list);
                }

                @Override
                public void onComplete() {

                }
            });
        }
    }

    /**
     * 不再推荐
     */
    public static Observable<Boolean> closeRecommend() {
        return MsgCenterRemoteBusiness.requestRemote("mtop.taobao.alimp.bentley.account.recommend.close")
                .e(new Function<Throwable, org.json.JSONObject>() {
                    @Override
                    public org.json.JSONObject apply(Throwable throwable) throws Exception {
                        // Any Throwable becomes an empty object, whose missing model field makes
                        // the next function return false.
                        return new org.json.JSONObject();
                    }
                })
                .c(new Function<org.json.JSONObject, Boolean>() {
                    @Override
                    public Boolean apply(org.json.JSONObject jsonObject) throws Exception {
                        // model is read as a boolean and defaults to false when absent.
                        return jsonObject.optBoolean("model", false);
                    }
                });
    }

    /**
     * 订阅公众号
     */
    public static Observable<Boolean> subscribleRecommend(long targetId) {
        // targetId is sent as oriId, together with a fixed subscribeFrom source string.
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("oriId", targetId);
        jsonObject.put("subscribeFrom", "msg_recommend_subscribe");
        return MsgCenterRemoteBusiness.requestRemote("mtop.bentley.account.subscrible.withFrom", "1.0", jsonObject.toString())
                .e(new Function<Throwable, org.json.JSONObject>() {
                    @Override
                    public org.json.JSONObject apply(Throwable throwable) throws Exception {
                        // A failure maps to an empty object, so the result is false, just as for a
                        // reply without model.
                        return new org.json.JSONObject();
                    }
                })
                .c(new Function<org.json.JSONObject, Boolean>() {
                    @Override
                    public Boolean apply(org.json.JSONObject jsonObject) throws Exception {
                        return jsonObject.optBoolean("model", false);
                    }
                });
    }

}
