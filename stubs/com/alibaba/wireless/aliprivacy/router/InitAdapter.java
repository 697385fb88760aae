// Stand-in for the privacy-authorization SDK's host adapters of the settings page engine.
package com.alibaba.wireless.aliprivacy.router;

import com.alibaba.wireless.aliprivacy.adapter.IConfigAdapter;
import com.alibaba.wireless.aliprivacy.adapter.INavigationAdapter;
import com.alibaba.wireless.aliprivacy.adapter.ITrackAdapter;

/**
 * The host adapters the settings page engine works with.
 */
public class InitAdapter {

    public final IConfigAdapter configAdapter;
    public final ITrackAdapter trackAdapter;
    public final INavigationAdapter navigationAdapter;

    private InitAdapter(Builder builder) {
        configAdapter = builder.configAdapter;
        trackAdapter = builder.trackAdapter;
        navigationAdapter = builder.navigationAdapter;
    }

    public static class Builder {
        private final IConfigAdapter configAdapter;
        private ITrackAdapter trackAdapter;
        private INavigationAdapter navigationAdapter;

        public Builder(IConfigAdapter configAdapter) {
            this.configAdapter = configAdapter;
        }

        public Builder setTrackAdapter(ITrackAdapter trackAdapter) {
            this.trackAdapter = trackAdapter;
            return this;
        }

        public Builder setNavigationAdapter(INavigationAdapter navigationAdapter) {
            this.navigationAdapter = navigationAdapter;
            return this;
        }

        public InitAdapter build() {
            return new InitAdapter(this);
        }
    }
}
