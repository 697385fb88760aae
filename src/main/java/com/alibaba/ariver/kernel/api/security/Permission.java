package com.alibaba.ariver.kernel.api.security;

/**
 * What a caller must hold to use an extension's actions.
 */
public interface Permission {
}
