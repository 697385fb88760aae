/*
 * Decoration factory that builds a WaterMarkDecoration only for models whose type is "watermark"
 * and returns null for any other type. The scriptRoot argument becomes the decoration's script id,
 * and the event listener is not passed on.
 */
package com.taobao.taopai.business.unipublish.watermark;

import android.content.Context;
import android.text.TextUtils;

import com.taobao.ugcvision.element.decoration.IDecoration;
import com.taobao.ugcvision.element.decoration.IDecorationCreator;
import com.taobao.ugcvision.element.decoration.IDecorationEventListener;
import com.taobao.ugcvision.script.models.DecorationModel;

import java.util.ArrayList;
import java.util.List;

public class WatermarkDecorationCreator implements IDecorationCreator {
  @Override
  public IDecoration createDecoration(Context context, String scriptRoot,
      DecorationModel decorationModel, IDecorationEventListener eventListener) {
    if (TextUtils.equals("watermark",decorationModel.type)) {
      return new WaterMarkDecoration(context, decorationModel, scriptRoot);
    }
    return null;
  }

  @Override
  public List<String> getSupportTypes() {
    // A new list is built on each call, so a caller changing it affects no one else.
    List<String> types = new ArrayList<>();
    types.add("watermark");
    return types;
  }
}
