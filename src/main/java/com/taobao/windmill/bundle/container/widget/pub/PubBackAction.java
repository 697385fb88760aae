/*
 * Provides the navigation-bar back button: an icon-font glyph inside a 48dp-high container. Each
 * click records a "BackNav" hit and then forwards to the listener supplied through
 * setOnBackClickListener. setStyle switches between the light and dark color and background pair,
 * and it needs getView to have run first.
 */
package com.taobao.windmill.bundle.container.widget.pub;

import android.content.Context;
import android.graphics.Color;
import android.util.Pair;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taobao.windmill.biz.R;
import com.taobao.windmill.bundle.container.context.IWMLContext;
import com.taobao.windmill.bundle.container.frame.FrameType;
import com.taobao.windmill.bundle.container.frame.INavBarFrame;
import com.taobao.windmill.bundle.container.utils.CommonUtils;
import com.taobao.windmill.bundle.container.utils.WMLUTUtils;
import com.taobao.windmill.bundle.container.widget.WMLIconFontTextView;
import com.taobao.windmill.bundle.container.widget.navbar.Action;
import com.taobao.windmill.bundle.container.widget.navbar.IBackableAction;

public class PubBackAction extends Action implements IBackableAction {

  private INavBarFrame mNavBarFrame;
  private View.OnClickListener mClickListener;
  private FrameLayout mBackContainer;
  private TextView mTextView;
  private IWMLContext mWMLContext;
  public PubBackAction(final INavBarFrame navBarFrame, IWMLContext wmlContext) {
    mNavBarFrame = navBarFrame;
    mWMLContext = wmlContext;
  }

  @Override
  public View getView(Context context) {
    // Built on the first call only; later calls return the same container.
    if (mBackContainer == null) {
      mBackContainer = new FrameLayout(context);
      LinearLayout.LayoutParams params =new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, CommonUtils.dip2px(context, 48));
      mBackContainer.setLayoutParams(params);
      mTextView = new WMLIconFontTextView(context);
      // A 39x26dp badge centered in the container, with 15dp left padding so the left-aligned
      // glyph sits inside the background.
      FrameLayout.LayoutParams tvParams = new FrameLayout.LayoutParams(CommonUtils.dip2px(context, 39),
              CommonUtils.dip2px(context, 26));
      mTextView.setLayoutParams(tvParams);
      tvParams.gravity = Gravity.CENTER;
      mTextView.setBackgroundResource(R.drawable.wml_pub_title_back_bg_dark);
      mTextView.setGravity(Gravity.LEFT);
      mTextView.setTextColor(CommonUtils.parseColor("#333333"));
      mTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
      mTextView.setText(R.string.wml_icon_back);
      mTextView.setPadding(CommonUtils.dip2px(context, 15), CommonUtils.dip2px(context, 6),
              0, CommonUtils.dip2px(context, 6));
      mBackContainer.addView(mTextView);
      mBackContainer.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          // The hit is tagged "index" when the frame is PubArea and "subpage" for any other frame
          // type.
          WMLUTUtils.commitViewHit(mWMLContext, "BackNav", new Pair<String, String>("miniapp_object_type",
              mNavBarFrame.getFrameType() == FrameType.Type.PubArea ? "index" : "subpage"));
          // Clicks before any listener is set are still recorded but do nothing else.
          if (mClickListener != null) {
            mClickListener.onClick(view);
          }
        }
      });
    }
    return mBackContainer;
  }

  @Override
  public void setOnBackClickListener(View.OnClickListener listener) {
    mClickListener = listener;
    // Once the view exists, the supplied listener replaces the recording wrapper, so later clicks
    // skip the "BackNav" hit. Before getView, the listener is only stored, and the wrapper calls
    // it.
    if (mBackContainer != null) {
      mBackContainer.setOnClickListener(listener);
    }
  }

  @Override
  public void setStyle(String style) {
    // mTextView is dereferenced directly, so this must follow getView.
    if ("light".equals(style)) {
      mTextView.setTextColor(Color.WHITE);
      mTextView.setBackgroundResource(R.drawable.wml_pub_title_back_bg_light);
    } else {
      mTextView.setTextColor(Color.parseColor("#333333"));
      mTextView.setBackgroundResource(R.drawable.wml_pub_title_back_bg_dark);
    }
  }

  @Override
  public void onResume() {

  }

  @Override
  public void onPause() {

  }
}
