/*
 * Abstract base for message-flow list items that wraps each subclass's content in a shared bubble
 * row. getItemViewType lazily allocates one RecyclerView view type for each head type (left,
 * right, none). onCreateViewHolder maps that type back to a head type, asks WrapViewHolderHelper
 * for the outer MessageViewHolder, and lets the subclass build its content inside tvContent.
 * Binding runs the subclass's content binding first, then the helper's binding of the shared
 * parts. componentWillMount must run before any create or bind, because it sets the context, the
 * parent contract and the helper.
 */
package com.taobao.message.ui.messageflow.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.taobao.message.container.common.component.BaseComponent;
import com.taobao.message.container.common.component.componentizedlist.IComponentizedListItem;
import com.taobao.message.container.common.event.BubbleEvent;
import com.taobao.message.container.common.mvp.BaseReactPresenter;
import com.taobao.message.container.common.mvp.BaseReactView;
import com.taobao.message.container.common.mvp.BaseState;
import com.taobao.message.ui.messageflow.base.BaseModel;
import com.taobao.message.ui.messageflow.base.MessageFlowViewContract;
import com.taobao.message.ui.messageflow.data.MessageVO;
import com.taobao.message.ui.messageflow.view.helper.WrapViewHolderHelper;

public abstract class MessageView<Content, VH extends RecyclerView.ViewHolder>
    extends BaseComponent<MessageFlowViewContract.Props, BaseState, BaseReactView<BaseState>, BaseReactPresenter<BaseState>, BaseModel>
    implements IComponentizedListItem<MessageVO<Content>, MessageFlowViewContract.Props> {

  public static final int HEAD_TYPE_NONE = 0;
  public static final int HEAD_TYPE_LEFT = 1;
  public static final int HEAD_TYPE_RIGHT = 2;

  /**
   * A value of -1 means the type has not been allocated yet; getItemViewType fills each one on
   * first use for this instance.
   */
  protected int mLeftLayoutType = -1;
  protected int mRightLayoutType = -1;
  protected int mCenterLayoutType = -1;

  private Context mContext;

  protected WrapViewHolderHelper wrapViewHolderHelper;
  protected MessageFlowViewContract.Interface messageFlow;

  @Override
  public void componentWillMount(MessageFlowViewContract.Props props) {
    super.componentWillMount(props);
    mContext = props.getOpenContext().getContext();
    // The parent must implement MessageFlowViewContract.Interface, or this cast throws
    // ClassCastException.
    messageFlow = (MessageFlowViewContract.Interface) getParent();
    wrapViewHolderHelper = new WrapViewHolderHelper(messageFlow);
    wrapViewHolderHelper.setDispatchParent(this);
  }

  @Override
  public void componentWillReceiveProps(MessageFlowViewContract.Props nextProps) {
    super.componentWillReceiveProps(nextProps);
  }


  protected abstract VH onCreateContentHolder(RelativeLayout parent, int viewType);

  protected abstract void onBindContentHolder(VH viewHolder, MessageVO<Content> data, int position);

  //内容是否支持当前view渲染
  @Deprecated
  public boolean isSupportType(MessageVO messageVO) {
    return false;
  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    // The center type, and any type this instance did not allocate, map to HEAD_TYPE_NONE; for
    // example, with left type 5 and right type 6, viewType 6 gives HEAD_TYPE_RIGHT.
    int headType = HEAD_TYPE_NONE;
    if (mLeftLayoutType == viewType) {
      headType = HEAD_TYPE_LEFT;
    } else if (mRightLayoutType == viewType) {
      headType = HEAD_TYPE_RIGHT;
    }
    MessageViewHolder<VH> viewHolder = wrapViewHolderHelper.onCreateViewHolder(mContext, parent, headType);
    // The subclass holder is built inside the wrapper's content area, and setContent then attaches
    // its itemView there.
    VH contentHolder = onCreateContentHolder((RelativeLayout) viewHolder.tvContent, viewType);
    viewHolder.setContent(contentHolder);
    return viewHolder;
  }

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder holder, MessageVO<Content> data, int position) {
    MessageViewHolder<VH> viewHolder = (MessageViewHolder<VH>) holder;
    // Content is bound before the helper binds the shared row parts.
    onBindContentHolder(viewHolder.content, data, position);
    wrapViewHolderHelper.onBindViewHolder(data, viewHolder, position);
  }


  @Override
  public int getItemViewType(MessageVO<Content> data, @NonNull ItemViewTypeHelper helper) {
    // Types are allocated only when first needed, so one instance shared across many rows keeps
    // reusing the same three types; any other headType throws.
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
      throw new RuntimeException("未定义item类型");
    }
  }

  @Override
  public boolean handleEvent(BubbleEvent<?> event) {
    // When a subclass supplies a presenter, the presenter handles events; otherwise BaseComponent
    // does.
    if (getPresenterImpl() != null){
      return getPresenterImpl().handleEvent(event);
    }
    return super.handleEvent(event);
  }

}
