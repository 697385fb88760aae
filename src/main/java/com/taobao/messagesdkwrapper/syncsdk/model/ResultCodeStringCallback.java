package com.taobao.messagesdkwrapper.syncsdk.model;

import android.support.annotation.Keep;

import java.io.Serializable;

/**
 * Callback of the sync engine for an mtop call made by the host; the native side answers it.
 */
@Keep
public class ResultCodeStringCallback implements Serializable {
}
