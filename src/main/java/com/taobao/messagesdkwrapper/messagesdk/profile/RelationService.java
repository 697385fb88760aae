/*
 * Fronts a native relation service. Each public query or change method forwards the current native
 * handle, its arguments and the caller's callback to a matching private native method; the three
 * list calls also convert FetchStrategy to an int. Native pushes of added, deleted and updated
 * relations arrive at three private methods, which pass the list to every registered
 * EventListener. The handle starts at 0, is changed only by setNativeObject and finalize, and is
 * released in finalize.
 */
package com.taobao.messagesdkwrapper.messagesdk.profile;

import android.support.annotation.Keep;

import com.taobao.messagesdkwrapper.internal.tool.callback.DataCallback;
import com.taobao.messagesdkwrapper.internal.tool.support.IdentifierSupport;
import com.taobao.messagesdkwrapper.messagesdk.model.FetchStrategy;
import com.taobao.messagesdkwrapper.messagesdk.model.FetchStrategyConvert;
import com.taobao.messagesdkwrapper.messagesdk.model.SearchResultItem;
import com.taobao.messagesdkwrapper.messagesdk.profile.model.NtfRelationUpdateData;
import com.taobao.messagesdkwrapper.messagesdk.profile.model.Relation;
import com.taobao.messagesdkwrapper.messagesdk.profile.model.RelationCursor;
import com.taobao.messagesdkwrapper.messagesdk.profile.model.RelationParam;
import com.taobao.messagesdkwrapper.messagesdk.profile.model.RelationResult;
import com.taobao.messagesdkwrapper.messagesdk.profile.model.RelationUpdateData;
import com.taobao.messagesdkwrapper.messagesdk.profile.model.SearchRelation;
import com.taobao.messagesdkwrapper.messagesdk.profile.model.SearchRelationRule;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

@Keep
public class RelationService implements IdentifierSupport {

    private String identifier;
    /**
     * Set from the constructor's businessType argument and returned by getType.
     */
    private String type;
    /**
     * Zero means there is no handle; until one is set, every forwarding call passes 0.
     */
    private long mNativeObject = 0;
    /**
     * Copy-on-write, so listeners can be added or removed during a dispatch without breaking the
     * loop; the change takes effect on the next push.
     */
    private List<EventListener> eventListeners = new CopyOnWriteArrayList<>();

    /**
     * No handle is set here, so a newly built service forwards calls with handle 0 until
     * setNativeObject runs.
     */
    public RelationService(String identifier, String businessType) {
        this.identifier = identifier;
        this.type = businessType;
    }

    @Override
    public String getIdentifier() {
        return identifier;
    }

    @Override
    public String getType() {
        return type;
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        // Sets the field to 0 after destroying, so a second run does nothing.
        if (0 != mNativeObject) {
            destroy(mNativeObject);
            mNativeObject = 0;
        }
    }

    private void setNativeObject(long nativeObject) {
        // Releases any earlier handle before taking the new one, so at most one is owned at a
        // time.
        if (0 != mNativeObject) {
            destroy(mNativeObject);
        }
        mNativeObject = nativeObject;
    }

    /**
     * 监听RelationService的事件接口
     */
    @Keep
    public interface EventListener {

        /**
         * 有关系的删除事件下发
         *
         * @param relationParamList list
         */
        void onRelationDel(List<RelationParam> relationParamList);

        /**
         * 有关系的新增事件下发
         *
         * @param relationList list
         */
        void onRelationAdd(List<Relation> relationList);

        /**
         * 关系信息更新事件下发
         *
         * @param ntfRelationUpdateDataList 变更的关系信息
         */
        void onRelationUpdate(List<NtfRelationUpdateData> ntfRelationUpdateDataList);
    }

    /**
     * 添加关系事件监听接口
     *
     * @param listener 事件监听
     */
    public void addEventListener(EventListener listener) {
        // Duplicates are kept, so a listener added twice receives each event twice.
        eventListeners.add(listener);
    }

    /**
     * 移除关系事件监听接口
     *
     * @param listener 事件监听
     */
    public void removeEventListener(EventListener listener) {
        // Removes only the first matching occurrence, as List.remove does.
        eventListeners.remove(listener);
    }

    private void onRelationAdd(List<Relation> relationList) {
        // add
        for (RelationService.EventListener listener : eventListeners) {
            // Each listener gets the same list of added relations, in registration order, on the
            // calling thread.
            listener.onRelationAdd(relationList);
        }
    }

    private void onRelationDel(List<RelationParam> relationParamList) {
        // del
        for (RelationService.EventListener listener : eventListeners) {
            // Deletion pushes carry RelationParam values rather than full Relation objects, which
            // matches the onRelationDel signature.
            listener.onRelationDel(relationParamList);
        }
    }

    private void onRelationUpdate(List<NtfRelationUpdateData> ntfRelationUpdateDataList) {
        // update
        for (RelationService.EventListener listener : eventListeners) {
            // Update pushes carry NtfRelationUpdateData entries, and every listener is passed the
            // same list.
            listener.onRelationUpdate(ntfRelationUpdateDataList);
        }
    }

    /**
     * 拉取所有关系数据，不支持分页
     *
     * @param typeList       关系拉取类型列表
     * @param strategy       拉取策略
     * @param finishCallback 拉取结果回调
     */
    public void listAllRelations(List<String> typeList,
                                 FetchStrategy strategy,
                                 DataCallback<List<Relation>> finishCallback) {
        // Fetches every relation of the listed types in one result; paging goes through
        // listRelationsByCursor instead.
        listAllRelations(mNativeObject, typeList, FetchStrategyConvert.convert(strategy), finishCallback);
    }

