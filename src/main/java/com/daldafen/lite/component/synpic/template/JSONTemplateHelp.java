/*
 * Turns a JSON layout template into Android views placed at absolute positions, filling in values
 * from a string map. renderTemplate picks the template named by the "templateType" param.
 * TemplateParser reads the JSON from ITemplateJson and builds element beans sorted by layer.
 * TemplateRenderer then resolves each bean's <field> placeholders, creates a view per element
 * type, applies size, position and style, and ties dependent views to the edges of other views.
 * Images, QR codes and groups finish through callbacks, so each renderer counts outstanding work
 * in pendingCount and calls OnCallBack with null once the count falls to zero, or with a
 * LongPicError on failure.
 */
package com.daldafen.lite.component.synpic.template;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.LeadingMarginSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Each renderTemplate call builds a new parser and renderer, so the template JSON is fetched and
 * parsed again for every render and no render state is shared between calls.
 */
public class JSONTemplateHelp {

    /**
     * The renderer asks for a bitmap whose width is the element width plus its rqcodeOffset; a
     * null bitmap in the callback is treated as a failed download.
     */
    public interface IQRCodeManager {
        interface OnCallBack {
            void callBack(Bitmap bitmap);
        }

        void createQRBitmap (String url, int width, OnCallBack callBack);
    }

    /**
     * The renderer always passes a ratio of 0 here, and a null drawable in the callback is not
     * treated as an error: the image simply stays empty.
     */
    public interface IDownImage {
        interface OnCallBack {
            void callBack(Drawable drawable);
        }

        void loadImageDrawable(ImageView imgView, String url, float ratio, OnCallBack callBack);
    }

    /**
     * getTemplateJson must return a JSON array whose objects carry a "type" string and an
     * "elements" array; updateTemplateJson(true) is called when the requested type has no
     * elements, and its boolean result is ignored.
     */
    public interface ITemplateJson {
        boolean updateTemplateJson(boolean upload);
        String getTemplateJson();
    }

    /**
     * Receives null when every element has finished, or a LongPicError on failure.
     */
    public interface OnCallBack {
        void callBack(LongPicError error);
    }

    private IQRCodeManager qrCodeManager;
    private IDownImage downImage;
    private ITemplateJson templateJson;

    public JSONTemplateHelp(Context context, JSONTemplate.IConfig config) {
        this.downImage = config.createDownImage();
        this.qrCodeManager = config.createQRCodeManager();
        this.templateJson = config.createTemplateJson();
    }

    public IQRCodeManager getQRCodeManager() {
        return qrCodeManager;
    }

    public IDownImage getDownImage() {
        return downImage;
    }

    /**
     * The result may arrive after this method returns, once asynchronous images and QR codes have
     * loaded; if nothing is asynchronous the callback fires before it returns.
     */
    public void renderTemplate(AbsoluteLayout layout, Map<String, String> params, OnCallBack callBack) {
        String templateType = getTemplateType(params);
        TemplateParser parser = new TemplateParser(templateType);
        List<JsonTemplateBean> elements = parser.getBeans();
        if(elements == null || elements.size() == 0) {
            // A missing type, unparsable template JSON or an empty element list all end up here.
            this.templateJson.updateTemplateJson(true);
            callBack.callBack(LongPicError.JDYCPBFErrorCodeUnsupportedTemplate);
            return;
        }
        TemplateRenderer renderer = new TemplateRenderer(layout, elements, params, callBack);
        renderer.render(layout.getContext());
    }

    /**
     * A missing key yields null, which matches no parsed template because parsed types come from
     * optString and are never null, so the render ends as unsupported.
     */
    private String getTemplateType(Map<String, String> params) {
        return params.get("templateType");
    }

    /**
     * 模版渲染类，生成 View
     */
    private class TemplateRenderer {

        private List<JsonTemplateBean> beans;
        private final AbsoluteLayout layout;
        private final Map<String, String> params;
        /**
         * Set to null after a result is reported on several paths, so later completions of the
         * same renderer stay silent.
         */
        private OnCallBack callBack;
        /**
         * Rises by one for the render pass itself, for each started image or QR load and for each
         * group; each finishing piece lowers it, and success is reported when it reaches zero.
         */
        private int pendingCount = 0;       //当有view是异步加载，如图片、二维码、群组时, +1

