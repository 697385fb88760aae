/*
 * A settings row that finds its children by view tag instead of id: a title TextView, a subtitle
 * TextView and one CheckBox. The text and color setters do nothing when the tagged child is
 * absent. isSetable gates the row: setSetable toggles clickability and the checkbox's enabled
 * state, and while it is false both switch setters leave their field and the checkbox untouched.
 */
package com.taobao.message.privacy.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class SettingsItemLayout extends RelativeLayout {

    /**
     * 是否可设置
     */
    public boolean isSetable = true;

    /**
     * 功能是否开启
     */
    public boolean isFunctionOn = true;

    public boolean isChatHeadOn = true;

    public SettingsItemLayout(Context context){
        super(context);
    }

    public SettingsItemLayout(Context context,AttributeSet attrs){
        super(context,attrs);
    }

    public SettingsItemLayout(Context context,AttributeSet attrs,int defStyle){
        super(context,attrs,defStyle);
    }

    /**
     * 设置主标题
     */
    public void setTitle(String text){
        TextView titleView = findViewWithTag("settings_item_title");
        if (null != titleView)
            titleView.setText(text);
    }

    public void setSubTitle(String text){
        TextView subtitleView = findViewWithTag("settings_item_subtitle");
        if (null != subtitleView)
            subtitleView.setText(text);
    }

    public void setTitleColor(int color){
        TextView titleView = findViewWithTag("settings_item_title");
        if (null != titleView)
            titleView.setTextColor(color);
    }

    public void setSubTitleColor(int color){
        TextView subtitleView = findViewWithTag("settings_item_subtitle");
        if (null != subtitleView)
            subtitleView.setTextColor(color);
    }

    public void setSetable(boolean isSetable){
        this.isSetable = isSetable;
        setClickable(isSetable);
        // instanceof is also false for null, so on a row without a checkbox this call only changes
        // clickability.
        View view = findViewWithTag("settings_Checkbox");
        if (view instanceof CheckBox){
            ((CheckBox) view).setEnabled(isSetable);
        }
    }

    public void setIsFunctionOn(boolean isFunctionOn){

        // Order matters: set the switch state before calling setSetable(false), because after that
        // this call is ignored.
        if (isSetable){
            this.isFunctionOn = isFunctionOn;
            View view = findViewWithTag("settings_Checkbox");
            if (view instanceof CheckBox){
               ((CheckBox)view).setChecked(isFunctionOn);
            }
        }

    }

    /**
     * Writes the same tagged CheckBox as setIsFunctionOn, so whichever of the two runs last
     * decides the checkmark, while each keeps its own field.
     */
    public void setIsChatHeadOn(boolean isChatHeadOn){
        if (isSetable){
            this.isChatHeadOn = isChatHeadOn;
            View view = findViewWithTag("settings_Checkbox");
            if (view instanceof CheckBox){
                ((CheckBox)view).setChecked(isChatHeadOn);
            }
        }
    }
}
