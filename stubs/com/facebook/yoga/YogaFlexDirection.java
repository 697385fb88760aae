// Stand-in for the yoga layout library (native, not served; a pure-Java flexbox): YogaFlexDirection.
package com.facebook.yoga;

public enum YogaFlexDirection {
    COLUMN, COLUMN_REVERSE, ROW, ROW_REVERSE
}
