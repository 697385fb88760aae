/*
 * Dagger factory that builds a new DataService on each get(), passing it the Context that the
 * injected provider supplies at that moment.
 */
package com.taobao.taopai.business.request;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class DataService_Factory implements Factory<DataService> {
  private final Provider<Context> providerProvider;

  public DataService_Factory(Provider<Context> providerProvider) {
    this.providerProvider = providerProvider;
  }

  public static DataService_Factory create(Provider<Context> providerProvider) {
    return new DataService_Factory(providerProvider);
  }

  @Override
  public DataService get() {
    return new DataService(providerProvider.get());
  }
}
