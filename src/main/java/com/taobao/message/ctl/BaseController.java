/*
 * Base for contact-list controllers: init builds a DataCenterManager for the subclass's provider
 * type, asks it for the friend list and forwards each result or error to the friend-result
 * listener. It also subscribes to data-center events and reloads friends whenever a relation is
 * added, updated, deleted, blacklisted or rebased. Subclasses supply the provider type plus the
 * default list and the keyed search map, which getDataDefault and getDataForSearch simply return.
 * Listeners are plain fields read when a callback fires, so results arriving while a listener is
 * null are dropped.
 */
package com.taobao.message.ctl;

import com.taobao.message.constant.RelationConstant;
import com.taobao.message.datacenter.biz.DataCenterManager;
import com.taobao.message.group.model.GroupVO;
import com.taobao.message.init.provider.TaoIdentifierProvider;
import com.taobao.message.model.Result;
import com.taobao.message.service.inter.tool.callback.DataCallback;
import com.taobao.message.service.inter.tool.event.Event;
import com.taobao.message.service.inter.tool.event.EventListener;
import com.taobao.tao.msgcenter.friend.FriendMember;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

/**
 * T is the element type of the default list and of each list in the search map.
 */
public abstract class BaseController<T> implements EventListener {
    private static final String TAG = "BaseController";

    private IGetGroupDataResultListener mGroupDataResultListener;
    private IGetTaoYouDataResultListener mTaoYouDataResultListener;
    protected DataCenterManager mBizDataCenter;

    private IGetRecentListListenner mRecentDataResultListenner;

    public BaseController() {
    }

    public void init() {
        // This must run before getContacts or refreshData, which use mBizDataCenter; a subclass
        // that never calls init leaves it null.
        mBizDataCenter = new DataCenterManager(TaoIdentifierProvider.getIdentifier(), getProviderType());
        // The callback is held in a final local so the event listener below can reuse it for
        // reloads, so every reload reports to the same friend-result listener.
        final DataCallback resultDataCallback = new DataCallback<Result<ArrayList<FriendMember>>>() {
            @Override
            public void onComplete() {

            }

            @Override
            public void onData(Result<ArrayList<FriendMember>> data) {
                if (mTaoYouDataResultListener != null) {
                    mTaoYouDataResultListener.onGetTaoFriendDataSuccess(data.getData());
                }

            }

            @Override
            public void onError(String code, String msg, Object o) {
                if (mTaoYouDataResultListener != null) {
                    mTaoYouDataResultListener.onGetTaoFriendDataFailed(code, msg, o);
                }
            }
        };
        // This is the first friend load; later loads come only from the relation events handled
        // below.
        mBizDataCenter.getContacts(null, resultDataCallback);
        mBizDataCenter.setDataEventChangeListener(new EventListener() {
            @Override
            public void onEvent(Event<?> event) {
                // Event types are matched ignoring case; any other type is ignored and no reload
                // happens.
                if (event.type.equalsIgnoreCase(RelationConstant.Event.EVENT_REBASE_DATA_UPDATE)
                        || event.type.equalsIgnoreCase(RelationConstant.Event.EVENT_RELATION_ADD)
                        || event.type.equalsIgnoreCase(RelationConstant.Event.EVENT_RELATION_BLACK)
                        || event.type.equalsIgnoreCase(RelationConstant.Event.EVENT_RELATION_DELETE)
                        || event.type.equalsIgnoreCase(RelationConstant.Event.EVENT_RELATION_UPDATE)) {
                    // reload the friend list when relations change
                    refreshData(1, resultDataCallback);
                }
            }
        });
    }

    @Override
    public void onEvent(Event<?> event) {

    }

    protected abstract String getProviderType();



    // type: 0 = recent contacts, 1 = friends, 2 = group info
    protected void refreshData(int type, DataCallback<Result<ArrayList<FriendMember>>> callback) {
        // Type 0 pushes the data center's recent list to the recent listener, if one is set, and
        // then runs getGroupInfoListData, which does nothing here unless it is overridden; unknown
        // types are no-ops.
        switch (type) {
            case 0:
                if (mRecentDataResultListenner != null) {
                    mRecentDataResultListenner.onGetRecentSuccess(mBizDataCenter.getRecentContactsList());
                }
                getGroupInfoListData();
                break;
            case 1:
                mBizDataCenter.getContacts(null, callback);
                break;
            case 2:
                getGroupInfoListData();
                break;
            default:
                break;

        }

    }

    protected abstract List<T> setDefaultData();

    protected abstract ConcurrentHashMap<String, List<T>> generateDataForSearch();

    /**
     * This is an empty hook; refreshData types 0 and 2 call it, so group loading happens only in a
     * subclass override.
     */
    public void getGroupInfoListData() {

    }

    /**
     * This delegates to the subclass on each call, so any caching is up to the subclass.
     */
    public List<T> getDataDefault() {
        return setDefaultData();
    }

    public ConcurrentHashMap<String, List<T>> getDataForSearch() {
        return generateDataForSearch();
    }


    public void setGroupDataResultListener(IGetGroupDataResultListener groupDataResultListener) {
        this.mGroupDataResultListener = groupDataResultListener;


    }

    public void setTaoYouDataResultListener(IGetTaoYouDataResultListener taoYouDataResultListener) {
        this.mTaoYouDataResultListener = taoYouDataResultListener;
    }


    public void setRecentDataResultListenner(IGetRecentListListenner recentDataResultListenner) {
        this.mRecentDataResultListenner = recentDataResultListenner;

    }


    public interface IGetGroupDataResultListener {
        public abstract void onGetGroupDataSuccess(List<GroupVO> listSource);

        public abstract void onGetGroupDataFailed(String errorMessage);
    }

    public interface IGetTaoYouDataResultListener {
        public abstract void onGetTaoFriendDataSuccess(ArrayList<FriendMember> listSource);

        public abstract void onGetTaoFriendDataFailed(String code,String errorMessage, Object extra);
    }

    public interface IGetRecentListListenner {
        public abstract void onGetRecentSuccess(List<Object> listSource);

        public abstract void onGetRecentFailed(String code, String msg, Object o);
    }
}
