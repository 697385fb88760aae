// Stand-in for the share SDK's handler contract: a handler an executor shares through in place of its default path.
package com.ut.share.component;

/**
 * A handler an Executor shares through, in place of its platform's default path.
 */
public interface IShareHandler {
}
