/*
 * Supplies ViewPager pages by binding a layout for each data item through BindSupport, and sends
 * clicks and long clicks on a page to that page's ViewModel event bus as ListItemClickEvent.
 * getItemViewType picks the layout for a position: a non-String itemLayout gives 0, a String
 * without "$" is resolved once and cached in iItemLayout, and a "$" key is read from the item's
 * observable fields. instantiateItem gives each page a new ViewModel and child BindContext, binds
 * the view, wires the listeners and only then pushes the item into the ViewModel. updateData swaps
 * the whole list and calls notifyDataSetChanged.
 */
package com.taobao.message.zhouyi.databinding.sync.adapter;

import android.support.v4.view.PagerAdapter;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.taobao.message.zhouyi.databinding.IObserableField;
import com.taobao.message.zhouyi.databinding.event.ListItemClickEvent;
import com.taobao.message.zhouyi.databinding.model.IListAdapter;
import com.taobao.message.zhouyi.databinding.support.BindContext;
import com.taobao.message.zhouyi.databinding.support.BindSupport;
import com.taobao.message.zhouyi.databinding.support.PositionHolder;
import com.taobao.message.zhouyi.databinding.support.ViewModel;
import com.taobao.message.zhouyi.databinding.support.ViewModelPOJO;
import com.taobao.message.zhouyi.databinding.sync.AttributeUtil;
import com.taobao.message.zhouyi.databinding.util.POJOBuilder;

import java.util.List;

public class MPagerAdapter extends PagerAdapter {
  protected List data;
  /**
   * Either a layout name, a "$" bind key read from each item, or any other object, which maps
   * every position to type 0.
   */
  protected Object itemLayout;
  /**
   * Joined to the parent context's currentXpath with a dot to form each page's path, or used alone
   * when the parent has no path.
   */
  private String xPath;
  private BindContext bindContext;
  /**
   * Cached layout id for a fixed layout name; 0 means not resolved yet, so a name that resolves to
   * 0 is looked up again on every call.
   */
  private int iItemLayout;

  public MPagerAdapter(List data, Object itemLayout, BindContext bindContext, String xPath){
    this.data = data;
    this.itemLayout = itemLayout;
    this.bindContext = bindContext;
    this.xPath = xPath;
  }

  /**
   * The cast holds because instantiateItem returns the page view itself as the key object.
   */
  @Override public void destroyItem(ViewGroup container, final int position, Object object) {
    container.removeView((View) object);
  }

  @Override public int getCount() {
    return data == null?0:data.size();
  }

  /**
   * Not a PagerAdapter override; instantiateItem calls it to get the layout id it binds. An
   * Integer field value is returned as is, and a String value such as "row_item" is turned into an
   * id by AttributeUtil.getLayoutId.
   */
  public int getItemViewType(int position) {
    if (!(itemLayout instanceof String)) {
      return 0;
    }
    // The cache is checked before the "$" test but is set only in the branch without "$", so bind
    // keys are resolved again for each position.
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
    if (!(dataI instanceof ViewModelPOJO)) {
      observableField = POJOBuilder.build(dataI).getObFields().get(bindKey);
    } else {
      observableField = ((ViewModelPOJO) dataI).getObFields().get(bindKey);
    }
    if (observableField != null && observableField.get() != null) {
      if (observableField.get() instanceof Integer) {//直接为数字
        return (Integer) observableField.get();
      }
      // A non-Integer value must be a String here; any other type makes this cast throw.
      String itemLayoutName = (String) observableField.get();

      if (!TextUtils.isEmpty(itemLayoutName)) {
        return AttributeUtil.getLayoutId(itemLayoutName, bindContext.context);
      }

    }
    return 0;
  }

  @Override public Object instantiateItem(ViewGroup container, final int position) {
    final ViewModel viewModel = new ViewModel();
    final BindContext rowBindContext = new BindContext(bindContext.viewHost, bindContext.context);
    //外层ListView
    if (bindContext.currentXpath == null) {
      //最外层
      rowBindContext.currentXpath = xPath;
    } else {
      // For example, a parent path "a.b" and xPath "list" give "list" a page path of "a.b.list".
      rowBindContext.currentXpath = bindContext.currentXpath + "." + xPath;
    }
    rowBindContext.position = new PositionHolder();
    rowBindContext.parentView = container;

    final View view = BindSupport.instance()
        .bind(rowBindContext, getItemViewType(position), viewModel, false);
    final MViewHolder viewHolder = new MViewHolder(view);
    viewHolder.positionHolder = rowBindContext.position;
    // Each method reads the ViewModel's current data model when called, so the handlers see
    // whatever item was bound last. itemPosition uses indexOf, so equal items report the first
    // match and an item no longer in the list gives -1.
    final IListAdapter iListAdapter = new IListAdapter() {
      @Override public Object getData() {
        return data;
      }

      @Override public Object getItemData() {
        if (viewModel.getDataModel() instanceof ViewModelPOJO) {
          return ((ViewModelPOJO) viewModel.getDataModel()).getPojo();
        }
        return viewModel.getDataModel();
      }

      @Override public int itemPosition() {
        return data.indexOf(viewModel.getDataModel());
      }
    };
    // The row's bindings got this PositionHolder through rowBindContext.position, so they reach
    // the list and item through the adapter stored here.
    viewHolder.positionHolder.set(iListAdapter);
    view.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        ListItemClickEvent event = new ListItemClickEvent(container, iListAdapter,
            rowBindContext.currentXpath, false);
        event.setItemView(v);
        viewModel.getEventBus().post(event);
      }
    });
    view.setOnLongClickListener(new View.OnLongClickListener() {

      @Override public boolean onLongClick(View v) {
        ListItemClickEvent event = new ListItemClickEvent(container, iListAdapter,
            rowBindContext.currentXpath, true);
        event.setItemView(v);
        viewModel.getEventBus().post(event);
        // Returning true consumes the long press, so no click is delivered after it.
        return true;
      }
    });

    viewHolder.viewModel = viewModel;
    viewHolder.viewModel.updateData(data.get(position));
    // Removing first keeps addView from failing if bind has already attached the view to
    // container.
    container.removeView(view);
    container.addView(view);
    // The view is also the key object, which isViewFromObject matches by identity.
    return view;
  }

  public void updateData(List data) {
    this.data = data;
    notifyDataSetChanged();
  }

  @Override public boolean isViewFromObject(View view, Object o) {
    return view == o;
  }

  /**
   * The holder built in instantiateItem only carries positionHolder and viewModel; it is never
   * returned or stored by the adapter.
   */
  public class MViewHolder extends RecyclerView.ViewHolder {
    public PositionHolder positionHolder;
    public ViewModel viewModel;
    public MViewHolder(View itemView) {
      super(itemView);
    }
  }

}
