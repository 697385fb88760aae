/*
 * Model side of association input: loads per-target config from a local store or the remote
 * service, requests suggestions, and passes results to the presenter. Config flows from
 * requestConfigLocal, which falls back to requestConfigRemote when the stored config is missing or
 * stale, into the MPAssociationInputManager cache. requestDataRemote consults that cache to skip
 * targets whose config is disabled. setIdentifier, setIdentifierType and setPresenter must run
 * before any request, since the store, the service lookup and the callbacks use those fields.
 */
package com.taobao.message.uibiz.chat.associateinput.model;

import com.taobao.message.kit.ConfigManager;
import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.message.kit.threadpool.BaseRunnable;
import com.taobao.message.kit.threadpool.ThreadPoolManager;
import com.taobao.message.uibiz.chat.MPChatBizComponentService;
import com.taobao.message.uibiz.chat.associateinput.MPAssociationInputManager;
import com.taobao.message.uibiz.chat.associateinput.MPAssociationInputService;
import com.taobao.message.uibiz.chat.associateinput.presenter.IMPAssociationInputPresenter;
import com.taobao.message.uibiz.datastore.MPAssociationInputConfigDaoHelper;
import com.taobao.message.uikit.callback.DataCallback;

/**
 * Performance : 智能回复数据模型 （在此获取联想输入响应部件）
 *
 */
public class MPAssociationInputModel implements IMPAssociationInputModel {


    private IMPAssociationInputPresenter presenter;

    private String identifier;
    private String bizType;

    private MPAssociationInputConfigDaoHelper daoHelper;



    @Override
    public MPAssociationInputVO convertToVO(MPAssociationInput associationInput) {
        // Only analysis and questions go into the VO; the keyword and target id are not carried
        // over.
        return new MPAssociationInputVO(associationInput.getAnalysis(), associationInput.getQuestionList());
    }


    @Override
    public void requestConfigLocal(final String target) {
        // The store is created on first use from the identifier and bizType set beforehand.
        if (daoHelper == null){
            daoHelper = new MPAssociationInputConfigDaoHelper(identifier,bizType);
        }
        ThreadPoolManager.getInstance().doAsyncRun(new BaseRunnable() {
            @Override
            public void execute() {
                MPAssociationInputConfig config = daoHelper.queryConfig(target);
                // Stale when interval plus last request time is before now: with a 30000 ms
                // interval and a last request at 1000000, a check at 1040000 gives 1030000 <
                // 1040000 and refetches.
                if (config ==null || config.getRequestInterval() + config.getLastRequestTime() < ConfigManager.getInstance().getTimeProvider().getCurrentTimeStamp()){
                    requestConfigRemote(target);
                } else {
                    // A fresh stored config goes only into the in-memory cache; the presenter is
                    // not notified on this path.
                    MPAssociationInputManager.getInstance().addItem(config);
                }
            }
        });

    }

    @Override
    public void requestConfigRemote(final String target) {
        // The manager decides whether this target still needs a fetch; if not, no request is made
        // and no callback fires.
        if (!MPAssociationInputManager.getInstance().needRequest(target)) {
            return;
        }
        MPChatBizComponentService componentService = GlobalContainer.getInstance().get(MPChatBizComponentService.class, identifier, bizType);
        MPAssociationInputService service = componentService.getAssociationInputService();
        if (service != null) {
            service.requestAssociatingInputConfig(target, null, new DataCallback<MPAssociationInputConfig>() {
                @Override
                public void onData(MPAssociationInputConfig data) {
                    // The reply is cached in memory first, then passed to the presenter, then
                    // persisted so requestConfigLocal can reuse it.
                    MPAssociationInputManager.getInstance().addItem(data);
                    presenter.requestConfigSuccess(data);
                    daoHelper.insertConfig(data);
                }

                @Override
                public void onComplete() {

                }

                @Override
                public void onError(String errorCode, String errorMsg, Object data) {
                    // Config failures use the same presenter hook as suggestion failures.
                    presenter.requestDataFailed();
                }
            });
        }
    }

    @Override
    public void requestDataRemote(String target, String keywords) {
        MPAssociationInputConfig config = MPAssociationInputManager.getInstance().getItem(target);
        // Only a known, disabled config blocks the request; with no config cached yet, suggestions
        // are still requested.
        if (config != null && !config.isEnable()){
            return;
        }
        MPChatBizComponentService componentService = GlobalContainer.getInstance().get(MPChatBizComponentService.class, identifier, bizType);
        MPAssociationInputService service = componentService.getAssociationInputService();
        if (service != null) {
            service.requestAssociatingInput(target, keywords,null, new DataCallback<MPAssociationInput>() {
                @Override
                public void onData(MPAssociationInput data) {
                    presenter.requestDataSuccess(data);
                }

                @Override
                public void onComplete() {

                }

                @Override
                public void onError(String errorCode, String errorMsg, Object data) {
                    // Also reached when the service rejects blank keywords, so clearing the input
                    // reports a failed request to the presenter.
                    presenter.requestDataFailed();
                }
            });
        }
    }


    @Override
    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }

    @Override
    public void setIdentifierType(String bizType) {
        this.bizType = bizType;
    }

    @Override
    public void setPresenter(IMPAssociationInputPresenter presenter) {
        this.presenter = presenter;
    }


}
