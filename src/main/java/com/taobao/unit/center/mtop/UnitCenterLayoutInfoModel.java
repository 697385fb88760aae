package com.taobao.unit.center.mtop;

/**
 * One unit-center layout as the server's layout info and sync answers give it: the layout id in
 * its name space, the layout type (0 native card, 1 weex, 2 flex template, 3 DinamicX) and the
 * layout data (JSON) the renderers read.
 */
public class UnitCenterLayoutInfoModel {
    public String nameSpace;
    public String layoutId;
    public int layoutType;
    public String layoutData;

    @Override
    public String toString() {
        return "UnitCenterLayoutInfoModel{nameSpace='" + nameSpace + "', layoutId='" + layoutId + "', layoutType=" + layoutType + "}";
    }
}
