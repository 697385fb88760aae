/*
 * Registers the conversation row component of a componentized RecyclerView list. preloadSet can be
 * called ahead of time to inflate row views asynchronously into a queue. onCreateViewHolder drains
 * that queue before inflating synchronously, and onBindViewHolder hands each
 * ConversationViewObject its holder plus the Rule parsed from the props extra in
 * componentWillMount. The first view-type allocation is also broadcast as a bubble event so other
 * parts of the page can learn the type number. HitAValue and Rule are the JSON shapes of that
 * extra.
 */
package com.taobao.message.ui.category.view.conversation;

import android.content.Context;
import android.support.annotation.Keep;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSON;
import com.taobao.message.container.annotation.annotaion.ExportComponent;
import com.taobao.message.container.common.component.BaseComponent;
import com.taobao.message.container.common.component.componentizedlist.IComponentizedListItem;
import com.taobao.message.container.common.event.BubbleEvent;
import com.taobao.message.container.common.mvp.BaseProps;
import com.taobao.message.container.common.mvp.BaseReactView;
import com.taobao.message.container.common.mvp.BaseState;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.ui.category.ModelCategory;
import com.taobao.message.uikit.util.MsgAsyncLayoutInflater;

import java.util.List;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.regex.Pattern;

import message.taobao.com.message_ui.R;

/**
 * conversation item component
 */
@ExportComponent(name = ComponentConversationItem.NAME, preload = true, register = true)
public class ComponentConversationItem extends BaseComponent<BaseProps, BaseState, BaseReactView<BaseState>, PresenterConversationItem, ModelCategory> implements IComponentizedListItem<ConversationViewObject, BaseProps> {

    public static final String EVENT_VIEW_TYPE = "component.message.category.conversation.viewtype";
    public static final String NAME = "component.message.category.conversation";

    private Queue<ConversationViewHolder> mPreloadQueue;
    private int mType = -1;
    protected ComponentConversationItem.Rule mRule;

    /**
     * Starts viewNum asynchronous inflations and returns this for chaining. Views arrive later
     * through the callback, so the queue may still be short when the list first asks for holders.
     */
    public ComponentConversationItem preloadSet(Context context, int viewNum) {
        if(mPreloadQueue == null) {
            // A concurrent queue, so offers from the inflate callbacks and polls in
            // onCreateViewHolder need no external locking.
            mPreloadQueue = new ConcurrentLinkedQueue<>();
        }
        MsgAsyncLayoutInflater inflater = new MsgAsyncLayoutInflater(context);
        for(int i = 0; i < viewNum; i++) {
            inflater.inflate(R.layout.msgcenter_router_msg_item, null, new MsgAsyncLayoutInflater.OnInflateFinishedListener() {
                @Override
                public void onInflateFinished(View view, int layoutId, ViewGroup parent) {
                    if(view != null) {
                        // Inflated without a parent, the view gets no layout params from a
                        // container, so full width and wrapped height are set here.
                        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                        ConversationViewHolder holder = new ConversationViewHolder(view);
                        mPreloadQueue.offer(holder);
                    }
                }
            });
        }
        return this;
    }

    @Override
    public int getItemViewType(ConversationViewObject object, @NonNull ItemViewTypeHelper helper) {
        if(mType < 0) {
            // Allocated once per component instance; the event carries the number in intArg0 and
            // is dispatched only on this first allocation.
            mType = helper.allocateItemType();
            //单次页面，多次调用，后面生成的Item，得到的都是mType。
            BubbleEvent event = BubbleEvent.obtain(EVENT_VIEW_TYPE);
            event.intArg0 = mType;
            dispatch(event);
        }
        return mType;
    }

    @Override
    public void componentWillMount(BaseProps props) {
        super.componentWillMount(props);
        try {
            // A missing or malformed extra leaves mRule as it was, which is null on first mount.
            // The error is swallowed, and bindView then receives that value.
            mRule = JSON.parseObject(props.getExtra(), ComponentConversationItem.Rule.class);
        } catch (Exception e) {
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        if(mPreloadQueue != null) {
            // Preloaded holders are handed out first, one per call, regardless of viewType. When
            // the queue is empty or was never created, a fresh row is inflated.
            ConversationViewHolder holder = mPreloadQueue.poll();
            if(holder != null) {
                return holder;
            }
        }
        MessageLog.d(ComponentConversationItem.NAME, "[create]");
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        return new ConversationViewHolder(inflater.inflate(R.layout.msgcenter_router_msg_item, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, ConversationViewObject object, int position) {
        object.bindView((ConversationViewHolder)holder, mRule);
        // Stores the bound view object on the row under an id tag, so code holding only the view
        // can recover its data.
        holder.itemView.setTag(R.id.msgcenter_router_content, object);
    }

    @Nullable
    @Override
    protected PresenterConversationItem getPresenterImpl() {
        return new PresenterConversationItem();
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

    @Nullable
    @Override
    protected BaseReactView<BaseState> getViewImpl() {
        return null;
    }

    @Keep
    public static class HitAValue {
        public String key;
        public String hit;
        public String value;

        private static final Pattern empty = Pattern.compile("");
        private Pattern regex;
        public Pattern getRegex() {
            // Compiled lazily and cached; a null hit maps to a shared empty pattern instead of
            // failing.
            if (regex == null) {
                regex = hit != null ? Pattern.compile(hit) : empty;
            }
            return regex;
        }
    }

    @Keep
    public static class Rule {
        public boolean appendSubTitle;
        public List<HitAValue> titleColors;
        public List<HitAValue> contentColors;
        public List<HitAValue> noticeColors;
    }

}
