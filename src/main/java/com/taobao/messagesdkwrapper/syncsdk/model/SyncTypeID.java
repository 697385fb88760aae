package com.taobao.messagesdkwrapper.syncsdk.model;

import android.support.annotation.Keep;

import java.io.Serializable;

/**
 * One sync data type, as the sync engine names it.
 */
@Keep
public class SyncTypeID implements Serializable {
}
