/*
 * Runs a keyword search over stored relations for one identity and identity type, and leaves the
 * query condition, the per-row filter and the scope name to subclasses. search queries the
 * relation store, skips rows the subclass filters out and turns the rest into RelationFts with
 * highlight info. It then fetches profiles for those results and copies avatars and extra info
 * onto the matching entries before callbackData hands them back. The cancel flag in the context
 * map is checked before the query and again before the profile fetch, and a cancelled task ends
 * with onComplete alone.
 */
package com.taobao.message.search.engine;

import com.taobao.message.datasdk.orm.model.RelationPo;
import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.model.Result;
import com.taobao.message.model.profile.Profile;
import com.taobao.message.model.profile.ProfileParam;
import com.taobao.message.relation.datastore.RelationDaoWap;
import com.taobao.message.search.engine.module.RelationFts;
import com.taobao.message.search.engine.module.SearchModelWap;
import com.taobao.message.search.engine.util.SearchKeyHighLightUtil;
import com.taobao.message.service.inter.DataSDKService;
import com.taobao.message.service.inter.FetchStrategy;
import com.taobao.message.service.inter.Target;
import com.taobao.message.service.inter.profile.ProfileService;
import com.taobao.message.service.inter.tool.ValueUtil;
import com.taobao.message.service.inter.tool.callback.DataCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class BaseRelationSearchImpl extends BaseSearchServiceImpl<RelationFts> {

    /**
     * Store wrapper and profile service are both bound to the identity and identity type given to
     * the constructor.
     */
    private RelationDaoWap mRelationDao;
    private ProfileService mProfileService;

    public BaseRelationSearchImpl(String identity, String identityType) {
        super(identity, identityType);
        mRelationDao = new RelationDaoWap(identity, identityType);
        // The profile service comes from the DataSDKService registered in GlobalContainer for this
        // same identity pair.
        DataSDKService sdkService = GlobalContainer.getInstance().get(DataSDKService.class, identity, identityType);
        mProfileService = sdkService.getProfileService();
    }

    @Override
    public void search(int limit, int offset, final String keyword, final Map<String, String> contextMap, final DataCallback<SearchModelWap<RelationFts>> callback) {
        if(isCancelSearchTask(contextMap)){
            MessageLog.e("searchAPI","cancelSearchTask "+getSearchScopeTypeName());
            if(callback != null){
                callback.onComplete();
            }
            return;
        }
        // The pinyin flag from the context map decides how convertRelationFts builds highlight
        // info.
        boolean pingyinSearch = SearchKeyHighLightUtil.isPingYinSearch(contextMap);
        // Timing covers only the store query and conversion, so dataUseTime leaves out the profile
        // fetch.
        long startTime  = System.currentTimeMillis();
        List<RelationPo> dataList = mRelationDao.searchByCondition(limit,offset, getSearchCondition(keyword,contextMap));
        List<RelationFts> relationFtsList = new ArrayList<>();
        if(dataList != null && dataList.size() > 0){
            for(RelationPo relationPo:dataList){
                // When isFilter returns true the row is skipped, so fewer results than limit can
                // come back even when the store returned a full page.
                if(isFilter(relationPo)){
                    continue;
                }
                RelationFts relationFts = convertRelationFts(relationPo,keyword,pingyinSearch);
                relationFtsList.add(relationFts);
            }
        }
        // Declared final because the anonymous profile callback below captures it.
        final long dataUseTime = System.currentTimeMillis()-startTime;
        MessageLog.e("searchAPI","search data use time is "+dataUseTime+" size is "+relationFtsList.size()+"--> "+getSearchScopeTypeName());
        if(callback != null){
            if(relationFtsList.size() > 0) {
                // The second cancel check sits before the profile request, so a task cancelled
                // during the query does not start a profile fetch.
                if(isCancelSearchTask(contextMap)){
                    MessageLog.e("searchAPI","cancelSearchTask "+getSearchScopeTypeName());
                    if(callback != null){
                        callback.onComplete();
                    }
                    return;
                }
                // profiles only refresh the results; a failure still delivers them
                listProfile(relationFtsList, new DataCallback<List<RelationFts>>() {

                    // Left empty because listProfile edits relationFtsList in place, and the outer
                    // list is what gets delivered.
                    @Override
                    public void onData(List<RelationFts> data) {

                    }

                    @Override
                    public void onComplete() {
                        // Runs after listProfile has finished, whether or not profiles were
                        // merged, so the caller always gets the results once.
                        callbackData(relationFtsList,dataUseTime,contextMap,callback);

                    }

                    @Override
                    public void onError(String errorCode, String errorInfo, Object postData) {
                            callbackData(relationFtsList,dataUseTime,contextMap,callback);

                    }
                });
            }else{
                // An empty result list skips the profile fetch and is delivered at once.
                callbackData(relationFtsList,dataUseTime,contextMap,callback);
            }
        }else{
            // Without a callback the results are built and then dropped, and only this log line
            // remains.
            MessageLog.e("searchAPI","callback is null "+mIdentityType);
        }


    }


    /**
     * Wraps the list with the scope name, puts the query time under "monitor" plus the scope name
     * (a time of 42 ms is stored as "42"), copies searchTaskId from the request context, then
     * calls onData followed by onComplete.
     */
    private void callbackData(List<RelationFts> relationFtsList,long useTime,Map<String, String> contextMap,DataCallback<SearchModelWap<RelationFts>> callback){
        SearchModelWap<RelationFts> relationSearchModelWap = new SearchModelWap<RelationFts>(relationFtsList,getSearchScopeTypeName());
        relationSearchModelWap.getContextMap().put("monitor"+getSearchScopeTypeName(),""+useTime);

        relationSearchModelWap.getContextMap().put("searchTaskId", ValueUtil.getString(contextMap,"searchTaskId"));
        callback.onData(relationSearchModelWap);
        callback.onComplete();
    }


    /**
     * The scope name labels the log lines, the result wrapper and the monitor key.
     */
    protected abstract String getSearchScopeTypeName();
    /**
     * Subclasses return true for relations that must not appear in results.
     */
    protected abstract boolean isFilter(RelationPo relationPo);
    protected abstract boolean getIsUserNickSearch();
    /**
     * Copies fields from the stored relation: the display name comes from the target remark name.
     * In pinyin mode only the display name is highlighted, against its pinyin and spells.
     * Otherwise the display name and the nick are each highlighted against plain text, with empty
     * pinyin fields.
     */
    private RelationFts convertRelationFts(RelationPo relationPo,String keyword,boolean pingyinSearch){
        RelationFts relationFts = new RelationFts();
        relationFts.setTargetId(relationPo.getRelationId());
        relationFts.setBizType(relationPo.getBizType());
        relationFts.setAvatarURL(relationPo.getAvatarURL());
        relationFts.setIdentityType(relationPo.getIdentityType());
        relationFts.setDisplayName(relationPo.getTargetRemarkName());
        relationFts.setNick(relationPo.getNick());
        relationFts.setTargetType(relationPo.getTargetAccountType());
        if(pingyinSearch ) {
            relationFts.putHighLightInfo(keyword, relationPo.getTargetRemarkName(), relationPo.getPingYin(), relationPo.getSpells(), "displayName");
        }else{
            relationFts.putHighLightInfo(keyword, relationPo.getTargetRemarkName(), "", "", "displayName");
            relationFts.putHighLightInfo(keyword, relationFts.getNick(), "", "", "nick");
        }
        return relationFts;
    }

    /**
     * Builds one ProfileParam per result from its target type, target id and biz type, then asks
     * the profile service for all of them in a single call.
     */
    private void listProfile(final List<RelationFts> relationFtsList , final DataCallback<List<RelationFts>> callback){

        List<ProfileParam> params = new ArrayList<>();
        for(RelationFts relationFts:relationFtsList){
            params.add(new ProfileParam(Target.obtain(relationFts.getTargetType(),relationFts.getTargetId()), relationFts.getBizType()));
        }

        mProfileService.listProfile(params, FetchStrategy.REMOTE_WHILE_LACK_LOCAL, new DataCallback<Result<List<Profile>>>() {
            // Gathers every batch passed to onData, so the merge runs once, in onComplete.
            List<Profile> profileList = new ArrayList<>();
            @Override
            public void onData(Result<List<Profile>> data) {
                if(data != null && data.getData() != null && data.getData().size() > 0){
                    profileList.addAll(data.getData());
                }
            }

            @Override
            public void onComplete() {
                // The merge edits the same RelationFts objects that search delivers, so no new
                // list is passed up.
                mergeProfileData(relationFtsList,profileList);
                callback.onData(relationFtsList);
                callback.onComplete();

            }

            @Override
            public void onError(String errorCode, String errorInfo, Object postData) {
                // On error only onComplete is signalled, so the results reach the caller without
                // profile data.
                MessageLog.e("searchAPI","listProfile is error "+errorCode+" "+errorInfo);
                callback.onComplete();
            }
        });
    }

    /**
     * Matches profiles to results by target id concatenated with biz type; for example, id "123"
     * and biz type 11 give the key "12311". A later profile with the same key replaces an earlier
     * one, and results with no match keep the avatar from the store.
     */
    private void mergeProfileData(List<RelationFts> relationFtsList, List<Profile> profileList){
        Map<String,Profile> profileMap = new HashMap<>();
        for(Profile profile:profileList){
            profileMap.put(profile.getTargetId()+profile.getBizType(),profile);
        }
        for(RelationFts relationFts:relationFtsList){
            Profile profile = profileMap.get(relationFts.getTargetId()+relationFts.getBizType());
            if(profile != null){
                // The profile's avatar replaces the stored one whenever a profile matched.
                relationFts.setAvatarURL(profile.getAvatarURL());
                // Extra info is attached under "profileExt" only when it is non-null and
                // non-empty.
                if(profile.getExtInfo() != null && profile.getExtInfo().size() > 0){
                    relationFts.getExtMap().put("profileExt",profile.getExtInfo());
                }
            }
        }

    }
}
