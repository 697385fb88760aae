package com.ali.user.mobile.model;

/**
 * Told how an account-center page ended.
 */
public interface CommonDataCallback {
}
