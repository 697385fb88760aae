/*
 * Abstract base for a custom resource provider that plugs into Chromium's ResourceProvider
 * interface.
 */
package com.uc.webkit;

import org.chromium.base.ResourceProvider;

public abstract class CustomResourceProvider implements ResourceProvider.ICustomerResourceProvider {

    public static CustomResourceProvider getInstance() {
        synchronized (CustomResourceProvider.class) {}
        return null;
    }
}