    /**
     * 拉取关系数据，支持分页
     *
     * @param cursor         关系拉取游标
     * @param strategy       拉取策略
     * @param finishCallback 拉取结果回调
     */
    public void listRelationsByCursor(RelationCursor cursor,
                                      FetchStrategy strategy,
                                      DataCallback<RelationResult> finishCallback) {
        // Uses the same strategy conversion as listAllRelations, but the callback receives one
        // RelationResult rather than a list.
        listRelationsByCursor(mNativeObject, cursor, FetchStrategyConvert.convert(strategy), finishCallback);
    }

    /**
     * 通过指定参数拉取关系信息
     *
     * @param relationParamList 拉取条件
     * @param strategy          拉取策略
     * @param finishCallback    拉取结果回调
     */
    public void listRelationsByRelationParams(List<RelationParam> relationParamList,
                                              FetchStrategy strategy,
                                              DataCallback<List<Relation>> finishCallback) {
        // Looks relations up by a parameter list; the native parameter is named relationList but
        // takes the same RelationParam list.
        listRelationsByRelationParams(mNativeObject, relationParamList, FetchStrategyConvert.convert(strategy), finishCallback);
    }

    /**
     * 添加关系
     *
     * @param relationList   添加的关系列表
     * @param finishCallback 添加结果回调
     */
    public void addRelations(List<Relation> relationList,
                             DataCallback<Boolean> finishCallback) {
        // Change calls take no strategy, and the callback receives a Boolean outcome.
        addRelations(mNativeObject, relationList, finishCallback);
    }

    /**
     * 通过指定关系删除关系
     *
     * @param relationList   删除的关系列表
     * @param finishCallback 删除结果回调
     */
    public void deleteRelations(List<Relation> relationList,
                                DataCallback<Boolean> finishCallback) {
        // Deletes by full Relation objects, while deleteRelationsByParams deletes by RelationParam
        // values.
        deleteRelations(mNativeObject, relationList, finishCallback);
    }

    /**
     * 通过指定参数删除关系
     *
     * @param relationParamList 删除参数列表
     * @param finishCallback    删除结果回调
     */
    public void deleteRelationsByParams(List<RelationParam> relationParamList,
                                        DataCallback<Boolean> finishCallback) {
        // Uses the same Boolean callback as deleteRelations.
        deleteRelationsByParams(mNativeObject, relationParamList, finishCallback);
    }

    /**
     * 更新关系信息
     *
     * @param relationUpdateDataList 变更关系的信息列表
     * @param finishCallback         更新结果回调
     */
    public void updateRelation(List<RelationUpdateData> relationUpdateDataList,
                               DataCallback<List<RelationUpdateData>> finishCallback) {
        // The callback gets a list of RelationUpdateData, the same type as the input, rather than
        // a Boolean.
        updateRelation(mNativeObject, relationUpdateDataList, finishCallback);
    }

    /**
     * 搜索关系
     *
     * @param searchRelationRule 搜索关系规则，参考{@link SearchRelationRule}
     * @param cursor             游标参数
     * @param finishCallback     搜索结果回调，使用{@link SearchResultItem}
     */
    public void searchRelation(SearchRelationRule searchRelationRule,
            Map<String, Object> cursor,
            DataCallback<List<SearchResultItem<SearchRelation>>> finishCallback){
        // The cursor is a plain map passed through unchanged, and each result is wrapped in a
        // SearchResultItem.
        searchRelation(mNativeObject, searchRelationRule, cursor, finishCallback);
    }

    /**
     * Each native method takes the handle as its first argument, so a call acts on whatever handle
     * mNativeObject held at the moment of the call.
     */
    private native void listAllRelations(long nativeObject,
                                         List<String> typeList,
                                         int strategy,
                                         DataCallback<List<Relation>> finishCallback);

    private native void listRelationsByCursor(long nativeObject,
                                              RelationCursor cursor,
                                              int strategy,
                                              DataCallback<RelationResult> finishCallback);

    private native void listRelationsByRelationParams(long nativeObject,
                                                      List<RelationParam> relationList,
                                                      int strategy,
                                                      DataCallback<List<Relation>> finishCallback);

    private native void addRelations(long nativeObject,
                                     List<Relation> relationList,
                                     DataCallback<Boolean> finishCallback);

    private native void deleteRelations(long nativeObject,
                                        List<Relation> relationList,
                                        DataCallback<Boolean> finishCallback);

    private native void deleteRelationsByParams(long nativeObject,
                                                List<RelationParam> relationList,
                                                DataCallback<Boolean> finishCallback);

    private native void updateRelation(long nativeObject,
                                       List<RelationUpdateData> relationUpdateDataList,
                                       DataCallback<List<RelationUpdateData>> finishCallback);

    /**
     * Unlike the list methods, search takes no strategy argument.
     */
    private native void searchRelation(long nativeObject,
            SearchRelationRule searchRelationRule,
            Map<String, Object> cursor,
            DataCallback<List<SearchResultItem<SearchRelation>>> finishCallback);

    /**
     * Called only from finalize and setNativeObject in this class.
     */
    private native void destroy(long nativeObject);

}
