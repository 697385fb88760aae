/*
 * Shows a preview of one group chat and lets the current user join it. The group id comes from the
 * launching intent's extras, or else from the intent URI's query, and the group is always fetched
 * from the server. If the user is already a member, the screen goes straight to the chat and
 * closes. Otherwise it shows the group header and a member grid, and the join button runs an
 * optional entry check before the remote join call. mMaskView acts as a loading overlay: it is
 * shown before each remote call and hidden when data binds or a failure toast appears. initView
 * must run before initData because initData uses the overlay view.
 */
package com.taobao.message.groupchat.activity;

import android.content.Intent;
import android.databinding.ObservableField;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.taobao.android.nav.Nav;
import com.taobao.message.account.AccountContainer;
import com.taobao.message.container.common.custom.appfrm.ListChangedEvent;
import com.taobao.message.container.common.custom.appfrm.RxObservable;
import com.taobao.message.datasdk.facade.IDataSDKServiceFacade;
import com.taobao.message.datasdk.facade.inter.IGroupMemberServiceFacade;
import com.taobao.message.datasdk.facade.inter.IGroupServiceFacade;
import com.taobao.message.groupchat.R;
import com.taobao.message.group.control.GlobalBuyEnterGroupBusiness;
import com.taobao.message.groupchat.component.groupjoin.GroupChatConfigPresenter;
import com.taobao.message.groupchat.component.groupjoin.GroupUsersOverviewWidgetPresenter;
import com.taobao.message.groupchat.component.groupjoin.grid.GridOverviewWidget;
import com.taobao.message.groupchat.model.GroupMemberVO;
import com.taobao.message.groupchat.model.GroupVO;
import com.taobao.message.groupchat.model.GroupVOConvert;
import com.taobao.message.groupchat.util.GroupTargetUtil;
import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.message.kit.util.LocalLog;
import com.taobao.message.launcher.TaoIdentifierProvider;
import com.taobao.message.ui.container.precompile.MessageBaseActivity;
import com.taobao.message.uikit.util.DisplayUtil;
import com.taobao.messagesdkwrapper.internal.tool.callback.DataCallback;
import com.taobao.messagesdkwrapper.messagesdk.group.model.Group;
import com.taobao.messagesdkwrapper.messagesdk.model.FetchStrategy;
import com.taobao.messagesdkwrapper.messagesdk.model.Target;
import com.taobao.uikit.extend.component.unify.Dialog.DialogAction;
import com.taobao.uikit.extend.component.unify.Dialog.TBMaterialDialog;
import com.taobao.uikit.extend.component.unify.TBButtonType;
import com.taobao.uikit.extend.component.unify.Toast.TBToast;
import com.taobao.uikit.extend.feature.view.TIconFontTextView;
import com.taobao.uikit.extend.feature.view.TUrlImageView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;

import java.util.Arrays;
import java.util.List;
import java.util.Set;

