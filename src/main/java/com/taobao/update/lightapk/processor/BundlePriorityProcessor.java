/*
 * Reorders context.bundles in place by a priority list. The comparator puts bundles found in
 * highPriorityBundles after all others and orders them by their position in that list. Other
 * bundles keep their relative order because Collections.sort is stable. For a priority list [x,
 * y], bundles [y, a, x, b] become [a, b, x, y].
 */
package com.taobao.update.lightapk.processor;

import com.taobao.update.framework.Processor;
import com.taobao.update.lightapk.BundleInstallContext;

import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;

public class BundlePriorityProcessor implements Processor<BundleInstallContext> {

	/**
	 * While this list is empty, every comparison returns 0 and the order stays unchanged.
	 */
	private List<String> highPriorityBundles = new LinkedList<String>();

	@Override
	public void execute(BundleInstallContext context) {
		List<String> bundles = context.bundles;
		// A null or empty list is left alone.
		if(bundles == null || bundles.size() <= 0)
			return;
		Collections.sort(context.bundles, new Comparator<String>() {
			@Override
			public int compare(String o1, String o2) {

				if(highPriorityBundles.contains(o1)){
					if(highPriorityBundles.contains(o2)){
						return highPriorityBundles.indexOf(o1) - highPriorityBundles.indexOf(o2);
					}
					return 1;
				}else{
					if(highPriorityBundles.contains(o2)){
						return -1;
					}else{
						return 0;
					}
				}
			}
		});

	}
}
