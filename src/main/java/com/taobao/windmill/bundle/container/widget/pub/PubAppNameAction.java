/*
 * Provides the navigation-bar title, which shows either the app name as text or a title image
 * loaded through the image service, but not both. getView builds the views once, and the setters
 * only take effect after that, because they skip their work while the views are still null. When
 * both the text and the image end up hidden, the frame's PubAttetionAction is moved into the
 * center slot.
 */
package com.taobao.windmill.bundle.container.widget.pub;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taobao.windmill.WMLServiceManager;
import com.taobao.windmill.biz.R;
import com.taobao.windmill.bundle.container.frame.INavBarFrame;
import com.taobao.windmill.bundle.container.utils.CommonUtils;
import com.taobao.windmill.bundle.container.widget.navbar.Action;
import com.taobao.windmill.bundle.container.widget.navbar.IAppNameAction;
import com.taobao.windmill.bundle.container.widget.navbar.IImageTitleAction;
import com.taobao.windmill.service.IWMLImageService;

public class PubAppNameAction extends Action implements IAppNameAction, IImageTitleAction {

  /**
   * Inflated on the first getView call. mTextView and mImageView are looked up in the same block,
   * so either both are set or neither is.
   */
  private View mTitleView;
  private TextView mTextView;
  private ImageView mImageView;
  private INavBarFrame mNavBarFrame;
  /**
   * Only stored and returned here; nothing in this class branches on it.
   */
  private int mNameConfigType;

  public PubAppNameAction(INavBarFrame navBarFrame) {
    mNavBarFrame = navBarFrame;
  }

  @Override
  public View getView(Context context) {
    // Inflation happens once; later calls return the same view even if a different context is
    // passed.
    if (mTitleView == null) {
      mTitleView = View.inflate(context, R.layout.wml_pub_title, null);
      // The title is 48dp tall with a 12dp left margin, and its width wraps its content.
      LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
          LinearLayout.LayoutParams.WRAP_CONTENT, CommonUtils.dip2px(context, 48));
      layoutParams.setMargins(CommonUtils.dip2px(context, 12), 0, 0, 0);
      mTitleView.setLayoutParams(layoutParams);
      mTextView = (TextView) mTitleView.findViewById(R.id.tvTitle);
      mImageView = (ImageView) mTitleView.findViewById(R.id.imgTitleBg);
      mImageView.setAdjustViewBounds(true);
    }
    return mTitleView;
  }

  @Override
  public void setAppNameVisible(int visibility) {
    if (mTextView != null) {
      mTextView.setVisibility(visibility);
      // Reading mImageView without a null check relies on it being assigned together with
      // mTextView in getView.
      if (visibility == View.GONE && mImageView.getVisibility() == View.GONE) {
        bringAttentionToCenter();
      }
    }
  }

  @Override
  public void setName(String appName) {
    if (mTextView != null) {
      mTextView.setVisibility(View.VISIBLE);
      mTextView.setText(appName);
    }
    if (mImageView != null) {
      mImageView.setVisibility(View.GONE);
    }
    if (TextUtils.isEmpty(appName) && mTextView != null) {
      mTextView.setVisibility(View.GONE);
      bringAttentionToCenter();
    }
  }

  /**
   * Looks up the PubAttetionAction registered on the frame, removes it and re-adds it as a center
   * action with argument 2. If none is registered, nothing changes.
   */
  private void bringAttentionToCenter() {
    PubAttetionAction attetionAction = mNavBarFrame.getAction(PubAttetionAction.class);
    if (attetionAction != null) {
      mNavBarFrame.removeAction(attetionAction);
      mNavBarFrame.addCenterAction(attetionAction, 2);
    }
  }

  @Override
  public int getNameConfigType() {
    return mNameConfigType;
  }

  @Override
  public void setNameConfigType(int type) {
    mNameConfigType = type;
  }

  @Override
  public void setStyle(String style) {
    if (mTextView != null) {
      // Only "light" gives white text; any other value, including null, gives dark gray.
      mTextView.setTextColor("light".equals(style) ? Color.WHITE : Color.parseColor("#333333"));
    }
  }

  @Override
  public void setTitleIcon(String titleIcon) {
    if (mImageView != null) {
      mImageView.setVisibility(View.VISIBLE);
      IWMLImageService.ImageStrategy strategy = new IWMLImageService.ImageStrategy();
      // Asks the image service to limit the image by height, which together with adjustViewBounds
      // keeps it within the 48dp bar.
      strategy.sizeLimitType = "HEIGHT_LIMIT";
      WMLServiceManager.getService(IWMLImageService.class).setImageUrl(mImageView, titleIcon, strategy);
    }
    if (mTextView != null) {
      mTextView.setVisibility(View.GONE);
    }
  }

  @Override
  public void setTitleIconVisible(int visibility) {
    if (mImageView != null) {
      mImageView.setVisibility(visibility);
      // The reverse case of setAppNameVisible: hiding the image while the text is already gone
      // centers the attention action.
      if (visibility == View.GONE && mTextView.getVisibility() == View.GONE) {
        bringAttentionToCenter();
      }
    }
  }

  @Override
  public void resetWith(boolean reset) {

  }

  @Override
  public void onResume() {

  }

  @Override
  public void onPause() {

  }
}
