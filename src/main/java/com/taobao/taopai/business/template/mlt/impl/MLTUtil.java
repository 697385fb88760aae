/*
 * Selects, in array order, the filters that sit on one track and are instances of a given class.
 */
package com.taobao.taopai.business.template.mlt.impl;

import android.support.annotation.NonNull;

import com.taobao.taopai.business.template.mlt.MLTFilter;

import java.util.ArrayList;

public class MLTUtil {
	@NonNull
	public static <T extends MLTFilter, E extends MLTFilter> ArrayList<T> filterByTrack(int track, Class<T> elementClass, @NonNull E[] filter) {
		final ArrayList<T> animationList = new ArrayList<>();
		for (MLTFilter element : filter) {
			// The isInstance test is what makes the unchecked cast below hold; a null array
			// element would throw here.
			if (track == element.getTrack() && elementClass.isInstance(element)) {
				animationList.add((T) element);
			}
		}
		return animationList;
	}
}
