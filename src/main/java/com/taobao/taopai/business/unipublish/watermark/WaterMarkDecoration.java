/*
 * A FrameLayout decoration that builds a watermark from a DecorationModel. parseData binds the
 * model's animators, then adds an icon logo plus either a title and subtitle or a text logo image,
 * resolving each value from the model's extra map through ScriptResourceMgr. Each build reports
 * its outcome through TPUTUtil events. attachToLayer places the finished view using the model's
 * adapted size, margins, gravity, scale and rotation, and setData rebuilds it for a new model.
 */
package com.taobao.taopai.business.unipublish.watermark;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taobao.gpuview.view.attach.IAttachContainer;
import com.taobao.phenix.intf.Phenix;
import com.taobao.phenix.intf.PhenixCreator;
import com.taobao.taopai.business.image.util.Utils;
import com.taobao.taopai.business.util.TPUTUtil;
import com.taobao.ugcvision.animator.UgcAnimatorBinder;
import com.taobao.ugcvision.element.decoration.IDecoration;
import com.taobao.ugcvision.element.decoration.IDecorationEventListener;
import com.taobao.ugcvision.script.ScriptResourceMgr;
import com.taobao.ugcvision.script.models.AnimatorModel;
import com.taobao.ugcvision.script.models.DecorationModel;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WaterMarkDecoration extends FrameLayout implements IDecoration {

  /**
   * Source of every view built here; setData replaces it, and attachToLayer, getData and
   * getDecorationType read it.
   */
  private DecorationModel mDecoratorModel;

  /**
   * Script id passed to ScriptResourceMgr.loadBitmap when an image value is not a property
   * reference.
   */
  private String mScriptId;


  public WaterMarkDecoration(@NonNull Context context, DecorationModel decoratorModel,
      String scriptId) {
    super(context);
    mDecoratorModel = decoratorModel;
    mScriptId = scriptId;
    parseData();

  }

  /**
   * Expects mDecoratorModel.extra to be a non-null map whose title, subTitle, iconLogo and
   * textLogo entries, when present, are strings; otherwise the lookup or cast throws.
   */
  private void parseData() {

    List<AnimatorModel> animators = mDecoratorModel.animators;
    if (animators != null) {
      for (AnimatorModel animator : animators) {
        UgcAnimatorBinder.bind(this, animator);
      }
    }

    Map extra = mDecoratorModel.extra;
    String title = (String) extra.get("title");
    String subTitle = (String) extra.get("subTitle");
    String iconLogo = (String) extra.get("iconLogo");
    String textLogo = (String) extra.get("textLogo");

    // The icon is required: if it resolves to empty, a fail event is sent and no views are added,
    // so the decoration stays blank and no success event follows.
    if (TextUtils.isEmpty(ScriptResourceMgr.resolveProperty(iconLogo))) {
      statWatermarkFail("icon_logo_empty");
      return;
    }

    ImageView logo = new ImageView(getContext());
    logo.setAlpha(0.8f);
    setImage(logo, iconLogo, "icon_logo_fail");
    LayoutParams lp = new LayoutParams(Utils.dpToPx(getContext(),26), Utils.dpToPx(getContext(),21));
    lp.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
    addView(logo, lp);

    // Title and subtitle text take precedence; the text logo image is the fallback.
    if (TextUtils.isEmpty(ScriptResourceMgr.resolveProperty(title)) ||
        TextUtils.isEmpty(ScriptResourceMgr.resolveProperty(subTitle))) {
      // When neither the text pair nor the text logo is usable, the icon stays in place but the
      // build ends with params_error.
      if (TextUtils.isEmpty(ScriptResourceMgr.resolveProperty(textLogo))) {
        statWatermarkFail("params_error");
        return;
      }

      logo = new ImageView(getContext());
      logo.setAlpha(0.8f);
      setImage(logo, textLogo, "text_logo_fail");
      lp = new LayoutParams(Utils.dpToPx(getContext(),53),
          Utils.dpToPx(getContext(),19));
      lp.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
      // A 25 dp left margin sets this image beside the 26 dp wide icon, overlapping it by 1 dp.
      lp.leftMargin = Utils.dpToPx(getContext(),25);
      addView(logo, lp);
    } else {
      // Stacks the title (9 dip, bold) above the subtitle (6 dip), both white at 80% alpha.
      LinearLayout layout = new LinearLayout(getContext());
      layout.setOrientation(LinearLayout.VERTICAL);

      TextView textView = new TextView(getContext());
      textView.setAlpha(0.8f);
      textView.setText(ScriptResourceMgr.resolveProperty(title));
      textView.setTextColor(Color.WHITE);
      textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 9);
      textView.setTypeface(null, Typeface.BOLD);
      textView.setGravity(Gravity.CENTER);

      TextView textView1 = new TextView(getContext());
      textView1.setTextColor(Color.WHITE);
      textView1.setAlpha(0.8f);
      textView1.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 6);
      textView1.setText(ScriptResourceMgr.resolveProperty(subTitle));
      textView1.setGravity(Gravity.CENTER);

      layout.addView(textView,
          new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
              LinearLayout.LayoutParams.WRAP_CONTENT));
      layout.addView(textView1,
          new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
              LinearLayout.LayoutParams.WRAP_CONTENT));

      lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
      lp.gravity =
          Gravity.LEFT | Gravity.CENTER_VERTICAL;
      // Uses the same 25 dp offset as the text logo branch, and the 4 dp bottom padding lifts the
      // text block slightly.
      lp.leftMargin = Utils.dpToPx(getContext(),25);
      layout.setPadding(0,0,0, Utils.dpToPx(getContext(),4));
      addView(layout, lp);
    }


    // Sent even if setImage already reported a failed bitmap load, so one build can emit both a
    // fail and a success event.
    statWatermarkSuccess();
  }

  /**
   * A property reference is resolved and handed to the Phenix chain with a callback that reports
   * error and returns true. Any other value is loaded as a bitmap from this script's resources,
   * reporting error when that yields null.
   */
  private void setImage(ImageView logo, String image, String error) {
    if (ScriptResourceMgr.isPropertyRef(image)) {
      PhenixCreator creator = Phenix.n()
          .b(ScriptResourceMgr.resolveProperty(image))
          ;
      creator .b((event) -> {
        statWatermarkFail(error);
        return true;
      });
      creator.a(logo);
    } else {
      Bitmap bitmap = ScriptResourceMgr.loadBitmap(getContext(), mScriptId,
          image);
      if (bitmap != null) {
        logo.setImageBitmap(bitmap);
      } else {
        statWatermarkFail(error);
      }
    }
  }

  private void statWatermarkSuccess() {
    TPUTUtil.sendOptionalEvent("WaterMarkDecoration",
        "Watermark_export_Success", null);
  }

  @Override
  public void attachToLayer(IAttachContainer layer) {
    LayoutParams layoutParams = new LayoutParams(mDecoratorModel.getAdaptedWidth(),
        mDecoratorModel.getAdaptedHeight());
    layoutParams.gravity = mDecoratorModel.gravity;
    layoutParams.rightMargin = mDecoratorModel.getAdaptedMarginRight();
    layoutParams.bottomMargin = mDecoratorModel.getAdaptedMarginBottom();
    layoutParams.leftMargin = mDecoratorModel.getAdaptedMarginLeft();
    layoutParams.topMargin = mDecoratorModel.getAdaptedMarginTop();
    // Scale and rotation are set on the view itself rather than through the layout params.
    this.setScaleX(mDecoratorModel.scale);
    this.setScaleY(mDecoratorModel.scale);
    this.setRotation(mDecoratorModel.rotate);

    layer.addNativeView(this, layoutParams);
  }

  @Override
  public void detachFromLayer(IAttachContainer layer) {
    layer.removeNativeView(this);
  }

  /**
   * The listener is not kept, so this decoration raises no events through it.
   */
  @Override
  public void setEventListener(IDecorationEventListener eventListener) {

  }

  @Override
  public DecorationModel getData() {
    return mDecoratorModel;
  }

  @Override
  public String getDecorationType() {
    return mDecoratorModel.type;
  }

  @Override
  public void update(String effectName, Object value) {

  }

  /**
   * Clears the old views and runs the full build again with the new model. That includes animator
   * binding and the stat events.
   */
  @Override
  public void setData(DecorationModel model) {
    mDecoratorModel = model;
    removeAllViews();
    parseData();
  }


  /**
   * This class passes icon_logo_empty, params_error, icon_logo_fail or text_logo_fail, and the
   * value is sent as errorMsg.
   */
  public void statWatermarkFail(String error) {
    Map<String, String> args = new HashMap<>();
    args.put("errorMsg", error);
    TPUTUtil.sendOptionalEvent("WaterMarkDecoration",
        "Watermark_export_Fail", args);
  }

}
