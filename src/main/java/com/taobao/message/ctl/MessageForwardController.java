/*
 * Supplies recent conversations for the forward screen. It registers itself as the base class's
 * recent listener and relays recent-list outcomes to an outer IGetRecentListener, while each fetch
 * from the data center also fires the optional IGetTaoGroupListener. The default list is the
 * recent list with a title item in front; the search map splits cached recent items into single
 * chats under "0" and groups under "1". setRecentListenerNoticeLister must be called before
 * getRecentList, setRecentList or a type-0 refresh, since that listener is used without a null
 * check.
 */
package com.taobao.message.ctl;

import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.model.MsgCenterForwardingDataObject;
import com.taobao.message.model.MsgCenterForwardingTitleDataObject;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public class MessageForwardController extends BaseController implements BaseController.IGetRecentListListenner {
    private static final String TAG = "MessageForwardController";

    /**
     * This is the cache for getRecentList; it is refilled only when null or empty.
     */
    List<Object>                            mRecentList;
    private ConcurrentHashMap<String, List<Object>> mapForSearch;
    private IGetTaoGroupListener            mTaoGroupListener;
    private IGetRecentListener              recentListenerNoticeLister;

    public void setRecentListenerNoticeLister(IGetRecentListener recentListenerNoticeLister) {
        this.recentListenerNoticeLister = recentListenerNoticeLister;
    }

    public MessageForwardController() {
        init();
        // With this registered after init, refreshData(0) reports through onGetRecentSuccess.
        setRecentDataResultListenner(this);
    }


    public List<Object> getRecentList() {
        if (mRecentList == null || mRecentList.isEmpty()) {
            // An empty cache also triggers a reload, so an empty recent list is fetched again on
            // every call.
            mRecentList = getRecentContactsList();
            setRecentList(mRecentList);
        }
        return mRecentList;
    }

    public void setRecentList(List<Object> recentData) {
        this.mRecentList = recentData;
        // A null list reports failure with code 2; an empty non-null list counts as success.
        if (mRecentList != null) {
            recentListenerNoticeLister.getRecentDataSuccess();
        }else{
            recentListenerNoticeLister.getRecentDataFailed(2);
        }
    }

    /**
     * 获取最近联系人数据，加上标题，包装成可展示的数据类型
     *
     * @return
     */
    @Override
    protected List<Object> setDefaultData() {
        // The list is fetched fresh, not from the cache, and the title is inserted at index 0 of
        // the returned list, so that list must accept add. For example, three recent chats give
        // four items with the title first, and no data gives just the title.
        List<Object> defaultList = getRecentContactsList();
        MsgCenterForwardingTitleDataObject titleObj = new MsgCenterForwardingTitleDataObject();
        titleObj.setTitle("最近联系人");


        if (defaultList == null) {
            defaultList = new ArrayList<>();
        }
        defaultList.add(0, titleObj);
        MessageLog.i(TAG, "defaultList size" + defaultList.size());
        return defaultList;
    }

    @Override
    protected ConcurrentHashMap<String, List<Object>> generateDataForSearch() {
        try {
            if (mapForSearch == null) {
                mapForSearch = new ConcurrentHashMap<>();

            } else {
                mapForSearch.clear();
            }
            List<Object> recentList = null;
            recentList = getRecentList();
            List<Object> listRecentContacts = new ArrayList<>();
            List<Object> listRecentGroup = new ArrayList<>();
            Object mForwardingObject;
            for (Object data : recentList) {
                // Items of other types, such as the title object, are skipped. For example, two
                // single chats and one group give "0" with two items and "1" with one.
                if (data instanceof MsgCenterForwardingDataObject) {
                    mForwardingObject = (MsgCenterForwardingDataObject) data;
                    // contact type 1 is a single chat, everything else is a group
                    if (((MsgCenterForwardingDataObject) mForwardingObject).getForwardingData().getContactType() == 1) {
                        listRecentContacts.add(mForwardingObject);
                    } else {
                        listRecentGroup.add(mForwardingObject);
                    }
                }

            }
            // A key is put only when its list is non-empty, so callers must handle a missing "0"
            // or "1".
            if (listRecentContacts.size() > 0) {
                mapForSearch.put("0", listRecentContacts);
            }
            if (listRecentGroup.size() > 0) {
                mapForSearch.put("1", listRecentGroup);
            }
            if (MessageLog.isDebug())
                MessageLog.d(TAG, "listForSearch size" + mapForSearch.get("0").size() + mapForSearch.get("1").size());

        } catch (Exception e) {
            // Any exception is printed, and the map is still returned with whatever was put before
            // the exception.
            e.printStackTrace();
        }
        return mapForSearch;
    }

    private List<Object> getRecentContactsList() {
        List<Object> list = mBizDataCenter.getRecentContactsList();

        // This fires on every fetch, whatever the list holds, including null.
        if (mTaoGroupListener != null) {
            mTaoGroupListener.getTaoGroupDataSuccess();
        }

        return list;

    }


    @Override
    public void onGetRecentSuccess(List<Object> listSource) {
        recentListenerNoticeLister.getRecentDataSuccess();
    }

    @Override
    public void onGetRecentFailed(String code,String errorMessage, Object o) {
        // A recent-list failure is reported to the group listener with code 2, not to the recent
        // listener.
        if (mTaoGroupListener != null) {
            mTaoGroupListener.getTaoGroupFailed(2);
        }
    }

    /**
     * 最近联系人和最近群的状态返回
     */
    public interface IGetRecentListener {
        public abstract void getRecentDataSuccess();

        public abstract void getRecentDataFailed(int errCode);
    }

    public void setTaoGroupListener(IGetTaoGroupListener mTaoGroupListener) {
        this.mTaoGroupListener = mTaoGroupListener;
    }

    //群组
    public interface IGetTaoGroupListener {
        public abstract void getTaoGroupDataSuccess();

        public abstract void getTaoGroupFailed(int errCode);
    }

    @Override
    protected String getProviderType() {
        return "im_cc";
    }
}