        TemplateRenderer(AbsoluteLayout layout, List<JsonTemplateBean> beans, Map<String, String> params, OnCallBack callBack) {
            this.layout = layout;
            this.beans = beans;
            this.params = params;
            this.callBack = callBack;
        }

        /**
         * Views are added in bean order, so a later bean draws over an earlier one; top-level
         * beans arrive sorted by layer, group children in JSON order.
         */
        void render(Context context) {
            Map<String, View> idViewMap = new HashMap<>();
            Map<String, View> tempViewMap = new HashMap<>();

            // This extra count, held during the loop, keeps a callback that fires synchronously
            // inside the loop from seeing zero and reporting success before the remaining beans
            // are created; it is released after the loop.
            pendingCount++;
            for(JsonTemplateBean bean : beans) {
                //过滤掉不是配置到Android平台的内容，以及有未替换字段的内容
                if(bean.isOtherPlatform() || hasUnresolvedField(bean)) {
                    // Checking before resolving means a bean whose placeholder key is absent from
                    // params, or resolves to empty text, is dropped entirely instead of showing
                    // the raw <field> text.
                    continue;
                }

                // Overwrites the bean's content, url, bgColor and fontColor in place with their
                // resolved values.
                resolveBeanFields(bean);

                View view = null;
                // A type other than the five handled here leaves view null, so the bean is
                // silently skipped.
                if("element".equals(bean.type)) {                               //纯颜色块
                    view = new View(context);
                } else if("text".equals(bean.type)) {                           //文本内容
                    view = createTextView(bean, context);
                } else if("image".equals(bean.type)) {                          //图片内容
                    view = createImageView(bean, context);
                } else if("qrCode".equals(bean.type)) {                         //二维码
                    view = createQRCodeView(bean, context);
                } else if("group".equals(bean.type)) {                          //群组
                    TemplateAbsoluteLayout groupLayout = new TemplateAbsoluteLayout(context);
                    view = groupLayout;

                    // Held until the nested renderer reports success, so this renderer cannot
                    // finish while the group's own images or QR codes are still loading.
                    pendingCount++;
                    //使用递归去渲染Group的内容
                    TemplateRenderer renderer = new TemplateRenderer(groupLayout, bean.elements, params, new OnCallBack() {
                        @Override
                        public void callBack(LongPicError error) {
                            // Inside this anonymous callback, callBack is the enclosing renderer's
                            // field; null means that renderer already reported a result, so
                            // nothing more is sent.
                            if(callBack == null) {
                                return;
                            }
                            if(error != null) {
                                // The first error is passed straight up and the field cleared, so
                                // later successes from other pieces report nothing.
                                callBack.callBack(error);
                                callBack = null;
                            } else {
                                // Success from the group lowers this renderer's count and reports
                                // success only if that was its last pending piece.
                                pendingCount--;
                                if(pendingCount == 0) {
                                    callBack.callBack(null);
                                }
                            }
                        }
                    });
                    // The nested render runs now; because this renderer still holds its own loop
                    // count, an immediate completion of the group cannot bring the count to zero
                    // here.
                    renderer.render(context);
                }
                if(view != null) {
                    // With a corner radius the returned view is a wrapper around the created one,
                    // and that wrapper is what gets added and recorded for dependencies.
                    view = applyLayoutParams(view, bean);
                    layout.addView(view);
                    if(bean.id != -1) {
                        // Ids are stored as strings to match the first part of dependency keys; -1
                        // is the parse default and means not addressable, and a repeated id keeps
                        // the later view.
                        idViewMap.put(bean.id+"", view);
                    }
                    if(!TextUtils.isEmpty(bean.dependency)) {
                        // The key is the dependency string itself, expected as
                        // "targetId|side|offset"; two beans with the same string keep only the
                        // later view.
                        tempViewMap.put(bean.dependency, view);
                    }
                }
            }

            // Bound only after the loop so a dependency can point at a bean that appears later in
            // the list.
            bindDependencies(idViewMap, tempViewMap);
            pendingCount--;
            // Reports success here when nothing asynchronous is still pending; otherwise the last
            // finishing callback reports it.
            if(pendingCount == 0 && this.callBack != null) {
                this.callBack.callBack(null);
            }
        }

