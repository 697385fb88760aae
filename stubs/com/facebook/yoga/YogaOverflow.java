// Stand-in for the yoga layout library (native, not served; a pure-Java flexbox): YogaOverflow.
package com.facebook.yoga;

public enum YogaOverflow {
    VISIBLE, HIDDEN, SCROLL
}
