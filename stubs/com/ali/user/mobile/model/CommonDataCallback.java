// Stand-in for the sign-in SDK (com.ali.user): told how an account-center page ended.
package com.ali.user.mobile.model;

/**
 * Told how an account-center page ended.
 */
public interface CommonDataCallback {
}
