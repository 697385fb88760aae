/*
 * Runs the group module's initial sync setup for one identifier, type, user and account type.
 * inject registers a task factory and a retry-wrapped rebase handler with MessageSyncFacade under
 * module Group and topic imGroupEvent. init and rebase both go through initData, which reports
 * BEGIN_INIT and then picks a branch from the status kept in GroupInitStatus. When a fetch is
 * needed and the user is logged in, initGroupRebase gets the sync id, seeds and reports it, starts
 * a sync, and finally stores INIT_SUCCESS or INIT_FAILED.
 */
package com.taobao.message.group_adapter.sync_adapter;

import com.alibaba.fastjson.JSON;
import com.taobao.message.account.ILoginStateAdapter;
import com.taobao.message.datasdk.kit.provider.init.InitLifeCallback;
import com.taobao.message.datasdk.kit.provider.init.InitSyncLocalSyncIdData;
import com.taobao.message.datasdk.kit.provider.init.adapter.IGroupInitAdapter;
import com.taobao.message.group_adapter.sync_adapter.business.GroupRebaseBusiness;
import com.taobao.message.group_adapter.sync_adapter.business.mtop.remote_protocol.GroupRebaseInfo;
import com.taobao.message.group_adapter.sync_adapter.task.GroupSyncSyncRebaseHandler;
import com.taobao.message.group_adapter.sync_adapter.task.GroupSyncTaskFactory;
import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.service.inter.tool.TextUtils;
import com.taobao.message.service.inter.tool.callback.DataCallback;
import com.taobao.message.sync_sdk.MessageSyncFacade;
import com.taobao.message.sync_sdk.RetryCountSyncRebaseHandler;

import java.util.HashMap;
import java.util.Map;

public class GroupInitAdapterImpl implements IGroupInitAdapter {
    /**
     * Per-instance log tag, e.g. identifier u1 and type im give GroupRebase_u1_im.
     */
    private String TAG;
    private String mIdentifier;
    private String mType;
    private String userId;
    private String acccountType;
    private GroupRebaseBusiness groupRebaseBusiness;
    /**
     * Status shared by initData, the fetch callbacks and isExpired; it is keyed by all four
     * constructor values, so another identity gets its own status.
     */
    private GroupInitStatus initStatus;

    public GroupInitAdapterImpl(String identifier, String type,String userId,String acccountType) {
        this.TAG = "GroupRebase_" + identifier + "_" + type;
        this.mIdentifier = identifier;
        this.mType = type;
        this.userId = userId;
        this.acccountType = acccountType;
        this.groupRebaseBusiness = new GroupRebaseBusiness(mIdentifier, mType,userId,acccountType);
        this.initStatus = new GroupInitStatus(mIdentifier,mType ,userId,acccountType);

    }

    /**
     * Asks GroupRebaseBusiness for the rebase info and handles its replies. The status changes
     * only in onComplete and onError, so it stays INITING while onData runs.
     */
    private void initGroupRebase(final InitLifeCallback callback) {
        groupRebaseBusiness.getGroupRebaseSyncId(new DataCallback<GroupRebaseInfo>() {
            @Override
            public void onData(GroupRebaseInfo data) {
                if (MessageLog.isDebug()) {
                    MessageLog.d(TAG, JSON.toJSONString(data) + "");
                }
                // The local sync id is seeded here only when the cross-platform SDK is off; either
                // way the same namespace, topic imGroupEvent and sync id go out in the
                // FIRST_PAGE_INIT_SUCCESS params.
                if (!MessageSyncFacade.getInstance().useCrossPlatformSDK()) {
                    MessageSyncFacade.getInstance().initLocalSyncId(mIdentifier, getModuleName(), data.getNamespace(), "imGroupEvent", data.getSyncId(), 1);
                }
                if (callback != null) {
                    InitSyncLocalSyncIdData initSyncLocalSyncIdData = new InitSyncLocalSyncIdData(data.getNamespace(), "imGroupEvent", data.getSyncId());
                    Map<String, Object> params = new HashMap<String, Object>();
                    params.put("localSyncIdData", initSyncLocalSyncIdData);
                    callback.callback(IGroupInitAdapter.class, "FIRST_PAGE_INIT_SUCCESS", params);
                }
                // The sync for this namespace is requested only after the seeding and the listener
                // event.
                MessageSyncFacade.getInstance().sync(mIdentifier, data.getNamespace());
            }

            @Override
            public void onComplete() {
                // The event fires before the status is stored, so a listener that calls isExpired
                // from it still sees INITING and gets false.
                callback.callback(IGroupInitAdapter.class, "INIT_SUCCESS", null);
                initStatus.setInitStatus(GroupInitStatus.INIT_SUCCESS);
            }

            @Override
            public void onError(String errorCode, String errorMessage, Object postData) {
                MessageLog.e(TAG, errorMessage + "");
                callback.callback(IGroupInitAdapter.class, "INIT_FAILED", null);
                initStatus.setInitStatus(GroupInitStatus.INIT_FAILED);
            }
        });
    }

