// Stand-in for the Ariver permission contract: what a caller must hold to use an extension's actions.
package com.alibaba.ariver.kernel.api.security;

/**
 * What a caller must hold to use an extension's actions.
 */
public interface Permission {
}
