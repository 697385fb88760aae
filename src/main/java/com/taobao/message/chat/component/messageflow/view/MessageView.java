/*
 * Abstract base for one kind of message item in the chat list. The subclass builds and binds only
 * the inner content holder, and this class puts it inside a shared wrapper holder made by
 * WrapViewHolderHelper. componentWillMount must run before any holder is created or bound, because
 * it sets the context, the parent message flow and the helper that later calls use.
 * getItemViewType lazily allocates one list view type per head type (left, right, none).
 * onCreateViewHolder maps that view type back to a head type to pick the wrapper layout. While the
 * parent flow is in multi-choice mode, dispatch lets only the selection event pass to the base
 * class.
 */
package com.taobao.message.chat.component.messageflow.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.taobao.message.chat.api.component.messageflow.MessageFlowContract;
import com.taobao.message.chat.component.messageflow.base.BaseMessageViewHolder;
import com.taobao.message.chat.component.messageflow.base.BaseModel;
import com.taobao.message.chat.component.messageflow.data.MessageVO;
import com.taobao.message.chat.component.messageflow.view.helper.WrapViewHolderHelper;
import com.taobao.message.container.common.component.BaseComponent;
import com.taobao.message.container.common.component.componentizedlist.IComponentizedListItem;
import com.taobao.message.container.common.event.BubbleEvent;
import com.taobao.message.container.common.mvp.BaseReactPresenter;
import com.taobao.message.container.common.mvp.BaseReactView;
import com.taobao.message.container.common.mvp.BaseState;

/**
 * Message component of the message flow; all message views extend this class
 *
 */
public abstract class MessageView<Content,
        VH extends RecyclerView.ViewHolder> extends BaseComponent<MessageFlowContract.Props,
        BaseState, BaseReactView<BaseState>,
        BaseReactPresenter<BaseState>, BaseModel> implements IComponentizedListItem<MessageVO<Content>, MessageFlowContract.Props>{

    /**
     * Head types compared with MessageVO.headType in getItemViewType and passed to the wrapper
     * helper in onCreateViewHolder.
     */
    public static final int HEAD_TYPE_NONE = 0;
    public static final int HEAD_TYPE_LEFT = 1;
    public static final int HEAD_TYPE_RIGHT = 2;

    /**
     * Set in componentWillMount by casting the parent component; null before that, which is why
     * dispatch checks it.
     */
    protected MessageFlowContract.Interface messageFlow;

    /**
     * 包装工具类
     */
    protected WrapViewHolderHelper<VH> wrapViewHolderHelper;

    private Context mContext;

    /**
     * -1 means no view type has been allocated yet; getItemViewType fills each of these three
     * fields at most once per component instance.
     */
    protected int mLeftLayoutType = -1;

    protected int mRightLayoutType = -1;

    protected int mCenterLayoutType = -1;

    @Override
    public boolean dispatch(BubbleEvent<?> event) {
        // In multi-choice mode only "event.message.msgflow.selected" reaches super.dispatch.
        if (messageFlow != null && messageFlow.isMultiChoiceMode()) {
            if(null != event && TextUtils.equals(event.name, "event.message.msgflow.selected")){
               return super.dispatch(event);
            }
            // Returns true without calling super.dispatch, so any other event stops at this item
            // while multi-choice is on.
            return true;//各个Item不需要处理除了选中数据事件的其他或则冒泡事件.
        }
        return super.dispatch(event);
    }



    @Override
    public boolean handleEvent(BubbleEvent<?> event) {
        // When a presenter exists, its result is returned as is and the base handleEvent is not
        // called.
        if (getPresenterImpl() != null) {
            return getPresenterImpl().handleEvent(event);
        }
        return super.handleEvent(event);
    }

    /**
     * parent is the wrapper's content view; the returned holder is handed to the wrapper through
     * setInnerContentVH.
     */
    protected abstract VH onCreateContentHolder(RelativeLayout parent, int viewType);

    /**
     * 绑定content的holder
     * @param contentHolder holder实例
     */
    protected abstract void onBindContentHolder(VH contentHolder, MessageVO<Content> data, int position);

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Example: if getItemViewType allocated 5 for left and 6 for right, viewType 6 gives
        // HEAD_TYPE_RIGHT, while the center type or any other value stays HEAD_TYPE_NONE.
        int headType = HEAD_TYPE_NONE;
        if (mLeftLayoutType == viewType) {
            headType = HEAD_TYPE_LEFT;
        } else if (mRightLayoutType == viewType) {
            headType = HEAD_TYPE_RIGHT;
        }
        // Needs mContext and wrapViewHolderHelper from componentWillMount; before that the helper
        // is null.
        BaseMessageViewHolder wraper =  wrapViewHolderHelper.onCreateViewHolder(mContext, parent, headType);
        VH vh = onCreateContentHolder( wraper.getContentView(), viewType);
        wraper.setInnerContentVH(vh);
        return wraper;
    }


    @Deprecated
    public boolean isSupportType(MessageVO data) {
        return false;
    }

    @Override
    public void componentWillMount(MessageFlowContract.Props props) {
        super.componentWillMount(props);
        mContext = getRuntimeContext().getContext();
        // The parent must implement MessageFlowContract.Interface, otherwise this cast throws
        // ClassCastException.
        messageFlow = (MessageFlowContract.Interface) getParent();
        // Appending "" turns the biz type into a String key for the helper.
        wrapViewHolderHelper = new WrapViewHolderHelper<>(props, messageFlow, props.getBizType() + "");
        wrapViewHolderHelper.setDispatchParent(this);
    }

    @Override
    public void componentWillReceiveProps(MessageFlowContract.Props nextProps) {
        super.componentWillReceiveProps(nextProps);
    }

    @Override
    public int getItemViewType(MessageVO<Content> data, @NonNull ItemViewTypeHelper helper) {
        // Example: the first left-headed message triggers helper.allocateItemType() and caches the
        // result, and every later left-headed message reuses that cached type.
        if (data.headType == HEAD_TYPE_LEFT) {
            if (mLeftLayoutType == -1) {
                mLeftLayoutType = helper.allocateItemType();
            }
            return mLeftLayoutType;
        } else if (data.headType == HEAD_TYPE_RIGHT) {
            if (mRightLayoutType == -1) {
                mRightLayoutType = helper.allocateItemType();
            }
            return mRightLayoutType;
        } else if (data.headType == HEAD_TYPE_NONE) {
            if (mCenterLayoutType == -1) {
                mCenterLayoutType = helper.allocateItemType();
            }
            return mCenterLayoutType;
        } else {
            // Any headType other than 0, 1 or 2 fails here instead of getting a view type.
            throw new RuntimeException("未定义item类型");
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, MessageVO<Content> data, int position) {
        // The holder must be the BaseMessageViewHolder made by onCreateViewHolder (the casts are
        // unchecked); the content is bound first, then the wrapper parts.
        onBindContentHolder((VH) ((BaseMessageViewHolder)holder).getInnerContentVH(), data, position);
        wrapViewHolderHelper.onBindViewHolder(data, (BaseMessageViewHolder)holder, position);
    }

}
