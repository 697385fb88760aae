/*
 * An immutable config handed to DXContainerGlobalCenter.init and built only through the nested
 * Builder. The overloaded a(...) setters fill in the list-view provider and the debug flag, and
 * the no-argument a() turns them into a config.
 */
package com.taobao.android.dxcontainer;

/**
 * What all containers of the app share.
 */
public class DXContainerGlobalInitConfig {
    final IDXContainerRecyclerViewInterface recyclerViewInterface;
    final boolean debug;

    private DXContainerGlobalInitConfig(Builder b) {
        this.recyclerViewInterface = b.recyclerViewInterface;
        this.debug = b.debug;
    }

    public static class Builder {
        private IDXContainerRecyclerViewInterface recyclerViewInterface;
        private boolean debug;

        public Builder a(IDXContainerRecyclerViewInterface recyclerViewInterface) {
            this.recyclerViewInterface = recyclerViewInterface;
            return this;
        }

        public Builder a(boolean debug) {
            this.debug = debug;
            return this;
        }

        /**
         * Each call builds a new config from the builder's current values, so one builder can
         * produce several configs.
         */
        public DXContainerGlobalInitConfig a() {
            return new DXContainerGlobalInitConfig(this);
        }
    }
}
