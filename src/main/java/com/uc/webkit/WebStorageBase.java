package com.uc.webkit;

/** Base of the core's web storage managers. */
public abstract class WebStorageBase {
}
