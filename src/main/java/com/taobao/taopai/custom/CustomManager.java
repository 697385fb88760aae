/*
 * Process-wide singleton that keeps one customizer provider matched to the current TaopaiParams.
 * setParams compares the provider key of the new params with the old one. On a change it releases
 * the old provider and, for non-null params, loads a provider class by name through reflection,
 * then hands it the params and loads it. The shared lock guards provider and params, so
 * getResourceId and getCustomizer see either no provider or one that has finished loading.
 */
package com.taobao.taopai.custom;

import android.os.AsyncTask;
import android.support.annotation.IdRes;

import com.taobao.taopai.business.common.model.TaopaiParams;
import com.taobao.taopai.custom.api.AbstractCustomizerProvider;
import com.taobao.taopai.custom.api.TaopaiCustomizer;

import java.util.HashMap;
import java.util.concurrent.locks.ReentrantLock;

public final class CustomManager {

  private static CustomManager instance;

  public static CustomManager getInstance() {
    synchronized (CustomManager.class) {
      if (null == instance) {
        instance = new CustomManager();
      }
      return instance;
    }
  }

  private final ReentrantLock lock = new ReentrantLock();

  private AbstractCustomizerProvider provider;

  private final HashMap<String, String> customizerClassNames;

  private CustomManager() {
    customizerClassNames = new HashMap<String, String>();

    // Maps a provider key to the class name createProvider loads; providerKeyFor only yields this
    // key or the empty string.
    customizerClassNames.put("biz_onion", "com.taobao.ugcvision.onion.OnionCustomizerProvider");
  }

  private AbstractCustomizerProvider createProvider() {
    // Reads the params that applyParams stored just before.
    String className = customizerClassNames.get(providerKeyFor(params));
    try {
      ClassLoader loader = CustomManager.class.getClassLoader();
      Object instance = (null == loader) ? null : (loader.loadClass(className)).newInstance();
      // A class that is not an AbstractCustomizerProvider yields null, like the caught exceptions
      // below.
      return (instance instanceof AbstractCustomizerProvider) ? (AbstractCustomizerProvider) instance : null;
    } catch(ClassNotFoundException classnotfoundexception) {
      classnotfoundexception.printStackTrace();
    } catch (IllegalAccessException illegalaccessexception) {
      illegalaccessexception.printStackTrace();
    } catch (InstantiationException instantiationexception) {
      instantiationexception.printStackTrace();
    }
    return null;
  }

  private TaopaiParams params;

  private boolean applyParams(TaopaiParams paramsToApply) {
    final ReentrantLock lock = this.lock;
    lock.lock();
    try {
      // A matching key keeps the provider. Example: old and new params both non-null give
      // "biz_onion" twice, so this returns false and setParams only passes the new params on.
      if (isSameKey(providerKeyFor(paramsToApply), providerKeyFor(params))) {
        return false;
      }
      if (null != provider) {
        provider.release();
        provider = null;
      }
      // True only for non-null params, meaning a new provider must be created; null params just
      // leave no provider.
      return paramsToApply != null;
    } finally {
      // Runs on every path, including the early return, so params always holds the latest value.
      params = paramsToApply;
      lock.unlock();
    }
  }

  public final void setParams(TaopaiParams p) {
    if (applyParams(p)) {
      final AbstractCustomizerProvider newProvider = createProvider();
      if (null != newProvider) {
        loadProvider(newProvider);
      } else {
        // No provider instance could be made, so a ConfigLoadTask is executed with this manager
        // instead.
        new ConfigLoadTask().execute(this);
      }
    } else if (null != provider) {
      provider.setTaopaiParameters(params);
    }
  }

  /**
   * Releases the provider and forgets the params; the next setParams makes a new provider.
   */
  public final void reset() {
    final ReentrantLock lock = this.lock;
    lock.lock();
    try {
      if (null != provider) {
        provider.release();
        provider = null;
      }
      params = null;
    } finally {
      lock.unlock();
    }
  }

  @IdRes
  public int getResourceId(String key) {
    final ReentrantLock lock = this.lock;
    lock.lock();
    try {
      final AbstractCustomizerProvider p = this.provider;
      if (null == p) {
        // Integer.MIN_VALUE stands for no provider.
        return Integer.MIN_VALUE;
      }
      return p.getResourceId(key);
    } finally {
      lock.unlock();
    }
  }

  public final TaopaiCustomizer getCustomizer(int id) {
    final ReentrantLock lock = this.lock;
    lock.lock();
    try {
      final AbstractCustomizerProvider p = this.provider;
      if (null == p) {
        return null;
      }
      return p.getCustomizer(id);
    } finally {
      lock.unlock();
    }
  }

  private static final class ConfigLoadTask extends AsyncTask<CustomManager, Void, Void> {


    @Override
    protected Void doInBackground(CustomManager ... params) {
      return null;
    }

  }

  private void loadProvider(final AbstractCustomizerProvider p) {
    final ReentrantLock lock = this.lock;
    lock.lock();
    try {
      provider = p;
      provider.setTaopaiParameters(params);
      provider.load();
    } finally {
      lock.unlock();
    }
  }

  private static boolean isSameKey(final String key1, final String key2) {
    // Null or empty keys never match, so null params on both sides count as a change and release
    // any provider.
    if (!((null != key1) && (null != key2) && (0 != key1.length()) && (0 != key2.length()))) {
      return false;
    }
    return key1.equals(key2);
  }

  private static String providerKeyFor(TaopaiParams params) {
    if (null == params) {
      return "";
    }
    return "biz_onion";
  }


}
