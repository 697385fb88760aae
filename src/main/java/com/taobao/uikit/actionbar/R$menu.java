package com.taobao.uikit.actionbar;

public final class R$menu {

	/**
	 * Menu id for MenuInflater.inflate, kept apart from the layout ids. It must match the packaged
	 * menu resource.
	 */
	public static final int uik_menu_overflow_action = 2131558403;
}
