/*
 * Supplies the title rows of a componentized RecyclerView list and can pre-build their views ahead
 * of time. preloadSet inflates title layouts asynchronously into a queue, and onCreateViewHolder
 * takes holders from that queue before it inflates one synchronously. onBindViewHolder reads the
 * title and head icon from the item's data map and wraps them in a TitleViewObject, then bindView
 * writes them into the holder's views. The view type is allocated once, on first request, and is
 * shared by every title item.
 */
package com.taobao.message.ui.category.view.title;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.taobao.message.container.annotation.annotaion.ExportComponent;
import com.taobao.message.container.common.component.BaseComponent;
import com.taobao.message.container.common.component.componentizedlist.IComponentizedListItem;
import com.taobao.message.container.common.mvp.BaseProps;
import com.taobao.message.container.common.mvp.BaseReactPresenter;
import com.taobao.message.container.common.mvp.BaseReactView;
import com.taobao.message.container.common.mvp.BaseState;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.ui.category.ModelCategory;
import com.taobao.message.ui.category.view.ItemViewObject;
import com.taobao.message.ui.utils.ObjectUtil;
import com.taobao.message.uikit.util.MsgAsyncLayoutInflater;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import message.taobao.com.message_ui.R;

@ExportComponent(
        name = ComponentTitleItem.NAME,
        preload = true,
        register = true
)
public class ComponentTitleItem extends BaseComponent<BaseProps, BaseState,
        BaseReactView<BaseState>, BaseReactPresenter<BaseState>, ModelCategory>
            implements IComponentizedListItem<ItemViewObject, BaseProps>{
    /**
     * Serves both as the registered component name and as the log tag, and TitleViewObject copies
     * it into componentName so its items route here.
     */
    public final static String NAME = "component.message.category.title";
    /**
     * A negative value means no view type has been allocated yet.
     */
    private int mType = -1;
    /**
     * Stays null until preloadSet runs; a concurrent queue lets inflation callbacks offer holders
     * while onCreateViewHolder polls without extra locking.
     */
    private Queue<TitleViewHolder> mPreloadQueue;

    /**
     * Starts count inflations and returns at once with this for chaining; holders only appear in
     * the queue as each inflation finishes, so early onCreateViewHolder calls may still inflate
     * synchronously.
     */
    public ComponentTitleItem preloadSet(Context context, int count) {
        if (mPreloadQueue == null) {
            mPreloadQueue = new ConcurrentLinkedQueue<>();
        }
        MsgAsyncLayoutInflater msgAsyncLayoutInflater = new MsgAsyncLayoutInflater(context);
        for (int i = 0; i < count; i++) {
            // Inflated without a parent, so the view gets no layout params from one; the callback
            // assigns full-width, wrap-content params before wrapping it.
            msgAsyncLayoutInflater.inflate(R.layout.msgcenter_router_title, null, new MsgAsyncLayoutInflater.OnInflateFinishedListener() {
                @Override
                public void onInflateFinished(View view, int i, ViewGroup viewGroup) {
                    // A null view is dropped, so the queue can end up holding fewer than count
                    // holders.
                    if (view != null) {
                        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                        TitleViewHolder viewHolder = new TitleViewHolder(view);
                        mPreloadQueue.offer(viewHolder);
                    }
                }
            });
        }
        return this;
    }

    @Override
    public int getItemViewType(ItemViewObject item, @NonNull ItemViewTypeHelper itemViewTypeHelper) {
        // Only the first call allocates from the helper; later calls return the cached type.
        if (mType < 0) {
            mType = itemViewTypeHelper.allocateItemType();
        }
        return mType;
    }

    @Override
    public void componentWillMount(BaseProps props) {
        super.componentWillMount(props);
    }

    @Override
    protected BaseReactView<BaseState> getViewImpl() {
        return null;
    }

    @NonNull
    @Override
    public String getName() {
        return NAME;
    }

    @Nullable
    @Override
    protected BaseReactPresenter<BaseState> getPresenterImpl() {
        return null;
    }

    @Nullable
    @Override
    protected ModelCategory getModelImpl() {
        return null;
    }

    @Override
    public int getVersion() {
        return 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // poll removes the holder, so each preloaded holder is handed out at most once; a missing
        // or drained queue falls through to normal inflation.
        if(mPreloadQueue != null){
            TitleViewHolder holder =mPreloadQueue.poll();
            if(holder != null){
                return holder;
            }
        }
        MessageLog.d(NAME, "[create]");
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // Passing the parent with attachToRoot false gives the view layout params from the
        // RecyclerView without adding it as a child.
        View view = inflater.inflate(R.layout.msgcenter_router_title, parent, false);
        return new TitleViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, ItemViewObject object, int position) {
        // Missing "view.title" or "view.headIcon" entries fall back to an empty string.
        TitleViewObject corporation = new TitleViewObject(ObjectUtil.toString(object.data.get("view.title"), ""));
        corporation.icon = ObjectUtil.toString(object.data.get("view.headIcon"), "");

        // The cast relies on the holder having been created by this component's
        // onCreateViewHolder.
        bindView((TitleViewHolder)holder, corporation);
    }

    /**
     * Static, so any holder can be filled from a TitleViewObject; a null holder is ignored, and
     * the divider is made visible on every bind, so recycled holders always show it.
     */
    public static void bindView(TitleViewHolder holder, TitleViewObject corporation) {
        if(holder != null){
            holder.mTitleView.setText(corporation.title);
            ItemViewObject.setIconOrImg(holder.mIconView,corporation.icon,Color.parseColor("#f5c723"),18);
            holder.mRootView.findViewById(R.id.up_divider).setVisibility(View.VISIBLE);
        }
    }
}
