// Stand-in for the yoga layout library (native, not served; a pure-Java flexbox): YogaWrap.
package com.facebook.yoga;

public enum YogaWrap {
    NO_WRAP, WRAP, WRAP_REVERSE
}
