/*
 * Empty class with no fields or methods; only its type carries meaning.
 */
package com.taobao.message.chat.component.forward;

public class SearchBaseTitleObject {
}
