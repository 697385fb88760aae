// Stand-in for the yoga layout library (native, not served; a pure-Java flexbox): YogaUnit.
package com.facebook.yoga;

public enum YogaUnit {
    UNDEFINED, POINT, PERCENT, AUTO
}
