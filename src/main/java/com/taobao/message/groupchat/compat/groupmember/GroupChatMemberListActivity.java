/*
 * Shows a group's members as a sectioned, searchable list, used to browse members, pick one to
 * mention, or select members to delete. Group info and members come from the launching intent, or
 * from a group id in the URI or extras that is then loaded through the data service facades.
 * buildRelativeData turns the member list into the shared resultList: role sections first, then
 * one A–Z or # header per non-empty letter followed by its members, while alphaIndexMap records
 * each header's position for the side letter bar. The adapter, the search controller and later add
 * or delete refreshes all work on that same resultList. The options menu can only be built once
 * both groupInfo and ownInfo are known, and isCallBackMenuItemClick gates its click handler so
 * each add or delete runs once.
 */
package com.taobao.message.groupchat.compat.groupmember;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taobao.android.nav.Nav;
import com.taobao.message.account.AccountContainer;
import com.taobao.message.datasdk.facade.inter.IGroupMemberServiceFacade;
import com.taobao.message.datasdk.facade.inter.IGroupServiceFacade;
import com.taobao.message.group.constant.GroupUIConstant;
import com.taobao.message.groupchat.R;
import com.taobao.message.groupchat.data.GroupBizDatasource;
import com.taobao.message.group.event.GroupChangeEvent;
import com.taobao.message.group.event.PostGroupEvent;
import com.taobao.message.ctl.GroupMemberListController;
import com.taobao.message.group.adapter.GroupMemberListAdapter;
import com.taobao.message.group.model.AlphaListDataObject;
import com.taobao.message.groupchat.model.GroupMemberListDataObject;
import com.taobao.message.groupchat.model.GroupMemberVO;
import com.taobao.message.groupchat.model.GroupMemberVOConvert;
import com.taobao.message.groupchat.model.GroupVO;
import com.taobao.message.groupchat.model.GroupVOConvert;
import com.taobao.message.groupchat.util.GroupTargetUtil;
import com.taobao.message.kit.config.ConfigCenterManager;
import com.taobao.message.kit.eventbus.Subscribe;
import com.taobao.message.kit.eventbus.ThreadMode;
import com.taobao.message.kit.util.CollectionUtil;
import com.taobao.message.kit.util.Env;
import com.taobao.message.util.EventBusHelper;
import com.taobao.message.kit.util.LocalLog;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.tao.msgcenter.pinyin.Pinyin;
import com.taobao.message.launcher.api.MsgSdkAPI;
import com.taobao.message.ui.container.precompile.MessageBaseActivity;
import com.taobao.message.ui.group.AlphaListView;
import com.taobao.message.ui.viewtpl.SearchViewTemplate;
import com.taobao.messagesdkwrapper.internal.tool.callback.DataCallback;
import com.taobao.messagesdkwrapper.messagesdk.group.model.Group;
import com.taobao.messagesdkwrapper.messagesdk.group.model.GroupMember;
import com.taobao.messagesdkwrapper.messagesdk.model.FetchStrategy;
import com.taobao.messagesdkwrapper.messagesdk.model.Target;
import com.taobao.statistic.CT;
import com.taobao.statistic.TBS;
import com.taobao.uikit.extend.component.unify.Dialog.DialogAction;
import com.taobao.uikit.extend.component.unify.Dialog.TBMaterialDialog;
import com.taobao.uikit.extend.component.unify.TBButtonType;
import com.taobao.uikit.extend.component.unify.Toast.TBToast;
import com.taobao.uikit.feature.view.TRecyclerView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 群成员列表页面.
 *
 * 包含用户选择编辑模式和非编辑模式.
 *
 */
