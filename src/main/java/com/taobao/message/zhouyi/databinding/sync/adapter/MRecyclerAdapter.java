/*
 * Feeds a RecyclerView with rows bound through BindSupport. getItemViewType picks a layout id for
 * each position, onCreateViewHolder binds that layout into a new view with its own ViewModel,
 * child BindContext and click handlers, and onBindViewHolder pushes the item at a position into
 * the holder's ViewModel. A non-String itemLayout gives type 0, a String without "$" is resolved
 * once and cached in iItemLayout, and a "$" key is read from each item's observable fields. Type 0
 * rows are empty placeholder Views. With exposedBindPosition set, every bind also posts the
 * position on the parent context's event bus.
 */
package com.taobao.message.zhouyi.databinding.sync.adapter;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.taobao.message.zhouyi.databinding.IObserableField;
import com.taobao.message.zhouyi.databinding.event.ListItemClickEvent;
import com.taobao.message.zhouyi.databinding.event.RecyclerViewExposedActionEvent;
import com.taobao.message.zhouyi.databinding.model.IListAdapter;
import com.taobao.message.zhouyi.databinding.support.BindContext;
import com.taobao.message.zhouyi.databinding.support.BindSupport;
import com.taobao.message.zhouyi.databinding.support.PositionHolder;
import com.taobao.message.zhouyi.databinding.support.ViewModel;
import com.taobao.message.zhouyi.databinding.support.ViewModelPOJO;
import com.taobao.message.zhouyi.databinding.sync.AttributeUtil;
import com.taobao.message.zhouyi.databinding.util.POJOBuilder;

import java.util.List;

public class MRecyclerAdapter extends RecyclerView.Adapter<MRecyclerAdapter.MViewHolder> {
  protected List data;
  private String xPath;
  protected Object itemLayout;
  private BindContext bindContext;
  /**
   * Defaults to false; setExposedBindPosition turns the per-bind position event on.
   */
  private boolean exposedBindPosition;//是否需要曝光bindPosition
  /**
   * Cached layout id for a fixed layout name; 0 means unresolved, so a name that resolves to 0 is
   * looked up on every call.
   */
  private int iItemLayout;

  public MRecyclerAdapter(List data, Object itemLayout,
                          BindContext bindContext, String xPath) {
    this.data = data;
    this.itemLayout = itemLayout;
    this.bindContext = bindContext;
    this.xPath = xPath;
  }

  public class MViewHolder extends RecyclerView.ViewHolder {
    public MViewHolder(View itemView) {
      super(itemView);
    }

    public PositionHolder positionHolder;
    public ViewModel viewModel;
  }

  // Return the size of your dataset (invoked by the layout manager)
  @Override
  public int getItemCount() {
    return (data == null ? 0 : data.size());
  }

  /**
   * The returned type is also the layout id that onCreateViewHolder binds, so each layout gets its
   * own pool of recycled holders. For example, itemLayout "item_row" is resolved once, and every
   * later call returns that cached id whatever the position.
   */
  @Override public int getItemViewType(int position) {
    if (!(itemLayout instanceof String)) {
      return 0;
    }

    if (iItemLayout != 0) {
      return iItemLayout;
    }
    String bindKey = (String) itemLayout;
    if (bindKey.indexOf("$") == -1) {
      iItemLayout = AttributeUtil.getLayoutId(bindKey, bindContext.context);
      return iItemLayout;
    }
    // Items that are not ViewModelPOJO are wrapped by POJOBuilder.build on every call, which
    // reflects over the item's fields and getters.
    Object dataI = data.get(position);
    IObserableField observableField;
    if(!(dataI instanceof ViewModelPOJO)) {
      observableField = POJOBuilder.build(dataI)
          .getObFields().get(bindKey);
    } else{
      observableField = ((ViewModelPOJO) dataI)
          .getObFields().get(bindKey);
    }
    // A missing key or a null value falls back to type 0, which becomes a blank placeholder row.
    if(observableField == null || observableField.get() == null){
      return 0;
    }

    if (observableField.get() instanceof Integer) {//直接为数字
      return (Integer) observableField.get();
    }

    // A non-Integer value must be a String here; any other type makes this cast throw.
    String itemLayoutName = (String) observableField.get();

    if (TextUtils.isEmpty(itemLayoutName)) {
      return 0;
    }
    return AttributeUtil.getLayoutId(itemLayoutName, bindContext.context);
  }

