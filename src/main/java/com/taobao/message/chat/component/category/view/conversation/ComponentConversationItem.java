/*
 * List item component that renders conversation rows and applies display rules read from its
 * props. Holders come first from an optional queue that preloadSet fills through
 * MsgAsyncLayoutInflater; once the queue is empty, rows are inflated on demand. componentWillMount
 * parses the props' extra JSON into a Rule. onBindViewHolder uses that Rule to override a row's
 * tip text and passes it on to the view object's own binding. The row view type is allocated once
 * and announced to parent components through a bubble event.
 */
package com.taobao.message.chat.component.category.view.conversation;

import android.content.Context;
import android.support.annotation.Keep;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSON;
import com.taobao.message.chat.R;
import com.taobao.message.chat.component.category.CategoryBaseProps;
import com.taobao.message.chat.component.category.ModelCategory;
import com.taobao.message.container.annotation.annotaion.ExportComponent;
import com.taobao.message.container.common.component.BaseComponent;
import com.taobao.message.container.common.component.componentizedlist.IComponentizedListItem;
import com.taobao.message.container.common.event.BubbleEvent;
import com.taobao.message.container.common.mvp.BaseReactView;
import com.taobao.message.container.common.mvp.BaseState;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.kit.util.TextUtils;
import com.taobao.message.uikit.util.MsgAsyncLayoutInflater;

import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

@ExportComponent(name=ComponentConversationItem.NAME,preload = true,register = true)
public class ComponentConversationItem extends BaseComponent<CategoryBaseProps,
        BaseState,
        BaseReactView<BaseState>,
        PresenterConversationItem,
        ModelCategory> implements IComponentizedListItem<ConversationViewObject, CategoryBaseProps> {
    public static final String NAME = "component.message.category.conversation";

    public static final String EVENT_VIEW_TYPE = NAME + ".viewtype";
    private int mType = -1;
    private boolean isGuided;

    protected Rule mRule;

    private Queue<ConversationViewHolder> mPreloadQueue;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // mPreloadQueue stays null unless preloadSet ran. A poll on an empty queue returns null
        // and falls through to a synchronous inflate against the parent.
        if(null != mPreloadQueue){
            ConversationViewHolder holder = mPreloadQueue.poll();
            if(null != holder){
                return holder;
            }
        }
        MessageLog.d(NAME,"[create]");
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.msgcenter_router_msg_item, parent, false);
        return new ConversationViewHolder(view);
    }

    /**
     * preload set
     * @param context
     * @param initCount
     * @return
     */
    public ComponentConversationItem preloadSet(Context context,int initCount){
        // The queue is created once and kept, so repeated calls add to any holders still waiting.
        // Being a ConcurrentLinkedQueue, it takes offers from inflate callbacks and polls from
        // onCreateViewHolder without extra locking.
        if(null == mPreloadQueue){
            mPreloadQueue = new ConcurrentLinkedQueue<>();
        }

        MsgAsyncLayoutInflater inflater = new MsgAsyncLayoutInflater(context);
        // Each request yields at most one holder. A zero or negative initCount queues nothing, and
        // a callback with a null view adds nothing.
        for (int i = 0;i < initCount;i++){
            inflater.inflate(R.layout.msgcenter_router_msg_item, null, new MsgAsyncLayoutInflater.OnInflateFinishedListener() {
                @Override
                public void onInflateFinished(View view, int resid, ViewGroup parent) {
                    if(view != null){
                        // Inflated without a parent, the view carries no layout params, so full
                        // width and wrap-content height are set to let the list measure it.
                        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));
                        // A holder whose construction throws is logged and dropped rather than
                        // queued.
                        try {
                            ConversationViewHolder conversationViewHolder = new ConversationViewHolder(view);
                            mPreloadQueue.offer(conversationViewHolder);
                        } catch (Exception e) {
                            MessageLog.e("AbsComponent",e.toString());
                        }
                    }
                }
            });
        }

        // Returns this so the call can be chained onto the component.
        return this;
    }

    @Override
    public void componentWillMount(CategoryBaseProps categoryBaseProps) {
        super.componentWillMount(categoryBaseProps);
        // A parse failure is swallowed and leaves mRule unchanged, which is null unless an earlier
        // mount set it. Binding then skips tip overrides and passes a null rule.
        try {
            mRule = JSON.parseObject(categoryBaseProps.getExtra(), Rule.class);
        } catch (Exception e) {
        }
    }

    @Override
    public int getItemViewType(ConversationViewObject viewObject, @NonNull ItemViewTypeHelper helper) {
        // The first call allocates the id and dispatches EVENT_VIEW_TYPE with it in intArg0 so
        // parents learn it. Later calls return the cached id without dispatching again.
        if (mType < 0) {
            mType = helper.allocateItemType();
            BubbleEvent event = BubbleEvent.obtain(EVENT_VIEW_TYPE);
            event.intArg0 = mType;
            dispatch(event);
        }
        return mType;
    }

    @Nullable
    @Override
    protected PresenterConversationItem getPresenterImpl() {
        return new PresenterConversationItem();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final ConversationViewObject viewObject, int position) {
        // The first guided item bound by this component keeps its flag. After that, every bind of
        // a flagged item clears the flag, including a rebind of that first item.
        if (viewObject.isGuided) {
            if (isGuided) {
                viewObject.isGuided = false;
            } else {
                isGuided = true;
            }
        }

        // Example: with tipTypes {2: "New"} and tipType 2, tipValue becomes "New". A missing key
        // or an empty mapped string leaves tipValue as it was.
        if (null != mRule && null != mRule.tipTypes && null != mRule.tipTypes.get(viewObject.tipType)) {
            String content = mRule.tipTypes.get(viewObject.tipType);
            if (!TextUtils.isEmpty(content)) {
                viewObject.tipValue = content;
            }
        }

        // Runs after the tip override so bindView sees the updated tipValue. The Rule is passed
        // through for its remaining settings.
        viewObject.bindView((ConversationViewHolder)holder, mRule);
        // Stores the bound view object on the item view, so code holding only the view can recover
        // the row's data.
        holder.itemView.setTag(R.id.msgcenter_router_content,viewObject);

        // remove tag layout
        ConversationViewHelper.clearTips(holder);
    }

    /**
     * This method and getViewImpl both return null, so the component has no model or view of its
     * own; rows come only from the item callbacks.
     */
    @Nullable
    @Override
    protected ModelCategory getModelImpl() {
        return null;
    }

    @Nullable
    @Override
    protected BaseReactView<BaseState> getViewImpl() {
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

    @Keep
    public static class Rule{
        public List<HitAValue> leftIconColors;
        public List<HitAValue> titleColors;
        public List<HitAValue> contentColors;
        public List<HitAValue> noticeColors;
        /**
         * Maps a row's tipType to replacement tip text applied in onBindViewHolder.
         */
        public Map<Integer, String> tipTypes;
        public boolean appendSubTitle;
    }

    /**
     * Element type of the Rule's color lists, parsed from JSON by the same field names.
     */
    @Keep
    public static class HitAValue{
        public String key;
        public String hit;
        public String value;
    }
}
