/*
 * Single process-wide cache of association-input configs keyed by target id, plus the rule for
 * when a target's config must be fetched again. The holder class creates the instance on the first
 * getInstance call. The ConcurrentHashMap lets threads read and add entries without extra locking.
 */
package com.taobao.message.uibiz.chat.associateinput;

import android.text.TextUtils;

import com.taobao.message.kit.ConfigManager;
import com.taobao.message.uibiz.chat.associateinput.model.MPAssociationInputConfig;

import java.util.concurrent.ConcurrentHashMap;

/**
 * Manager of association input config
 *
 */
public class MPAssociationInputManager {

  /**
   * Key: target identify
   * Value: Input Request config
   */
  private ConcurrentHashMap<String, MPAssociationInputConfig> cache;

  private MPAssociationInputManager() {
    cache = new ConcurrentHashMap(4);
  }

  public static MPAssociationInputManager getInstance() {
    return AssociatingInputManagerHolder.instance;
  }

  private static class AssociatingInputManagerHolder {
    static MPAssociationInputManager instance = new MPAssociationInputManager();
  }

  public void addItem(MPAssociationInputConfig config){
    // A later config for the same target id replaces the earlier one; a null target id makes
    // ConcurrentHashMap throw.
    cache.put(config.getTargetId(), config);
  }

  public MPAssociationInputConfig getItem(String targetId){
    if(TextUtils.isEmpty(targetId)){
      return null;
    }else{
      return cache.get(targetId);
    }
  }

  /**
   * An empty or null id never triggers a request; an id with no cached config always does.
   */
  public boolean needRequest(String targetId){
    if(TextUtils.isEmpty(targetId)){
      return false;
    }
    MPAssociationInputConfig config = cache.get(targetId);
    if(null == config){
      return true;
    }else{
      // Refetch only when the elapsed time strictly exceeds the interval: last request 1000,
      // interval 500, now 1500 gives 500, which is not greater, so false; at 1501 it is true.
      return (ConfigManager
          .getInstance()
          .getTimeProvider()
          .getCurrentTimeStamp() - config.getLastRequestTime()) > config.getRequestInterval();
    }
  }
}
