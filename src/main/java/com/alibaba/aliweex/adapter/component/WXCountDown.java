/*
 * Hosts a CountDownText as a Weex component: the host view is the text's view, each property
 * update is passed to it and followed by a refresh, and destroy tears it down.
 */
package com.alibaba.aliweex.adapter.component;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;

import com.alibaba.aliweex.adapter.view.CountDownText;
import com.taobao.weex.ui.component.WXComponent;

import java.util.Map;

public class WXCountDown extends WXComponent<View> {

    private CountDownText countDownText;

    protected WXCountDown(){
        super(null, null, null);
    }

    @Override
    protected View initComponentHostView(@NonNull Context context) {
        // countDownText is assigned only here, so updateProperties and destroy rely on the host
        // view having been created first.
        countDownText = new CountDownText(context);
        return countDownText.getView();
    }

    @Override
    public void updateProperties(Map<String, Object> props) {
        super.updateProperties(props);
        countDownText.updateProps(props);
        countDownText.refresh();
    }

    @Override
    public void destroy() {
        super.destroy();
        // A non-null host view means initComponentHostView ran, so countDownText is set.
        if(getHostView() != null){
            countDownText.destroy();
        }
    }
}
