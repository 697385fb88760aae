/*
 * Base visitor for MLT producers and filters. The animation, audio-mix and OpenGL filter visits
 * all route into one handleFilter hook, and unknown filters are ignored, so subclasses override
 * only the cases they need.
 */
package com.taobao.taopai.business.template.mlt.impl;

import com.taobao.taopai.business.template.mlt.MLTAnimationFilterElement;
import com.taobao.taopai.business.template.mlt.MLTAudioMixFilterElement;
import com.taobao.taopai.business.template.mlt.MLTFilter;
import com.taobao.taopai.business.template.mlt.MLTFilterVisitor;
import com.taobao.taopai.business.template.mlt.MLTOpenGLFilterElement;
import com.taobao.taopai.business.template.mlt.MLTProducerVisitor;

public abstract class AbstractMLTVisitor implements MLTProducerVisitor, MLTFilterVisitor {
	@Override
	public void visit(MLTAnimationFilterElement element) {
		handleFilter(element);
	}
	
	@Override
	public void visit(MLTAudioMixFilterElement element) {
		handleFilter(element);
	}
	
	@Override
	public void visit(MLTOpenGLFilterElement element) {
		handleFilter(element);
	}
	
	/**
	 * Does nothing by default; override it to treat all three filter kinds alike.
	 */
	protected void handleFilter(MLTFilter element) {
		
	}
	
	@Override
	public void visitUnknown(MLTFilter<?> element) {
		
	}
}
