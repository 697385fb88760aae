package com.taobao.android.hresource.model;

/**
 * A resource request, sent to the vendor service as JSON.
 */
public class ResourceInfo {
}
