/*
 * Base for per-view attribute syncs. Subclasses register named handlers in buildSyncs: some push
 * view-model values to a view, others carry view changes back to the model. syncToView walks the
 * attributes declared on a view and runs each registered view handler whose xpath crosses the
 * changed view-model path.
 */
package com.taobao.message.zhouyi.databinding.sync;

import com.taobao.message.zhouyi.databinding.IViewModel;
import com.taobao.message.zhouyi.databinding.binding.IAttributesSync;
import com.taobao.message.zhouyi.databinding.binding.ISyncToModel;
import com.taobao.message.zhouyi.databinding.binding.ISyncToView;
import com.taobao.message.zhouyi.databinding.event.AttributeEvent;
import com.taobao.message.zhouyi.databinding.model.ValueXPath;
import com.taobao.message.zhouyi.databinding.support.BindContext;

import java.util.HashMap;
import java.util.Map;

public abstract class AbsAttributesSync implements IAttributesSync{
  private Map<String, ISyncToView> viewSyncMap;
  private Map<String, ISyncToModel> modelSyncMap;

  /**
   * buildSyncs runs inside this constructor, after both maps exist, so fields that a subclass sets
   * in its own initializers or constructor are not yet assigned when it runs.
   */
  public AbsAttributesSync() {
    viewSyncMap = new HashMap<>();
    modelSyncMap = new HashMap<>();

    buildSyncs();
  }

  /**
   * 绑定属性的具体实现，属性同步有两种
   * 1. 属性值通过viewmodel同步给view
   * 1.1 无数据交换 如修改某个view的background
   * 1.2 viewModel到数据交换 属性值通过model到view
   * 2. 属性通过viewModel同步给model
   */
  protected  abstract void buildSyncs();

  @Override
  public IAttributesSync bind(String name, ISyncToView viewSync) {
      // A later bind with the same name replaces the earlier handler.
      this.viewSyncMap.put(name, viewSync);
      return this;
  }

  @Override
  public IAttributesSync bind(String name, ISyncToModel modelSync) {
    this.modelSyncMap.put(name, modelSync);
    return this;
  }

  @Override
  public void onCreateView(AttributeEvent view, BindContext bindContext) {
      // do nothing
  }

  @Override
  public ISyncToModel getSyncToModel(String attName) {
    if (attName == null) {
      return null;
    }
    return modelSyncMap.get(attName);
  }


  @Override
  public ISyncToView getSyncToView(String attName) {
    if (attName == null) {
      return null;
    }
    return viewSyncMap.get(attName);
  }

  @Override
  public void syncToView(AttributeEvent view, IViewModel viewModel, String viewModelXPath) {
    // Attributes with no registered handler, or whose xpath does not cross the changed path, are
    // skipped, and handlers always receive null as data.
    for (String key : view.getAttributes().keySet()) {
        ISyncToView sync = viewSyncMap.get(key);
        String xpath = view.getValueXPath(key);
        if(sync != null && new ValueXPath(xpath).cross(viewModelXPath)) {
            sync.syncToView(view.getView(), xpath, viewModel, null);
        }
    }
  }

}
