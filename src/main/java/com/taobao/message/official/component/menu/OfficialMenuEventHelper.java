/*
 * Empty class marked with the Keep annotation; it declares no members.
 */
package com.taobao.message.official.component.menu;

import android.support.annotation.Keep;

@Keep
public class OfficialMenuEventHelper{
}
