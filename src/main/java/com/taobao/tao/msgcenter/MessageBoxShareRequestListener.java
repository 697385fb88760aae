package com.taobao.tao.msgcenter;

/**
 * The share request listener that MessageBox keeps for the share-to-contacts flow.
 */
public interface MessageBoxShareRequestListener {
}
