/*
 * Builds a countdown timer view from a JSON entry. It assembles a string map of settings and
 * applies it through CountDownTimerConstructor. Sizes are scaled against the ad config's
 * bitmapTargetWidth. The view is reported synchronously with a fixed container id.
 */
package com.taobao.alimama.component.render;

import android.content.Context;
import android.graphics.Color;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSONObject;
import com.taobao.alimama.component.ComponentUtils;
import com.taobao.alimama.component.view.timer.CountDownTimerConstructor;
import com.taobao.alimama.component.view.timer.CountDownTimerView;
import com.taobao.alimama.sdk.cpm.R;
import com.taobao.alimama.services.BaseServices;

import java.util.HashMap;
import java.util.Map;

/**
 * a sub class of {@link AbsComponentRender}
 */
public class TimerRender extends AbsComponentRender {

    @Override
    public void render(Context context, JSONObject rendObj, OnRenderListener listener) {
        CountDownTimerView countDownTimerView = new CountDownTimerView(context);

        // A zero size from setLayout becomes WRAP_CONTENT; the shared layout params object itself
        // is changed.
        layoutParams.width = layoutParams.width == 0 ? ViewGroup.LayoutParams.WRAP_CONTENT : layoutParams.width;
        layoutParams.height = layoutParams.height == 0 ? ViewGroup.LayoutParams.WRAP_CONTENT : layoutParams.height;

        countDownTimerView.setLayoutParams(layoutParams);

        // This local map shadows the config field; this.config below is still the ad config.
        Map<String, Object> config = new HashMap<String, Object>();
        config.put("dCurrentTime", String.valueOf(BaseServices.getInstance().getTimeService().getTimestamp()));

        // Start and end times are optional and are converted by toMillis only when present.
        if (rendObj.containsKey("from_time"))
            config.put("dStartTime", toMillis(rendObj.getString("from_time")));

        if (rendObj.containsKey("dest_time"))
            config.put("dFutureTime", toMillis(rendObj.getString("dest_time")));

        // The digit boxes are 32 by 32 and the colon box is 14 by 32 before scaling.
        config.put("dTimerTextWidth", String.valueOf(ComponentUtils.scale(32, this.config.bitmapTargetWidth)));
        config.put("dTimerTextHeight", String.valueOf(ComponentUtils.scale(32, this.config.bitmapTargetWidth)));
        config.put("dColonTextWidth", String.valueOf(ComponentUtils.scale(14, this.config.bitmapTargetWidth)));
        config.put("dColonTextHeight", String.valueOf(ComponentUtils.scale(32, this.config.bitmapTargetWidth)));

        // Default radius is 4. Only a positive "corner_radius" replaces it, and a parse failure is
        // swallowed, keeping the default.
        int cornerRadius = 4;
        if (rendObj.containsKey("corner_radius")) {
            try {
                int radius = rendObj.getIntValue("corner_radius");
                cornerRadius = radius > 0 ? radius : cornerRadius;
            } catch (Exception e) {
            }
        }

        config.put("dTimerCornerRadius", String.valueOf(ComponentUtils.scale(cornerRadius, this.config.bitmapTargetWidth)));

        if (rendObj.containsKey("background_color")) {
            try {
                // "background_color" colours the view itself. An unparsable colour is caught and
                // the view keeps its default.
                countDownTimerView.setBackgroundColor(Color.parseColor(rendObj.getString("background_color")));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // The timer's own colours are fixed and do not depend on the JSON.
        config.put("dTimerBackgroundColor", "#FFFFFF");
        config.put("dTimerTextColor", "#000000");
        config.put("dColonTextColor", "#000000");

        CountDownTimerConstructor.applyConfig(countDownTimerView, config);

        if(listener != null){
            listener.onRenderComplete(this.index, countDownTimerView, getContainerId());
        }
    }

    @Override
    protected int getContainerId() {
        // CommonComponent.onRenderComplete assigns this id to the timer view.
        return R.id.cpm_component_timer;
    }

    /**
     * Drops any fractional part and appends three zeros, turning a seconds string into a
     * milliseconds string. For example, "12.5" becomes "12000" and "30" becomes "30000".
     */
    private String toMillis(String millis) {
        int dotIndex = millis.indexOf(".");
        return (dotIndex >= 0 ? millis.substring(0, dotIndex) : millis) + "000";
    }
}
