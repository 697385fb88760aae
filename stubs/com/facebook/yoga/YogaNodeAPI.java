// Stand-in for the yoga layout library (native, not served; a pure-Java flexbox): the node type a measure function sees.
package com.facebook.yoga;

public interface YogaNodeAPI {
    float getLayoutX();

    float getLayoutY();

    float getLayoutWidth();

    float getLayoutHeight();
}
