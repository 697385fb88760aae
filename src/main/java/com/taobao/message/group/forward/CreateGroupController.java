/*
 * Builds this controller's friend list: a title row, then one wrapped entry per friend, ordered by
 * GroupMemberEditorActivity.getAlphaChar of each name's simple pinyin. The constructor registers a
 * result callback with the base class; when friend data arrives, it rebuilds mTaoyouList and then
 * notifies the IGetTaoyouListListener given to setTaoyouListListener. setDefaultData and
 * generateDataForSearch return that same list object, so they see whatever the last callback
 * built.
 */
package com.taobao.message.group.forward;

import com.taobao.message.ctl.BaseController;
import com.taobao.message.group.GroupMemberEditorActivity;
import com.taobao.message.group.model.MsgCenterFriendDataObject;
import com.taobao.message.group.model.MsgCenterFriendTitleDataObject;
import com.taobao.message.kit.util.PinYinUtil;
import com.taobao.tao.msgcenter.friend.FriendMember;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public class CreateGroupController extends BaseController {

    private static final String TAG = "TaoTagFriendsController";

    // 淘友列表数据
    private List<Object> mTaoyouList = new ArrayList<>();

    /**
     * Optional. Each notification is skipped while it is null, so a listener set after data
     * arrives misses that result.
     */
    private IGetTaoyouListListener mTaoyouListListener;

    public CreateGroupController() {


        setTaoYouDataResultListener(new IGetTaoYouDataResultListener() {
            @Override
            public void onGetTaoFriendDataSuccess(ArrayList<FriendMember> friendList) {
                // Clearing comes first, so a null friend list also leaves mTaoyouList empty before
                // the failure callback runs.
                mTaoyouList.clear();
                if (friendList != null) {

                    // Sorts the caller's list in place. Collections.sort is stable, so friends
                    // with equal keys keep their incoming order, and a null entry compares equal
                    // to everything.
                    Collections.sort(friendList, new Comparator<FriendMember>() {
                        @Override
                        public int compare(FriendMember lhs, FriendMember rhs) {
                            return lhs == null || rhs== null? 0 : GroupMemberEditorActivity.getAlphaChar
                                    (PinYinUtil
                                            .getSimplePinyin
                                                    (lhs.name)) - GroupMemberEditorActivity.getAlphaChar
                                    (PinYinUtil.getSimplePinyin
                                            (rhs.name));
                        }
                    });

                    // The title row is added only when there is at least one friend; an empty
                    // result gives an empty list but still reports success.
                    if (friendList.size() > 0) {
                        MsgCenterFriendTitleDataObject dataObject = new MsgCenterFriendTitleDataObject();
                        dataObject.setTitle("我的淘友");
                        mTaoyouList.add(dataObject);
                    }
                    for (int i = 0; i < friendList.size(); i++) {
                        MsgCenterFriendDataObject itemModel = new MsgCenterFriendDataObject();
                        itemModel.setFriend(friendList.get(i));
                        // Name and nick are copied into the search fields.
                        itemModel.setSearchName(friendList.get(i).getName());
                        itemModel.setSearchNickName(friendList.get(i).getNick());
                        mTaoyouList.add(itemModel);
                    }

                    if (mTaoyouListListener != null) {
                        mTaoyouListListener.getTaoyouListSuccess();
                    }
                } else {
                    if (mTaoyouListListener != null) {
                        mTaoyouListListener.getTaoyouListFailed();
                    }
                }
            }

            @Override
            public void onGetTaoFriendDataFailed(String errorCode,
                                                 String errorMsg, Object data) {
                if (mTaoyouListListener != null) {
                    mTaoyouListListener.getTaoyouListFailed();
                }
            }
        });

    }

    public void setTaoyouListListener(IGetTaoyouListListener taoyouListListener) {
        mTaoyouListListener = taoyouListListener;
    }

    /**
     * 获取淘友列表完成的回调
     */
    public interface IGetTaoyouListListener {

        public void getTaoyouListSuccess();

        public void getTaoyouListFailed();
    }

    /*##################   以下为基类接口实现    ###################*/

    @Override
    public List<Object> setDefaultData() {
        // Returns the live list, which the next data callback clears and refills.
        return mTaoyouList;
    }

    @Override
    public ConcurrentHashMap<String, List<Object>> generateDataForSearch() {
        ConcurrentHashMap<String, List<Object>> mapForSearch = new ConcurrentHashMap<String, List<Object>>();
        // The whole list goes under the single key "0".
        mapForSearch.put("0", mTaoyouList);
        return mapForSearch;
    }

    @Override
    protected String getProviderType() {
        return "im_cc";
    }
}
