/*
 * Empty serializable class with no fields or methods of its own.
 */
package com.taobao.message.sync_sdk.network.uploadlog;

import java.io.Serializable;

public class LogServiceUploadLogResponseData implements Serializable {
}
