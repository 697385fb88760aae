/*
 * Binds a RatingBar's "rate" attribute: the view-model value is turned into a float through its
 * string form and set as the rating. A null value, or one that does not parse as a float, leaves
 * the current rating in place.
 */
package com.taobao.message.zhouyi.databinding.sync;

import android.view.View;
import android.widget.RatingBar;

import com.taobao.message.zhouyi.databinding.IViewModel;
import com.taobao.message.zhouyi.databinding.binding.ISyncToView;

public class RatingBarSync extends AbsAttributesSync {

  private static final String TAG = "RatingBarSync";

  @Override
  public void buildSyncs() {
    // The class extends AbsAttributesSync directly, so this is the only handler registered and
    // none come from ViewSync.
    bind("rate",  new ISyncToView() {
      @Override
      public void syncToView(View view, String viewModelXPath, IViewModel viewModel, Object data) {
        Object pow =  AttributeUtil.getAttrValue(viewModelXPath, viewModel);

        if (pow == null) {
          return;
        }

        RatingBar ratingBar = (RatingBar) view;

        try {
          ratingBar.setRating(Float.parseFloat(pow.toString()));
        } catch (NumberFormatException e) {
          // TODO error handle
        }
      }
    });
  }

}
