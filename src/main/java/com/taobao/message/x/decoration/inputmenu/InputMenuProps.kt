/*
 * Immutable input data holding a single title string for the input menu.
 */
package com.taobao.message.x.decoration.inputmenu

data class InputMenuProps(val title: String)
