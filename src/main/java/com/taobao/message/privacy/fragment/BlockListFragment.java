/*
 * Shows the user's blocked members, fetched from a remote service page by page (50 per request)
 * and appended to mListData as the user pulls up for more. The same list is handed to
 * BlockListController, which backs the search box; search results and cleared searches come back
 * through changeListData. Tapping a row opens that member's account page and remembers the row. A
 * local broadcast receiver records name or block-state changes for that member, and onResume
 * applies them when the user returns. onAttach registers the receiver and checks the host;
 * onViewCreated then builds the views, controller and search binding before the first fetch.
 */
package com.taobao.message.privacy.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;

import com.taobao.android.base.Versions;
import com.taobao.message.activity.MyTaoAccountActivity;
import com.taobao.message.ctl.BaseController;
import com.taobao.message.group.control.BlockListController;
import com.taobao.message.kit.apmmonitor.business.base.net.CMRemoteBusiness;
import com.taobao.message.kit.util.LocalLog;
import com.taobao.message.privacy.business.blobklist.BlockMember;
import com.taobao.message.privacy.business.blobklist.MtopTaobaoAmpImGetBlackUserRequest;
import com.taobao.message.privacy.business.blobklist.MtopTaobaoAmpImGetBlackUserResponse;
import com.taobao.message.privacy.business.blobklist.MtopTaobaoAmpImGetBlackUserResponseData;
import com.taobao.message.privacy.model.BlockMembersDataObject;
import com.taobao.message.ui.viewtpl.SearchViewTemplate;
import com.taobao.tao.Globals;
import com.taobao.tao.log.TLog;
import com.taobao.tao.remotebusiness.IRemoteBaseListener;
import com.taobao.tao.util.TaoHelper;
import com.taobao.uikit.feature.features.PullToRefreshFeature;
import com.taobao.uikit.feature.view.TListView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import message.taobao.com.biz_tb_logic.R;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MtopResponse;

/**
 * 黑名单列表Fragment
 */

public class BlockListFragment extends Fragment implements AdapterView.OnItemClickListener {
    public static final String TAG = "BlockListFragment";
    private OnFragmentInteractionListener mListener;
    private TListView mTListView;
    private View progressLayout;
    private SearchViewTemplate searchText;
    private BlockListAdapter mAdapter;
    private List<BlockMembersDataObject> mListData;
    private BlockListReceiver mMsgReceiver;
    private View emptyLayout;
    private PullToRefreshFeature mRefreshFeature;
    /**
     * Page number sent with the next request; it starts at 1 and grows only after a successful
     * page that reports more data.
     */
    private int currentPage = 1;
    /**
     * Set from each successful response; the pull-up handler fetches again only while this is
     * true.
     */
    private boolean hasMore;
    private boolean isNeedReload;
    /**
     * Pending change for onResume: 100 means the clicked member's display name changed, 101 means
     * its block state changed, -1 means none has been recorded.
     */
    private int reloadType = -1;
    private BlockMembersDataObject mClickItem;
    /**
     * Position of the last tapped row, used by onResume to scroll back to it.
     */
    private int clickPosition = -1;
    /**
     * Only read when reloadType is 101: false makes onResume drop the clicked member from the
     * list, true keeps it.
     */
    private boolean isBlock = true;
    private BaseController mBaseController;
    /**
     * Becomes true once the first successful load hides the progress mask, so later pages leave
     * the mask alone.
     */
    private boolean isShowMask;

    public BlockListFragment() {
        mRefreshFeature = null;
        mListData = new ArrayList<>();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The receiver is registered before the host check, so it is already listening by the time
        // views are built.
        registerMsgReceiver();
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            // The host activity must implement OnFragmentInteractionListener; any other host fails
            // at attach time.
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_block_list, container, false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        TLog.logi(TAG, "onViewCreated");
        // Order matters: initViews finds searchText and the list, and bindSearchView needs both
        // searchText and the controller created just before it.
        initViews();
        mBaseController = new BlockListController();
        bindSearchView();
        showMaskView();
        getDataFromServer();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
        if (mTListView != null) {
            mTListView.removeFeature(PullToRefreshFeature.class);
        }
        // Unregistering here pairs with the registration in onAttach, so the receiver lives
        // exactly as long as the attachment.
        unregisterMsgReceiver();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Applies a change recorded by the receiver while the account page was open, then clears
        // the flag so it runs only once per change.
        if (isNeedReload) {
            if (reloadType == 100) {
                changeListData(mListData);
            } else if (reloadType == 101) {
                if (!isBlock) {
                    // The member is no longer blocked, so it is removed from the adapter's list;
                    // with isBlock true the row stays.
                    mAdapter.deleteItem(mClickItem);
                }
            }
            mTListView.setSelection(clickPosition);
            isNeedReload = false;
        }

    }

