/*
 * Holds a group's members for the forward screen: setGroupListData converts the supplied share
 * contacts into display items and reports success or failure to the forward listener. The stored
 * list then backs the default view and, as a deep copy under key "0", the search map. The
 * isSetData flag is static, so once any instance has received data it stays true for all
 * instances.
 */
package com.taobao.message.ctl;

import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.ui.utils.ForwardingUtilsNew;
import com.taobao.tao.msgcenter.aidl.MessageBoxShareContact;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public class GroupForwardController extends BaseController {
    private static final String TAG                = "MessageForwardController";
    private List<Object>        groupMemberList;
    ConcurrentHashMap<String, List<Object>> mapForSearch;
    private static boolean                  isSetData = false;
    private                 ForwardingUtilsNew   forwardingUtils=ForwardingUtilsNew.getInstance();

    private IGetForwardDataListener mForwardDataListener;

    public GroupForwardController() {
        // This runs the base init, which also starts a friend load whose results go nowhere unless
        // a friend listener is set.
        init();
    }

    /**
     * setForwardDataListener must be called first, because the listener is called without a null
     * check. A null or empty converted list is reported as a failure with a fixed message.
     */
    public void setGroupListData(List<MessageBoxShareContact> listData) {

        groupMemberList = forwardingUtils.change2ItemDataObject(listData);
        isSetData = true;
        if (groupMemberList != null && groupMemberList.size() > 0) {
            mForwardDataListener.getForwardDataSuccess();
            if (MessageLog.isDebug())
                MessageLog.d(TAG, "setGroupListData success");
        }else{
            mForwardDataListener.getForwardFailed("if you use @, you must set data firstly");
            if (MessageLog.isDebug())
                MessageLog.d(TAG, "setGroupListData failed");
        }
    }

    /**
     *get data for normal show
     * @return default
     */
    @Override
    protected List<Object> setDefaultData() {
        // Returns a read-only view, so callers cannot change the stored members; it is null until
        // data has been set.
        if (isSetData && groupMemberList != null) {
            return Collections.unmodifiableList(groupMemberList);
        }else
            return null;
    }

    @Override
    protected ConcurrentHashMap<String, List<Object>> generateDataForSearch() {
        if (isSetData) {
            // The map is reused and cleared rather than rebuilt. If data was set but the list is
            // null, the result is an empty map; before any data is set it is null.
            if (mapForSearch == null) {
                mapForSearch = new ConcurrentHashMap<>();

            } else {
                mapForSearch.clear();
            }
            if (groupMemberList != null) {
                mapForSearch.put("0", ForwardingUtilsNew.getInstance().deepCopy(groupMemberList));//deep copy data to local
                if (MessageLog.isDebug()) {
                    MessageLog.d(TAG, "mapForSearch " + " list.size()=" + groupMemberList.size());
                }
            }

            return mapForSearch;
        } else {
            return null;
        }
    }

    public void setForwardDataListener(IGetForwardDataListener listener) {
        mForwardDataListener = listener;
    }

    @Override
    protected String getProviderType() {
        return "im_cc";
    }

    public interface IGetForwardDataListener {
        public void getForwardDataSuccess();

        public void getForwardFailed(String errorMsg);
    }
}
