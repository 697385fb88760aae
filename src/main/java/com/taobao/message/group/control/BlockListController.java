/*
 * Holds a caller-supplied block list and serves it through the BaseController contract: as a
 * read-only default list, or for search as a map with the whole list under key "0".
 * setBlockListData must run before either data method; until then both return null.
 */
package com.taobao.message.group.control;

import com.taobao.message.ctl.BaseController;
import com.taobao.message.kit.util.LocalLog;
import com.taobao.message.privacy.business.blobklist.BlockMember;
import com.taobao.message.privacy.model.BlockMembersDataObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public class BlockListController<T> extends BaseController {

    private static final String TAG = "BlockListController";
    /**
     * Static, so it is shared by every instance: once any instance receives data, all of them
     * report data as set. No code here resets it to false.
     */
    private static boolean isSetData = false;

    // 黑名单列表数据
    private List<T> blockList = new ArrayList<>();


    public BlockListController() {
        init();
    }


    /**
     * 设置黑名单列表数据
     *
     * @param list 黑名单数据
     */
    public void setBlockListData(List<T> list) {
        // The reference is stored as given. Null and empty lists are accepted and still mark data
        // as set; only the log line differs.
        this.blockList = list;
        isSetData = true;

        if (blockList != null && blockList.size() > 0) {
            LocalLog.d(TAG, "setGroupListData success");
        } else {
            LocalLog.d(TAG, "setGroupListData failed");
        }
    }


    /*##################   以下为基类接口实现    ###################*/

    @Override
    public List<T> setDefaultData() {

        if (isSetData) {

            //设置数据
            return Collections.unmodifiableList(blockList);
        }
        return null;
    }

    @Override
    public ConcurrentHashMap<String, List<T>> generateDataForSearch() {

        if (isSetData) {
            ConcurrentHashMap<String, List<T>> mapForSearch = new ConcurrentHashMap<String, List<T>>();

            List<T> listTemp = new ArrayList<T>();

            for (T t : blockList) {
                BlockMember member = new BlockMember();
                // Every element must be a BlockMembersDataObject, or this cast throws
                // ClassCastException.
                BlockMembersDataObject item = (BlockMembersDataObject) t;
                member.setCcode(item.getMember().getCcode());
                member.setDisplayName(item.getMember().getDisplayName());
                member.setFriend(item.getMember().getFriend());
                member.setHeadImgUr(item.getMember().getHeadImgUr());
                member.setNick(item.getMember().getNick());
                member.setUserId(item.getMember().getUserId());

                BlockMembersDataObject itemModel = new BlockMembersDataObject();
                itemModel.setMember(member);
                itemModel.setSearchName(item.getSearchName());
                itemModel.setSearchNickName(item.getSearchNickName());

                // The original element is added, so listTemp holds the same objects as blockList,
                // in the same order.
                listTemp.add(t);
            }

            mapForSearch.put("0", listTemp);
            LocalLog.d(TAG, "mapForSearch  list.size()=" + blockList.size());
            return mapForSearch;
        }
        return null;
    }

    @Override
    protected String getProviderType() {
        return "im_cc";
    }
}
