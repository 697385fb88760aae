package com.taobao.taopai.util;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

public class ArrayUtil {
	/**
	 * Finds an element by reference identity, not equals(); a null o matches the first null slot.
	 * Returns -1 when nothing matches.
	 */
	public static <T> int indexOf(@NonNull T array[], @Nullable T o) {
		for ( int i = 0; i < array.length; i++ ) {
			if ( o == array[i] ) {
				return i;
			}
		}
		return -1;
	}
}
