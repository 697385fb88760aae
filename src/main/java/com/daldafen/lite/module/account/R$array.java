package com.daldafen.lite.module.account;

/**
 * Holds the integer handles for array resources of this module. Each handle must match the
 * packaged resource table, so the value is only meaningful alongside the resources it was built
 * with.
 */
public final class R$array
{
  /**
   * Pass this handle to the platform resource lookup to read the login_env array. Do not store or
   * compare the number itself. As a compile-time constant it is inlined into every caller, so a
   * changed value only takes effect in code that is recompiled.
   */
  public static final int login_env = 2130903040;
}