    @Override
    public void inject() {
        // Both registrations use the module name from getModuleName, and the rebase handler's
        // topic imGroupEvent is the same one seeded in initGroupRebase.
        MessageSyncFacade.getInstance().registerTaskFactory(mIdentifier,
                getModuleName(), new GroupSyncTaskFactory(mIdentifier, mType,userId,acccountType));
        MessageSyncFacade.getInstance().registerSyncRebaseHandler(mIdentifier, getModuleName(), "imGroupEvent",
                new RetryCountSyncRebaseHandler(new GroupSyncSyncRebaseHandler(mIdentifier, mType)));
    }

    @Override
    public boolean init(InitLifeCallback callback) {
        return initData(callback);
    }

    @Override
    public boolean rebase(InitLifeCallback callback) {
        // Stores INIT_FAILED first, which setInitStatus also persists, so initData skips the
        // success and in-progress branches and starts a fresh fetch even when one is already
        // running.
        initStatus.setInitStatus(GroupInitStatus.INIT_FAILED);
        return initData(callback);
    }

    @Override
    public String getModuleName() {
        return "Group";
    }

    @Override
    public boolean needForceRebase() {
        return false;
    }

    /**
     * True when the status is INIT_FAILED. This includes every read of a stored success whose
     * seven-day window has passed.
     */
    public boolean isExpired() {
        return initStatus.getInitStatus() == GroupInitStatus.INIT_FAILED;
    }

    /**
     * Always returns true; the outcome reaches the caller only through the callback events.
     */
    private boolean initData(final InitLifeCallback callback) {
        callback.callback(IGroupInitAdapter.class, "BEGIN_INIT", null);
        // The placeholder identifier for a logged-out user fails at once and leaves the stored
        // status untouched.
        if(TextUtils.equals(mIdentifier, "default_identity_no_login")) {
            MessageLog.e(TAG, "current identifier = default_identity_no_login");
            callback.callback(IGroupInitAdapter.class, "INIT_FAILED", null);
            return true;
        }
        // getInitStatus can turn a stored success into INIT_FAILED: a success stored eight days
        // ago with the downgrade switch off reads as INIT_FAILED, which falls to the fetch branch.
        int status = this.initStatus.getInitStatus();
        if (status == GroupInitStatus.INIT_SUCCESS) {
            //已经初始化成功过，并且数据并未过期
            callback.callback(IGroupInitAdapter.class, "INIT_SUCCESS", null);
        } else if (status == GroupInitStatus.INITING) {
            //正在初始化
            callback.callback(IGroupInitAdapter.class, "INITING", null);
        } else {
            // This is set in memory only. If the login adapter is missing or the user is logged
            // out, no fetch runs and the status is set back to INIT_FAILED.
            this.initStatus.setInitStatus(GroupInitStatus.INITING);
            ILoginStateAdapter iLoginStateAdapter = GlobalContainer.getInstance().get(
                    ILoginStateAdapter.class, this.mIdentifier, this.mType);
            if (iLoginStateAdapter != null && iLoginStateAdapter.isLogin(this.mIdentifier, this.mType)) {
                initGroupRebase(callback);
            } else {
                if (iLoginStateAdapter == null) {
                    MessageLog.e(TAG, "iLoginStateAdapter == null , return !!!true?!!!");
                }
                this.initStatus.setInitStatus(GroupInitStatus.INIT_FAILED);
                callback.callback(IGroupInitAdapter.class, "INIT_FAILED", null);
            }
        }
        return true;
    }
}
