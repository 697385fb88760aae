// Stand-in for the yoga layout library (native, not served; a pure-Java flexbox): YogaMeasureMode.
package com.facebook.yoga;

public enum YogaMeasureMode {
    UNDEFINED, EXACTLY, AT_MOST
}