        /**
         * bean 中是否有未替换完的字段
         * @param bean
         * @return
         */
        private boolean hasUnresolvedField(JsonTemplateBean bean) {
            // Each field goes through the same placeholder resolution that resolveBeanFields
            // applies afterwards; any one failing makes the whole bean unresolved.
            return isUnresolved(bean.content) ||
                   isUnresolved(bean.url) ||
                   isUnresolved(bean.fontColor) ||
                   isUnresolved(bean.bgColor);
        }

        /**
         * 字符串是否含未替换完的字段【<>】
         * @param content
         * @return
         */
        private boolean isUnresolved(String content) {
            // An empty field has nothing to replace and never blocks the bean.
            if(TextUtils.isEmpty(content)) {
                return false;
            }
            // Null and empty results both count as unresolved, so a param present with an empty
            // value hides the element: content "<name>" with name="" resolves to "".
            return TextUtils.isEmpty(resolvePlaceholders(content));
        }

        /**
         * 实现 <fileName> 模板的替换
         * @param content
         * @return
         */
        private String resolvePlaceholders(String content) {
            // Greedy .* on both sides makes group 1 start after the last '<' that has a '>' after
            // it and run to the last '>', so only one placeholder is replaced per call:
            // "a<b>c<d>e" yields the field "d".
            Pattern pattern = Pattern.compile(".*<(.+)>.*");
            Matcher matcher = pattern.matcher(content);

            if(matcher.find()) {
                String firstFeild = matcher.group(1);
                // A field with an underscore selects one item from a JSON array param: "<pics_1>"
                // with pics = ["a","b"] resolves to "b".
                if(firstFeild.contains("_")) {
                    String[] split = firstFeild.split("_");
                    String f1 = split[0];
                    // The piece between the first underscore and any second one is read as the
                    // index.
                    int position = Integer.parseInt(split[1]);

                    String jsonArray = params.get(f1);

                    String[] arrayValues = parseJsonArray(jsonArray);
                    if(arrayValues != null && arrayValues.length > position) {
                        // Every occurrence of this exact placeholder is replaced with the array
                        // item.
                        content = content.replaceAll("<"+ firstFeild +">", Matcher.quoteReplacement(arrayValues[position]));
                    } else {
                        // A missing param, a value that is not a JSON array, or an index past its
                        // end all give null.
                        return null;
                    }
                } else {
                    // A key absent from params gives null, while a key mapped to an empty value
                    // passes and yields empty text.
                    if(!params.containsKey(firstFeild)) {
                        return null;
                    }
                    String replaced = null;
                    try {
                        // The value is quoted before replaceAll, so a '$' or '\' in it is taken
                        // literally. Any exception here leaves the result null.
                        replaced = content.replaceAll("<"+ firstFeild +">", Matcher.quoteReplacement(params.get(firstFeild)));
                    } catch(Throwable e) {
                        e.printStackTrace();
                    }
                    return replaced;
                }
            }

            // Text without a <...> pair comes back unchanged.
            return content;
        }

        /**
         * Runs after hasUnresolvedField, so each field is resolved a second time; the values
         * written here are the ones the views use.
         */
        private void resolveBeanFields(JsonTemplateBean bean) {
            bean.content    = resolvePlaceholders(bean.content);
            bean.url        = resolvePlaceholders(bean.url);
            bean.bgColor    = resolvePlaceholders(bean.bgColor);
            bean.fontColor  = resolvePlaceholders(bean.fontColor);
        }

