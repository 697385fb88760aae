package com.taobao.windmill.rt.runtime;

import android.support.annotation.RestrictTo;

/**
 * App rendering kinds; MIXED is annotated for use only within the library group.
 */
public enum WMLAppType {
  WEB,
  WEEX,
  GCANVAS,
  @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
  MIXED;
}
