/*
 * Keeps a process-wide cache of self-help menus keyed by target id and decides when a cached menu
 * is stale. preload reads a menu from the local store on a worker thread and puts it in the cache.
 * It then pre-renders, on the UI thread, one item view per menu entry into the shared render pool.
 * needRequest compares the cached menu's last update time and request interval with the current
 * time to tell callers whether to fetch again.
 */
package com.taobao.message.uibiz.chat.selfhelpmenu;

import com.taobao.message.chat.component.messageflow.preload.MessageViewRenderPool;
import com.taobao.message.ui.preload.MessageViewRenderType;
import com.taobao.message.kit.ConfigManager;
import com.taobao.message.kit.threadpool.BaseRunnable;
import com.taobao.message.kit.threadpool.ThreadPoolManager;
import com.taobao.message.kit.util.UIHandler;
import com.taobao.message.uibiz.chat.R;
import com.taobao.message.uibiz.chat.selfhelpmenu.model.MPInputMenu;
import com.taobao.message.uibiz.datastore.MPInputMenuDaoHelper;

import java.util.concurrent.ConcurrentHashMap;

/**
 * 自助菜单预加载管理器
 * 1、维护自助菜单数据
 * 2、判断缓存数据是否过期
 */
public class MPInputMenuManager {

    /**
     * Written from worker threads by preload and read by callers, hence a concurrent map; a later
     * menu for the same target id replaces the earlier one.
     */
    private ConcurrentHashMap<String/*targetId*/,MPInputMenu> cache = new ConcurrentHashMap<>(4);
    private MPInputMenuDaoHelper daoHelper;
    private MessageViewRenderPool renderPool = new MessageViewRenderPool();

    public static MPInputMenuManager getInstance() {
        return SelfHelpMenuManagerHolder.instance;
    }

    private static class SelfHelpMenuManagerHolder {
        static MPInputMenuManager instance = new MPInputMenuManager();
    }

    private MPInputMenuManager() {

    }


    /**
     * Registers the item layout under a fixed key and pre-renders count copies; a count of zero or
     * less leaves the pool untouched.
     */
    private void preInflateItems(final int count){

        if(count > 0){
            renderPool.register("MPInputMenuItemView", MessageViewRenderType.NONE, R.layout.mp_input_menu_item);
            renderPool.preRender("MPInputMenuItemView", MessageViewRenderType.NONE, count);
        }
    };

    public void addItem(MPInputMenu item) {
        cache.put(item.getTargetId(), item);
    }

    public MPInputMenu getItem(String targetId) {
        return cache.get(targetId);
    }

    public MessageViewRenderPool getRenderPool() {
        return renderPool;
    }

    /**
     * Returns true when nothing is cached or the elapsed time exceeds the interval. For example,
     * last update 1000, interval 60000 and now 62000 give 61000 > 60000, so true, while now 61000
     * gives false.
     */
    public boolean needRequest(String targetId) {
        MPInputMenu item = getItem(targetId);
        if(item == null || ConfigManager.getInstance().getTimeProvider().getCurrentTimeStamp()-item.getLastUpdateTime() > item.getRequestInterval()) {
            return true;
        }
        return false;
    }

    public void preload(final String accountType, final String identifierType, final String targetId) {
        // The helper is built only on the first call, so its account and identifier types come
        // from that call.
        if(daoHelper == null) {
            daoHelper = new MPInputMenuDaoHelper(accountType, identifierType);
        }
        ThreadPoolManager.getInstance().doAsyncRun(new BaseRunnable() {
            @Override
            public void execute() {
                final MPInputMenu mpInputMenu = daoHelper.queryMenu(targetId);
                if(mpInputMenu != null) {
                    addItem(mpInputMenu);
                    UIHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // A menu with a null item list counts as zero items, so nothing is
                            // pre-rendered.
                            final int itemsSize = mpInputMenu.getMenuItemList() == null ? 0 : mpInputMenu.getMenuItemList().size();
                            preInflateItems(itemsSize);
                        }
                    });

                }
            }
        });

    }

}
