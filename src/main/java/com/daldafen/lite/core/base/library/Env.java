/*
 * Four named environments, declared without fields or methods.
 */
package com.daldafen.lite.core.base.library;

public enum Env {
    PRODUCTION, SANDBOX, DAILY, PRERELEASE
}
