/*
 * Carries the two measure specs and the caller's object for one render. DinamicXEngine copies
 * userContext into the runtime context and passes the specs to the pipeline's measure. The Builder
 * setters chain, and a() takes a snapshot of them.
 */
package com.taobao.android.dinamicx;

import android.view.View;

/**
 * How one render is measured, and the caller's context that handlers can read back.
 */
public class DXRenderOptions {
    /**
     * The engine uses this whenever options are null or not given: both specs are UNSPECIFIED with
     * size 0, and there is no user context.
     */
    public static final DXRenderOptions DEFAULT = new Builder().a();

    final int widthSpec;
    final int heightSpec;
    final Object userContext;

    private DXRenderOptions(Builder b) {
        this.widthSpec = b.widthSpec;
        this.heightSpec = b.heightSpec;
        this.userContext = b.userContext;
    }

    public static class Builder {
        private int widthSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        private int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        private Object userContext;

        /** width measure spec */
        public Builder e(int spec) {
            this.widthSpec = spec;
            return this;
        }

        /** height measure spec */
        public Builder b(int spec) {
            this.heightSpec = spec;
            return this;
        }

        public Builder a(Object userContext) {
            this.userContext = userContext;
            return this;
        }

        public DXRenderOptions a() {
            return new DXRenderOptions(this);
        }
    }
}
