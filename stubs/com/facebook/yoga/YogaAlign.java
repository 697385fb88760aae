// Stand-in for the yoga layout library (native, not served; a pure-Java flexbox): YogaAlign.
package com.facebook.yoga;

public enum YogaAlign {
    AUTO, FLEX_START, CENTER, FLEX_END, STRETCH, BASELINE, SPACE_BETWEEN, SPACE_AROUND
}
