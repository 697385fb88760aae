/*
 * Keeps the friend list for tagging: it registers itself as the base class's friend-result
 * listener before init, so the initial load and every relation-triggered reload land in
 * onGetTaoFriendDataSuccess. Results are converted into display items, stored as a read-only list
 * and announced to the optional IGetTaoYouListener. That list is the default data, and a deep copy
 * of it under key "0" is the search map.
 */
package com.taobao.message.ctl;

import android.support.annotation.Nullable;

import com.taobao.message.ui.utils.ForwardingUtilsNew;
import com.taobao.tao.msgcenter.friend.FriendMember;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import mtopsdk.mtop.domain.MtopResponse;

public class TaoTagFriendsController extends BaseController implements BaseController.IGetTaoYouDataResultListener {

    private static final String TAG = "TaoTagFriendsController";

    private List<Object> mTaoYouList;

    private ConcurrentHashMap<String, List<Object>> mapForSearch;

    private IGetTaoYouListener mTaoYouListener;

    public TaoTagFriendsController() {
        setTaoYouDataResultListener(this);
        init();
    }

    private List<Object> getTaoYouList() {
        return mTaoYouList;
    }

    private void setTaoYouList(List<Object> taoYouList) {
        mTaoYouList = taoYouList;
    }

    @Override
    public List<Object> setDefaultData() {
        return getTaoYouList();
    }

    @Override
    public ConcurrentHashMap<String, List<Object>> generateDataForSearch() {
        List<Object> recentList = getTaoYouList();
        // Returns null when no friends are stored, so callers get no map rather than an empty one.
        if (recentList == null || recentList.size() <= 0) {
            return null;
        }

        if (mapForSearch == null) {
            mapForSearch = new ConcurrentHashMap<>();
        } else {
            mapForSearch.clear();
        }

        mapForSearch.put("0", ForwardingUtilsNew.getInstance().deepCopy(getTaoYouList()));//深拷贝数据到本地
        return mapForSearch;
    }

    @Override
    public void onGetTaoFriendDataSuccess(ArrayList<FriendMember> listSource) {
        // A null result is ignored silently, keeping the previous list and sending no
        // notification; an empty one reports failure but also keeps the previous list.
        if (listSource == null) {
            return;
        }
        if (listSource.size() < 1) {
            if (mTaoYouListener != null) {
                mTaoYouListener.getTaoYouFailed(null);
            }
        } else {
            // The list is stored even when no listener is set yet, so a listener added later can
            // still read it through getDataDefault.
            setTaoYouList(Collections.unmodifiableList(ForwardingUtilsNew.getInstance().friendMember2ItemDataObject(listSource)));
            if (mTaoYouListener != null) {
                mTaoYouListener.getTaoYouDataSuccess();
            }
        }
    }

    @Override
    public void onGetTaoFriendDataFailed(String code,String errorMessage, Object o) {
        if (mTaoYouListener != null) {
            mTaoYouListener.getTaoYouFailed(null);
        }
    }

    public void setTaoYouListener(IGetTaoYouListener listener) {
        this.mTaoYouListener = listener;
    }

    public interface IGetTaoYouListener {
        public void getTaoYouDataSuccess();

        public abstract void getTaoYouFailed(@Nullable MtopResponse response);
    }

    @Override
    protected String getProviderType() {
        return "im_cc";
    }
}
