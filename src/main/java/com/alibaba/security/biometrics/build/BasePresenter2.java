/*
 * Abstract base class with three type parameters and no members of its own.
 */
package com.alibaba.security.biometrics.build;

public abstract class BasePresenter2<M, V, P> {
}
