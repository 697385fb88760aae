package com.taobao.tixel.dom.v1;

import android.graphics.Point;

/**
 * An image paster placed on a picture: its source, centre point, scale and rotation around z.
 */
public interface PasterTrack extends Track {

    String getSourceUri();

    void setSourceUri(String uri);

    /**
     * The centre of the paster.
     */
    Point getPosition();

    void setPosition(Point position);

    float getScale();

    void setScale(float scale);

    float getRotationZValue();

    /**
     * Rotation in the given unit; the unit is kept with the value.
     */
    void setRotationZ(float rotation, int unit);

    int getRotationZUnit();
}
