/*
 * Fills a ViewGroup placeholder with a child view whose layout comes from a "viewLayout" attribute
 * and whose data comes from a "viewData" attribute. onCreateView records a PlaceholderModel under
 * the view id in the parent ViewModel. When viewData changes, the handler reads that model,
 * resolves the layout id with getViewType, binds the layout through BindSupport into a fresh
 * ViewModel, and adds the result. The child ViewModel is then fed the POJO.
 */
package com.taobao.message.zhouyi.databinding.sync;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.taobao.message.zhouyi.databinding.IObserableField;
import com.taobao.message.zhouyi.databinding.IViewModel;
import com.taobao.message.zhouyi.databinding.binding.ISyncToView;
import com.taobao.message.zhouyi.databinding.event.AttributeEvent;
import com.taobao.message.zhouyi.databinding.support.BindContext;
import com.taobao.message.zhouyi.databinding.support.BindSupport;
import com.taobao.message.zhouyi.databinding.support.ViewModel;
import com.taobao.message.zhouyi.databinding.support.ViewModelPOJO;
import com.taobao.message.zhouyi.databinding.util.POJOBuilder;
import com.taobao.message.zhouyi.databinding.view.layout.PlaceholderModel;

public class PlaceholderSync extends ViewSync {
  private static final String TAG = "PlaceholderSync";


  @Override
  public void buildSyncs() {
    super.buildSyncs();

    bind("viewData",  new ISyncToView() {
      @Override
      public void syncToView(View view, String viewModelXPath, IViewModel viewModel, Object data) {
        Object viewDataObj =  AttributeUtil.getAttrValue(viewModelXPath, viewModel);

        if (viewDataObj == null) {
          return;
        }

        int viewId = view.getId();
        // The handler needs a non-zero id (the lifecycle model is stored by id), a ViewModelPOJO
        // value and a ViewModel to look up in; otherwise nothing happens.
        if (viewId == 0 || !(viewDataObj instanceof ViewModelPOJO) || !(viewModel instanceof ViewModel)) {
          return;
        }

        PlaceholderModel placeholderModel = (PlaceholderModel) ((ViewModel)viewModel).getLifecycleModel(viewId);
        if (placeholderModel == null) {
          return;
        }
        AttributeEvent attributeEvent = placeholderModel.attributeEvent;

        // Uses the raw xpath text of viewLayout, not its resolved value, so getViewType can tell a
        // literal "@layout/..." from a "$" expression.
        String layout = attributeEvent.getValueXPath("viewLayout");
        Object viewData = AttributeUtil.getAttrValue("viewData", placeholderModel.attributeEvent, viewModel);

        if (!TextUtils.isEmpty(layout) && viewData != null) {
          int viewType = getViewType(layout, viewData, placeholderModel.bindContext);
          ViewModel iViewModel = new ViewModel();
          ViewGroup viewGroup = (ViewGroup) view;

          // Old content is removed first, so repeated updates replace the child view rather than
          // stack more.
          if (viewGroup.getChildCount() > 0) {
            viewGroup.removeAllViews();
          }

          // Bound with attach set to false and added by hand on the next line. Each update creates
          // a new ViewModel, so the previous child's model is no longer referenced here.
          View holderView = BindSupport.instance().bind(viewType, (ViewGroup)view, false, placeholderModel.bindContext, iViewModel);
          viewGroup.addView(holderView);

          // update viewData to the viewModel
          iViewModel.updateData(((ViewModelPOJO)viewDataObj).getPojo());
        }

      }
    });

  }


  public int getViewType(Object layoutValue, Object viewData, BindContext bindContext) {
    if (!(layoutValue instanceof String)) {
      return 0;
    }

    String layout = (String) layoutValue;

    // like post_layout "@layout/viewtype
    if (layout.indexOf("$") == -1) {
      return AttributeUtil.getLayoutId(layout, bindContext.context);
    }


    // like post_layout ${layout}
    IObserableField iObserableField = null;
    if (!(viewData instanceof ViewModelPOJO)) {
      // Plain objects are wrapped with POJOBuilder to get observable fields; a ViewModelPOJO
      // supplies its own.
      iObserableField = POJOBuilder.build(viewData).getObFields().get(layout);
    } else {
      iObserableField = ((ViewModelPOJO)viewData).getObFields().get(layout);
    }

    if (iObserableField == null || iObserableField.get() == null) {
      return  0;
    } else {
      if (iObserableField.get() instanceof Integer) {
        return (Integer) iObserableField.get();
      } else {
        String viewTypeDomain = (String) iObserableField.get();
        if (TextUtils.isEmpty(viewTypeDomain)) {
          return 0;
        } else {
          return AttributeUtil.getLayoutId(viewTypeDomain, bindContext.context);
        }
      }

    }

  }

  @Override
  public void onCreateView(AttributeEvent view, BindContext bindContext) {

    // Views without an id get no PlaceholderModel, so the viewData handler later returns without
    // building a child.
    int viewId = view.getView().getId();
    if (viewId != 0) {
      if(bindContext.iViewModel != null && bindContext.iViewModel instanceof ViewModel) {
        PlaceholderModel placeholderModel = new PlaceholderModel();
        placeholderModel.attributeEvent = view;
        placeholderModel.bindContext = bindContext;
        ((ViewModel) bindContext.iViewModel).setLifecycleModel(viewId, placeholderModel);
      }
    }

  }

}
