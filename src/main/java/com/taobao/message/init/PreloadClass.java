/*
 * Forces early loading and static initialization of the classes behind the message-center category
 * page, its list and header views, the event, pipe and lifecycle helpers they use, the dynamic
 * container, and a few refresh and layout widgets. A single static method does the work by calling
 * Class.forName on each name in turn inside one try block, so the classes are ready before the
 * page first touches them. It keeps no state. Calling it again only repeats lookups, and classes
 * that are already initialized do not run their static initializers a second time.
 */
package com.taobao.message.init;

import android.databinding.ObservableArrayMap;
import android.support.v7.widget.HeaderLayoutManager;

import com.taobao.message.category.MsgCenterCategoryFragment;
import com.taobao.message.category.headbar.ComponentHeadBar;
import com.taobao.message.category.headbar.ContractHeadBar;
import com.taobao.message.category.headbar.HeadBarWidget;
import com.taobao.message.category.headbar.HeadTitleBar;
import com.taobao.message.category.headbar.PresenterHeadBar;
import com.taobao.message.category.headbar.ViewHeadBar;
import com.taobao.message.category.menu.MenuViewHolder;
import com.taobao.message.category.menu.MsgMenuItem;
import com.taobao.message.category.menu.PopMenuAdapter;
import com.taobao.message.category.richbanner.ComponentRichBannerItem;
import com.taobao.message.category.richbanner.RichBannerViewHolder;
import com.taobao.message.category.richbanner.RichBannerViewObject;
import com.taobao.message.category.weex.ComponentWeexItem;
import com.taobao.message.category.weex.WeexView;
import com.taobao.message.category.weex.WeexViewHolder;
import com.taobao.message.container.common.MDCMonitor;
import com.taobao.message.container.common.custom.appfrm.Field;
import com.taobao.message.container.common.custom.appfrm.ListChangedEvent;
import com.taobao.message.container.common.custom.appfrm.MainThreadScheduler;
import com.taobao.message.container.common.custom.appfrm.MapChangedEvent;
import com.taobao.message.container.common.custom.appfrm.ObservableExArrayList;
import com.taobao.message.container.common.custom.appfrm.Pipe;
import com.taobao.message.container.common.custom.appfrm.RxBus;
import com.taobao.message.container.common.custom.appfrm.RxLifecycle;
import com.taobao.message.container.common.custom.appfrm.RxObservable;
import com.taobao.message.container.common.custom.appfrm.StickyPipe;
import com.taobao.message.container.common.custom.appfrm.ThreadSafeEmitter;
import com.taobao.message.container.common.custom.lifecycle.PageLifecycle;
import com.taobao.message.container.common.custom.lifecycle.PageLifecycleDispatchFragment;
import com.taobao.message.container.common.custom.lifecycle.PageLifecycleDispatcher;
import com.taobao.message.container.common.custom.lifecycle.PageLifecycleListener;
import com.taobao.message.container.common.event.BubbleEvent;
import com.taobao.message.container.common.event.DefaultEventIntercept;
import com.taobao.message.container.common.event.Event;
import com.taobao.message.container.common.event.NotifyEvent;
import com.taobao.message.container.common.layer.LayerInfo;
import com.taobao.message.container.common.layer.LayerTransactor;
import com.taobao.message.container.common.layer.LoadLayerTransformer;
import com.taobao.message.container.dynamic.component.ComponentFactory;
import com.taobao.message.container.dynamic.container.CustomPresenter;
import com.taobao.message.container.dynamic.container.DynamicContainer;
import com.taobao.message.container.dynamic.model.PageConfigInfo;
import com.taobao.message.container.dynamic.module.ModuleFactory;
import com.taobao.message.container.ui.component.weex.WeexVO;
import com.taobao.message.notification.system.MsgNotifyManager;
import com.taobao.message.platform.dataprovider.list_data_provider.ObservableArrayListEx;
import com.taobao.message.ui.adapter.BaseListAdapter;
import com.taobao.message.ui.category.CategoryDialogController;
import com.taobao.message.ui.category.ComponentCategoryList;
import com.taobao.message.ui.category.ContractCategoryList;
import com.taobao.message.ui.category.ModelCategory;
import com.taobao.message.ui.category.PresenterCategoryList;
import com.taobao.message.ui.category.ViewCategoryList;
import com.taobao.message.ui.category.model.CategoryModel;
import com.taobao.message.ui.category.model.HeaderModel;
import com.taobao.message.ui.category.view.CategoryListAdapter;
import com.taobao.message.ui.category.view.CategoryListWidget;
import com.taobao.message.ui.category.view.ShimmerLoadingAdapter;
import com.taobao.message.ui.category.view.WrapContentLinearLayoutManager;
import com.taobao.message.ui.category.view.banner.ComponentBannerItem;
import com.taobao.message.ui.category.view.conversation.ComponentConversationItem;
import com.taobao.message.ui.category.view.conversation.ConversationViewHolder;
import com.taobao.message.ui.category.view.conversation.ConversationViewObject;
import com.taobao.message.ui.category.view.conversation.TagStyle;
import com.taobao.message.ui.category.view.head.BubbleLayout;
import com.taobao.message.ui.category.view.head.ComponentCategoryHead;
import com.taobao.message.ui.category.view.head.ComponentHeadItem;
import com.taobao.message.ui.category.view.head.ComponentHeadItem2;
import com.taobao.message.ui.category.view.head.ContractCategoryHead;
import com.taobao.message.ui.category.view.head.HeadItemViewHolder;
import com.taobao.message.ui.category.view.head.HeadListAdapter;
import com.taobao.message.ui.category.view.head.MsgCenterCategoryHeaderView;
import com.taobao.message.ui.category.view.head.MsgCenterCategoryViewItem;
import com.taobao.message.ui.category.view.head.PresenterCategoryHead;
import com.taobao.message.ui.category.view.head.ViewCategoryHead;
import com.taobao.message.ui.category.view.title.ComponentTitleItem;
import com.taobao.message.ui.layer.CategoryLayer;
import com.taobao.message.ui.utils.DynamicTimeSampleTransformer;
import com.taobao.message.ui.utils.QuickHandlerScheduler;
import com.taobao.message.uikit.util.MsgAsyncLayoutInflater;
import com.taobao.message.uikit.view.OvalDrawableWithAnimation;
import com.taobao.uikit.extend.component.refresh.TBOldRefreshHeader;
import com.taobao.uikit.extend.component.refresh.TBSwipeRefreshLayout;
import com.taobao.uikit.extend.feature.features.SmoothRecyclerScrollFeature;

