/*
 * Enum that holds a single event type for IM sync data initialisation.
 */
package com.taobao.message.kit.constant.imsync;

public enum IMSyncEventType {
  IMSyncDataInitEventType
}
