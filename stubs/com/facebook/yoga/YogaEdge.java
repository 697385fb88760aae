// Stand-in for the yoga layout library (native, not served; a pure-Java flexbox): YogaEdge.
package com.facebook.yoga;

public enum YogaEdge {
    LEFT, TOP, RIGHT, BOTTOM, START, END, HORIZONTAL, VERTICAL, ALL
}
