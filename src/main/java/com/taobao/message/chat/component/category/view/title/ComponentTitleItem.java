/*
 * Renders section-title rows in a componentized list. onBindViewHolder copies "view.title" and
 * "view.headIcon" from the item's data map into a TitleViewObject, and the static bindView writes
 * that into a TitleViewHolder. Holders are taken first from a queue that preloadSet fills by
 * asynchronous inflation, with synchronous inflation as the fallback. The view type is allocated
 * once from the helper and then reused, and the component supplies no view, presenter or model of
 * its own.
 */
package com.taobao.message.chat.component.category.view.title;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.taobao.message.chat.R;
import com.taobao.message.chat.component.category.ModelCategory;
import com.taobao.message.chat.component.category.view.ItemViewObject;
import com.taobao.message.chat.util.ObjectUtil;
import com.taobao.message.container.annotation.annotaion.ExportComponent;
import com.taobao.message.container.common.component.BaseComponent;
import com.taobao.message.container.common.component.componentizedlist.IComponentizedListItem;
import com.taobao.message.container.common.mvp.BaseReactPresenter;
import com.taobao.message.container.common.mvp.BaseReactView;
import com.taobao.message.container.common.mvp.BaseState;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.kit.util.TextUtils;
import com.taobao.message.uikit.util.MsgAsyncLayoutInflater;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

@ExportComponent(name = ComponentTitleItem.NAME, preload = true, register = true)
public class ComponentTitleItem extends BaseComponent<Object, BaseState, BaseReactView<BaseState>,
        BaseReactPresenter<BaseState>, ModelCategory> implements IComponentizedListItem<ItemViewObject, Object> {
    public static final String NAME = "component.message.category.title";

    /**
     * Stays null until preloadSet runs. The inflater callbacks offer to it and onCreateViewHolder
     * polls from it, so a concurrent queue lets both sides share it.
     */
    private Queue<TitleViewHolder> mPreloadQueue;

    /**
     * A negative value means no type has been allocated yet; getItemViewType replaces it on its
     * first call.
     */
    private int mType = - 1;

    /**
     * Being static, it needs no component instance. A null holder is ignored, and vo is
     * dereferenced only when the holder is non-null.
     */
    public static void bindView(final TitleViewHolder holder, TitleViewObject vo) {
        if(holder != null) {
            String title = vo.title;
            holder.mTitleView.setText(title);
            ItemViewObject.setIconOrImg(holder.mIconView, vo.icon, Color.parseColor("#f5c723"), 18);

            // The visibility is set in both branches because a recycled holder keeps whatever its
            // previous row left. For example, a row with title "" and icon "" hides the bar and
            // the upper divider, and a later row with a title shows them again.
            if(TextUtils.isEmpty(vo.title) && TextUtils.isEmpty(vo.icon)) {
                holder.mRootView.findViewById(R.id.bar).setVisibility(View.GONE);
                holder.mRootView.findViewById(R.id.up_divider).setVisibility(View.GONE);
            } else {
                holder.mRootView.findViewById(R.id.bar).setVisibility(View.VISIBLE);
                holder.mRootView.findViewById(R.id.up_divider).setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Preloaded holders are used first. When the queue is null or empty, the row layout is
        // inflated against viewGroup with attachToRoot false.
        if (mPreloadQueue != null) {
            TitleViewHolder holder = mPreloadQueue.poll();
            if(holder != null) {
                return holder;
            }
        }
        MessageLog.d(NAME, "[create]");
        LayoutInflater layoutInflater = LayoutInflater.from(viewGroup.getContext());
        View itemView = layoutInflater.inflate(R.layout.msgcenter_router_title, viewGroup, false);
        return new TitleViewHolder(itemView);
    }

    /**
     * Starts cnt asynchronous inflations and returns at once, so the queue may still be empty or
     * partly filled when the first rows are created. A cnt of zero or less only creates the queue.
     * It returns this so the call can be chained.
     */
    public ComponentTitleItem preloadSet(Context context, int cnt) {
        if (mPreloadQueue == null) {
            mPreloadQueue = new ConcurrentLinkedQueue<>();
        }
        MsgAsyncLayoutInflater inflater = new MsgAsyncLayoutInflater(context);
        for (int i = 0; i < cnt; i++) {
            // The layout is inflated without a parent, so it gets no layout params from one; the
            // callback sets match-parent width and wrap-content height itself.
            inflater.inflate(R.layout.msgcenter_router_title, null, new MsgAsyncLayoutInflater.OnInflateFinishedListener() {
                @Override
                public void onInflateFinished(View view, int resid, ViewGroup parent) {
                    // A null result is skipped, so fewer than cnt holders may end up queued.
                    if (view != null) {
                        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                        TitleViewHolder titleItemViewHolder = new TitleViewHolder(view);
                        mPreloadQueue.offer(titleItemViewHolder);
                    }
                }
            });
        }
        return this;
    }

    @Override
    public int getVersion() {
        return 1;
    }

    @NonNull
    @Override
    public String getName() {
        return NAME;
    }

    @Nullable
    @Override
    protected BaseReactView<BaseState> getViewImpl() {
        return null;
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
    public int getItemViewType(ItemViewObject itemViewObject, @NonNull ItemViewTypeHelper itemViewTypeHelper) {
        // The type is allocated lazily and cached, so all title rows from one instance share a
        // single type, and the helper is asked only once.
        if(mType < 0) {
            mType = itemViewTypeHelper.allocateItemType();
        }
        return mType;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, ItemViewObject itemViewObject, int i) {
        // A missing entry falls back to the "" passed to ObjectUtil.toString, which bindView
        // treats as empty. The cast below holds because onCreateViewHolder returns only
        // TitleViewHolder instances.
        TitleViewObject vo = new TitleViewObject(ObjectUtil.toString(itemViewObject.data.get("view.title"), ""));
        vo.icon = ObjectUtil.toString(itemViewObject.data.get("view.headIcon"), "");
        bindView((TitleViewHolder) viewHolder, vo);
    }
}
