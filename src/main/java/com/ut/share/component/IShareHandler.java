package com.ut.share.component;

/**
 * A handler an Executor shares through, in place of its platform's default path.
 */
public interface IShareHandler {
}
