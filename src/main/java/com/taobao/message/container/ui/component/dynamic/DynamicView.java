/*
 * Builds a horizontal, vertically centered row of child views from a JSON array of view
 * descriptions. parse turns the string into DynamicViewVO objects. render converts each one
 * through convertToView and appends it at wrap-content size. A richtext entry nests another
 * DynamicView that parses its own value the same way. The static style2Gradient also builds
 * gradient backgrounds for the background component.
 */
package com.taobao.message.container.ui.component.dynamic;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.message.container.common.model.Attr;
import com.taobao.message.container.common.model.Style;
import com.taobao.message.container.ui.R;
import com.taobao.message.container.ui.util.CompatWXViewUtil;
import com.taobao.message.kit.util.ResourceUtil;
import com.taobao.message.uikit.util.DisplayUtil;
import com.taobao.uikit.extend.feature.view.TIconFontTextView;
import com.taobao.uikit.extend.feature.view.TUrlImageView;
import com.taobao.uikit.feature.features.ImageShapeFeature;
import com.taobao.uikit.feature.view.TImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DynamicView extends LinearLayout {

  /**
   * Context used to build the children in render.
   */
  private Context mContext;

  public DynamicView(Context context) {
    super(context);
    mContext = context;
    init();
  }

  public DynamicView(Context context, @Nullable AttributeSet attrs) {
    super(context, attrs);
    mContext = context;
    init();
  }

  public DynamicView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    mContext = context;
    init();
  }

  private void init() {
    this.setOrientation(HORIZONTAL);
    this.setGravity(Gravity.CENTER_VERTICAL);
  }

  /**
   * Copies the top-level keys of a JSON object string into a new HashMap, keeping values as
   * fastjson parsed them; an empty or null string gives an empty map.
   */
  public static Map<String, Object> json2Map(String json) {
    Map<String, Object> data = new HashMap();
    if (!TextUtils.isEmpty(json)) {
      JSONObject jsonObject = JSON.parseObject(json);
      for (String key : jsonObject.keySet()) {
        data.put(key, jsonObject.get(key));
      }
    }
    return data;
  }

  /**
   * Returns null unless there are at least two colors with a non-empty first and second entry, and
   * only those two are used. Color.parseColor throws on an invalid string, and nothing here
   * catches it.
   */
  public static GradientDrawable style2Gradient(Style.BgGradientColor bgGradientColor, int bgCornerRadius) {
    if (bgGradientColor == null || bgGradientColor.colorArr == null ||  bgGradientColor.colorArr.size() < 2) {
      return null;
    }
    String colorFrom = bgGradientColor.colorArr.get(0);
    String colorTo = bgGradientColor.colorArr.get(1);
    if (TextUtils.isEmpty(colorFrom) || TextUtils.isEmpty(colorTo)) {
      return null;
    }

    GradientDrawable gradientDrawable = new GradientDrawable();
    int[] colors = new int[2];
    colors[0] = Color.parseColor(colorFrom);
    colors[1] = Color.parseColor(colorTo);
    // Below API 16 the drawable falls back to a solid fill of the first color, and the direction
    // is ignored.
    if (Build.VERSION.SDK_INT >= 16) {
      gradientDrawable.setColors(colors);
    } else {
      gradientDrawable.setColor(Color.parseColor(colorFrom));
    }
    // The radius is in pixels; zero keeps square corners.
    if (bgCornerRadius != 0) {
      gradientDrawable.setCornerRadius(bgCornerRadius);
    }

    //渐变方式
    if (Build.VERSION.SDK_INT >= 16) {
      // direct is an angle in degrees, stepping clockwise from left-to-right: 0 and 360 give
      // LEFT_RIGHT, 90 gives TOP_BOTTOM and 225 gives BR_TL. Any other value, such as 30, sets no
      // orientation and keeps the drawable's default.
      switch (bgGradientColor.direct) {
        case 0:
          gradientDrawable.setOrientation(GradientDrawable.Orientation.LEFT_RIGHT);
          break;
        case 45:
          gradientDrawable.setOrientation(GradientDrawable.Orientation.TL_BR);
          break;
        case 90:
          gradientDrawable.setOrientation(GradientDrawable.Orientation.TOP_BOTTOM);
          break;
        case 135:
          gradientDrawable.setOrientation(GradientDrawable.Orientation.TR_BL);
          break;
        case 180:
          gradientDrawable.setOrientation(GradientDrawable.Orientation.RIGHT_LEFT);
          break;
        case 225:
          gradientDrawable.setOrientation(GradientDrawable.Orientation.BR_TL);
          break;
        case 270:
          gradientDrawable.setOrientation(GradientDrawable.Orientation.BOTTOM_TOP);
          break;
        case 315:
          gradientDrawable.setOrientation(GradientDrawable.Orientation.BL_TR);
          break;
        case 360:
          gradientDrawable.setOrientation(GradientDrawable.Orientation.LEFT_RIGHT);
          break;
      }
    }

    return gradientDrawable;
  }

  /**
   * Appends rather than replaces, so parsing twice shows both sets of children.
   */
  public void parse(String data) {
    List<DynamicViewVO> dynamicViewVOS = new ArrayList<>();
    // A null or non-array string gives a null array, and no children are added.
    JSONArray jsonArray = JSONArray.parseArray(data);
    for (int i = 0; jsonArray != null && i < jsonArray.size(); i++) {
      dynamicViewVOS.add(jsonArray.getObject(i, DynamicViewVO.class));
    }
    render(dynamicViewVOS);
  }

  /**
   * Builds one child view from a DynamicViewVO. A missing style or attr is replaced by an empty
   * default written back into the VO, so the caller's object changes.
   */
  static public View convertToView(DynamicViewVO dynamicViewVO, Context context) {
    View view;

    Style style = dynamicViewVO.style;
    if (style == null) {
      style = new Style();
      dynamicViewVO.style = style;
    }
    int widthFile = style.width;
    int heightFile = style.height;
    int fontSizeFile = style.fontSize;
    String colorFile = style.fontColor;
    String backgroundFile = style.bgColor;
    Style.BgGradientColor bgGradientColor = style.bgGradientColor;
    int cornerRadiusFile = style.bgCornerRadius;
    int numberOfLines = style.numberOfLines;
    int maxLength = style.maxLength;

    Attr attr = dynamicViewVO.attr;
    if (attr == null) {
      attr = new Attr();
      dynamicViewVO.attr = attr;
    }
    String viewType = attr.viewType;

    // Sizes are converted through getRealPxByWidth and truncated to whole pixels. Below, width and
    // height take effect only when both are positive, and font size only when positive.
    int fontSize = Float.valueOf(CompatWXViewUtil.getRealPxByWidth(fontSizeFile)).intValue();
    int width = Float.valueOf(CompatWXViewUtil.getRealPxByWidth(widthFile)).intValue();
    int height = Float.valueOf(CompatWXViewUtil.getRealPxByWidth(heightFile)).intValue();
    int cornerRadius = Float.valueOf(CompatWXViewUtil.getRealPxByWidth(cornerRadiusFile)).intValue();

    String color = colorFile;
    String background = backgroundFile;

    String viewValue = attr.viewValue;
    // A null or unknown viewType gives an empty placeholder View.
    switch (viewType == null ? "" : viewType) {
      case "iconfont":
        // viewValue names a string resource: "uik_icon_" plus viewValue is looked up by name, and
        // its text becomes the icon.
        viewValue = "uik_icon_" + viewValue;
        TIconFontTextView iconfont = new TIconFontTextView(context);
        view = iconfont;
        if (width > 0 && height > 0) {
          iconfont.setWidth(width);
          iconfont.setHeight(height);
        }

        if (fontSize > 0) {
          iconfont.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);
        }
        // An unparsable color falls back to the open_page_head_title_txt color.
        try {
          if (!TextUtils.isEmpty(color)) {
            iconfont.setTextColor(Color.parseColor(color));
          } else {
            iconfont.setTextColor(context.getResources().getColor(R.color.open_page_head_title_txt));
          }
        } catch (Exception e) {
          e.printStackTrace();
          iconfont.setTextColor(context.getResources().getColor(R.color.open_page_head_title_txt));
        }
        // Background priority is bgColor, then gradient, then transparent. The gradient is built
        // first inside the try, so an invalid gradient color throws and leaves the view
        // transparent even when bgColor is valid.
        try {
          GradientDrawable gradientDrawable = style2Gradient(bgGradientColor, cornerRadius);
          if (!TextUtils.isEmpty(background)) {
            iconfont.setBackgroundColor(Color.parseColor(background));
          } else if (gradientDrawable != null) {
            iconfont.setBackgroundDrawable(gradientDrawable);
          } else {
            iconfont.setBackgroundColor(0);
          }
        } catch (Exception e) {
          e.printStackTrace();
          iconfont.setBackgroundColor(0);
        }
        viewValue = ResourceUtil.getStringResourceByName(viewValue);
        iconfont.setText(viewValue);
        iconfont.setGravity(Gravity.CENTER);
        break;
      case "localImage":
        TImageView localImage = new TImageView(context);
        view = localImage;
        ImageShapeFeature feature = new ImageShapeFeature();
        feature.setShape(1);

        // Corner radius defaults to 3dp. A nonzero style.cornerRadius is used as is, without the
        // pixel conversion applied to bgCornerRadius.
        float radius = DisplayUtil.dip2px(3);
        radius = dynamicViewVO.style.cornerRadius == 0 ? radius : dynamicViewVO.style.cornerRadius;
        feature.setCornerRadius(radius, radius, radius, radius);
        localImage.addFeature(feature);
        // viewValue names a drawable resource, looked up by name.
        localImage.setImageDrawable(ResourceUtil.getDrawableResourceByName(viewValue));
        // With both sizes positive, the image is wrapped in a FrameLayout that fixes its size and
        // centers it vertically, and the wrapper is returned; otherwise the bare image is
        // returned.
        if (width > 0 && height > 0) {
          FrameLayout frameLayout = new FrameLayout(context);
          FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(width, height);
          layoutParams.gravity = Gravity.CENTER_VERTICAL;
          frameLayout.addView(localImage, layoutParams);
          view = frameLayout;
        }

        break;
      case "webImage":
        TUrlImageView webImage = new TUrlImageView(context);
        view = webImage;

        feature = new ImageShapeFeature();
        feature.setShape(1);

        radius = DisplayUtil.dip2px(3);
        // Same 3dp default and unconverted override as the localImage case.
        radius = dynamicViewVO.style.cornerRadius == 0 ? radius : dynamicViewVO.style.cornerRadius;
        feature.setCornerRadius(radius, radius, radius, radius);
        webImage.addFeature(feature);
        webImage.setImageUrl(viewValue);
        // Fills the box and crops whatever overflows.
        webImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        if (width > 0 && height > 0) {
          FrameLayout frameLayout = new FrameLayout(context);
          FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(width, height);
          layoutParams.gravity = Gravity.CENTER_VERTICAL;
          frameLayout.addView(webImage, layoutParams);
          view = frameLayout;
        }
        break;
      case "text":
        TextView textView = new TextView(context);
        view = textView;
        // At least one line: numberOfLines of 0 or 1 both give one line, while 3 gives at most
        // three.
        if (numberOfLines > 1) {
          textView.setMaxLines(numberOfLines);
        } else {
          textView.setMaxLines(1);
        }
        if (maxLength > 0) {
          // maxLength limits the width in ems, not the number of characters.
          textView.setMaxEms(maxLength);
        }
        // Long text is cut in the middle with an ellipsis.
        textView.setEllipsize(TextUtils.TruncateAt.MIDDLE);
        if (width > 0 && height > 0) {
          textView.setWidth(width);
          textView.setHeight(height);
        }
        if (fontSize > 0) {
          textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);
        }
        try {
          if (!TextUtils.isEmpty(color)) {
            textView.setTextColor(Color.parseColor(color));
          } else {
            textView.setTextColor(context.getResources().getColor(R.color.open_page_head_title_txt));
          }
        } catch (Exception e) {
          e.printStackTrace();
          textView.setTextColor(context.getResources().getColor(R.color.open_page_head_title_txt));
        }
        // Same background priority and fallback as the iconfont case.
        try {
          GradientDrawable gradientDrawable = style2Gradient(bgGradientColor, cornerRadius);
          if (!TextUtils.isEmpty(background)) {
            textView.setBackgroundColor(Color.parseColor(background));
          } else if (gradientDrawable != null) {
            textView.setBackgroundDrawable(gradientDrawable);
          } else {
            textView.setBackgroundColor(0);
          }
        } catch (Exception e) {
          e.printStackTrace();
          textView.setBackgroundColor(0);
        }
        textView.setText(viewValue);
        textView.setGravity(Gravity.CENTER);
        break;
      case "richtext":
        // viewValue holds a nested JSON array, which a new DynamicView parses into its own
        // centered row.
        DynamicView dynamicView = new DynamicView(context);
        view = dynamicView;
        dynamicView.setGravity(Gravity.CENTER);
        dynamicView.parse(viewValue);
        break;
      default:
        return new View(context);
    }
    return view;
  }

  /**
   * Each view is added at wrap-content size after any existing children; the FrameLayout wrappers
   * from the image cases carry their fixed size inside.
   */
  public void render(List<DynamicViewVO> dynamicViewVOS) {

    View view;
    for (DynamicViewVO dynamicViewVO : dynamicViewVOS) {

      view = convertToView(dynamicViewVO, mContext);

      LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT,
          LayoutParams.WRAP_CONTENT);
      addView(view, lp);
    }
  }
}
