/*
 * An empty final utility class with no members.
 */
package com.taobao.message.ripple.base.util;

public final class ConversationCodeGenerator {
}