  public void setExposedBindPosition(boolean exposedBindPosition){
    this.exposedBindPosition = exposedBindPosition;
  }

  /**
   * A full refresh with no diffing; existing holders are rebound to the new list.
   */
  public void updateData(List data){
    this.data = data;
    notifyDataSetChanged();
  }

  /**
   * A recycled holder keeps its ViewModel, so a rebind only swaps the data and does not inflate
   * the layout again.
   */
  @Override public void onBindViewHolder(MViewHolder holder, int position) {
    if (holder.viewModel != null) {
      holder.viewModel.updateData(data.get(position));
    }
    if(exposedBindPosition){
      // Posted on the parent context's view-model bus, not the row's own bus, and sent on every
      // bind, including rebinds after scrolling or updateData.
      bindContext.iViewModel.getEventBus().post(new RecyclerViewExposedActionEvent(position));
    }
  }

  @Override
  public MViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
    // Create a new view.
    View v;
    // Type 0 holders carry no viewModel, so onBindViewHolder skips the data update for them.
    if(viewType == 0){//itemType为0那么对应的View
      // A bare View with no layout params set here, so the row shows nothing.
      v = new View(viewGroup.getContext());
      return new MViewHolder(v);
    } else{
      final ViewModel viewModel = new ViewModel();
      final BindContext rowBindContext = new BindContext(bindContext.viewHost,bindContext.context);
      //外层ListView
      if(bindContext.currentXpath == null){
        //最外层
        rowBindContext.currentXpath = xPath;
      } else {
        // For example, a parent path "a.b" and xPath "list" give "a.b.list".
        rowBindContext.currentXpath = bindContext.currentXpath + "." + xPath;
      }
      rowBindContext.position = new PositionHolder();
      rowBindContext.parentView = viewGroup;

      // viewType is the layout id returned by getItemViewType.
      final View view = BindSupport.instance().bind(rowBindContext,viewType, viewModel, false);
      final MViewHolder viewHolder = new MViewHolder(view);
      viewHolder.positionHolder = rowBindContext.position;
      // Each method reads the ViewModel's current data model when called, so after recycling they
      // see the item bound last. itemPosition uses indexOf, so equal items give the first match
      // and an item no longer in the list gives -1.
      final IListAdapter iListAdapter = new IListAdapter() {
        @Override public Object getData() {
          return data;
        }

        @Override public Object getItemData() {
          if(viewModel.getDataModel() instanceof ViewModelPOJO){
            return ((ViewModelPOJO) viewModel.getDataModel()).getPojo();
          }
          return viewModel.getDataModel();
        }

        @Override public int itemPosition() {
          return data.indexOf(viewModel.getDataModel());
        }
      };
      // The row's bindings reach the list and item through this adapter, because they got the same
      // PositionHolder via rowBindContext.
      viewHolder.positionHolder.set(iListAdapter);
      view.setOnClickListener(new View.OnClickListener() {
        @Override public void onClick(View v) {
          ListItemClickEvent event = new ListItemClickEvent(viewGroup, iListAdapter,rowBindContext.currentXpath, false);
          event.setItemView(v);
          viewModel.getEventBus().post(event);
        }
      });
      view.setOnLongClickListener(new View.OnLongClickListener() {

        @Override public boolean onLongClick(View v) {
          ListItemClickEvent event = new ListItemClickEvent(viewGroup, iListAdapter,rowBindContext.currentXpath, true);
          event.setItemView(v);
          viewModel.getEventBus().post(event);
          // Returning true consumes the long press, so no click follows it.
          return true;
        }
      });

      // No item is bound yet; onBindViewHolder supplies the data for each position.
      viewHolder.viewModel = viewModel;
      return viewHolder;
    }



  }
}