    private void initViews() {
        // Views are looked up through the hosting activity rather than the inflated fragment view,
        // so these ids must be present in the activity's hierarchy.
        mTListView = (TListView) getActivity().findViewById(R.id.blockList);
        searchText = (SearchViewTemplate) getActivity().findViewById(R.id.msgCenterSearchText);
        progressLayout = getActivity().findViewById(R.id.blockProgressLayout);
        emptyLayout = getActivity().findViewById(R.id.empty_black_result);
        mRefreshFeature = new PullToRefreshFeature(getContext());
        // Only pull-up is enabled; it loads the next page instead of refreshing the current one.
        mRefreshFeature.enablePullDownToRefresh(false);
        mRefreshFeature.enablePullUpToRefresh(true);
        mRefreshFeature.setPullUpRefreshTips(new String[]{"上拉加载", "松开加载", "正在加载中...", "加载完成"});
        mRefreshFeature.setOnPullToRefreshListener(new PullToRefreshFeature.OnPullToRefreshListener() {
            @Override
            public void onPullDownToRefresh() {
            }

            @Override
            public void onPullUpToRefresh() {
                // With no more pages, the spinner is stopped and the feature marked finished
                // instead of sending a request.
                if (!hasMore) {
                    mRefreshFeature.onPullRefreshComplete();
                    mRefreshFeature.setUpRefreshFinish(true);
                    Snackbar.make(getView(), "亲,木有更多数据啦...", Snackbar.LENGTH_LONG).show();
                } else {
                    getDataFromServer();
                }
            }
        });
        mTListView.addFeature(mRefreshFeature);
        mTListView.setOnItemClickListener(this);
        mTListView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(searchText.getWindowToken(), 0);
                // Returning false lets the list go on handling the touch for scrolling and item
                // clicks after the keyboard is hidden.
                return false;
            }
        });
        mAdapter = new BlockListAdapter(getContext(), R.layout.block_list_item, mListData);
        mTListView.setAdapter(mAdapter);
    }

    private void showDefaultList() {
        if (mAdapter == null) {
            mAdapter = new BlockListAdapter(getContext(), R.layout.block_list_item, mListData);
        }
        // Restores whatever the controller offers as default data, used when the search text is
        // cleared or the search is cancelled.
        changeListData(mBaseController.getDataDefault());
    }

    private void bindSearchView() {
        searchText.setControllerNew(mBaseController);
        searchText.setTextSearchListener(new SearchViewTemplate.TextSearchListener<BlockMembersDataObject>() {
            @Override
            public void onTextChanged(String content) {
            }

            @Override
            public void afterTextChanged(String content) {
                // Only a cleared query restores the full list; non-empty text waits for
                // onSearchCompleted.
                if (TextUtils.isEmpty(content)) {
                    showDefaultList();
                }
            }

            @Override
            public void onSearchCancel() {
                showDefaultList();
            }

            @Override
            public void onSearchCompleted(ConcurrentHashMap<String, List<BlockMembersDataObject>> stringListConcurrentHashMap) {
                // Results are read under the key "0"; a missing entry becomes an empty list in
                // changeListData and shows the empty view.
                changeListData(stringListConcurrentHashMap.get("0"));
            }

            @Override
            public void onSearchClick(View view) {

            }

        });
    }

    /**
     * Requests page currentPage and handles the reply asynchronously in the listener; the returned
     * String is always null and carries nothing.
     */
    private String getDataFromServer() {
        MtopTaobaoAmpImGetBlackUserRequest getRequest = new MtopTaobaoAmpImGetBlackUserRequest();
        getRequest.setPageNo(currentPage);
        getRequest.setPageSize(50L);
        CMRemoteBusiness.build(getRequest, TaoHelper.a()).registeListener(new IRemoteBaseListener() {
            @Override
            public void onSuccess(int i, MtopResponse mtopResponse, BaseOutDo baseOutDo, Object o) {
                TLog.logd(TAG, "get Block list success");
                if (mRefreshFeature != null) {
                    // The pull-up spinner is stopped on every success, even when the reply is then
                    // discarded.
                    mRefreshFeature.onPullRefreshComplete();
                }
                if (baseOutDo instanceof MtopTaobaoAmpImGetBlackUserResponse) {
                    MtopTaobaoAmpImGetBlackUserResponseData mtopTaobaoAmpImGetBlackUserResponseData = (MtopTaobaoAmpImGetBlackUserResponseData) baseOutDo.getData();
                    if (mtopTaobaoAmpImGetBlackUserResponseData == null) {
                        TLog.logd(TAG, "get Block list data null");
                        Snackbar.make(getView(), "哎呀,没拿到更多信息哎...", Snackbar.LENGTH_LONG).show();
                        return;
                    }
                    // An empty later page is dropped silently and leaves hasMore and the list as
                    // they were; an empty first page shows a hint and continues, so the list is
                    // cleared and the empty view appears.
                    if (mtopTaobaoAmpImGetBlackUserResponseData.getList() == null || mtopTaobaoAmpImGetBlackUserResponseData.getList().size() < 1) {
                        if (currentPage != 1) {
                            return;
                        }
                        Snackbar.make(getView(), "Hi,只有被拉黑的人才会出现在这里哦...", Snackbar.LENGTH_LONG).show();
                    }
                    hasMore = mtopTaobaoAmpImGetBlackUserResponseData.isHasMore();
                    if(Versions.a()){
                        TLog.logi(TAG, "hashMore" + hasMore);
                    }
                    if (mListData == null) {
                        mListData = new ArrayList<>();
                    }
                    // Page 1 replaces the list instead of appending, so the first load never
                    // duplicates rows.
                    if (currentPage == 1) {
                        mListData.clear();
                    }
                    List<BlockMembersDataObject> list = new ArrayList<>();
                    if (mtopTaobaoAmpImGetBlackUserResponseData.getList() != null) {
                        for (Object member : mtopTaobaoAmpImGetBlackUserResponseData.getList()) {
                            BlockMembersDataObject blockMember = new BlockMembersDataObject();
                            blockMember.setMember((BlockMember) member);
                            // Display name and nick are copied into the search fields so the
                            // controller's search can match on either.
                            blockMember.setSearchName(blockMember.getMember().getDisplayName());
                            blockMember.setSearchNickName(blockMember.getMember().getNick());
                            list.add(blockMember);
                        }
                    }

                    mListData.addAll(list);
                    if (Versions.a()) {
                        TLog.logi(TAG, "get BlockList success,currentPage=" + currentPage + "size=" + mListData.size());
                    }
                    if (!isShowMask) {
                        hideMaskView();
                        isShowMask = true;
                    }
                    ((BlockListController) mBaseController).setBlockListData(mListData);
                    changeListData(mListData);
                    // Example: page 1 returns 50 members with hasMore true, so currentPage becomes
                    // 2 and the next pull-up appends page 2; when a page reports no more,
                    // currentPage stays put.
                    if (hasMore) {
                        currentPage++;
                    }
                }

            }

            @Override
            public void onError(int i, MtopResponse mtopResponse, Object o) {
                // The mask is hidden on failure too, so a failed first load does not leave the
                // progress view on screen.
                hideMaskView();
                if (mRefreshFeature != null) {
                    mRefreshFeature.onPullRefreshComplete();
                }
                Snackbar.make(getView(), "哎呀,不小心出错啦...", Snackbar.LENGTH_LONG).show();
            }

            @Override
            public void onSystemError(int i, MtopResponse mtopResponse, Object o) {
                // Unlike onError, no message is shown for system errors; only the mask and spinner
                // are cleared.
                hideMaskView();
                if (mRefreshFeature != null) {
                    mRefreshFeature.onPullRefreshComplete();
                }
            }
        }).startRequest(MtopTaobaoAmpImGetBlackUserResponse.class);
        return null;
    }

    private void hideMaskView() {
        if (progressLayout == null) {
            // Falls back to a second progress layout id when the block list's own layout is not
            // found in the activity.
            progressLayout = getActivity().findViewById(R.id.forwardingProgressLayout);
        }
        if (progressLayout != null) {
            progressLayout.setVisibility(View.GONE);
        }
    }

    private void showMaskView() {
        if (progressLayout == null) {
            progressLayout = getActivity().findViewById(R.id.forwardingProgressLayout);
        }
        if (progressLayout != null) {
            progressLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        BlockMembersDataObject item = (BlockMembersDataObject) parent.getItemAtPosition(position);
        mClickItem = item;
        // Item and position are kept so the receiver can match broadcasts to this member and
        // onResume can scroll back to this row.
        clickPosition = position;
        // The member's user id is passed twice, once as the account id and once as the target id,
        // along with its display name and the "blackList" source.
        MyTaoAccountActivity.invoke(getActivity(), "" + item.getMember().getUserId(), "3", "10001", "" + item.getMember().getUserId(), item.getMember().getDisplayName(), "blackList");
    }

    private void registerMsgReceiver() {
        LocalLog.d(TAG, "registerMsgReceiver");
        if (mMsgReceiver == null) {
            mMsgReceiver = new BlockListReceiver();
        }
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("FriendsOperation");
        LocalBroadcastManager.getInstance(Globals.a()).registerReceiver(mMsgReceiver, intentFilter);
    }

    private void unregisterMsgReceiver() {
        try {
            if (mMsgReceiver != null) {
                LocalBroadcastManager.getInstance(Globals.a()).unregisterReceiver(mMsgReceiver);
                // Clearing the field makes registerMsgReceiver build a new receiver on the next
                // attach.
                mMsgReceiver = null;
            }
        } catch (Exception e) {
            // A failure while unregistering is only logged, so detaching never throws from here.
            LocalLog.e(TAG, "unregisterMsgReceiver error");
        }
    }

    class BlockListReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = null;
            try {
                action = intent.getAction();
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (action == null) {
                return;
            }
            if ("FriendsOperation".equals(action)) {
                // A missing type extra defaults to 110 and so is handled as a block event; a
                // missing id defaults to -1, which matches no member.
                int type = intent.getIntExtra("type", 110);
                long id = intent.getLongExtra("id", -1);
                String ext = intent.getStringExtra("ext");
                // Broadcasts are ignored until a row has been tapped, since every case edits or
                // matches the clicked member.
                if (mClickItem != null) {
                    switch (type) {
                        case 101:
                            if (!TextUtils.isEmpty(ext)) {
                                // The new name is written straight into the clicked member object,
                                // which is the same object held in the list, so onResume only has
                                // to redraw.
                                mClickItem.getMember().setDisplayName(ext);
                                isNeedReload = true;
                                reloadType = 100;
                            }
                            break;
                        case 111: //取消黑名单
                            if (id != -1) {
                                // The broadcast id is a long and the member id is compared as a
                                // string; an id of 123 matches only the user id "123".
                                if (String.valueOf(id).equals(mClickItem.getMember().getUserId())) {
                                    isNeedReload = true;
                                    isBlock = false;
                                    reloadType = 101;
                                }
                            }
                            break;
                        case 110: //增加黑名单
                            if (id != -1) {
                                if (String.valueOf(id).equals(mClickItem.getMember().getUserId())) {
                                    isNeedReload = true;
                                    isBlock = true;
                                    reloadType = 101;
                                }

                            }
                            break;
                    }
                }
            }
        }
    }

    private void changeListData(List<BlockMembersDataObject> list) {
        if (mAdapter != null) {
            // A null list is swapped for an empty one before reaching the adapter, so the adapter
            // never holds null.
            if (list == null) {
                list = new ArrayList<>();
            }
            mAdapter.changeData(list);
        }
        // Exactly one of the list and the empty placeholder is visible: the placeholder when there
        // are no rows, the list otherwise.
        if (list == null || list.isEmpty()) {
            if (emptyLayout != null) {
                emptyLayout.setVisibility(View.VISIBLE);
            }
            if (mTListView != null) {
                mTListView.setVisibility(View.GONE);
            }

        } else {
            if (mTListView != null) {
                mTListView.setVisibility(View.VISIBLE);
            }
            if (emptyLayout != null) {
                emptyLayout.setVisibility(View.GONE);
            }
        }
    }

    public void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Without a search view there is no window token, so the keyboard is left as it is.
        if (searchText != null) {
            imm.hideSoftInputFromWindow(searchText.getWindowToken(), 0);
        }
    }

    /**
     * The host activity must implement this; onAttach rejects any other host.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