        /**
         * Background and padding go on the created view before any rounding wrapper, while layout
         * params, alpha, scale and rotation go on the view returned, which is the wrapper when one
         * is made.
         */
        private View applyLayoutParams(View view, JsonTemplateBean bean) {
            if(!TextUtils.isEmpty(bean.bgColor)) {
                // Color.parseColor accepts forms such as "#RRGGBB" or "#AARRGGBB" and throws
                // IllegalArgumentException for text it cannot read.
                view.setBackgroundColor(Color.parseColor(bean.bgColor));
            }

            if (!TextUtils.isEmpty(bean.padding)) {
                // Padding is four integers in left|top|right|bottom order, for example
                // "10|0|10|0".
                String[] split = bean.padding.split("\\|");
                view.setPadding(Integer.parseInt(split[0]), Integer.parseInt(split[1]), Integer.parseInt(split[2]), Integer.parseInt(split[3]));
            }

            // 圆角 FrameLayout
            if (bean.cornerRadius > 0) {
                // The created view becomes the wrapper's child, and the wrapper takes its place
                // from here on.
                RoundFrameLayout roundFrameLayout = new RoundFrameLayout(view.getContext());
                roundFrameLayout.setRadius(bean.cornerRadius);
                roundFrameLayout.addView(view);
                view = roundFrameLayout;
            }

            // Width, height and position come straight from the bean in pixels, with x and y as
            // the top-left corner within the parent layout.
            AbsoluteLayout.LayoutParams params = new AbsoluteLayout.LayoutParams(bean.width, bean.height, bean.x, bean.y);
            // A wrap flag of 1 overrides the bean's fixed size on that axis.
            if (bean.widthWrap == 1) {
                params.width = AbsoluteLayout.LayoutParams.WRAP_CONTENT;
            }
            if (bean.heightWrap == 1) {
                params.height = AbsoluteLayout.LayoutParams.WRAP_CONTENT;
            }
            view.setLayoutParams(params);

            // -1 is the parse default meaning the alpha key was absent; any other value is set as
            // is.
            if (bean.alpha != -1) {
                view.setAlpha(bean.alpha);
            }

            if (bean.scale != -1) {
                view.setScaleX(bean.scale);
                view.setScaleY(bean.scale);
                // The pivot is the centre of the bean's declared size using integer division, so a
                // width of 101 gives a pivot of 50; wrap flags are not considered.
                view.setPivotX(bean.width/2);
                view.setPivotY(bean.height/2);
            }

            // Applied unconditionally; the parse default of 0 means no rotation.
            view.setRotation(bean.angle);

            return view;
        }

        /**
         * Each styling key is applied only when it differs from its parse default, so the TextView
         * otherwise keeps its own defaults.
         */
        private View createTextView(JsonTemplateBean bean, Context context) {
            TextView textView = new TextView(context);

            if(!TextUtils.isEmpty(bean.content)) {
                // The indent is a first-line leading margin in pixels; later lines start at 0.
                if(bean.indent > 0) {
                    SpannableString spannableString = new SpannableString(bean.content);
                    LeadingMarginSpan.Standard standard = new LeadingMarginSpan.Standard(bean.indent,0);
                    spannableString.setSpan(standard, 0, spannableString.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                    textView.setText(spannableString);
                } else {
                    textView.setText(bean.content);
                }
            }

            if(!TextUtils.isEmpty(bean.fontColor)) {
                textView.setTextColor(Color.parseColor(bean.fontColor));
            }

            if (bean.fontSize != -1) {
                // Font size is in raw pixels, not scaled sp.
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, bean.fontSize);
            }

            // Only a weight of 2 gives bold, drawn by the paint as fake bold.
            if(bean.fontWeight == 2) {
                textView.getPaint().setFakeBoldText(true);
            }

            if (bean.strikethrough == 1) {
                textView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            }

            if(bean.linebreakMode != -1) {
                // Modes 0, 1 and 2 map to marquee, start and middle ellipsis, 3 to 5 all to end,
                // and any other value keeps the default.
                switch (bean.linebreakMode) {
                    case 0:
                        textView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
                        break;
                    case 1:
                        textView.setEllipsize(TextUtils.TruncateAt.START);
                        break;
                    case 2:
                        textView.setEllipsize(TextUtils.TruncateAt.MIDDLE);
                        break;
                    case 3:
                    case 4:
                    case 5:
                        textView.setEllipsize(TextUtils.TruncateAt.END);
                        break;
                }
            }

            if (bean.maxLines != -1) {
                textView.setMaxLines(bean.maxLines);
            }

            if (bean.lineSpacing != 0) {
                // The spacing is extra pixels added to each line, with the multiplier kept at 1.
                textView.setLineSpacing(bean.lineSpacing, 1f);
            }

            if (bean.kerning != 0) {
                // Letter spacing is in ems and exists only from API 21, so on older devices
                // kerning is ignored.
                if (Build.VERSION.SDK_INT >= 21) {
                    textView.setLetterSpacing(bean.kerning);
                }
            }

            if (bean.alignment != 0) {
                // Alignment 0 means left; values 1 to 4 map as labelled, and any other value keeps
                // the TextView's default gravity.
                switch (bean.alignment) {
                    case 1:     //居中
                        textView.setGravity(Gravity.CENTER);
                        break;
                    case 2:     //居右
                        textView.setGravity(Gravity.RIGHT);
                        break;
                    case 3:     //水平居中
                        textView.setGravity(Gravity.CENTER_HORIZONTAL);
                        break;
                    case 4:     //垂直居中
                        textView.setGravity(Gravity.CENTER_VERTICAL);
                        break;
                }
            } else {
                textView.setGravity(Gravity.LEFT);
            }

            return textView;
        }

