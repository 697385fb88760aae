/*
 * Abstract request type: subclasses supply a Bundle payload and a validity check used before
 * sending.
 */
package com.jalvivio.messenger.sdk;

import android.os.Bundle;

public abstract class BaseReq {
	abstract Bundle toBundle();

	abstract boolean isValid();

}
