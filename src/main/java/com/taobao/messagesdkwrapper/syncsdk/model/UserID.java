package com.taobao.messagesdkwrapper.syncsdk.model;

import android.support.annotation.Keep;

import java.io.Serializable;

/**
 * The sync engine's user id for one business code.
 */
@Keep
public class UserID implements Serializable {
}