        /**
         * Only a load of a non-empty url goes through the counter; without a url or loader the
         * view stays empty and nothing is awaited.
         */
        private View createImageView(final JsonTemplateBean bean, Context context) {
            final ImageView imageView = new ImageView(context);
            IDownImage downImage = JSONTemplateHelp.this.getDownImage();
            if(!TextUtils.isEmpty(bean.url) && downImage != null) {
                pendingCount++;
                downImage.loadImageDrawable(imageView, bean.url, 0, new IDownImage.OnCallBack() {
                    @Override
                    public void callBack(Drawable drawable) {
                        // Lowered before the null check, so a failed load with a null drawable
                        // still counts as finished.
                        pendingCount--;
                        if (drawable != null) {

                            //当设置 宽或高 不为 -1, 另一个为 -1 时，根据图片宽高比计算结果
                            View targetView;
                            // With a corner radius the layout params live on the wrapper, so the
                            // size is corrected there.
                            if (imageView.getParent() instanceof RoundFrameLayout) {
                                targetView = (View) imageView.getParent();
                            } else {
                                targetView = imageView;
                            }

                            ViewGroup.LayoutParams params = targetView.getLayoutParams();

                            // fillMode 8 derives the missing side from the image's aspect ratio
                            // when one side is fixed and the other negative, as with WRAP_CONTENT:
                            // width 300 and a 600x400 drawable give height 400*300/600 = 200.
                            if (bean.fillMode == 8 && params != null) {
                                if (params.width > 0 && params.height < 0) {
                                    params.height = drawable.getIntrinsicHeight() * params.width / drawable.getIntrinsicWidth();
                                } else if (params.height > 0 && params.width < 0) {
                                    params.width = params.height * drawable.getIntrinsicWidth() / drawable.getIntrinsicHeight();
                                }
                                targetView.setLayoutParams(params);
                            }

                            imageView.setImageDrawable(drawable);
                        }

                        // Reaching zero here means this was the last pending piece, so success is
                        // reported once and the field cleared.
                        if (pendingCount == 0 && callBack != null) {
                            callBack.callBack(null);
                            callBack = null;
                        }
                    }
                });
            }

            // fillMode 8 has no case, so such an image keeps the ImageView's default scale type,
            // as does any other unlisted value.
            switch (bean.fillMode) {
                case 0:
                    imageView.setScaleType(ImageView.ScaleType.MATRIX);
                    break;
                case 1:
                    imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                    break;
                case 2:
                    imageView.setScaleType(ImageView.ScaleType.FIT_START);
                    break;
                case 3:
                    imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                    break;
                case 4:
                    imageView.setScaleType(ImageView.ScaleType.FIT_END);
                    break;
                case 5:
                    imageView.setScaleType(ImageView.ScaleType.CENTER);
                    break;
                case 6:
                    imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    break;
                case 7:
                    imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                    break;
            }

            return imageView;
        }

