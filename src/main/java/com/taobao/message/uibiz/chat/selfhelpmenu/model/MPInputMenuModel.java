/*
 * Loads a chat target's self-help menu from three sources in turn: the shared in-memory cache in
 * MPInputMenuManager, then the local database through MPInputMenuDaoHelper, then the remote menu
 * service. Each result is reported to the presenter. setIdentifier, setIdentifierType and
 * setPresenter must run before the request methods, because the DAO helper is built lazily from
 * the identifier pair and results go to the presenter. setTargetId preloads from the database once
 * per model instance, while requestDataLocal runs the whole chain with database reads on the
 * thread pool. Remote results are written back to both the cache and the database.
 */
package com.taobao.message.uibiz.chat.selfhelpmenu.model;

import com.taobao.message.kit.ConfigManager;
import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.message.kit.network.NetworkUtil;
import com.taobao.message.kit.threadpool.BaseRunnable;
import com.taobao.message.kit.threadpool.ThreadPoolManager;
import com.taobao.message.uibiz.chat.MPChatBizComponentService;
import com.taobao.message.uibiz.chat.MPInputMenuService;
import com.taobao.message.uibiz.chat.selfhelpmenu.MPInputMenuManager;
import com.taobao.message.uibiz.chat.selfhelpmenu.presenter.IMPInputMenuPresenter;
import com.taobao.message.uibiz.datastore.MPInputMenuDaoHelper;
import com.taobao.message.uikit.callback.DataCallback;

/**
 * get menu from local db
 * and get newest menu from remote srv
 * and send it to presenter.
 */
public class MPInputMenuModel implements IMPInputMenuModel{

    private String identifierType;
    private MPInputMenuDaoHelper daoHelper;
    private String identifier;
    private IMPInputMenuPresenter presenter;
    /**
     * Makes setTargetId act only on its first call; later calls do nothing.
     */
    private boolean flag = true;

    @Override
    public void requestDataLocal(final String targetId) {
        // A cached menu is shown at once even if it is about to be refreshed, so the presenter may
        // receive requestSuccess twice for one request.
        MPInputMenu menu = MPInputMenuManager.getInstance().getItem(targetId);

        if(menu!=null){
            presenter.requestSuccess(menu);
        }
        // The manager decides whether this target is due for a fetch; if not, the cached menu, if
        // any, is all the presenter gets.
        if(!MPInputMenuManager.getInstance().needRequest(targetId)){
            return;
        }

        // Built lazily from identifier and identifierType, so those setters must have run first.
        if(daoHelper==null) {
            daoHelper = new MPInputMenuDaoHelper(identifier,identifierType);
        }
        ThreadPoolManager.getInstance().doAsyncRun(new BaseRunnable() {
            @Override
            public void execute() {
                MPInputMenu itemMenu = daoHelper.queryMenu(targetId);
                // A missing or stale stored menu goes to the network. Example: a menu updated at
                // 1000 with interval 500 is fetched remotely at 1600 and served from the database
                // at 1400.
                if(itemMenu==null || ((itemMenu.getRequestInterval()+itemMenu.getLastUpdateTime())<ConfigManager.getInstance().getTimeProvider().getCurrentTimeStamp())){
                    requestDataRemote(targetId);
                } else {
                    MPInputMenuManager.getInstance().addItem(itemMenu);
                    presenter.requestSuccess(itemMenu);
                }

            }
        });
    }

    @Override
    public void requestDataRemote(String targetId) {
        if(!NetworkUtil.isNetworkAvailable()){
            // no network
            return;
        }
        // Checked again because this public method can also be called directly, not only from
        // requestDataLocal.
        if(!MPInputMenuManager.getInstance().needRequest(targetId)){
            return;
        }

        // The component service is looked up per identifier pair; if it has no input menu service,
        // nothing is requested and the presenter is not told.
        MPInputMenuService menuService = GlobalContainer.getInstance().get(MPChatBizComponentService.class,identifier,identifierType).getInputMenuService();
        if (menuService != null) {
            menuService.requestSelfHelpMenu(targetId, null, new DataCallback<MPInputMenu>() {
                @Override
                public void onComplete() {

                }

                @Override
                public void onError(String code, String info, Object data) {
                    presenter.requestFailed();
                }

                @Override
                public void onData(MPInputMenu menu) {
                    // Stores whatever the service returned in the cache and the database, and
                    // reports success or failure depending on whether a menu arrived.
                    MPInputMenuManager.getInstance().addItem(menu);
                    if (menu != null) {
                        presenter.requestSuccess(menu);
                    } else {
                        presenter.requestFailed();
                    }
                    daoHelper.insertMenu(menu);
                }
            });
        }
    }

    @Override
    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }

    @Override
    public void setIdentifierType(String identifierType) {
        this.identifierType = identifierType;
    }

    @Override
    public void setPresenter(IMPInputMenuPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void setTargetId(final String targetId) {
        // One-shot: only the first call acts, and only when the cache has nothing for this target.
        if(flag){
            flag = false;
            if(MPInputMenuManager.getInstance().getItem(targetId)==null) {
                ThreadPoolManager.getInstance().doAsyncRun(new BaseRunnable() {
                    @Override
                    public void execute() {
                        if (daoHelper == null) {
                            daoHelper = new MPInputMenuDaoHelper(identifier,identifierType);
                        }
                        MPInputMenu menu = daoHelper.queryMenu(targetId);
                        if (menu != null) {
                            // If no presenter is set yet, the menu still goes into the cache for
                            // later requests.
                            if(presenter !=null){
                                presenter.requestSuccess(menu);
                            }
                            MPInputMenuManager.getInstance().addItem(menu);
                        }
                    }
                });
            }
        }
    }
}
