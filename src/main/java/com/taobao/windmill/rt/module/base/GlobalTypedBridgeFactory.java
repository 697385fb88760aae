/*
 * Lazily creates one bridge through the superclass factory on first request and returns that same
 * object on every later call.
 */
package com.taobao.windmill.rt.module.base;

import android.support.annotation.NonNull;

import com.taobao.windmill.module.base.JSBridge;

/**
 * Factory which creates a single shared bridge instance and reuses it.
 */
public class GlobalTypedBridgeFactory<T extends JSBridge> extends TypedBridgeFactory<T> {
  /**
   * Stays null until a createInstance succeeds; if the superclass throws, nothing is cached and
   * the next call tries again.
   */
  private T mGlobalInstance;

  public GlobalTypedBridgeFactory(@NonNull  Class<T> clazz) {
    super(clazz);
  }

  @Override
  public T createInstance() throws IllegalAccessException, InstantiationException {
    if(mGlobalInstance == null) {
      mGlobalInstance = super.createInstance();
    }
    return mGlobalInstance;
  }
}