/**
 * The class carries no fields or instance behaviour; all of its work sits in the static load
 * method, which a caller can invoke at any startup point.
 */
public class PreloadClass {

    // Loads the listed classes ahead of first use
    public static void load(){
        // getClassLoader returns null only for classes loaded by the bootstrap loader, and in that
        // case nothing is preloaded at all. For an application class loaded the usual way the
        // loader is non-null, so the lookups below run.
        if(PreloadClass.class.getClassLoader() != null){
            // One try block covers every lookup, so the first ClassNotFoundException ends the
            // sequence. Classes listed after the failing name are not preloaded by this call,
            // while those before it stay initialized.
            try {
                // The one-argument Class.forName resolves the name through this class's own loader
                // and, unlike a bare class literal, also runs the static initializer, including
                // those of superclasses not yet initialized. Writing X.class.getName() keeps each
                // name tied to its import, so a renamed or moved class is caught when the code is
                // built.
                Class.forName(CategoryLayer.class.getName());
                Class.forName(ComponentHeadBar.class.getName());
                Class.forName(ContractHeadBar.class.getName());
                Class.forName(HeadBarWidget.class.getName());
                Class.forName(HeadTitleBar.class.getName());
                Class.forName(PresenterHeadBar.class.getName());
                Class.forName(ViewHeadBar.class.getName());
                Class.forName(BaseListAdapter.class.getName());
                Class.forName(MenuViewHolder.class.getName());
                Class.forName(MsgMenuItem.class.getName());
                Class.forName(PopMenuAdapter.class.getName());
                Class.forName(ComponentRichBannerItem.class.getName());
                Class.forName(RichBannerViewHolder.class.getName());
                Class.forName(RichBannerViewObject.class.getName());
                Class.forName(ComponentWeexItem.class.getName());
                Class.forName(WeexView.class.getName());
                Class.forName(WeexViewHolder.class.getName());
                Class.forName(MsgCenterCategoryFragment.class.getName());
                Class.forName(CategoryModel.class.getName());
                Class.forName(HeaderModel.class.getName());

                // Static initialization happens in the order listed, so a class further down whose
                // static setup touches one of these finds it already initialized.
                Class.forName(ComponentConversationItem.class.getName());
                Class.forName(ConversationViewHolder.class.getName());
                Class.forName(ConversationViewObject.class.getName());
                Class.forName(BubbleLayout.class.getName());
                Class.forName(ComponentCategoryHead.class.getName());
                Class.forName(ComponentHeadItem.class.getName());
                Class.forName(ComponentHeadItem2.class.getName());
                Class.forName(ContractCategoryHead.class.getName());
                Class.forName(HeadItemViewHolder.class.getName());
                Class.forName(HeadListAdapter.class.getName());
                Class.forName(MsgCenterCategoryHeaderView.class.getName());
                Class.forName(MsgCenterCategoryViewItem.class.getName());
                Class.forName(PresenterCategoryHead.class.getName());
                Class.forName(ViewCategoryHead.class.getName());
                Class.forName(CategoryListAdapter.class.getName());
                Class.forName(CategoryListWidget.class.getName());
                Class.forName(CategoryDialogController.class.getName());
                Class.forName(ComponentCategoryList.class.getName());
                Class.forName(ContractCategoryList.class.getName());
                Class.forName(ModelCategory.class.getName());
                Class.forName(PresenterCategoryList.class.getName());
                Class.forName(ViewCategoryList.class.getName());
                // The entries from here through CustomPresenter come from the container.common and
                // container.dynamic packages, per the imports; initializing them now moves that
                // cost away from their first use inside a page.
                Class.forName(DynamicContainer.class.getName());
                Class.forName(MDCMonitor.class.getName());
                Class.forName(Field.class.getName());
                Class.forName(ListChangedEvent.class.getName());
                Class.forName(MainThreadScheduler.class.getName());
                Class.forName(MapChangedEvent.class.getName());
                Class.forName(ObservableExArrayList.class.getName());
                Class.forName(Pipe.class.getName());
                Class.forName(RxBus.class.getName());
                Class.forName(RxLifecycle.class.getName());
                Class.forName(RxObservable.class.getName());
                Class.forName(StickyPipe.class.getName());
                Class.forName(ThreadSafeEmitter.class.getName());
                Class.forName(PageLifecycle.class.getName());
                Class.forName(PageLifecycleDispatcher.class.getName());
                Class.forName(PageLifecycleDispatchFragment.class.getName());
                Class.forName(PageLifecycleListener.class.getName());
                Class.forName(BubbleEvent.class.getName());
                Class.forName(NotifyEvent.class.getName());
                Class.forName(Event.class.getName());
                Class.forName(LayerInfo.class.getName());
                Class.forName(LayerTransactor.class.getName());
                Class.forName(LoadLayerTransformer.class.getName());
                Class.forName(ComponentFactory.class.getName());
                Class.forName(CustomPresenter.class.getName());
                Class.forName(WeexVO.class.getName());
                Class.forName(MsgNotifyManager.class.getName());

                Class.forName(MsgAsyncLayoutInflater.class.getName());
                Class.forName(HeaderLayoutManager.class.getName());
                Class.forName(TagStyle.class.getName());
                Class.forName(ComponentTitleItem.class.getName());
                Class.forName(ComponentBannerItem.class.getName());
                // This is the only entry named by a string instead of a class literal, so the
                // build cannot check it. If no class of that name is packaged, forName throws
                // ClassNotFoundException here and every entry after it is skipped.
                Class.forName("com.taobao.message.lifecircle.component.LBSComponent");

                // This last group, from PageConfigInfo down, is reached only when the string
                // lookup above succeeded.
                Class.forName(PageConfigInfo.class.getName());
                Class.forName(ObservableArrayListEx.class.getName());
                Class.forName(QuickHandlerScheduler.class.getName());
                Class.forName(OvalDrawableWithAnimation.class.getName());
                Class.forName(WrapContentLinearLayoutManager.class.getName());
                Class.forName(SmoothRecyclerScrollFeature.class.getName());
                Class.forName(TBSwipeRefreshLayout.class.getName());
                Class.forName(TBOldRefreshHeader.class.getName());
                Class.forName(ShimmerLoadingAdapter.class.getName());
                // ObservableArrayMap comes from the android.databinding library rather than this
                // app's packages, per its import, and is preloaded the same way.
                Class.forName(ObservableArrayMap.class.getName());
                Class.forName(DefaultEventIntercept.class.getName());
                Class.forName(ModuleFactory.class.getName());
                // Reaching this last entry means every lookup above finished without a
                // ClassNotFoundException.
                Class.forName(DynamicTimeSampleTransformer.class.getName());
            } catch (ClassNotFoundException e) {
                // Only ClassNotFoundException is caught, and it is merely printed; load then
                // returns normally, so callers get no signal that preloading stopped early. Errors
                // raised while resolving or initializing a class, such as NoClassDefFoundError or
                // ExceptionInInitializerError, are not caught here and propagate to the caller.
                e.printStackTrace();
            }
        }
    }
}
