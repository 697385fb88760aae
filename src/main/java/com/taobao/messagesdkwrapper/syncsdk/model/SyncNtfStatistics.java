package com.taobao.messagesdkwrapper.syncsdk.model;

import android.support.annotation.Keep;

import java.io.Serializable;

/**
 * Statistics of one sync notification.
 */
@Keep
public class SyncNtfStatistics implements Serializable {
}
