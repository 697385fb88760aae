/*
 * Renders the category head's entries as a componentized list item. All entries share one view
 * type. View holders come from an asynchronously filled preload queue when one is ready, and from
 * direct inflation otherwise. Binding turns each ItemViewObject into an icon, a title and a count
 * or dot. preloadSet must run before rows are created for its holders to be used, and each
 * preloaded holder is handed out once.
 */
package com.taobao.message.ui.category.view.head;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.taobao.message.container.annotation.annotaion.ExportComponent;
import com.taobao.message.container.common.component.BaseComponent;
import com.taobao.message.container.common.component.componentizedlist.IComponentizedListItem;
import com.taobao.message.container.common.mvp.BaseProps;
import com.taobao.message.container.common.mvp.BaseReactPresenter;
import com.taobao.message.container.common.mvp.BaseReactView;
import com.taobao.message.container.common.mvp.BaseState;
import com.taobao.message.ui.category.ModelCategory;
import com.taobao.message.ui.category.view.ItemViewObject;
import com.taobao.message.uikit.util.MsgAsyncLayoutInflater;
import com.taobao.uikit.extend.feature.view.TUrlImageView;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import message.taobao.com.message_ui.R;

/**
 * An entry of the category head (trade and logistics, notifications, interaction...): its icon,
 * title and unread count, or a dot where the entry is muted.
 */
@ExportComponent(name = ComponentHeadItem.NAME, preload = true, register = true)
public class ComponentHeadItem extends BaseComponent<BaseProps, BaseState,
        BaseReactView<BaseState>, BaseReactPresenter<BaseState>, ModelCategory>
        implements IComponentizedListItem<ItemViewObject, BaseProps> {

    public final static String NAME = "component.message.category.headitem";
    /**
     * Holds the view type allocated on first use; -1 until then.
     */
    private int mType = -1;
    /**
     * Created lazily by preloadSet; stays null when nothing is preloaded, which onCreateViewHolder
     * checks first.
     */
    private Queue<HeadItemViewHolder> mPreloadQueue;

    static class HeadItemViewHolder extends RecyclerView.ViewHolder {
        TUrlImageView icon;
        TextView title;
        TextView count;
        View dot;

        HeadItemViewHolder(View itemView) {
            super(itemView);
            // Views are looked up once here so binding does not search the tree each time.
            icon = (TUrlImageView) itemView.findViewById(R.id.msgcenter_router_icon);
            title = (TextView) itemView.findViewById(R.id.msgcenter_router_title);
            count = (TextView) itemView.findViewById(R.id.msgcenter_router_new_count);
            dot = itemView.findViewById(R.id.msgcenter_router_new_icon);
        }
    }

    /**
     * Inflates count rows ahead, handed out by onCreateViewHolder before it inflates its own.
     */
    public ComponentHeadItem preloadSet(Context context, int count) {
        // Repeated calls share one queue, so their counts add up.
        if (mPreloadQueue == null) {
            mPreloadQueue = new ConcurrentLinkedQueue<>();
        }
        MsgAsyncLayoutInflater inflater = new MsgAsyncLayoutInflater(context);
        for (int i = 0; i < count; i++) {
            // Each row arrives through the callback later; onCreateViewHolder only sees rows whose
            // inflation has already finished.
            inflater.inflate(R.layout.msgcenter_category_head_item, null, new MsgAsyncLayoutInflater.OnInflateFinishedListener() {
                @Override
                public void onInflateFinished(View view, int resid, ViewGroup parent) {
                    // An inflation that yields no view adds nothing to the queue.
                    if (view != null) {
                        // The concurrent queue lets callbacks offer and onCreateViewHolder poll
                        // without a lock.
                        mPreloadQueue.offer(new HeadItemViewHolder(view));
                    }
                }
            });
        }
        return this;
    }

    @Override
    public int getItemViewType(ItemViewObject item, @NonNull ItemViewTypeHelper itemViewTypeHelper) {
        if (mType < 0) {
            // Allocated once and cached, so every entry this component draws shares one type and
            // so one pool of holders.
            mType = itemViewTypeHelper.allocateItemType();
        }
        return mType;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (mPreloadQueue != null) {
            // Each preloaded holder is polled, so it is used once; an empty queue falls through to
            // inflating in the parent.
            HeadItemViewHolder holder = mPreloadQueue.poll();
            if (holder != null) {
                return holder;
            }
        }
        // Inflated against the parent for its layout params but not attached, as RecyclerView adds
        // the view itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.msgcenter_category_head_item, parent, false);
        return new HeadItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, ItemViewObject object, int position) {
        HeadItemViewHolder viewHolder = (HeadItemViewHolder) holder;
        MsgCenterCategoryViewItem item = new MsgCenterCategoryViewItem(object);
        viewHolder.title.setText(item.title);
        ItemViewObject.setIconOrImg(viewHolder.icon, item.headUrl, Color.WHITE, 24);
        // The number shows only when there are unread messages and the entry allows a count, with
        // 120 shown as 99+.
        if (item.unreadNum > 0 && item.isShowCount) {
            viewHolder.count.setVisibility(View.VISIBLE);
            viewHolder.count.setText(item.unreadNum > 99 ? "99+" : String.valueOf(item.unreadNum));
            viewHolder.dot.setVisibility(View.GONE);
        } else {
            viewHolder.count.setVisibility(View.GONE);
            // Otherwise the dot marks unread messages that are not counted, or a new tip.
            viewHolder.dot.setVisibility(item.unreadNum > 0 || item.isNewTip ? View.VISIBLE : View.GONE);
        }
    }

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

    @NonNull
    @Override
    public String getName() {
        return NAME;
    }

    @Override
    public int getVersion() {
        return 1;
    }
}