public class GroupJoinActivity extends MessageBaseActivity {
    private static final String TAG = "GroupJoinActivity";
    private Button mJoinGroup;
    private View mMaskView;
    private TUrlImageView mHeadImg;
    private TUrlImageView mHeadImgSmall;
    private TextView mGroupHeadName;
    private TextView mGroupBarName;
    private String mGroupId;
    private GroupUsersOverviewWidgetPresenter mGroupUsersOverviewPresenter;
    private String mIdentifier;
    private GroupVO mGroup;
    private GridOverviewWidget mGroupUsersOverview;
    private TIconFontTextView mBackBtn;
    private GroupChatConfigPresenter mViewModel = new GroupChatConfigPresenter();
    private CompositeDisposable subscription = new CompositeDisposable();
    private IGroupServiceFacade groupServiceFacade;
    private IGroupMemberServiceFacade groupMemberServiceFacade;
    @Override
    protected void onReady() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_join);
        // The group service is looked up with this screen's identifier, while the member service
        // below uses the identifier from TaoIdentifierProvider; joins therefore go through that
        // second service.
        mIdentifier = getIdentifier();
        groupServiceFacade = GlobalContainer.getInstance().get(IDataSDKServiceFacade.class, mIdentifier, "im_cc").getGroupService();
        groupMemberServiceFacade = GlobalContainer.getInstance().get(IDataSDKServiceFacade.class, TaoIdentifierProvider.getIdentifier(), "im_cc").getGroupMemberService();
        initView();
        initData();
        // Every change to the presenter's member list rewrites the bar title and the grid summary
        // with the list size. For example, 12 members give "群组信息(12)" and "12人". The grid
        // presenter only exists after bindView, so events arriving before then update the title
        // alone. Events are moved to the main thread because they change views.
        subscription.add(RxObservable.<GroupMemberVO>transform2(mViewModel.getContactList()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<ListChangedEvent<GroupMemberVO>>() {
            @Override
            public void accept(ListChangedEvent<GroupMemberVO> groupMemberVOListChangedEvent) throws Exception {
                mGroupBarName.setText("群组信息(" + groupMemberVOListChangedEvent.getList().size() + ")");
                if (mGroupUsersOverviewPresenter != null) {
                    mGroupUsersOverviewPresenter.getData().overviewSummary.set(groupMemberVOListChangedEvent.getList().size() + "人");
                }
            }
        }));
    }

    /**
     * Runs on the main thread after the group loads. A null group is ignored and leaves the
     * overlay visible.
     */
    private void bindView(GroupVO groupVO) {
        if (groupVO == null) {
            return;
        }
        mMaskView.setVisibility(View.GONE);
        List<String> userIds = GroupTargetUtil.userTargetListToUserIdList(groupVO.members);
        // If the current user is already in the member list, joining makes no sense, so the screen
        // opens the chat with this group id and closes.
        if (userIds.contains(AccountContainer.getUserId(mIdentifier))) {
            Bundle bundle = new Bundle();
            bundle.putString("groupId", mGroup.targetId);
            Nav nav = Nav.a(GroupJoinActivity.this);
            nav.a(bundle);
            nav.b("http://app.example/n/im/chat");
            finish();
            return;
        }
        // The grid presenter is built around mViewModel before mViewModel.init fills it with the
        // group, so the grid is wired up when the member data arrives.
        initLogoData();
        mViewModel.init(groupVO, null, AccountContainer.getUserId(mIdentifier), mIdentifier);
        mHeadImg.setImageUrl(groupVO.avatarURL);
        mHeadImgSmall.setImageUrl(groupVO.avatarURL);
        mGroupHeadName.setText(groupVO.displayName);
    }

    /**
     * Extras take priority. The URI is read only when the extras gave no groupId, so a URI cannot
     * override an id passed in the bundle.
     */
    private void getParams(Intent intent) {
        getParamsFromBundle(intent);
        //Do not get params if groupId already gotten
        if (mGroupId == null) {
            getParamsFromUrl(intent);
        }
    }

    private void getParamsFromBundle(Intent intent) {
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                mGroupId = bundle.getString("groupId");
            }
        }
    }

    /**
     * The URI is re-parsed from its string form and only its groupId query parameter is read. A
     * parse failure is logged and leaves mGroupId unchanged.
     */
    private void getParamsFromUrl(Intent intent) {
        if (intent == null || intent.getData() == null) {
            return;
        }
        try {
            Uri data = Uri.parse(intent.getData().toString());
            mGroupId = data.getQueryParameter("groupId");
        } catch (Exception e) {
            LocalLog.e(TAG, e);
        }
    }

    /**
     * The overlay stays up until bindView hides it, or until the error path hides it through
     * showToastInMain. FORCE_REMOTE means the server is asked rather than a local copy.
     */
    private void initData() {
        getParams(getIntent());
        mMaskView.setVisibility(View.VISIBLE);
        groupServiceFacade.listGroupWithGroupIds(Arrays.asList(Target.obtain(mGroupId)), FetchStrategy.FORCE_REMOTE, new DataCallback<List<Group>>() {
            @Override
            public void onData(List<Group> groups) {
                // Only the first returned group is used. A null or empty result does nothing, so
                // no bind happens and no toast is shown.
                if (groups != null && !groups.isEmpty()) {
                    mGroup = GroupVOConvert.modelToVO(groups.get(0));
                    // The callback may arrive off the main thread, so binding is posted to the
                    // main looper. mGroup is assigned first, so the posted task and the join
                    // button both read the same converted value.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            bindView(mGroup);
                        }
                    });
                }
            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onError(String errorCode, String errorMsg, Object errorData) {
                LocalLog.e(TAG, "onGetGroupInfoFailed");
                showToastInMain("获取群信息失败");
            }
        });
    }

    /**
     * Sets up the member grid with 5 columns and at most 1 row, so at most 5 member tiles show. It
     * uses rounded items, hides the add and remove buttons, and converts an 18dp spacing to pixels
     * for the current display. The data fields are set before initData hands the presenter to the
     * widget.
     */
    private void initLogoData() {

        mGroupUsersOverviewPresenter = new GroupUsersOverviewWidgetPresenter(this, mViewModel);

        mGroupUsersOverviewPresenter.getData().overviewTitle = "群成员";
        mGroupUsersOverviewPresenter.getData().spanCount = 5;
        mGroupUsersOverviewPresenter.getData().maxRowCount = 1;
        mGroupUsersOverviewPresenter.getData().isItemRoundRect = true;
        mGroupUsersOverviewPresenter.getData().plusButtonVisible.set(false);
        mGroupUsersOverviewPresenter.getData().minusButtonVisible.set(false);
        mGroupUsersOverviewPresenter.getData().itemSpaceInPixel = DisplayUtil.dip2px(getApplication(), 18);

        mGroupUsersOverview.initData(mGroupUsersOverviewPresenter);
        mGroupUsersOverview.setEventListener(mGroupUsersOverviewPresenter);
    }

    private void initView() {
        mJoinGroup = (Button) findViewById(R.id.group_config_join);
        mMaskView = findViewById(R.id.group_chat_progressLayout);
        mHeadImg = (TUrlImageView) findViewById(R.id.group_head_iv);
        // A color filter of half-transparent black (alpha 0x7F) darkens the large header image, so
        // the group name drawn over it stays readable.
        mHeadImg.setColorFilter(Color.parseColor("#7F000000"));
        mHeadImgSmall = (TUrlImageView) findViewById(R.id.group_head_small);
        mGroupHeadName = (TextView) findViewById(R.id.group_head_name);
        mGroupBarName = (TextView) findViewById(R.id.group_bar_name);
        mGroupUsersOverview = (GridOverviewWidget) findViewById(R.id.chat_log_list);
        mJoinGroup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Groups that require verification are checked first, and the join runs only if
                // the check returns data. Other groups join straight away.
                if (GlobalBuyEnterGroupBusiness.isVerifyWhenEnterGroup(mGroup)) {
                    GlobalBuyEnterGroupBusiness.VerifyWhenEnter(mGroup.targetId, AccountContainer.getUserId(mIdentifier), new DataCallback<Set<String>>() {
                        @Override
                        public void onData(Set<String> ret) {
                            joinGroupRemote();
                        }

                        @Override
                        public void onComplete() {

                        }

                        @Override
                        public void onError(String errorCode, final String errorMsg, final Object errorData) {
                            final TBMaterialDialog.Builder builder = new TBMaterialDialog.Builder(GroupJoinActivity.this);
                            builder.a(errorMsg);
                            builder.c(TextUtils.isEmpty((String) errorData) ? "确定" : "帮助");
                            builder.b(TBButtonType.NORMAL);
                            builder.b("取消");
                            builder.a(TBButtonType.NORMAL);
                            builder.b(new TBMaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(@NonNull TBMaterialDialog dialog, @NonNull DialogAction which) {
                                    if (!TextUtils.isEmpty((String) errorData)) {
                                        Nav.a(GroupJoinActivity.this).b((String) errorData);
                                    }
                                }
                            });
                            builder.a().show();
                        }
                    });
                } else {
                    joinGroupRemote();
                }
            }
        });
        mBackBtn = (TIconFontTextView) findViewById(R.id.back_btn);
        mBackBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    /**
     * Shows the overlay, then joins the current user, as a member target, to mGroupId. Note that
     * the overlay is shown before the empty-id check. On a true result the screen opens the chat
     * for this group and closes. A false or null result, or an error, shows a toast, and that
     * toast path hides the overlay.
     */
    private void joinGroupRemote() {
        mMaskView.setVisibility(View.VISIBLE);
        if (TextUtils.isEmpty(mGroupId)) {
            return;
        }
        groupMemberServiceFacade.joinGroup(Target.obtain("3", AccountContainer.getUserId(mIdentifier)),
                Target.obtain(mGroupId), null, new DataCallback<Boolean>() {
                    @Override
                    public void onData(Boolean ret) {
                        if (ret != null && ret) {
                            Bundle bundle = new Bundle();
                            bundle.putString("groupId", mGroupId);
                            Nav nav = Nav.a(GroupJoinActivity.this);
                            nav.a(bundle);
                            nav.b("http://app.example/n/im/chat");
                            GroupJoinActivity.this.finish();
                        } else {
                            showToastInMain("加群失败");
                        }
                    }

                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onError(String errorCode, String errorMsg, Object errorData) {
                        showToastInMain("加群失败");
                    }
                });
    }

    /**
     * Safe to call from service callbacks on any thread, because it posts to the main looper. It
     * hides the overlay before the toast, so the user can press join again after a failure.
     */
    private void showToastInMain(final String msg) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                setDownState();
                TBToast.a(GroupJoinActivity.this, msg).h();
            }
        });
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Disposing stops member-list events from updating views after the activity is destroyed.
        subscription.dispose();
    }

    /**
     * Hides the loading overlay. It is called from the main thread by showToastInMain, and it
     * touches a view, so callers must be on the main thread.
     */
    public void setDownState() {
        mMaskView.setVisibility(View.GONE);
    }
}
