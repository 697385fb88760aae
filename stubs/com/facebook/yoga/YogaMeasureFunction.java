// Stand-in for the yoga layout library (native, not served; a pure-Java flexbox): measures a leaf node.
package com.facebook.yoga;

public interface YogaMeasureFunction {
    long measure(YogaNodeAPI node, float width, YogaMeasureMode widthMode, float height, YogaMeasureMode heightMode);
}
