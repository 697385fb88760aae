package com.taobao.android.hresource.model;

/**
 * System status as the vendor service reports it (parsed from its JSON).
 */
public class SystemStatus {
}
