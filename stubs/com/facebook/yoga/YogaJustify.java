// Stand-in for the yoga layout library (native, not served; a pure-Java flexbox): YogaJustify.
package com.facebook.yoga;

public enum YogaJustify {
    FLEX_START, CENTER, FLEX_END, SPACE_BETWEEN, SPACE_AROUND
}
