/*
 * Holds what DinamicXEngine.a(Context, DXGlobalInitConfig) hands to DXGlobalCenter.init at global
 * start: a debug flag, an image loader and three keyed registries. A Builder collects them through
 * chained setters, and a() copies them into an instance with final, package-private fields. The
 * setters differ by argument type, or by name where types clash. The overloads of a take the flag,
 * the loader or the data parsers, b takes the event handlers and c takes the widgets.
 */
package com.taobao.android.dinamicx;

import com.taobao.android.dinamicx.expression.parser.IDXDataParser;
import com.taobao.android.dinamicx.model.DXLongSparseArray;
import com.taobao.android.dinamicx.widget.IDXBuilderWidgetNode;
import com.taobao.android.dinamicx.widget.IDXWebImageInterface;

/**
 * What every engine of the app shares: the image loader and the app's own widgets, event
 * handlers and expression functions.
 */
public class DXGlobalInitConfig {
    final boolean debug;
    final IDXWebImageInterface webImage;
    final DXLongSparseArray<IDXDataParser> dataParsers;
    final DXLongSparseArray<IDXEventHandler> eventHandlers;
    final DXLongSparseArray<IDXBuilderWidgetNode> widgets;

    /**
     * Copies references, not contents. A sparse array filled after a() is still seen by the
     * config, and anything never set stays null or false.
     */
    private DXGlobalInitConfig(Builder b) {
        this.debug = b.debug;
        this.webImage = b.webImage;
        this.dataParsers = b.dataParsers;
        this.eventHandlers = b.eventHandlers;
        this.widgets = b.widgets;
    }

    public static class Builder {
        private boolean debug;
        private IDXWebImageInterface webImage;
        private DXLongSparseArray<IDXDataParser> dataParsers;
        private DXLongSparseArray<IDXEventHandler> eventHandlers;
        private DXLongSparseArray<IDXBuilderWidgetNode> widgets;

        public Builder a(boolean debug) {
            this.debug = debug;
            return this;
        }

        public Builder a(IDXWebImageInterface webImage) {
            this.webImage = webImage;
            return this;
        }

        public Builder a(DXLongSparseArray<IDXDataParser> dataParsers) {
            this.dataParsers = dataParsers;
            return this;
        }

        public Builder b(DXLongSparseArray<IDXEventHandler> eventHandlers) {
            this.eventHandlers = eventHandlers;
            return this;
        }

        public Builder c(DXLongSparseArray<IDXBuilderWidgetNode> widgets) {
            this.widgets = widgets;
            return this;
        }

        public DXGlobalInitConfig a() {
            return new DXGlobalInitConfig(this);
        }
    }
}
