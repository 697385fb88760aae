/*
 * Holds what a container component is created with: the open context, parent view, optional
 * source, identity and extra strings, and a Bundle of parameters. copy builds a new instance, and
 * assign writes the values onto an existing one. Both give the target its own Bundle copy.
 */
package com.taobao.message.container.common.mvp;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.ViewGroup;

import com.taobao.message.container.common.custom.protocol.OpenContext;

import java.io.Serializable;

public class BaseProps implements Serializable {
    private OpenContext openContext;
    private ViewGroup parentView;
    private String dataSourceType;
    private String identify;
    private String extra;
    /**
     * Starts as an empty Bundle, so getParam returns non-null without any setup.
     */
    private Bundle param = new Bundle();

    public BaseProps(@NonNull OpenContext openContext, @NonNull ViewGroup parentView) {
        this.openContext = openContext;
        this.parentView = parentView;
    }

    @NonNull
    public ViewGroup getParentView() {
        return this.parentView;
    }

    public void setParentView(@NonNull ViewGroup parentView) {
        this.parentView = parentView;
    }

    @NonNull
    public OpenContext getOpenContext() {
        return this.openContext;
    }

    public void setOpenContext(@NonNull OpenContext openContext) {
        this.openContext = openContext;
    }

    public String getDataSource() {
        return this.dataSourceType;
    }

    public void setDataSource(String dataSource) {
        this.dataSourceType = dataSource;
    }

    public String getIdentify() {
        return this.identify;
    }

    public void setIdentify(String identify) {
        this.identify = identify;
    }

    public String getExtra() {
        return this.extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    @NonNull
    public Bundle getParam() {
        return this.param;
    }

    public void setParam(Bundle bundle) {
        // A null argument is ignored and the current Bundle is kept. This keeps getParam non-null.
        if (bundle == null) {
            return;
        }
        this.param = bundle;
    }

    public BaseProps copy() {
        // The context and parent view are shared. new Bundle(...) gives the copy its own mapping,
        // so later puts on either side stay separate.
        BaseProps props = new BaseProps(this.getOpenContext(), this.getParentView());
        props.setExtra(this.getExtra());
        props.setParam(new Bundle(this.getParam()));
        props.setDataSource(this.getDataSource());
        props.setIdentify(this.getIdentify());
        return props;
    }

    /**
     * Writes this instance's extra, params, data source and identify into that. Its open context
     * and parent view stay unchanged.
     */
    public void assign(BaseProps that) {
        that.setExtra(this.getExtra());
        that.setParam(new Bundle(this.getParam()));
        that.setDataSource(this.getDataSource());
        that.setIdentify(this.getIdentify());
    }
}
