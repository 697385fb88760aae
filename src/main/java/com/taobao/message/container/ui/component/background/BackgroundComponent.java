/*
 * Paints a page background and shows an error panel. componentWillMount takes the parent
 * component's view as the root, makes sure the layout view exists, and applies the props. That
 * layout view is inflated ahead of time in onCreate, or synchronously in componentWillMount.
 * componentWillReceiveProps reapplies later props, and onReceive routes named events to the same
 * setters. Colors and gradients go on the root view itself, while the back and fore images and the
 * error panel live in the inflated layout view. Every setter reads mRootView or mView, so
 * componentWillMount has to run before any of them.
 */
package com.taobao.message.container.ui.component.background;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.message.container.annotation.annotaion.ExportComponent;
import com.taobao.message.container.common.component.AbsComponent;
import com.taobao.message.container.common.component.RuntimeContext;
import com.taobao.message.container.common.event.NotifyEvent;
import com.taobao.message.container.common.model.Style;
import com.taobao.message.container.ui.R;
import com.taobao.message.container.ui.component.dynamic.DynamicView;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.uikit.util.MsgAsyncLayoutInflater;
import com.taobao.uikit.extend.component.TBErrorView;
import com.taobao.uikit.extend.feature.view.TUrlImageView;

import java.util.HashMap;
import java.util.Map;

@ExportComponent(name = BackgroundComponent.NAME, preload = true, register = true)
public class BackgroundComponent extends AbsComponent<BackgroundContract.Props> implements BackgroundContract.Interface {
    public static final String NAME = "component.key.base.bg";

    /**
     * Root view taken from the parent component in componentWillMount; colors and gradients are
     * set on it, and the image setters clear its background.
     */
    private ViewGroup mRootView;
    /**
     * Inflated background layout holding the back and fore image views and the error panel;
     * returned by getUIView.
     */
    private View mView;

    //last work props
    private Map<String, Object> snapshot = new HashMap<>(3);

    @Override
    public Map<String, Object> getSnapshot() {
        // Returns the live map itself, so callers see later updates.
        return snapshot;
    }

    /**
     * 获取组件自定义 View
     */
    @Nullable
    @Override
    public View getUIView() {
        return mView;
    }

    /**
     * @param runtimeContext runtime context
     */
    @Override
    public void onCreate(RuntimeContext runtimeContext) {
        super.onCreate(runtimeContext);
        // Starts inflation before mount so componentWillMount can find mView ready and skip its
        // own inflate.
        MsgAsyncLayoutInflater msgAsyncLayoutInflater = new MsgAsyncLayoutInflater(runtimeContext.getContext());
        msgAsyncLayoutInflater.inflate(R.layout.msg_opensdk_bg, mRootView, new MsgAsyncLayoutInflater.OnInflateFinishedListener() {
            @Override
            public void onInflateFinished(View view, int resid, ViewGroup parent) {
                // A null view is logged. The result is kept only if mView is still null, so a
                // view already set by componentWillMount is not replaced, and componentWillMount
                // inflates synchronously when mView is null.
                if (view == null) {
                    MessageLog.e("mdc_perf_tag", "bg preRender null");
                }
                if (mView == null) {
                    mView = view;
                }
            }
        });
    }

    /**
     * Applies one background source by priority: a non-empty image URL wins, then a gradient drawn
     * with no corner radius, then a non-empty color. If none is set, the current background is
     * left as it is. Example: props with bgColor "#FFFFFF" and an image URL show only the image.
     */
    private void update(BackgroundContract.Props props) {
        //设置背景
        String bgColor = props.getBgColor();
        String backImage = props.getBgImageUrl();
        Style.BgGradientColor bgGradientColor = props.getBgGradientColor();
        if (!TextUtils.isEmpty(backImage)) {
            setBackground4BackImage(backImage);
        } else if (bgGradientColor != null) {
            setBackgroundGradient(bgGradientColor, 0);
        } else if (!TextUtils.isEmpty(bgColor)) {
            setBackground(bgColor);
        }
    }


