/*
 * Ties an action menu helper to the page lifecycle. The constructor subscribes to the page's
 * lifecycle stream and routes each event to handlePageLifecycle. Resume calls init and increments
 * a counter shared by all instances, and pause decrements it. Destroy disposes the subscription
 * and then calls unInit followed by onDestroy. The shared "menu" action parser is removed only
 * when that counter is zero.
 */
package com.taobao.message.ui.actionmenu;

import android.content.Context;

import com.taobao.message.container.common.component.BaseComponentGroup;
import com.taobao.message.container.common.custom.lifecycle.PageLifecycle;
import com.taobao.message.container.common.mvp.BaseProps;
import com.taobao.message.ui.biz.dynamiccard.bc.action.ActionRuleManager;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

/**
 * 会话菜单帮助类
 *
 */


public abstract class BaseActionMenuHelper {
    protected final Context context;
    protected final BaseProps props;
    protected final String identifier;
    protected final String identifierType;
    private Disposable disposable;
    private BaseComponentGroup componentGroup;
    /**
     * Static, so it counts resumes minus pauses across every helper instance; unInit uses it to
     * decide whether any page still needs the menu parser.
     */
    private static int initCount = 0;

    BaseActionMenuHelper(Context context, BaseProps props,BaseComponentGroup componentGroup ) {
        this.context = context;
        this.props = props;
        this.identifier = props.getIdentify();
        this.identifierType = props.getDataSource();
        // The subscription is kept so it can be disposed on destroy; each emitted object is cast
        // to PageLifecycle.
        disposable = props.getOpenContext().getPageLifecycle().subscribe(new Consumer() {
            @Override
            public void accept(Object o) {
                handlePageLifecycle((PageLifecycle) o);
            }
        });
        this.componentGroup = componentGroup;

    }

    /**
     * handle page life cycle, you should override onDestory method;
     */
    final void handlePageLifecycle(PageLifecycle pageLifecycle) {
        // Example: resume then pause leaves the count at 0, so destroy removes the parser; if
        // another page is resumed, the count is 1 and the parser stays bound.
        switch (pageLifecycle) {
            case PAGE_RESUME:
                init(componentGroup, props);
                initCount += 1;
                break;
            case PAGE_PAUSE:
                initCount -= 1;
                break;
            case PAGE_DESTORY:
                // Disposed first, so no further lifecycle events reach this helper during
                // teardown.
                if (disposable != null) {
                    disposable.dispose();
                }
                unInit();
                onDestroy();
                break;
        }
    }

    /**
     * 绑定静态规则
     */
    public abstract void init(BaseComponentGroup componentGroup, BaseProps props);

    /**
     * 解绑静态规则
     */
    public void unInit() {
        // 打开所有会话组件全部被销毁后，才解绑
        if (0 == initCount) {
            ActionRuleManager.getInstance().removeActionParser("menu");
        }
    }


    public abstract void onDestroy();
}
