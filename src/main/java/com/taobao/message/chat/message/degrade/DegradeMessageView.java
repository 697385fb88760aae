/*
 * Renders a fallback bubble for messages: isSupportType accepts every item, and every bound holder
 * shows the same localized degrade tip. componentWillMount reads the runtime context, loads the
 * tip text, works out the bubble's maximum width and registers with the template sync service;
 * componentWillUnmount unregisters. When a template sync finishes, onSync posts a request through
 * UIHandler for the message flow to refresh its whole range, so every item is bound again.
 */
package com.taobao.message.chat.message.degrade;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taobao.message.chat.R;
import com.taobao.message.chat.api.component.messageflow.MessageFlowContract;
import com.taobao.message.chat.component.chat.ChatConstants;
import com.taobao.message.chat.component.messageflow.BizMessageView;
import com.taobao.message.chat.component.messageflow.data.MessageVO;
import com.taobao.message.container.annotation.annotaion.ExportComponent;
import com.taobao.message.container.common.mvp.BaseReactPresenter;
import com.taobao.message.container.common.mvp.BaseReactView;
import com.taobao.message.container.common.mvp.BaseState;
import com.taobao.message.kit.core.DelayInitContainer;
import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.message.kit.provider.IStableProbeProvider;
import com.taobao.message.kit.util.UIHandler;
import com.taobao.unit.center.templatesync.ITemplateSyncService;

@ExportComponent(name = DegradeMessageView.NAME, preload = true, register = true)
public class DegradeMessageView extends BizMessageView<Object, DegradeMessageView.DegradeViewHolder>
    implements ITemplateSyncService.ISyncLisenter {

  public static final String NAME = "component.message.flowItem.degrade";
  private static final String TAG = "DegradeMessageView";
  private String type;
  private String identity;
  private String degradeText;
  private Activity activity;
  /**
   * Screen width in pixels, taken from the display metrics in componentWillMount.
   */
  private int LAYOUT_FULLSCREEN_WIDTH;
  private ITemplateSyncService templateSyncService;
  /**
   * Maximum width of the tip text in pixels, set in componentWillMount and applied to each new
   * holder.
   */
  private int maxWidth;

  @Nullable
  @Override
  protected BaseReactPresenter<BaseState> getPresenterImpl() {
    // Returns null; getViewImpl and getParentComponent also return null, so this component
    // supplies no presenter, view or parent of its own.
    return null;
  }

  @Nullable
  @Override
  protected BaseReactView<BaseState> getViewImpl() {
    return null;
  }

  @Override
  public MessageFlowContract.Interface getParentComponent() {
    return null;
  }

  @NonNull
  @Override
  public String getName() {
    return NAME;
  }

  @Override
  public int getVersion() {
    return 0;
  }

  @Override
  public void componentWillMount(MessageFlowContract.Props props) {
    super.componentWillMount(props);
    identity = getRuntimeContext().getIdentifier();
    type = ChatConstants.getDataSourceType(getRuntimeContext().getParam());
    activity = getRuntimeContext().getContext();
    templateSyncService = DelayInitContainer.getInstance().get(ITemplateSyncService.class);
    // Paired with the removal in componentWillUnmount, which stops sync callbacks once the view is
    // gone.
    templateSyncService.addSyncLisenter(this);
    degradeText = activity.getString(R.string.alimp_text_degrade_tip);
    LAYOUT_FULLSCREEN_WIDTH = getRuntimeContext().getContext().getResources().getDisplayMetrics().widthPixels;
    // Scales 488 out of 750 units to the screen width, doing the float math before the int cast;
    // on a 1080-pixel screen, 1080 / 750 * 488 = 702.72, which truncates to 702.
    maxWidth = (int)(1.0f * LAYOUT_FULLSCREEN_WIDTH / 750 * 488);
  }

  @Override
  public void componentWillUnmount() {
    super.componentWillUnmount();
    if (templateSyncService != null) {
      templateSyncService.removeSyncLisenter(this);
    }
  }

  @Override
  public boolean isSupportType(@NonNull MessageVO item) {
    // Accepts any message, so this view can bind every type.
    return true;
  }

  @Override
  protected void onBindContentHolder(@NonNull DegradeViewHolder holder, @NonNull MessageVO<Object> item,
                                     int position) {
    // The message content is ignored; every item shows the same tip.
    holder.textView.setText(degradeText);
  }

  @NonNull
  @Override
  protected DegradeViewHolder onCreateContentHolder(@NonNull RelativeLayout parent, int viewType) {
    ViewGroup view = (ViewGroup)LayoutInflater.from(parent.getContext()).inflate(R.layout.mp_chat_item_msg_degrade, parent, false);
    DegradeViewHolder vh = new DegradeViewHolder(view);
    vh.textView = (TextView)view.findViewById(R.id.degrade_text);
    vh.textView.setMaxWidth(maxWidth);

    // When a probe provider exists, the root view is tagged with NAME under the provider's tag
    // key.
    IStableProbeProvider stableProbeProvider = GlobalContainer.getInstance().get(IStableProbeProvider.class);
    if (stableProbeProvider != null) {
      view.setTag(stableProbeProvider.getDemoteViewTag(), NAME);
    }
    return vh;
  }

  @Override
  public void onSync() {
    // Runs the full-range refresh through UIHandler rather than on the thread that calls onSync.
    UIHandler.post(new Runnable() {
      @Override
      public void run() {
        messageFlow.notifyAllRangeChanged();
      }
    });
  }

  /**
   * textView is filled in by onCreateContentHolder right after construction.
   */
  public static class DegradeViewHolder extends RecyclerView.ViewHolder{
    public TextView textView;
    DegradeViewHolder(View itemView) {
      super(itemView);
    }
  }
}
