/*
 * Provides a GLContext whose GL work runs on an external CommandQueue. The private constructor
 * queues initGL on that queue, and the static create method supplies a provider with no buffer or
 * program descriptors. Commands posted later through post() are placed at the front of the queue,
 * ahead of work already waiting.
 */
package com.taobao.taopai.ugcvision;

import com.taobao.gpuview.base.gl.GLContext;
import com.taobao.gpuview.base.gl.descriptor.IGLBufferDescriptor;
import com.taobao.gpuview.base.gl.descriptor.IGLProgramDescriptor;
import com.taobao.tixel.api.opengl.CommandQueue;

import java.util.HashSet;
import java.util.Set;

public final class UGCVisionGLContext extends GLContext {

	private final CommandQueue commandQueue;

	/**
	 * Returns new empty sets on each call, so the context is created with no predeclared buffers
	 * or programs.
	 */
	private static final GLContext.IGLDiscriptorProvider emptyProvider = new GLContext.IGLDiscriptorProvider() {

		public Set<IGLBufferDescriptor> getGLBufferDescriptors() {
			return new HashSet<>();
		}

		public Set<IGLProgramDescriptor> getGLProgramDescriptors() {
			Set<IGLProgramDescriptor> programDescriptors = new HashSet<>();
			return programDescriptors;
		}
	};

	public static final GLContext create(CommandQueue commandQueue) {
		return new UGCVisionGLContext(emptyProvider, commandQueue);
	}

	private UGCVisionGLContext(GLContext.IGLDiscriptorProvider discriptorProvider, CommandQueue commandQueue) {
		super(discriptorProvider);
		this.commandQueue = commandQueue;
		// Uses the queue's plain post, not the overridden post below, so initialization takes its
		// normal place in the queue.
		this.commandQueue.post(() -> initGL());
	}

	@Override
	protected void onGLInitialized() {
	}

	@Override
	public void post(Runnable command) {
		// Commands go to the front of the queue and run before anything already queued.
		this.commandQueue.postAtFront(command);
	}
}
