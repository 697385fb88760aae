// Stand-in for the yoga layout library (native, not served; a pure-Java flexbox): YogaPositionType.
package com.facebook.yoga;

public enum YogaPositionType {
    RELATIVE, ABSOLUTE
}