    @Override
    public void onReceive(NotifyEvent event) {
        super.onReceive(event);
        if(TextUtils.isEmpty(event.name)) {
            return;
        }
        switch (event.name) {
            case "event.back.color.set":
                if(event.object instanceof String) {
                    setBackground((String) event.object);
                }
                break;
            case "event.back.image.set":
                if(event.object instanceof String) {
                    setBackground4BackImage((String) event.object);
                } else if(event.object instanceof Drawable) {
                    setBackground4BackImage((Drawable) event.object);
                }
                break;
            case "event.fore.image.set":
                if(event.object instanceof String) {
                    setBackground4ForeImage((String) event.object);
                } else if(event.object instanceof Drawable) {
                    setBackground4ForeImage((Drawable) event.object);
                }
                break;
            case "event.error.visibility.set":
                if(event.object instanceof Integer) {
                    setErrorVisibility((Integer) event.object);
                }
            case "event.error.show.set":
                if(event.object instanceof String) {
                    showErrorViewStr((String) event.object);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void setBackground(String bgColor) {
        int col = ContextCompat.getColor(getRuntimeContext().getContext(),R.color.open_page_head_title_bar_gb);
        if (!TextUtils.isEmpty(bgColor)) {
            this.snapshot.put("background", bgColor);
            try {
                col = Color.parseColor(bgColor);

            } catch (Exception e) {
                MessageLog.e("AbsComponent",e.toString());
            }

        }
        mRootView.setBackgroundColor(col);
    }

    @Override
    public void setBackground4BackImage(String backImage) {
        if (TextUtils.isEmpty(backImage)) {
            setBackground(null);
        } else {
            this.snapshot.put("backImage", backImage);
            // Drops the root's color or gradient before the image is shown.
            mRootView.setBackgroundDrawable(null);
            TUrlImageView backImg = (TUrlImageView) mView.findViewById(R.id.back);
            // Only a GONE image view is made visible; one left INVISIBLE stays hidden.
            if (backImg.getVisibility() == View.GONE) {
                backImg.setVisibility(View.VISIBLE);
            }
            backImg.setImageUrl(backImage);
        }
    }

    @Override
    public void setBackground4BackImage(Drawable drawable) {
        if(drawable == null) {
            setBackground(null);
        } else {
            mRootView.setBackgroundDrawable(null);
            TUrlImageView backImg = (TUrlImageView) mView.findViewById(R.id.back);
            if (backImg.getVisibility() == View.GONE) {
                backImg.setVisibility(View.VISIBLE);
            }
            backImg.setBackgroundDrawable(drawable);
        }
    }

    @Override
    public void setBackground4ForeImage(String foreImage) {
        if (!TextUtils.isEmpty(foreImage)) {
            this.snapshot.put("foreImage", foreImage);
            TUrlImageView foreImg = (TUrlImageView) mView.findViewById(R.id.fore);
            if (foreImg.getVisibility() == View.GONE) {
                foreImg.setVisibility(View.VISIBLE);
            }
            foreImg.setImageUrl(foreImage);
        }
    }

    @Override
    public void setBackground4ForeImage(Drawable drawable) {
        if(drawable == null) {
            setBackground(null);
        } else {
            mRootView.setBackgroundDrawable(null);
            ImageView backImg = (TUrlImageView) mView.findViewById(R.id.fore);
            if (backImg.getVisibility() == View.GONE) {
                backImg.setVisibility(View.VISIBLE);
            }
            backImg.setBackgroundDrawable(drawable);
        }
    }

    @Override
    public void setBackgroundGradient(Style.BgGradientColor bgGradientColor, int bgCornerRadius) {
        GradientDrawable gradientDrawable = DynamicView.style2Gradient(bgGradientColor, bgCornerRadius);
        if (gradientDrawable != null) {
            mRootView.setBackgroundDrawable(gradientDrawable);
        }
    }

    @Override
    public void setErrorVisibility(int visibility) {
        View errorLayout = mView.findViewById(R.id.error_layout);
        if (errorLayout != null) {
            errorLayout.setVisibility(visibility);
        }
    }

    @Override
    public void showErrorView(String title, String subTitle, int iconRes, String buttonText, View.OnClickListener buttonClick) {
        TBErrorView errorLayout = (TBErrorView) mView.findViewById(R.id.error_layout);
        if (errorLayout != null) {
            if (!TextUtils.isEmpty(title)) {
                errorLayout.setTitle(title);
            }
            if (!TextUtils.isEmpty(subTitle)) {
                errorLayout.setSubTitle(subTitle);
            }
            if (iconRes != 0) {
                errorLayout.setIcon(iconRes);
            }
            if (buttonClick != null && !TextUtils.isEmpty(buttonText)) {
                errorLayout.setButton(TBErrorView.ButtonType.BUTTON_LEFT, buttonText, buttonClick);
            }
            errorLayout.setButtonVisibility(TBErrorView.ButtonType.BUTTON_RIGHT, View.GONE);
            errorLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void showErrorViewStr(String errorViewJsonStr) {
        if(!TextUtils.isEmpty(errorViewJsonStr)) {
            JSONObject jsonObject = JSON.parseObject(errorViewJsonStr);
            if(jsonObject != null) {
                showErrorView(jsonObject.getString("title"), jsonObject.getString("subTitle"), jsonObject.getIntValue("iconRes"), null, null);
            }
        }
    }

    @Override
    public void componentWillMount(BackgroundContract.Props data) {
        super.componentWillMount(data);
        mRootView = (ViewGroup)this.getParent().getUIView();
        if (this.mView == null) {
            mView = LayoutInflater.from(getRuntimeContext().getContext()).inflate(R.layout.msg_opensdk_bg, mRootView, false);
        }
        update(data);
    }

    @Override
    public void componentWillReceiveProps(BackgroundContract.Props props) {
        super.componentWillReceiveProps(props);
        update(props);
    }

    @Override
    public int getVersion() {
        return 1;
    }

    @NonNull
    @Override
    public String getName() {
        return NAME;
    }
}
