package com.taobao.message.chat.component.forward;

import com.taobao.message.kit.util.MessageLog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The message forwarding picker: the account's recent conversations, contacts and groups apart
 * for search.
 */
public class MessageForwardController extends BaseController<Object> {
    private static final String TAG = "MessageForwardController";

    private List<Object> mRecentList;
    private ConcurrentHashMap<String, List<Object>> mapForSearch;

    public MessageForwardController() {
        init();
    }

    /**
     * A null or empty cached list triggers a reload; the page's listener hears whether the data
     * center gave a list.
     */
    @Override
    public List<Object> getRecentList() {
        if (mRecentList == null || mRecentList.isEmpty()) {
            mRecentList = super.getRecentList();
            if (forwardDataListener != null) {
                if (mRecentList != null) {
                    forwardDataListener.getForwardDataSuccess(mRecentList.size());
                } else {
                    forwardDataListener.getForwardFailed("no recent conversation");
                }
            }
        }
        return mRecentList;
    }

    /**
     * 获取最近联系人数据，加上标题，包装成可展示的数据类型
     */
    @Override
    protected List<Object> setDefaultData() {
        List<Object> defaultList = super.getRecentList();
        MsgCenterForwardingTitleDataObject titleObj = new MsgCenterForwardingTitleDataObject();
        titleObj.setTitle("最近联系人");
        if (defaultList == null) {
            defaultList = new ArrayList<>();
        }
        defaultList.add(0, titleObj);
        MessageLog.i(TAG, "defaultList size" + defaultList.size());
        return defaultList;
    }

    /**
     * Contacts go under key "0" and groups under "1"; an empty group gets no key.
     */
    @Override
    protected ConcurrentHashMap<String, List<Object>> generateDataForSearch() {
        if (mapForSearch == null) {
            mapForSearch = new ConcurrentHashMap<>();
        } else {
            mapForSearch.clear();
        }
        List<Object> recentList = getRecentList();
        if (recentList == null) {
            return mapForSearch;
        }
        List<Object> listRecentContacts = new ArrayList<>();
        List<Object> listRecentGroup = new ArrayList<>();
        for (Object data : recentList) {
            if (data instanceof MsgCenterForwardingDataObject) {
                // contact type 1 is a single chat, everything else is a group
                if (((MsgCenterForwardingDataObject) data).getForwardingData().getContactType() == 1) {
                    listRecentContacts.add(data);
                } else {
                    listRecentGroup.add(data);
                }
            }
        }
        if (listRecentContacts.size() > 0) {
            mapForSearch.put("0", listRecentContacts);
        }
        if (listRecentGroup.size() > 0) {
            mapForSearch.put("1", listRecentGroup);
        }
        return mapForSearch;
    }

    @Override
    protected String getProviderType() {
        return "im_cc";
    }
}
