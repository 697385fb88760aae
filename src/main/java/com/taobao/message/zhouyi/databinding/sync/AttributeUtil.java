/*
 * Reads bound attribute values out of a view model and turns "@layout/name" strings into Android
 * layout resource ids.
 */
package com.taobao.message.zhouyi.databinding.sync;

import android.content.Context;
import android.view.View;

import com.taobao.message.zhouyi.databinding.IObserableField;
import com.taobao.message.zhouyi.databinding.IViewModel;
import com.taobao.message.zhouyi.databinding.event.AttributeEvent;

public class AttributeUtil {

  /**
   * The key is used directly as a view-model path; null comes back when no observable field exists
   * for it.
   */
  public static Object getAttrValue(String key, IViewModel viewModel) {
    IObserableField observableField = viewModel.getValue(key);
    return observableField == null ? null : observableField.get();
  }

  /**
   * Here the key is an attribute name, turned into that attribute's xpath through the event before
   * the lookup.
   */
  public static Object getAttrValue(String key, AttributeEvent attributeEvent, IViewModel viewModel) {
    IObserableField observableField = viewModel.getValue(attributeEvent.getValueXPath(key));
    return observableField == null ? null : observableField.get();
  }

  public static int getLayoutId(String layoutString, AttributeEvent attributeEvent, IViewModel viewModel) {
    Object obj = getAttrValue(layoutString, attributeEvent, viewModel);
    if (obj == null) {
      return 0;
    }

    if (obj instanceof Integer) {
      return  (Integer) obj;
    }

    View view = attributeEvent.getView();
    String layoutStr = (String) obj;
    String domain = layoutStr.substring("@layout/".length(), layoutStr.length());
    int resId = view.getContext().getResources().getIdentifier(domain, "layout", view.getContext().getPackageName());
    return resId;
  }
  public static int getLayoutId(String layoutString, Context context) {
    String domain = layoutString.substring("@layout/".length(), layoutString.length());
    int resId = context.getResources().getIdentifier(domain, "layout", context.getPackageName());
    return resId;
  }

}
