// Stand-in for the AMap maps SDK: where the map looks (target point) and how near (zoom level).
package com.amap.api.maps.model;

public final class CameraPosition {
    public final LatLng target;
    public final float zoom;

    public CameraPosition(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }

    public static final class Builder {
        private LatLng target = new LatLng(0, 0);
        private float zoom = 10;

        /** The target point. */
        public Builder a(LatLng target) {
            this.target = target;
            return this;
        }

        public Builder target(LatLng target) {
            return a(target);
        }

        /** The zoom level. */
        public Builder c(float zoom) {
            this.zoom = zoom;
            return this;
        }

        /** Builds the position. */
        public CameraPosition a() {
            return new CameraPosition(target, zoom);
        }

        public CameraPosition build() {
            return a();
        }
    }
}
