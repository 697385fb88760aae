/*
 * Adapts a map SDK Marker to the generic marker API. Each method checks that a marker is wrapped,
 * converts generic arguments to SDK objects where needed, and forwards the call. Incoming LatLng,
 * bitmap descriptor and animation wrappers are unwrapped through getSDKNode and ignored when their
 * node has the wrong SDK type. SDK results are rewrapped as LatLngImpl or BitmapDescriptorImpl.
 * Without a wrapped marker, setters do nothing and getters return null, 0, false or an empty list.
 */
package com.alibaba.ariver.commonability.map.sdk.impl.amap3d.model;

import com.alibaba.ariver.commonability.map.sdk.api.animation.IAnimation;
import com.alibaba.ariver.commonability.map.sdk.api.model.IBitmapDescriptor;
import com.alibaba.ariver.commonability.map.sdk.api.model.ILatLng;
import com.alibaba.ariver.commonability.map.sdk.api.model.IMarker;
import com.alibaba.ariver.commonability.map.sdk.impl.amap3d.AMap3DSDKNode;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.animation.Animation;

import java.util.ArrayList;
import java.util.List;

public class MarkerImpl extends AMap3DSDKNode<Marker> implements IMarker<Marker> {
    public MarkerImpl(Marker sdkNode) {
        super(sdkNode);
    }

    @Override
    public void destroy() {
        if (mSDKNode != null) {
            mSDKNode.b();
        }
    }

    @Override
    public List<IBitmapDescriptor> getIcons() {
        // A new list is returned on each call. It is empty without a marker; otherwise it holds
        // one BitmapDescriptorImpl per non-null SDK icon, so SDK icons [A, null, B] give two
        // wrappers.
        List<IBitmapDescriptor> dataList = new ArrayList<>();
        if (mSDKNode != null) {
            List<BitmapDescriptor> icons = mSDKNode.e();
            for (BitmapDescriptor icon : icons) {
                if (icon != null) {
                    dataList.add(new BitmapDescriptorImpl(icon));
                }
            }
        }
        return dataList;
    }

    @Override
    public String getId() {
        if (mSDKNode != null) {
            return mSDKNode.f();
        }
        return null;
    }

    @Override
    public Object getObject() {
        if (mSDKNode != null) {
            return mSDKNode.g();
        }
        return null;
    }

    @Override
    public ILatLng getPosition() {
        // A new LatLngImpl is built per call. Null is returned both without a marker and when the
        // SDK position is null.
        if (mSDKNode != null) {
            LatLng position = mSDKNode.a();
            if (position != null) {
                return new LatLngImpl(position);
            }
        }
        return null;
    }

    @Override
    public float getRotateAngle() {
        if (mSDKNode != null) {
            return mSDKNode.h();
        }
        // 0 doubles as the result when no marker is wrapped.
        return 0;
    }

    @Override
    public String getSnippet() {
        if (mSDKNode != null) {
            return mSDKNode.i();
        }
        return null;
    }

    @Override
    public String getTitle() {
        if (mSDKNode != null) {
            return mSDKNode.j();
        }
        return null;
    }

    @Override
    public float getZIndex() {
        if (mSDKNode != null) {
            return mSDKNode.k();
        }
        return 0;
    }

    @Override
    public void hideInfoWindow() {
        if (mSDKNode != null) {
            mSDKNode.l();
        }
    }

    @Override
    public boolean isInfoWindowShown() {
        if (mSDKNode != null) {
            return mSDKNode.m();
        }
        return false;
    }

    @Override
    public boolean isVisible() {
        if (mSDKNode != null) {
            return mSDKNode.n();
        }
        return false;
    }

    @Override
    public void remove() {
        if (mSDKNode != null) {
            mSDKNode.o();
        }
    }

    @Override
    public void setAnimation(IAnimation animation) {
        // A null animation is forwarded to clear the marker's animation, and the cast gives that
        // null the SDK Animation type. A non-null wrapper whose node is not an SDK Animation is
        // ignored, leaving any earlier animation in place.
        if (mSDKNode != null) {
            if (animation == null) {
                mSDKNode.setAnimation((Animation) null);
            } else {
                Object animNode = animation.getSDKNode();
                if (animNode instanceof Animation) {
                    mSDKNode.setAnimation((Animation) animNode);
                }
            }
        }
    }

    @Override
    public void setFlat(boolean b) {
        if (mSDKNode != null) {
            mSDKNode.a(b);
        }
    }

    @Override
    public void setIcon(IBitmapDescriptor descriptor) {
        // Unlike setAnimation, a null descriptor is ignored rather than clearing, so the marker
        // keeps its current icon. A descriptor without an SDK node is ignored too.
        if (mSDKNode != null && descriptor != null) {
            Object bitmapDescriptor = descriptor.getSDKNode();
            if (bitmapDescriptor instanceof BitmapDescriptor) {
                mSDKNode.setIcon((BitmapDescriptor) bitmapDescriptor);
            }
        }
    }

    @Override
    public void setObject(Object object) {
        if (mSDKNode != null) {
            // The object is stored on the SDK marker as given, null included.
            mSDKNode.setObject(object);
        }
    }

    @Override
    public void setPosition(ILatLng latLng) {
        // A null LatLng, or one not backed by an SDK LatLng, leaves the position unchanged.
        if (mSDKNode != null && latLng != null) {
            Object latlanNode = latLng.getSDKNode();
            if (latlanNode instanceof LatLng) {
                mSDKNode.setPosition((LatLng) latlanNode);
            }
        }
    }

    @Override
    public void setPositionByPixels(int x, int y) {
        if (mSDKNode != null) {
            // Pixel coordinates go straight to the SDK without conversion through
            // MapProjectionImpl.
            mSDKNode.setPositionByPixels(x, y);
        }
    }

    @Override
    public void setRotateAngle(float v) {
        if (mSDKNode != null) {
            // The overload is picked by argument type: this float call goes to a, while
            // setZIndex's float call goes to b, so the two must stay as they are when edited.
            mSDKNode.a(v);
        }
    }

    @Override
    public void setSnippet(String s) {
        if (mSDKNode != null) {
            // The String overloads split the same way: setSnippet calls a and setTitle calls b.
            mSDKNode.a(s);
        }
    }

    @Override
    public void setTitle(String s) {
        if (mSDKNode != null) {
            mSDKNode.b(s);
        }
    }

    @Override
    public void setVisible(boolean b) {
        if (mSDKNode != null) {
            mSDKNode.b(b);
        }
    }

    @Override
    public void setZIndex(float v) {
        if (mSDKNode != null) {
            mSDKNode.b(v);
        }
    }

    @Override
    public void showInfoWindow() {
        if (mSDKNode != null) {
            mSDKNode.p();
        }
    }

    @Override
    public void startAnimation() {
        if (mSDKNode != null) {
            mSDKNode.q();
        }
    }
}
