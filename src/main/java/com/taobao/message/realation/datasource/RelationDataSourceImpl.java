/*
 * Serves the relations of one identity from the local database and, when local data is missing or
 * stale, from the remote service. Public query and write methods run their DAO work on the shared
 * thread pool and report through the callback, onData then onComplete. Pushes and rebases write to
 * the database first, then reset the matching profiles and fan the event out to registered
 * listeners. Rows fetched from the server are stamped with a local time, which later decides
 * whether they count as fresh.
 */
package com.taobao.message.realation.datasource;

import com.taobao.message.constant.RelationConstant;
import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.message.kit.threadpool.BaseRunnable;
import com.taobao.message.kit.threadpool.ThreadPoolManager;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.kit.util.PinYinUtil;
import com.taobao.message.kit.util.TimeStamp;
import com.taobao.message.model.Result;
import com.taobao.message.model.profile.ProfileParam;
import com.taobao.message.relation.adapter.IRelationReceived;
import com.taobao.message.relation.adapter.RelationRemoteServiceWap;
import com.taobao.message.relation.datastore.RelationDaoWap;
import com.taobao.message.service.inter.DataSDKService;
import com.taobao.message.service.inter.Target;
import com.taobao.message.service.inter.profile.ProfileService;
import com.taobao.message.service.inter.relation.model.QueryRelationParam;
import com.taobao.message.service.inter.relation.model.Relation;
import com.taobao.message.service.inter.relation.model.RelationCursor;
import com.taobao.message.service.inter.relation.model.RelationParam;
import com.taobao.message.service.inter.tool.TextUtils;
import com.taobao.message.service.inter.tool.callback.DataCallback;
import com.taobao.message.service.inter.tool.event.Event;
import com.taobao.message.service.inter.tool.event.EventListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class RelationDataSourceImpl implements IRelationDataSource, IRelationReceived {

    private static final String TAG = "relation";
    private String mIdentity;
    private String mIdentityType;

    private RelationRemoteServiceWap mRelationRemoteServiceWap;
    private RelationDaoWap mRelationDaoWap;
    /**
     * support channel list
     */
    private List<EventListener> mEventChannelSupportList;
    /**
     * 24*60*60*1000 = 86,400,000. A stored row whose age (current timestamp minus its localTime)
     * is at most this is not requested from the server again.
     */
    private final static int TIME_OUT_TIME = 24*60*60*1000;

    public RelationDataSourceImpl(String identity,String identityType) {
        this.mIdentity = identity;
        this.mIdentityType = identityType;
        mRelationRemoteServiceWap = new RelationRemoteServiceWap(mIdentity,mIdentityType);
        mRelationDaoWap = new RelationDaoWap(mIdentity,mIdentityType);
        // Each single list call is synchronized, since listeners may be added from one thread
        // while postEvent walks the list from another.
        mEventChannelSupportList = Collections.synchronizedList(new ArrayList<EventListener>());
    }

    @Override
    public void listLocalRelations(final RelationCursor cursor, final DataCallback<Result<List<Relation>>> callback) {
        // A null callback or cursor returns without any callback; otherwise the callback runs on a
        // pool thread, not the caller's.
        if (callback == null || cursor == null) {
            MessageLog.e(TAG, "listProfile param is error");
            return;
        }
        ThreadPoolManager.getInstance().doAsyncRun(new BaseRunnable() {
            @Override
            public void execute() {
                /**
                 * 同步db的数据
                 */

                Result result = Result.obtain(getRelationByDB(cursor));
                callback.onData(result);
                callback.onComplete();
            }
        });

    }

    @Override
    public void listAllRelations(final List<String> bizTypeList, final DataCallback<Result<List<Relation>>> callback) {
        // Both the bizType list and the DAO result are passed through unchecked, and the callback
        // is optional.
        ThreadPoolManager.getInstance().doAsyncRun(new BaseRunnable() {
            @Override
            public void execute() {
                /**
                 * 同步db的数据
                 */
                List<Relation> relations = mRelationDaoWap.queryAllRelations(bizTypeList);

                if (callback != null) {
                    Result result = Result.obtain(relations);
                    callback.onData(result);
                    callback.onComplete();
                }
            }
        });
    }

    @Override
    public void addLocalRelations(final List<Relation> list, final DataCallback<Result<Boolean>> callback) {

        // A null list returns with no callback. Otherwise the callback reports true once the DAO
        // call returns, whatever the DAO did.
        if(list == null ){
            MessageLog.e(TAG, "addLocalRelations param is error");
            return;
        }

        ThreadPoolManager.getInstance().doAsyncRun(new BaseRunnable() {
            @Override
            public void execute() {

                mRelationDaoWap.insertOrRelations(list);

                if (callback != null) {
                    Result result = Result.obtain(true);
                    callback.onData(result);
                    callback.onComplete();
                }
            }
        });
    }

    @Override
    public void updateLocalRelation(final RelationParam relationParam, final DataCallback<Result<Boolean>> callback) {

        if(relationParam == null ){
            MessageLog.e(TAG, "updateLocalRelation param is error");
            return;
        }

        ThreadPoolManager.getInstance().doAsyncRun(new BaseRunnable() {
            @Override
            public void execute() {

                mRelationDaoWap.updateRelation(relationParam);

                if (callback != null) {
                    Result result = Result.obtain(true);
                    callback.onData(result);
                    callback.onComplete();
                }
            }
        });
    }

    @Override
    public void deleteLocalRelationsByIndex(final List<RelationParam> list, final DataCallback<Result<Boolean>> callback) {

        if(list == null ){
            MessageLog.e(TAG, "deleteLocalRelations param is error");
            return;
        }

        ThreadPoolManager.getInstance().doAsyncRun(new BaseRunnable() {
            @Override
            public void execute() {

                mRelationDaoWap.deleteRelationsByIndex(list);

                if (callback != null) {
                    Result result = Result.obtain(true);
                    callback.onData(result);
                    callback.onComplete();
                }
            }
        });
    }

    @Override
    public void deleteLocalRelations(final List<Relation> list, final DataCallback<Result<Boolean>> callback) {

        if(list == null ){
            MessageLog.e(TAG, "deleteLocalRelations param is error");
            return;
        }

        ThreadPoolManager.getInstance().doAsyncRun(new BaseRunnable() {
            @Override
            public void execute() {

                mRelationDaoWap.deleteRelations(list);

                if (callback != null) {
                    Result result = Result.obtain(true);
                    callback.onData(result);
                    callback.onComplete();
                }
            }
        });
    }

    /**
     * 先找数据库，数据库结果不全时去服务端查询
     */
    @Override
    public void queryRemoteRelations(final List<RelationParam> relationList, final DataCallback<Result<List<Relation>>> callback) {
        // The callback is required here. Trace: three params with two stored rows send those two
        // through onData without onComplete, then ask the server, whose wrapper sends a second
        // onData plus onComplete. Zero stored rows go straight to the server.
        if(relationList == null)
            return;
        ThreadPoolManager.getInstance().doAsyncRun(new BaseRunnable() {
            @Override
            public void execute() {

                List<Relation> relations = mRelationDaoWap.querySingleBizTypeRelations(relationList);
                if(relations!= null && relations.size()==relationList.size()){
                    Result result = Result.obtain(relations);
                    callback.onData(result);
                    callback.onComplete();
                }else{
                    if(relations!=null&&relations.size()>0) {
                        Result result = Result.obtain(relations);
                        callback.onData(result);
                    }
                    getRelationByServer(relationList, callback);
                }
            }
        });

    }

    @Override
    public void queryRelations(final List<QueryRelationParam> relationList, final DataCallback<Result<List<Relation>>> callback) {
        if(relationList == null)
            return;
        ThreadPoolManager.getInstance().doAsyncRun(new BaseRunnable() {
            @Override
            public void execute() {

                // The DB result is wrapped as is, with null replaced by an empty list; the server
                // is never asked.
                callback.onData(getRelationByDB(relationList));
                callback.onComplete();
            }
        });

    }

    @Override
    public void addEventListener(EventListener eventListener) {
        // Registering the same listener twice, by equals, keeps one entry.
        if(!mEventChannelSupportList.contains(eventListener)) {
            mEventChannelSupportList.add(eventListener);
        }
    }

    @Override
    public void removeEventListener(EventListener eventListener) {
        if(mEventChannelSupportList.contains(eventListener)) {
            mEventChannelSupportList.remove(eventListener);
        }
    }

    @Override
    public void postEvent(Event event) {
        if(event == null){
            return;
        }

        // Listeners run in registration order on the caller's thread; an exception in one stops
        // the rest.
        for(int i=0;i<mEventChannelSupportList.size();i++){
            EventListener listener = mEventChannelSupportList.get(i);
            listener.onEvent(event);
        }
    }

    @Override
    public void onRebaseRelationList(List<Relation> infos, DataCallback<Result<Boolean>> callback) {
        // A null or empty list returns without a DB write, event or callback.
        if(infos == null || infos.size() ==0)
            return;

        boolean ret = false;
        if(infos!=null){
            MessageLog.e(TAG,"onRebaseRelationList "+mIdentityType+" size is "+infos.size());

            // The DAO's success flag is reported to the callback after the rebase event has been
            // posted with the list as its content.
            ret = mRelationDaoWap.insertOrRelations(infos);
        }

        postEvent(Event.obtain(RelationConstant.Event.EVENT_REBASE_DATA_UPDATE,"",infos));

        if(callback != null){
            callback.onData(Result.obtain(ret));
            callback.onComplete();
        }
    }

    @Override
    public void onPushReceive(Event event, DataCallback<Result<Boolean>> callback) {
        if(event == null) return;

        String eventType = event.type;
        List<Relation> relations = null;
        // The content is cast to a List of Relation. Add and update events get spells computed
        // before insert, while other types skip the database but still get the callback, profile
        // reset and event.
        if(event.content!=null)
            relations = (List<Relation>)event.content;
        if(RelationConstant.Event.EVENT_RELATION_ADD.equals(eventType)|| RelationConstant.Event.EVENT_RELATION_UPDATE.equals(eventType)){
            if(relations !=null) {
                setRelationSpell(relations);
                mRelationDaoWap.insertOrRelations(relations);
            }

        }else if(RelationConstant.Event.EVENT_RELATION_DELETE.equals(eventType)){

            mRelationDaoWap.deleteRelations(relations);

        }

        if (callback != null) {
            callback.onData(Result.obtain(true));
            callback.onComplete();
        }

        // Runs after the database write so profiles pick up the new remark names; a null or empty
        // list is skipped inside.
        invalidProfile(relations);

        postEvent(event);
    }


    private List<Relation> getRelationByDB(RelationCursor cursor){

        List<Relation> result = new ArrayList<>();
        // Copied into a new list before being returned to the caller.
        List<Relation> set = mRelationDaoWap.queryRelations(cursor);
        result.addAll(set);

        return result;
    }

    /**
     * 给对应的联系人设置拼音
     */
    private void setRelationSpell(List<Relation> list) {

        for (int i = 0; i < list.size(); i++) {
            Relation temp = list.get(i);
            String firstHanziSpell = PinYinUtil.getSimplePinyin(temp.getTargetRemarkName());
            temp.setSpells(firstHanziSpell);
        }
    }

    private void getRelationByServer(List<RelationParam> list, final DataCallback<Result<List<Relation>>> callback){
        DataCallback<Result<List<Relation>>> wrapCallback = new DataCallback<Result<List<Relation>>>() {
            @Override
            public void onData(Result<List<Relation>> data) {
                // A null result becomes an empty list, so the caller always receives a Result.
                if(data == null){
                    data = Result.obtain(new ArrayList<Relation>());
                }

                if(callback!=null){
                    callback.onData(data);
                    callback.onComplete();
                }

                /**
                 * 更新到数据库里面
                 */
                if(data!=null&&data.getData()!=null&&data.getData().size()>0) {
                    // Stamping the current time makes the one-day freshness check count from this
                    // fetch.
                    for(int i=0;i<data.getData().size();i++){
                        data.getData().get(i).setLocalTime(TimeStamp.getCurrentTimeStamp());
                    }
                    mRelationDaoWap.insertOrRelations(data.getData());
                }

            }

            @Override
            public void onError(String errorCode, String errorMessage, Object data) {
                // Errors pass straight through followed by onComplete, and nothing is written to
                // the database.
                callback.onError(errorCode, errorMessage, data);
                callback.onComplete();
            }

            @Override
            public void onComplete() {

            }
        };

        // Only targets missing or stale locally are requested, so the server reply may cover fewer
        // targets than were asked for.
        mRelationRemoteServiceWap.queryRelation(getRequestRelationParamList(list),wrapCallback);
    }


    private Result<List<Relation>> getRelationByDB(List<QueryRelationParam> relationParams) {


        List<Relation> list = mRelationDaoWap.queryRelations(relationParams);
        if (null == list) {
            list = new ArrayList<>();
        }

        return Result.obtain(list);

    }

    /**
     * 过滤掉数据库中已过期的目标及重复目标,组装需要去后台获取的目标
     */
    private List<RelationParam> getRequestRelationParamList(List<RelationParam> list) {

        List<RelationParam> requestList = new ArrayList<RelationParam>();

        for (RelationParam param:list){
            RelationParam refery_param = new RelationParam(param.getTarget());
            refery_param.setBizType("-1");
            requestList.add(refery_param);
        }

        /**
         * 查询数据库
         */
        List<Relation> list_db = mRelationDaoWap.querySingleBizTypeRelations(list);

        /**
         * 记录数据库中未过期的关系
         */

        Set<String> set = new HashSet<>();
        // Targets whose local copy is not older than TIME_OUT_TIME go into the set, so only missing
        // or stale targets are requested.
        if(list_db!= null && list_db.size()>0){
            for(Relation profile:list_db){
                // Fresh rows are keyed as target id plus account type, the same form the loop
                // below builds from each param's target.
                if(TimeStamp.getCurrentTimeStamp() - profile.getLocalTime() <= TIME_OUT_TIME){
                    set.add(profile.getTargetId() + profile.getTargetAccountType());
                }
            }
        }
        List<RelationParam> resultList = new ArrayList<RelationParam>();
        for (RelationParam param:list){
            // set.add returns false when the key is already present, which both drops targets
            // fresh in the database and drops repeats in the input. Example: params A, A, B with A
            // fresh gives B only; A, A with nothing fresh gives a single A.
            if(set.add(param.getTarget().getTargetId()+""+param.getTarget().getTargetType())){
                resultList.add(param);
            }
        }
        return resultList;
    }

    private void invalidProfile(List<Relation> relations){
        if(relations == null || relations.size() ==0)
            return;

        // Without a profile service for this identity, no profile is reset.
        final ProfileService profileService = GlobalContainer.getInstance().get(DataSDKService.class, mIdentity, mIdentityType).getProfileService();
        if(profileService==null){
            return;
        }

        for(int i=0;i<relations.size();i++){
            Relation relation = relations.get(i);

            ProfileParam profileParam = new ProfileParam(Target.obtain(relation.getTargetAccountType(),relation.getTargetId()));
            profileParam.setBizType(relation.getBizType());
            Map<String,String > updateMap = new HashMap<>();
            if(!TextUtils.isEmpty(relation.getTargetRemarkName())) {
                updateMap.put("displayName", relation.getTargetRemarkName());
            }
            // modifyTime is sent as "0" for every relation, while displayName is sent only when a
            // remark name exists. The target and bizType of each relation choose the profile.
            updateMap.put("modifyTime", "0");


            profileService.updateProfile(profileParam,updateMap,null);
        }
    }
}