public class GroupChatMemberListActivity extends MessageBaseActivity implements TRecyclerView.OnItemClickListener,
    AlphaListView.OnTouchingLetterChangedListener {

    /**
     * Letter sections in display order; buildRelativeData walks this array, so a nickname key not
     * found here never reaches the list.
     */
    public static final String ZMPY[] = { "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M",
            "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};
    //点击对方帐号名片跳转时的action
    private static final String ACITON_TAO_ACCOUNT_BIZSUBID = "action_tao_account_biz_subId";
    private static final String ACTION_TAO_ACCOUNT_USERID = "action_tao_account_userid";
    private static final String ACTION_TAO_ACCOUNT_REMARK = "action_tao_account_remark";
    private static final String ACTION_TAO_ACCOUNT_FROM = "action_tao_account_from";
    //@群成员处理中
    public static final String GROUP_MEMBER_HIGHLIGHT_SECTION_AT_KEY = "highlight_at";
    //大V群组owner处理中
    public static final String GROUP_MEMBER_HIGHLIGHT_SECTION_OWNER_KEY = "highlight_owner";
    //大V群管理员
    public static final String GROUP_MEMBER_HIGHLIGHT_SECTION_SUPER_ADMIN_KEY = "highlight_super_admin";
    //大V群组管理员处理中
    public static final String GROUP_MEMBER_HIGHLIGHT_SECTION_ADMIN_KEY = "highlight_admin";
    //大V群活跃成员处理中
    public static final String GROUP_MEMBER_HIGHLIGHT_SECTION_ACTIVE_KEY = "highlight_active";
    /**
     * Role sections are appended to resultList in this order, ahead of every letter section and
     * without header rows.
     */
    public static final String highLightKeys[] = { GROUP_MEMBER_HIGHLIGHT_SECTION_AT_KEY, GROUP_MEMBER_HIGHLIGHT_SECTION_OWNER_KEY,
            GROUP_MEMBER_HIGHLIGHT_SECTION_SUPER_ADMIN_KEY, GROUP_MEMBER_HIGHLIGHT_SECTION_ADMIN_KEY, GROUP_MEMBER_HIGHLIGHT_SECTION_ACTIVE_KEY};
    private static final String ACITON_TAO_ACCOUNT_SELF_GROUPNAME = "action_tao_account_self_groupname";
    private static final String ACITON_TAO_ACCOUNT_GROUPNAME = "action_tao_account_groupname";
    private static final String ACTION_TAO_ACCOUNT_GROUP_IDENTITY = "action_tao_account_group_identity";
    private static final String ACTION_TAO_ACCOUNT_GROUP_MSG = "action_tao_account_group_msg";
    private static final String TAG = "GroupChatMemberListActivity";
    private TRecyclerView memberListRV;
    private GroupMemberListAdapter memberListAdapter;
    private List<GroupMemberVO> groupMemberList;
    private RelativeLayout mEmptyLayout;
    private Button mErrorBtn;
    private TextView mErrorTitle;
    private TextView mErrorSubTitle;
    private AlphaListView rightAlphaListView;
    private TextView alphaOverlay;
    private LinearLayoutManagerWrap layoutManager;
    private GroupVO groupInfo;
    /**
     * Letter to index of that letter's header row in resultList; rebuilt on every
     * buildRelativeData call and read by the letter bar callbacks.
     */
    private Map<String, Integer> alphaIndexMap = new HashMap<String, Integer>();


    /**进入选择界面后选择的数据**/
    private List<GroupMemberVO> selectList = new ArrayList<GroupMemberVO>();
    /**进入选择界面后要检索的id数据**/
    private List<String> selectedIds = new ArrayList<String>();


    private boolean isEditMode = false;
    private boolean isShowAddButton = true;
    private boolean isAtMember = false;
    /**
     * Section key (a highlight key or a first letter) to its rows; it keeps members across
     * incremental rebuilds, so a later add or delete only touches the affected rows.
     */
    private Map<String, List<GroupMemberListDataObject>> groupUsersMap = new HashMap<String, List<GroupMemberListDataObject>>();
    /**
     * Row of the signed-in user, found while building sections; null until the own member is seen,
     * and the menu stays empty while it is null.
     */
    private GroupMemberVO ownInfo;
	/**
	 * Bound to the main looper so work started from data callbacks can touch views.
	 */
	private Handler mSafeHandler;

    private View maskView;

    /**
     * Flat list of headers and member rows shared by the adapter and the search controller; it is
     * cleared and refilled in place, never replaced, so both keep seeing current data.
     */
    private ArrayList<Object> resultList = new ArrayList<Object>();
    private SearchViewTemplate searchView;
    private GroupMemberListController groupMemberListController;

    /**
     * Last search text; a non-empty value means search results are showing instead of the full
     * list.
     */
    private String inputStr = null;

    private IGroupMemberServiceFacade groupMemberServiceFacade;

    private IGroupServiceFacade groupServiceFacade;

    /**
     * Set when the menu item's click handler starts and cleared by onResume, a dialog cancel, or
     * the end of a delete attempt.
     */
    private boolean isCallBackMenuItemClick = false;
    /**
     * Opens the page in browse mode with startActivity, or in edit mode for a result so the caller
     * hears back after deletions.
     */
    public static void invoke(Activity activity, List<GroupMemberVO> list, boolean isEditMode, GroupVO group) {
        Intent intent = new Intent(activity, GroupChatMemberListActivity.class);
        //成员数不超过100时才通过Intent传递成员列表
        if (list != null && list.size() <= 100 && list.size() > 0) {
            // An empty list is also left out, so the page then loads members itself in
            // getGroupInfoDone.
            intent.putExtra("group_member_list", (Serializable) list);
        }
        intent.putExtra("group_user_list_iseditmode", isEditMode);
        intent.putExtra("group", group);
        if (!isEditMode) {
            activity.startActivity(intent);
        } else {
            activity.startActivityForResult(intent, GroupUIConstant.GROUP_MEMBER_LIST_ACTIVITY_RESULT_CODE);
        }
    }

    @Override
    protected void onReady() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_member_list);
        // Both facades must exist before initData, which may fetch the group right away.
        groupMemberServiceFacade = MsgSdkAPI.getInstance().getDataService(getIdentifier(), "im_cc").getGroupMemberService();
        groupServiceFacade = MsgSdkAPI.getInstance().getDataService(getIdentifier(), "im_cc").getGroupService();
        this.mSafeHandler = new Handler(Looper.getMainLooper());
        // Views are set up before initData because getGroupInfoDone uses maskView, memberListRV
        // and searchView.
        registerMsgReceiver();
        initView();
        initData();
    }

    /**
     * Reads launch parameters, then either uses the passed group directly or loads it by id and
     * continues in getGroupInfoDone.
     */
    private void initData() {

        // A failed cast of an extra is only logged; the fields keep their defaults and the URI or
        // extras fallback below takes over.
        try {
            groupMemberList = (List<GroupMemberVO>)getIntent().getSerializableExtra("group_member_list");
            isEditMode = getIntent().getBooleanExtra("group_user_list_iseditmode", false);
            groupInfo = (GroupVO)getIntent().getSerializableExtra("group");
        }catch (Exception e){
            LocalLog.e(TAG, e);
        }
        // Without a passed group the mode flags come from the URI query first; if the URI gives no
        // targetId, all four values are read again from extras, so URI flags are dropped too. For
        // example a URI with isAtMember=true but no targetId ends with isAtMember taken from the
        // extras, false by default.
        if (groupInfo == null) {
            String targetId = "";
            if (getIntent()!= null) {
                if (getIntent().getData()!= null) {
                    Uri uri = getIntent().getData();
                    targetId = uri.getQueryParameter("targetId");
                    isAtMember = uri.getBooleanQueryParameter("isAtMember", false);
                    isEditMode = uri.getBooleanQueryParameter("isEditMode", false);
                    isShowAddButton = uri.getBooleanQueryParameter("isShowAddButton", true);
                }
                if (TextUtils.isEmpty(targetId)) {
                    targetId = getIntent().getStringExtra("targetId");
                    isAtMember = getIntent().getBooleanExtra("isAtMember", false);
                    isEditMode = getIntent().getBooleanExtra("isEditMode", false);
                    isShowAddButton = getIntent().getBooleanExtra("isShowAddButton", true);
                }
            }
            // Without any group id nothing is loaded and the page stays empty.
            if(TextUtils.isEmpty(targetId)) {
                return;
            }

            groupServiceFacade.listGroupWithGroupIds(Arrays.asList(Target.obtain(targetId)),
                    FetchStrategy.REMOTE_WHILE_INVALID_LOCAL, new DataCallback<List<Group>>() {

                        @Override
                        public void onData(List<Group> groups) {
                            // Only a single matching group is accepted; an empty or larger result,
                            // like an error, leaves the page without data.
                            if (groups == null || groups.size() != 1)
                                return;

                            groupInfo = GroupVOConvert.modelToVO(groups.get(0));

                            getGroupInfoDone();
                        }

                        @Override
                        public void onComplete() {

                        }
                        @Override
                        public void onError(String errCode, String msg, Object data) {
                        }
                    });
        } else {
            getGroupInfoDone();
        }
    }

    /**
     * Sets the title and menu on the main thread, then fills the list from the passed members or
     * loads them through the group data source.
     */
    private void getGroupInfoDone() {
        mSafeHandler.post(new Runnable() {
            @Override
            public void run() {
                String title;
                if (isEditMode) {
                    // Groups of type "V" use super-admin wording both in edit mode and in browse
                    // mode; the at-member title only applies when not editing.
                    if ("V".equals(groupInfo.groupType)) {
                        title = "删除群组超级管理员";
                    } else {
                        title = "删除群成员";
                    }
                } else if (isAtMember) {
                    title = "选择提醒的人";
                } else {
                    if ("V".equals(groupInfo.groupType)) {
                        title = "群组超级管理员";
                    } else {
                        title = "群成员";
                    }
                }
                if (GroupChatMemberListActivity.this instanceof AppCompatActivity) {
                    ((AppCompatActivity)GroupChatMemberListActivity.this).getSupportActionBar().setTitle(title);
                } else {
                    GroupChatMemberListActivity.this.getActionBar().setTitle(title);
                }
                // Rebuilds the menu now that groupInfo is set; ownInfo may still be null until the
                // members are built, and then the menu stays empty.
                GroupChatMemberListActivity.this.invalidateOptionsMenu();
            }
        });
        // Members passed by invoke are shown as they are, without a load.
        if (groupMemberList != null) {
            prepareViewWithData(groupMemberList);
        } else {
            // An empty list is set first so later code that reads groupMemberList has a non-null
            // value while the load runs.
            groupMemberList = new ArrayList<GroupMemberVO>();
            if (groupInfo != null) {
                mSafeHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (maskView != null) {
                            maskView.setVisibility(View.VISIBLE);
                        }
                    }
                });
                // Merges the member ids carried by the group with the data source; maskView covers
                // the list until completion or error.
                GroupBizDatasource.mergeDatasourceGroupMembers(groupInfo.targetId, groupInfo.members, "im_cc", new DataCallback<List<GroupMemberVO>>() {

                    @Override
                    public void onData(List<GroupMemberVO> members) {
                        // Only stores the result; the list is built once in onComplete, so
                        // repeated onData calls only keep the last batch.
                        groupMemberList = members;
                    }

                    @Override
                    public void onComplete() {
                        // If no onData came, the empty list makes buildRelativeData return early
                        // and the adapter is set over the still-empty resultList.
                        prepareViewWithData(groupMemberList);
                        mSafeHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (maskView != null) {
                                    maskView.setVisibility(View.GONE);
                                }
                            }
                        });
                    }

                    @Override
                    public void onError(String errCode, String msg, Object data) {
                        // On error the mask is hidden and no adapter is attached, so the list
                        // stays blank.
                        mSafeHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (maskView != null) {
                                    maskView.setVisibility(View.GONE);
                                }
                            }
                        });
                    }
                });
            }
        }
    }

    /**
     * Binds views and wires the search callbacks; the adapter is attached later in
     * prepareViewWithData.
     */
    private void initView() {
    	maskView = findViewById(R.id.group_chat_progressLayout);
        memberListRV = (TRecyclerView) findViewById(R.id.group_member_list);
        // No item animator and a zero view cache, so rows are rebound directly when the whole
        // range is renotified after search, add or delete.
        memberListRV.setItemAnimator(null);
        memberListRV.setHasFixedSize(true);
        memberListRV.setItemViewCacheSize(0);
        layoutManager = new LinearLayoutManagerWrap(getApplicationContext());
        memberListRV.setLayoutManager(layoutManager);
        memberListRV.setOnItemClickListener(this);
        rightAlphaListView = (AlphaListView) findViewById(R.id.group_member_rightAlphaList);
        rightAlphaListView.setContext(this);
        rightAlphaListView.setOnTouchingLetterChangedListener(this);
        alphaOverlay = (TextView) findViewById(R.id.group_member_alphaOverlay);

        mErrorBtn = (Button) findViewById(R.id.msgcenter_group_error_btn);
        mErrorBtn.setVisibility(View.GONE);
        mEmptyLayout = (RelativeLayout) findViewById(R.id.msgcenter_group_empty_layout);
        mErrorTitle = (TextView) findViewById(R.id.msgcenter_group_error_title);
        mErrorSubTitle = (TextView) findViewById(R.id.msgcenter_group_error_sub_title);
        searchView = (SearchViewTemplate) findViewById(R.id.msgCenterSearchText);

        // Any touch on the list hides the keyboard opened by the search box.
        memberListRV.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(searchView.getWindowToken(), 0);
                // Returning false leaves the touch to the list, so scrolling and clicks still
                // work.
                return false;
            }
        });

        searchView.setTextSearchListener(new SearchViewTemplate.TextSearchListener<Object>() {

            @Override
            public void onSearchCompleted(ConcurrentHashMap<String, List<Object>> result) {
                // Results come under key "0"; a null map, a missing key or an empty list shows the
                // empty layout with a no-result title and no retry button.
                if (null == result || null == result.get("0") || result.get("0").size() == 0) {
                    TBS.Adv.ctrlClickedOnPage("Page_StartGroupchat", CT.Button, "ShowNoResultsTips");
                    mEmptyLayout.setVisibility(View.VISIBLE);
                    mErrorBtn.setVisibility(View.GONE);
                    mErrorSubTitle.setVisibility(View.GONE);
                    mErrorTitle.setText("无搜索结果");
                } else {
                    mEmptyLayout.setVisibility(View.GONE);
                    TBS.Adv.ctrlClickedOnPage("Page_StartGroupchat", CT.Button, "ShowSearchResults");
                }
                // Only with search text present do the results replace the list; the letter bar is
                // hidden because alphaIndexMap positions refer to the full list.
                if (null != result && !TextUtils.isEmpty(inputStr)) {
                    rightAlphaListView.setVisibility(View.GONE);
                    if (memberListAdapter != null) {
                        memberListAdapter.notifySetItemRangeChanged(0, result.get("0"));
                    }
                }
            }

            @Override
            public void onTextChanged(String newtext) {
                inputStr = newtext;
                // Clearing the text puts the full resultList back and shows the letter bar again.
                if (TextUtils.isEmpty(newtext)) {
                    mEmptyLayout.setVisibility(View.GONE);
                    rightAlphaListView.setVisibility(View.VISIBLE);
                    if (memberListAdapter != null) {
                        memberListAdapter.notifySetItemRangeChanged(0, resultList);
                    }
                }

            }

    
            @Override
            public void afterTextChanged(String newText) {

            }

            @Override
            public void onSearchCancel() {

            }

            @Override
            public void onSearchClick(View view) {
                TBS.Adv.ctrlClickedOnPage("Page_StartGroupchat", CT.Button, "ClickSearchTaoyou");
            }
        });
    }

    /**
     * Rebuilds every section from scratch and attaches a new adapter and search controller over
     * the shared resultList.
     */
    private void prepareViewWithData(List<GroupMemberVO> list) {
        // Cleared first because buildRelativeData only adds to the map and would otherwise keep
        // rows from an earlier build.
        groupUsersMap.clear();
        buildRelativeData(list, groupUsersMap, resultList, alphaIndexMap, true);
        memberListAdapter = new GroupMemberListAdapter(getApplicationContext(), R.layout.group_member_list_item, R.layout.alpha_list_item, resultList);
        memberListAdapter.setEditMode(isEditMode);
        memberListRV.setAdapter(memberListAdapter);
        // The controller is handed resultList itself, so search covers whatever the list holds
        // after later rebuilds.
        groupMemberListController = new GroupMemberListController(resultList);
        searchView.setControllerNew(groupMemberListController);
    }

    private void registerMsgReceiver() {
        if (Env.isDebug()) {
            LocalLog.d(TAG, "registerMsgReceiver");
        }
        // Registered for the lifetime of the activity and removed in onDestroy.
        EventBusHelper.getEventBusInstance().register(this);
    }

    private void unRegisterMsgReceiver() {
        if (Env.isDebug()) {
            LocalLog.d(TAG, "unRegisterMsgReceiver");
        }
        EventBusHelper.getEventBusInstance().unregister(this);
    }

    /**
     * Adds the given members to, or removes them from, their sections in groupUsersMap, then
     * refills resultList and alphaIndexMap from the whole map. Because the refill reads every
     * section, passing only the new or removed members is enough for an incremental update.
     * Example: owner O, admin D and members Amy and Bob give resultList [O, D, header A, Amy,
     * header B, Bob] with A→2 and B→4. Synchronized because it runs from UI code and from data
     * callbacks.
     */
    private synchronized void buildRelativeData(List<GroupMemberVO> list, Map<String, List<GroupMemberListDataObject>> groupUsersMap, List<Object> resultList, Map<String, Integer> alphaIndexMap, boolean isAdd) {
        // A null or empty list returns before anything is cleared, so resultList keeps its
        // previous contents.
        if (list == null || list.isEmpty()) {
            return;
        }

        // A new map or list made here only replaces the parameter; the caller's fields are not
        // reassigned.
        if (null == groupUsersMap) {
            groupUsersMap = new HashMap<String, List<GroupMemberListDataObject>>();
        }
        if (null == resultList) {
            resultList = new ArrayList<Object>();
        } else {
            resultList.clear();
        }
        if (null == alphaIndexMap) {
            alphaIndexMap = new HashMap<String, Integer>();
        } else {
            alphaIndexMap.clear();
        }
        for (GroupMemberVO member : list) {
            if (member == null) {
                continue;
            }
            // In at-member mode this skips the signed-in user and may add the mention-all row.
            if (atGroupMemberFilter(member, list, groupUsersMap)) {
                continue;
            }
            // targetId goes through String.valueOf so a null id compares as "null" instead of
            // throwing.
            if (String.valueOf(member.targetId).equals(AccountContainer.getUserId(getIdentifier()))) {
                this.ownInfo = member;
            }
            String mapKey;
            //2:owner 1:admin 4:superadmin 其他按昵称首字母分组
            if ("2".equals(member.groupRole)) {
                mapKey = GROUP_MEMBER_HIGHLIGHT_SECTION_OWNER_KEY;
            } else if ("1".equals(member.groupRole)) {
                mapKey = GROUP_MEMBER_HIGHLIGHT_SECTION_ADMIN_KEY;
            } else if ("4".equals(member.groupRole)) {
                mapKey = GROUP_MEMBER_HIGHLIGHT_SECTION_SUPER_ADMIN_KEY;
            } else {
                // Members with any other role are keyed by the first character of their nickname;
                // the key is kept only if it matches an entry in ZMPY.
                mapKey = String.valueOf(Pinyin.getFirstChar(member.nickName));
            }
            if (groupUsersMap.get(mapKey) == null) {
                groupUsersMap.put(mapKey, new ArrayList<GroupMemberListDataObject>());
            }
            GroupMemberListDataObject ud = new GroupMemberListDataObject();
            ud.setGroupUserInfo(member);
            // Removal drops a freshly made wrapper from its section, so it matches only through
            // equals on GroupMemberListDataObject.
            if (isAdd) {
                groupUsersMap.get(mapKey).add(ud);
            } else {
                groupUsersMap.get(mapKey).remove(ud);
            }
        }

        // Role sections are copied in highLightKeys order; in edit mode sections the user may not
        // delete from are skipped.
        for (String highLightKey : highLightKeys) {
            // An owner can delete admins and super admins but not the owner; an admin or super
            // admin only sees ordinary members; any other own role sees every section.
            if (isEditMode && ownInfo != null) {
                if ("2".equals(ownInfo.groupRole)) { //owner过滤掉owner
                    if (GROUP_MEMBER_HIGHLIGHT_SECTION_OWNER_KEY.equals(highLightKey)) {
                        continue;
                    }
                } else if ("1".equals(ownInfo.groupRole)) { //admin 只能删 normal用户， 所以过滤掉 owner/admin/超级管理员
                    if (GROUP_MEMBER_HIGHLIGHT_SECTION_OWNER_KEY.equals(highLightKey)
                            || GROUP_MEMBER_HIGHLIGHT_SECTION_ADMIN_KEY.equals(highLightKey)
                            || GROUP_MEMBER_HIGHLIGHT_SECTION_SUPER_ADMIN_KEY.equals(highLightKey)) {
                        continue;
                    }
                } else if ("4".equals(ownInfo.groupRole)) { //超级管理员同样过滤掉 owner/admin/超级管理员
                    if (GROUP_MEMBER_HIGHLIGHT_SECTION_OWNER_KEY.equals(highLightKey)
                            || GROUP_MEMBER_HIGHLIGHT_SECTION_ADMIN_KEY.equals(highLightKey)
                            || GROUP_MEMBER_HIGHLIGHT_SECTION_SUPER_ADMIN_KEY.equals(highLightKey)) {
                        continue;
                    }
                }
            }
            List<GroupMemberListDataObject> dataSection = groupUsersMap.get(highLightKey);
            if (dataSection != null && dataSection.size() > 0) {
                resultList.addAll(dataSection);
            }
        }
        // Each non-empty letter section gets a header row, whose index is stored for the letter
        // bar, followed by its members.
        for (final String alpha : ZMPY) {
            List<GroupMemberListDataObject> dataSection = groupUsersMap.get(alpha);
            if (dataSection != null && dataSection.size() > 0) {
                AlphaListDataObject ad = new AlphaListDataObject() {
                    {
                        setAlphaContent(alpha);
                    }
                };
                resultList.add(ad);
                alphaIndexMap.put(alpha, resultList.size() - 1);
                resultList.addAll(dataSection);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the registration made in onCreate.
        unRegisterMsgReceiver();
    }

    @Override
    public void onItemClick(TRecyclerView parent, View view, int position, long id) {

        // Header rows are ignored; only member rows react to clicks.
        Object childObject = memberListAdapter.getDataAt(position);
        if(childObject instanceof  GroupMemberListDataObject) {
            GroupMemberListDataObject udc = (GroupMemberListDataObject) childObject;
            if (udc.getGroupUserInfo() == null || udc.getGroupUserInfo().targetId == null) {
                return;
            }

            if(isEditMode) {
                // Rows marked checked are locked and cannot be selected in edit mode.
                if (udc.isChecked()) {
                    return;
                }
                String userId = udc.getGroupUserInfo().targetId;
                // selectList and selectedIds are updated together, and the row's flag is flipped
                // after, so all three agree on each toggle.
                if (!udc.isSelected()) {
                    TBS.Adv.ctrlClickedOnPage("Page_StartGroupchat", CT.Button, "SelectTaoyou");
                    selectList.add(udc.getGroupUserInfo());
                    selectedIds.add(userId);
                } else {
                    TBS.Adv.ctrlClickedOnPage("Page_StartGroupchat", CT.Button, "CancelSelectedTaoyou");
                    selectList.remove(udc.getGroupUserInfo());
                    selectedIds.remove(userId);
                }
                udc.setSelected(!udc.isSelected());
                memberListAdapter.notifyItemChanged(position);
                // Rebuilds the menu so the confirm item shows the new selection count.
                setMenuTitle();
            }else {
                if(isAtMember) {
                    atGroupMemberResult(udc);
                } else {
                    // The user's own group nickname and role are passed to the member card when
                    // known.
                    String selfNickName = ownInfo != null && !TextUtils.isEmpty(ownInfo.nickName) ? ownInfo.nickName : null;
                    String selfGroupRole = ownInfo != null ? ownInfo.groupRole : null;
                    // Full member info is passed unless the clicked member's role is "4"; msg and
                    // handler are null here, so their extras are never added from this path.
                    gotoAccount( udc.getGroupUserInfo().group.getTargetId()+"", udc.getGroupUserInfo().group.getTargetType(), groupInfo.bizType, udc.getGroupUserInfo().targetId+"" , null, null, udc.getGroupUserInfo().nickName, selfNickName, selfGroupRole, udc.getGroupUserInfo().groupRole.equals("4")?null:udc.getGroupUserInfo());
                }
            }
        }
    }

    /**
     * Returns the chosen member to the caller and closes; the mention-all row is labelled with a
     * fixed text instead of its nickname.
     */
    private void atGroupMemberResult(GroupMemberListDataObject udc) {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putString("userId", udc.getGroupUserInfo().targetId);
        if ("#ALL".equalsIgnoreCase(udc.getGroupUserInfo().targetId)) {
            bundle.putString("nickName", "所有人");
        } else {
            bundle.putString("nickName", udc.getGroupUserInfo().nickName);
        }
        intent.putExtras(bundle);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    /**
     * Builds the intent for a member card; each optional value is only added when non-empty or
     * non-null.
     */
    private void gotoAccount(String groupId, String groupType, String bizType, String targetId, String msg, String handler, String nickName, String selfNickName, String groupRole, GroupMemberVO memberInfo) {
        Intent intent = Nav.a(this).a("http://m.taobao.com/go/chat_account.htm");
        intent.putExtra(ACTION_TAO_ACCOUNT_USERID, targetId);
        if (!TextUtils.isEmpty(msg)) {
            intent.putExtra(ACTION_TAO_ACCOUNT_REMARK, msg);
        }
        if (!TextUtils.isEmpty(handler)) {
            intent.putExtra(ACTION_TAO_ACCOUNT_FROM, handler);
        }
        if (!TextUtils.isEmpty(nickName)) {
            intent.putExtra(ACITON_TAO_ACCOUNT_GROUPNAME, nickName);
        }
        if (!TextUtils.isEmpty(selfNickName)) {
            intent.putExtra(ACITON_TAO_ACCOUNT_SELF_GROUPNAME, selfNickName);
        }
        if (!TextUtils.isEmpty(groupRole)) {
            intent.putExtra(ACTION_TAO_ACCOUNT_GROUP_IDENTITY, groupRole);
        }
        if (memberInfo != null) {
            intent.putExtra(ACTION_TAO_ACCOUNT_GROUP_MSG, (Serializable)memberInfo);
        }
        if (groupId != null) {
            intent.putExtra("targetId", groupId);
        }
        if (groupType != null) {
            intent.putExtra("targetType", groupType);
        }
        if (bizType != null) {
            intent.putExtra("bizType", bizType);
        }
        startActivity(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Handles the return from the add-member page started by gotoGroupMemberEditForResult.
        if (requestCode == GroupUIConstant.GROUP_CONFIG_ACTIVITY_RESULT_CODE
                && resultCode == Activity.RESULT_OK) {
            //添加群成员
            ArrayList<String> userIdList = data
                    .getStringArrayListExtra("success_user_lists");
            // Ids already listed are subtracted so only new ids are fetched; example: returned [a,
            // b, c] with a and b already present leaves {c}.
            List<String> oldList = new ArrayList<>();
            for (GroupMemberVO memberVO : groupMemberList) {
                if (memberVO != null) {
                    oldList.add(memberVO.targetId);
                }
            }
            Set<String> newMembers = new HashSet<String>(userIdList);
            newMembers.removeAll(oldList);
            // No new members means nothing to fetch or redraw.
            if(newMembers.isEmpty()){
                return;
            }
            groupMemberServiceFacade.listGroupMembersWithMemberIds(Target.obtain(groupInfo.targetId),
                    GroupTargetUtil.userIdListToUserTargetList("3", new ArrayList<>(newMembers)),
                    FetchStrategy.REMOTE_WHILE_INVALID_LOCAL, new DataCallback<List<GroupMember>>() {
                        @Override
                        public void onData(List<GroupMember> models) {
                            if (models == null) {
                                return;
                            }
                            List<GroupMemberVO> members = GroupMemberVOConvert.modelListToVOList(models);
                            // The new members are added to their sections and resultList is
                            // refilled from the whole map.
                            buildRelativeData(members, groupUsersMap, resultList, alphaIndexMap, true);
                            // Merged through a set of GroupMemberVO so a member returned twice is
                            // kept once; order of groupMemberList is not kept.
                            HashSet<GroupMemberVO> totalSets = new HashSet<>(groupMemberList);
                            totalSets.addAll(members);
                            groupMemberList = new ArrayList<>(totalSets);
                        }

                        @Override
                        public void onComplete() {
                            // The adapter is renotified on the main thread after the fetch
                            // finishes.
                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                @Override
                                public void run() {
                                    memberListAdapter.notifySetItemRangeChanged(0,resultList);
                                }
                            });
                        }

                        @Override
                        public void onError(String errCode, String msg, Object data) {

                        }
                    });
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**准备菜单项目**/
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // In at-member mode the menu is left as the parent builds it, with no add or confirm item.
        if(isAtMember) {
            return super.onPrepareOptionsMenu(menu);
        }
    	// Cleared each time so repeated invalidation never adds a second item.
    	if(menu!=null)
    		menu.clear();
        // Both values are needed to decide which item to show; until they exist the menu stays
        // empty.
        if (groupInfo == null || ownInfo == null) {
            return super.onPrepareOptionsMenu(menu);
        }
        MenuItem friendAddMenuItem = null;
        if(isEditMode){
            friendAddMenuItem=menu.add("确定");
            if(friendAddMenuItem!=null){
                // With no selection the confirm item is disabled; with three selected its title
                // shows the count, as "确定(3)".
                if(selectList.size()==0){
                    friendAddMenuItem.setTitle("确定");
                    friendAddMenuItem.setEnabled(false);
                }else{
                    friendAddMenuItem.setEnabled(true);
                    friendAddMenuItem.setTitle("确定("+selectList.size()+")");
                }
            }
        }else{
            // In "V" groups only the owner (role "2") gets the add item; other groups show it to
            // every member when isShowAddButton is true.
            if (isShowAddButton) {
                if ("V".equals(groupInfo.groupType)) {
                    if ("2".equals(ownInfo.groupRole)) {//owner才可以添加超级管理员
                        friendAddMenuItem = menu.add("添加");
                        friendAddMenuItem.setEnabled(true);
                    }
                } else {
                    friendAddMenuItem = menu.add("添加");
                    friendAddMenuItem.setEnabled(true);
                }
            }
        }
        if (friendAddMenuItem != null) {
            MenuItemCompat.setShowAsAction(friendAddMenuItem, MenuItemCompat.SHOW_AS_ACTION_ALWAYS);
            friendAddMenuItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    // Blocks a second tap until onResume or the end of a delete attempt resets the
                    // flag, so one tap cannot open the add page twice or send the delete twice.
                    if (isCallBackMenuItemClick) {
                        return true;
                    }
                    isCallBackMenuItemClick = true;
                    // In edit mode the tap deletes the selected members; otherwise it opens the
                    // add page.
                    if(isEditMode){
                        if(selectedIds != null && selectedIds.size() >0 ) {
                            List<DeleteMemberConfigInfo> configInfos = getDeleteMemberConfig();
                            boolean isConfirm = false;
                            DeleteMemberConfigInfo configInfo = null;
                            // A confirmation dialog is used only when the group's bizType matches
                            // a configured entry.
                            if (!CollectionUtil.isEmpty(configInfos)) {
                                for (DeleteMemberConfigInfo info : configInfos) {
                                    if (TextUtils.equals(info.bizType, groupInfo.bizType)) {
                                        configInfo = info;
                                        isConfirm = true;
                                        break;
                                    }
                                }
                            }
                            // Cancelling the dialog or tapping outside it resets
                            // isCallBackMenuItemClick.
                            if (isConfirm) {
                                TBMaterialDialog.Builder builder = new TBMaterialDialog.Builder(GroupChatMemberListActivity.this);
                                builder.a(configInfo.content);
                                builder.c("确定");
                                builder.b(TBButtonType.NORMAL);
                                builder.b(new TBMaterialDialog.SingleButtonCallback() {
                                    @Override
                                    public void onClick(TBMaterialDialog tbMaterialDialog, DialogAction dialogAction) {
                                        // Confirming starts the delete; the flag stays set until
                                        // deleteMember finishes.
                                        deleteMember();
                                    }
                                });
                                builder.b("取消");
                                builder.a(TBButtonType.NORMAL);
                                builder.a(new TBMaterialDialog.SingleButtonCallback() {
                                    @Override
                                    public void onClick(TBMaterialDialog tbMaterialDialog, DialogAction dialogAction) {
                                        isCallBackMenuItemClick = false;
                                    }
                                });
                                TBMaterialDialog alertDialog = builder.a();
                                alertDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                                    @Override
                                    public void onCancel(DialogInterface dialog) {
                                        isCallBackMenuItemClick = false;
                                    }
                                });
                                alertDialog.setCanceledOnTouchOutside(true);
                                alertDialog.show();
                            } else {
                                // Groups without a configured confirmation are deleted at once.
                                deleteMember();
                            }
                        }
                    } else {
                        // Returning here leaves isCallBackMenuItemClick set until onResume runs.
                        if (groupMemberList == null || groupInfo == null) {
                            return false;
                        }
                        //群人数上限限制
                        String max = ConfigCenterManager.getConfig("android_messagebox", "ImMaxGroupMemberCounts", "300");
                        LocalLog.e(TAG, "max=" + max);
                        // The limit is read from config with "300" as default; a group of 300
                        // members with the default stops here, before the add page opens.
                        if (groupMemberList.size() >= Integer.parseInt(max)) {
                            TBToast.a(Env.getApplication(), "群人数已达上限").h();
                            return true;
                        }
                        // Current member ids are sent along so the add page knows who is already
                        // in the group.
                        List<String> existMemberList = new ArrayList<>();
                        for(GroupMemberVO groupMemberVO : groupMemberList){
                            existMemberList.add(groupMemberVO.targetId + "");
                        }
                        // "V" groups pass role "4", matching the super-admin role used elsewhere
                        // in this class.
                        if ("V".equals(groupInfo.groupType)) {
                            gotoGroupMemberEditForResult(existMemberList, groupInfo.targetId, "4");
                        } else {
                            gotoGroupMemberEditForResult(existMemberList, groupInfo.targetId);
                        }
                    }
                    return true;
                }
            });
        }
        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * Invalidating makes onPrepareOptionsMenu run again and rebuild the item with its current
     * title and state.
     */
    private void setMenuTitle() {
        supportInvalidateOptionsMenu();
    }

    /**
     * Deletes every id in selectedIds as it stands when the call is made, then refreshes the list
     * on success.
     */
    private void deleteMember() {
        groupMemberServiceFacade.deleteGroupMembers(
            Target.obtain(groupInfo.targetId),
            GroupTargetUtil.userIdListToUserTargetList("3", selectedIds),
            new DataCallback<Boolean>() {
                @Override
                public void onData(Boolean aBoolean) {
                    // Uses the same selectedIds list, which refreshListAfterDelete clears later on
                    // the main thread.
                    refreshListAfterDelete(selectedIds, true);
                }

                @Override
                public void onComplete() {

                }

                @Override
                public void onError(String errCode, String msg, Object data) {
                    // The server message is used when present, otherwise a default text; the click
                    // flag is reset so the user can retry.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            TBToast.a(Env.getApplication(), TextUtils.isEmpty(msg) ? "群成员删除失败,请稍后再试!" : msg).h();
                            isCallBackMenuItemClick = false;
                        }
                    });
                }
            });
    }

    /**
     * Removes the given ids from groupMemberList and their sections, updates the screen, then
     * posts a group change event with the ids that were actually found.
     */
    public void refreshListAfterDelete(List<String> userIdList, boolean isToast) {
        List<GroupMemberVO> list = new ArrayList<>();
        for (String userId : userIdList) {

            // Scans from the end and stops at the first match, so at most one entry is removed per
            // id; ids not in the list are skipped.
            for(int i = groupMemberList.size() - 1 ; i >= 0 ;  i--) {
                GroupMemberVO memberVO = groupMemberList.get(i);
                if (memberVO.targetId.equals(userId)) {
                    groupMemberList.remove(i);
                    list.add(memberVO);
                    break;
                }
            }
        }
        // Incremental removal; if none of the ids were found the empty list makes this return
        // without touching resultList.
        buildRelativeData(list, groupUsersMap, resultList, alphaIndexMap, false);
        final boolean isToastFinal = isToast;
        // Screen updates run on the main thread since this can be called from a data callback.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (isToastFinal) {
                    TBToast.a(Env.getApplication(), "群成员删除成功!").h();
                }
                // selectList and selectedIds are cleared, but the selected flags on the rows are
                // not.
                selectList.clear();
                selectedIds.clear();
                isCallBackMenuItemClick = false;
                setMenuTitle();
                // When the last row is gone the page closes.
                if(resultList.size()>0){
                    memberListAdapter.notifySetItemRangeChanged(0,resultList);
                }else{
                    finish();
                }
            }
        });
        // Only ids that were found and removed go into the change event.
        List<String> userIdList2 = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            userIdList2.add(list.get(i).targetId);
        }
        /**更新群资料数据**/
        PostGroupEvent.postGroupChangeEvent(groupInfo.targetId, userIdList2, GroupChangeEvent.Type.UPDATE, GroupChangeEvent.Type.DELETE_MEMBER);
    }

    /**
     * Opens the add-member page for a result; the returned ids arrive in onActivityResult.
     */
    private void gotoGroupMemberEditForResult(List<String> existMemberList, String groupId) {
        Intent intent = Nav.a(this).a("http://tb.cn/n/im/group/member_edit");
        intent.putExtra("member_edit_mode", 2);
        intent.putStringArrayListExtra("groupUserIdList", new ArrayList<String>(existMemberList));
        intent.putExtra("groupId", groupId);
        startActivityForResult(intent, GroupUIConstant.GROUP_CONFIG_ACTIVITY_RESULT_CODE);
    }

    /**
     * Same as the two-argument version, also passing the role the new members should get.
     */
    private void gotoGroupMemberEditForResult(List<String> existMemberList, String groupId, String role) {
        Intent intent = Nav.a(this).a("http://tb.cn/n/im/group/member_edit");
        intent.putExtra("member_edit_mode", 2);
        intent.putStringArrayListExtra("groupUserIdList", new ArrayList<String>(existMemberList));
        intent.putExtra("groupId", groupId);
        intent.putExtra("groupRole", role);
        startActivityForResult(intent, GroupUIConstant.GROUP_CONFIG_ACTIVITY_RESULT_CODE);
    }

    /**
     * Subscriber method found by the event bus when the activity registers in onCreate.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onEventBackgroundThread(final GroupChangeEvent event) {
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-enables the menu item after returning from the add page or any other screen.
        isCallBackMenuItemClick = false;
    }

    /**
     * Returns true for the signed-in user in at-member mode, so the user is never offered as a
     * mention target; other members and other modes return false.
     */
    private boolean atGroupMemberFilter(GroupMemberVO member , List<GroupMemberVO> members, Map<String, List<GroupMemberListDataObject>> groupUsersMap) {
        if (isAtMember) {
            if (String.valueOf(member.targetId).equals(AccountContainer.getUserId(getIdentifier()))) {
                if ("2".equals(member.groupRole)) {//群主才展示@所有人
                    GroupMemberVO atAll = new GroupMemberVO();
                    atAll.targetId = "#ALL";
                    // The count excludes the user: a list of 10 members shows 9. members.size()
                    // also counts null entries.
                    atAll.nickName = String.format("所有人(%1d)", members.size() - 1);
                    GroupMemberListDataObject udc = new GroupMemberListDataObject();
                    udc.setGroupUserInfo(atAll);
                    if (groupUsersMap.get(GROUP_MEMBER_HIGHLIGHT_SECTION_AT_KEY) == null) {
                        groupUsersMap.put(GROUP_MEMBER_HIGHLIGHT_SECTION_AT_KEY, new ArrayList<GroupMemberListDataObject>());
                    }
                    groupUsersMap.get(GROUP_MEMBER_HIGHLIGHT_SECTION_AT_KEY).add(udc);
                }
                // The user's own row is skipped whether or not the mention-all row was added.
                return true;
            }
        }
        return false;
    }

    /**
     * Scrolls so the touched letter's header sits at the top and shows that letter in the overlay.
     */
    @Override
    public void onTouchingLetterChanged(String s) {
        Integer index = alphaIndexMap.get(s);
        // The index check keeps a stale map from scrolling past the end when the list holds fewer
        // items.
        if (index != null && index < memberListRV.getItemCount()) {
            layoutManager.scrollToPositionWithOffset(index, 0);
            //滑动里面的ListView最关键是这行代码，下面的代码都是显示中间的A-Z的TextView
            alphaOverlay.setVisibility(View.VISIBLE);//可见，可隐藏
            alphaOverlay.setText(s);//设置i对应字母
            alphaOverlay.setAlpha(1);//设置透明度，可淡出
        }
    }
    /**
     * Scrolls on the first touch without showing the overlay.
     */
    @Override
    public void onTouchingLetterDown(String s) {
        Integer index = alphaIndexMap.get(s);
        if (index != null && index < memberListRV.getItemCount()) {
            layoutManager.scrollToPositionWithOffset(index, 0);
        }
    }

    /**
     * Every letter is accepted as an index key.
     */
    @Override
    public boolean isAlphaIndex(String alpha) {
        //TODO verify is User defined alpha index key or not
        return true;
    }

    /**
     * Fades the overlay out over 300 ms once the finger lifts from the letter bar.
     */
    @Override
    public void onTouchingLetterUp(String s) {
        float startAlpha = alphaOverlay.getAlpha();
        float endAlpha = 0f;
        if (startAlpha == endAlpha) { // 防止重复设置alpha为0：
            return;
        }
        // The fade starts from the current alpha, so a fade cut short still ends at 0.
        ValueAnimator animator = ObjectAnimator.ofFloat(alphaOverlay, "alpha",
                startAlpha, endAlpha);
        animator.setDuration(300);
        animator.setInterpolator(new AccelerateInterpolator());
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.play(animator);
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                alphaOverlay.setAlpha(1f);//animation之后，alphaOverlay的alpha变成了0，
                                        // 所以需要重新设置回来，不然就无法显示了
                alphaOverlay.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        animatorSet.start();
    }

    /**
     * A fixed list with one entry: only groups whose bizType is "14" get the confirmation dialog
     * with this text.
     */
    private List<DeleteMemberConfigInfo> getDeleteMemberConfig() {
        List<DeleteMemberConfigInfo> configList = new ArrayList<>();
        configList.add(new DeleteMemberConfigInfo("14", "是否确认将好友移出本群？ta所积累的红包也将在本群失效哦!"));
        return configList;
    }

    /**
     * Pairs a group bizType with the confirmation text shown before deleting members of such
     * groups.
     */
    private static class DeleteMemberConfigInfo {

        public DeleteMemberConfigInfo(String bizType, String content) {
            this.bizType = bizType;
            this.content = content;
        }

        String bizType;
        String content;
        
    }

    /**
     * Layout manager for the member list that logs exceptions thrown during child layout.
     */
    public static class LinearLayoutManagerWrap extends LinearLayoutManager {

        public LinearLayoutManagerWrap(Context context, int orientation, boolean reverseLayout) {
            super(context, orientation, reverseLayout);
        }

        public LinearLayoutManagerWrap(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
            super(context, attrs, defStyleAttr, defStyleRes);
        }

        public LinearLayoutManagerWrap(Context context) {
            super(context);
        }

        @Override
        public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
            // An exception from layout is caught and logged instead of being passed on to the
            // caller.
            try {
                super.onLayoutChildren(recycler, state);
            }catch (Exception e){
                MessageLog.e(">>>>>LinearLayoutManagerWrap",MessageLog.getStackTrace(e));
                e.printStackTrace();
            }
        }
    }
}
