/*
 * Presenter for brand card messages. It reacts to a bubble-click event by sending the clicked
 * card's actionUrl to navigation. It also forwards item range change and remove notifications to
 * the parent component of the message view it was built with. It keeps no state beyond that view
 * and the Context.
 */
package com.taobao.message.chat.component.messageflow.view.extend.official.brand;

import android.content.Context;
import android.text.TextUtils;

import com.taobao.android.nav.Nav;
import com.taobao.message.chat.component.messageflow.IMessageView;
import com.taobao.message.chat.component.messageflow.IMessageViewPresenter;
import com.taobao.message.chat.component.messageflow.data.MessageVO;
import com.taobao.message.container.common.event.BubbleEvent;
import com.taobao.message.container.common.mvp.BaseReactPresenter;
import com.taobao.message.container.common.mvp.BaseState;

import java.util.List;
import java.util.Map;

public class OfficialBrandCardPresenter extends BaseReactPresenter<BaseState> implements IMessageViewPresenter{

  private static final String TAG = "OfficialBrandCardPresenter";
  /**
   * Source of getParentComponent for the two forwarding methods.
   */
  private IMessageView mMessageView;
  /**
   * Context handed to Nav.a when a card is clicked.
   */
  private Context mContext;

  public OfficialBrandCardPresenter(IMessageView mMessageView, Context context) {
    this.mMessageView = mMessageView;
    this.mContext = context;
  }

  /**
   * No work is needed at start.
   */
  @Override
  public void start() {

  }

  /**
   * Returns true only when the event is the bubble click, its data map is non-null, and its
   * "MPMMLMessageVO" entry is a MessageVO whose content is an OfficialBrandCardContent. Any other
   * event or payload returns false.
   */
  @Override
  public boolean handleEvent(BubbleEvent<?> event) {
    if(TextUtils.equals(event.name, "MPMMIEventBubbleClicked")){
      Map<String, Object> data = event.data;
      if(data == null){
        return false;
      }
      Object contentData = data.get("MPMMLMessageVO");
      if(contentData instanceof MessageVO){
        Object content = ((MessageVO)contentData).content;
        if(content instanceof OfficialBrandCardContent){
          // The card's actionUrl goes to Nav.a(mContext).b as it is, and the event is then
          // reported as handled.
          String url = ((OfficialBrandCardContent)content).actionUrl;
          Nav.a(mContext).b(url);
          return true;
        }
      }
    }
    return false;
  }

  /**
   * Pure pass-through to the parent component, with positions and payloads unchanged.
   */
  @Override public void notifyItemRangeChanged(int positionStart, int itemCount, List payloads) {
    mMessageView.getParentComponent().notifyItemRangeChanged(positionStart, itemCount, payloads);
  }

  /**
   * Pure pass-through to the parent component for removals.
   */
  @Override public void notifyItemRangeRemoved(int positionStart, int itemCount) {
    mMessageView.getParentComponent().notifyItemRangeRemoved(positionStart, itemCount);
  }
}