        /**
         * As with images, the QR code is awaited only when there is a url and a manager.
         */
        private View createQRCodeView(JsonTemplateBean bean, Context context) {
            final ImageView imageView = new ImageView(context);

            IQRCodeManager qrCodeManager = JSONTemplateHelp.this.getQRCodeManager();
            if(!TextUtils.isEmpty(bean.url) && qrCodeManager != null) {
                pendingCount++;
                // For example, width 200 and rqcodeOffset 20 request a bitmap 220 pixels wide.
                qrCodeManager.createQRBitmap(bean.url, bean.width + bean.rqcodeOffset, new IQRCodeManager.OnCallBack() {
                    @Override
                    public void callBack(Bitmap bitmap) {
                        imageView.setImageBitmap(bitmap);
                        // A null bitmap reports the download-failure error and leaves the count
                        // raised.
                        if(bitmap == null) {
                            if(callBack != null) {
                                callBack.callBack(LongPicError.JDYCPBFErrorCodePicDownloadFailed);
                            }
                        } else {
                            pendingCount--;
                            if(pendingCount == 0 && callBack != null) {
                                callBack.callBack(null);
                                callBack = null;
                            }
                        }
                    }
                });
            }
            return imageView;
        }

        /**
         * Each dependent view follows one target view: a listener on the target repositions the
         * dependent every time the target's layout changes.
         */
        private void bindDependencies(Map<String, View> idViewMap, Map<String, View> tempViewMap) {
            for(final String key : tempViewMap.keySet()) {
                // The key splits as targetId|side|offset, for example "3|left|10", and all three
                // parts must be present; the offset is parsed as an integer on each layout change.
                String[] split = key.split("\\|");
                String targetId = split[0];
                // The named side is the dependent's own edge that touches the target, so it is
                // matched to the opposite edge of the target: "left" places the dependent to the
                // right of the target.
                final String side  = oppositeSide(split[1]);
                final String offset = split[2];
                final Map<String, View> finalMap = tempViewMap;
                // A dependency whose target id has no view is ignored.
                View view = idViewMap.get(targetId);
                if(view != null) {
                    view.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                        @Override
                        public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                            if("left".equals(side)) {
                                View endView = finalMap.get(key);
                                // All-zero bounds mean the dependent has not been laid out yet, so
                                // its layout params are moved; otherwise its bounds are set
                                // directly, keeping its measured size.
                                if(0 == endView.getLeft() && 0 == endView.getTop() && 0 == endView.getRight() && 0 == endView.getBottom()) {
                                    AbsoluteLayout.LayoutParams params = (AbsoluteLayout.LayoutParams) endView.getLayoutParams();
                                    // For example, target left 300, dependent width 80 and offset
                                    // 10 give x = 300 - 80 - 10 = 210.
                                    params.x = left - params.width - Integer.parseInt(offset);
                                    endView.setLayoutParams(params);
                                } else {
                                    endView.setRight(left - Integer.parseInt(offset));
                                    endView.setLeft(endView.getRight() - endView.getMeasuredWidth());
                                }
                            }
                            if("right".equals(side)) {
                                View endView = finalMap.get(key);
                                if(0 == endView.getLeft() && 0 == endView.getTop() && 0 == endView.getRight() && 0 == endView.getBottom()) {
                                    AbsoluteLayout.LayoutParams params = (AbsoluteLayout.LayoutParams) endView.getLayoutParams();
                                    // For "3|left|10" with the target's right edge at 200, the
                                    // dependent's x becomes 210.
                                    params.x = right + Integer.parseInt(offset);
                                    endView.setLayoutParams(params);
                                } else {
                                    endView.setLeft(right + Integer.parseInt(offset));
                                    endView.setRight(endView.getLeft() + endView.getMeasuredWidth());
                                }
                            }
                            if("top".equals(side)) {
                                View endView = finalMap.get(key);
                                if(0 == endView.getLeft() && 0 == endView.getTop() && 0 == endView.getRight() && 0 == endView.getBottom()) {
                                    AbsoluteLayout.LayoutParams params = (AbsoluteLayout.LayoutParams) endView.getLayoutParams();
                                    // The dependent's bottom edge sits offset pixels above the
                                    // target's top.
                                    params.y = top - Integer.parseInt(offset) - params.height;
                                    endView.setLayoutParams(params);
                                } else {
                                    endView.setBottom(top - Integer.parseInt(offset));
                                    endView.setTop(endView.getBottom() - endView.getMeasuredHeight());
                                }
                            }
                            if("bottom".equals(side)) {
                                View endView = finalMap.get(key);
                                if(0 == endView.getLeft() && 0 == endView.getTop() && 0 == endView.getRight() && 0 == endView.getBottom()) {
                                    AbsoluteLayout.LayoutParams params = (AbsoluteLayout.LayoutParams) endView.getLayoutParams();
                                    // The dependent's top edge sits offset pixels below the
                                    // target's bottom.
                                    params.y = bottom + Integer.parseInt(offset);
                                    endView.setLayoutParams(params);
                                } else {
                                    endView.setTop(bottom + Integer.parseInt(offset));
                                    endView.setBottom(endView.getTop() + endView.getMeasuredHeight());
                                }
                            }
                        }
                    });
                }
            }
        }

        /**
         * Any other text gives "", which matches none of the four branches in the listener, so the
         * dependent is never moved.
         */
        private String oppositeSide(String side) {
            if("left".equals(side)) {
                return "right";
            } else if("right".equals(side)) {
                return "left";
            } else if("top".equals(side)) {
                return "bottom";
            } else if("bottom".equals(side)) {
                return "top";
            } else {
                return "";
            }
        }

        /**
         * Null or non-array text yields null; each item is read through optString, so a number
         * such as 5 becomes "5".
         */
        private String[] parseJsonArray(String value) {
            try {
                JSONArray array = new JSONArray(value);
                int len = array.length();
                String[] elements = new String[len];
                for(int i=0; i<len; i++) {
                    String element = array.optString(i);
                    elements[i] = element;
                }
                return elements;
            } catch (Exception e) {
                return null;
            }
        }

    }

    /**
     * 模版解析类，获取模版元素列表
     */
    private class TemplateParser {

        private String templateType;

        TemplateParser(String templateType) {
            this.templateType = templateType;
        }

        /**
         * Returns the list for this parser's type, or null when the template JSON has no such
         * type.
         */
        List<JsonTemplateBean> getBeans() {
            String json = getTemplateJsonString();
            HashMap<String, List<JsonTemplateBean>> templateMap = parseTemplates(json);
            return templateMap.get(this.templateType);
        }

        private String getTemplateJsonString() {
            return templateJson.getTemplateJson();
        }

        private HashMap<String, List<JsonTemplateBean>> parseTemplates(String jsonString) {
            HashMap<String, List<JsonTemplateBean>> templateMap = new HashMap<>();
            try {
                // Each entry contributes its "type" string and parsed "elements"; a later entry
                // with the same type replaces an earlier one.
                JSONArray templates = new JSONArray(jsonString);
                for(int i=0, len = templates.length(); i<len; i++) {
                    JSONObject template = templates.getJSONObject(i);
                    String type = template.optString("type");
                    JSONArray elements = template.getJSONArray("elements");
                    templateMap.put(type, parseBeans(elements));
                }
            } catch (Exception e) {}
            // Any parse error stops the loop and keeps what was read so far, so invalid JSON
            // returns an empty map.
            return templateMap;
        }

        /**
         * Top-level elements are sorted by ascending layer; Collections.sort is stable, so equal
         * layers keep their JSON order, and group children are not sorted here.
         */
        private List<JsonTemplateBean> parseBeans(JSONArray elements) {
            List<JsonTemplateBean> beans = new ArrayList<>();
            try {
                for(int i=0, len= elements.length(); i<len; i++) {
                    JSONObject element = elements.getJSONObject(i);
                    JsonTemplateBean bean = new JsonTemplateBean(element);
                    beans.add(bean);
                }
                Collections.sort(beans, new Comparator<JsonTemplateBean>() {
                    @Override
                    public int compare(JsonTemplateBean o1, JsonTemplateBean o2) {
                        return o1.layer - o2.layer;
                    }
                });
            } catch (Exception e) {}
            // An element that fails to parse ends the loop before sorting, so the beans read until
            // then come back in JSON order.
            return beans;
        }

    }
}
